package it.quamezo.db;

import it.quamezo.common.Parm;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the search criteria (CR) beans: the search text (never null), order, page, language,
 * user, report flags and file name that the list pages and reports share.
 */
public class CRAdapter implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	public static final String AB_EMPTY_STRING = "";

	protected ApplParmFull apFull;
	/** Labels of the fields getDescrizioneCR lists, by field name (filled by initCrFieldDescriptor). */
	protected HashMap<String, FieldsDescriptor> crFieldDescriptor;
	private String searchTxt;
	private String searchRighe;
	private int flgOrderBy;
	private int pageNumber;
	private int pageRow;
	private String lang;
	private long id_users;
	private String flgReport;
	private long flgTipoReport;
	private int flgShowDeleteLogic;
	private String fileName;
	private Timestamp createTmst;
	private String TAG_THREAD_MSG;

	public CRAdapter() {
	}

	public CRAdapter(ApplParmFull newApplParmFull) {
		apFull = newApplParmFull;
	}

	public ApplParmFull getApFull() { return apFull; }

	public Parm getParm(String code) {
		return apFull.getParm(code);
	}

	/**
	 * The related bean of that class and key (see DBAdapter.getSecondaryObject); a CR built without
	 * context reads it on the database of the bean last built in this thread (the one whose finder
	 * takes the CR).
	 */
	public Object getSecondaryObject(Object cache, Class cls, Object id) {
		return DBAdapter.secondaryObject(apFull != null ? apFull : DBAdapter.threadApFull(), cache, cls, id);
	}

	public String getSearchTxt() { return searchTxt == null ? "" : searchTxt; }
	public void setSearchTxt(String searchTxt) { this.searchTxt = searchTxt; }
	public String getSearchRighe() { return searchRighe == null ? "" : searchRighe; }
	public void setSearchRighe(String searchRighe) { this.searchRighe = searchRighe; }
	public int getFlgOrderBy() { return flgOrderBy; }
	public void setFlgOrderBy(long flgOrderBy) { this.flgOrderBy = (int) flgOrderBy; }
	public int getPageNumber() { return pageNumber; }
	public void setPageNumber(int pageNumber) { this.pageNumber = pageNumber; }
	public int getPageRow() { return pageRow; }
	public void setPageRow(int pageRow) { this.pageRow = pageRow; }
	public String getLang() { return lang == null ? "" : lang; }
	public void setLang(String lang) { this.lang = lang; }
	public long getId_users() { return id_users; }
	public void setId_users(long id_users) { this.id_users = id_users; }
	public String getFlgReport() { return flgReport == null ? "" : flgReport; }
	public void setFlgReport(String flgReport) { this.flgReport = flgReport; }
	public long getFlgTipoReport() { return flgTipoReport; }
	public void setFlgTipoReport(long flgTipoReport) { this.flgTipoReport = flgTipoReport; }
	public int getFlgShowDeleteLogic() { return flgShowDeleteLogic; }
	public void setFlgShowDeleteLogic(int flgShowDeleteLogic) { this.flgShowDeleteLogic = flgShowDeleteLogic; }
	public String getFileName() { return fileName == null ? "" : fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public Timestamp getCreateTmst() { return createTmst; }
	public void setCreateTmst(Timestamp createTmst) { this.createTmst = createTmst; }
	public String getTAG_THREAD_MSG() { return TAG_THREAD_MSG == null ? "" : TAG_THREAD_MSG; }
	public void setTAG_THREAD_MSG(String tag) { TAG_THREAD_MSG = tag; }

	/**
	 * The value of the CR's id field (id_&lt;bean&gt;, the CR class name without "CR"), "0" when it has
	 * none.
	 */
	public String get_id() {
		String n = getClass().getSimpleName().replaceAll("CR$", "");
		try {
			Method m = getClass().getMethod("getId_" + Character.toLowerCase(n.charAt(0)) + n.substring(1));
			return String.valueOf(m.invoke(this));
		} catch (ReflectiveOperationException e) {
			return "0";
		}
	}

	/** Fills crFieldDescriptor; CR beans override it to describe their fields. */
	protected void initCrFieldDescriptor() {
	}

	/**
	 * The criteria in words: the search text and, in their order, the described fields (see
	 * crFieldDescriptor) that have a value, as "label: value - ".
	 */
	public String getDescrizioneCR() {
		initCrFieldDescriptor();
		StringBuilder sb = new StringBuilder();
		if (!getSearchTxt().isEmpty()) sb.append("Ricerca: ").append(getSearchTxt()).append(" - ");
		if (crFieldDescriptor == null) return sb.toString();
		List<FieldsDescriptor> fds = new ArrayList<>(crFieldDescriptor.values());
		fds.sort((a, b) -> Long.compare(a.order, b.order));
		for (FieldsDescriptor fd : fds) {
			try {
				Object v = getClass().getMethod("get" + Character.toUpperCase(fd.name.charAt(0)) + fd.name.substring(1)).invoke(this);
				String s = v == null ? "" : v instanceof java.util.Date ? new java.text.SimpleDateFormat("dd/MM/yyyy").format(v) : v.toString();
				if (!s.isEmpty() && !s.equals("0")) sb.append(fd.label).append(": ").append(s).append(" - ");
			} catch (ReflectiveOperationException e) {
				System.err.println("getDescrizioneCR " + fd.name + ": " + e);
			}
		}
		return sb.toString();
	}
}
