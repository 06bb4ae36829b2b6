package it.quamezo.db;

import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;

import it.quamezo.common.DescTxtLang;
import it.quamezo.common.Parm;
import it.quamezo.common.UsersI;
import it.quamezo.mail.MailMessage;
import it.quamezo.mail.MailProperties;
import it.quamezo.util.AbMessages;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;

import org.json.JSONObject;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Base of the beans: a reflection mapping between the bean's fields and the columns of its table.
 * <p>
 * Fields: the non-static, non-transient fields of type long, int, double, float, boolean, String,
 * java.sql.Date, Timestamp, Time (or java.util.Date) of the bean class and its superclasses, this
 * class included (createTmst, lastUpdTmst, lastUpdId_user, imgTmst, logRecord), each read from the
 * same-named column of a result set. A save writes the fields whose name is a column of the table
 * (as the database describes it), so a table may lack the fields it does not keep.
 * <p>
 * Table: getTableBeanName(), by default the simple class name with a '_' before each capital but
 * the first, upper case (RigaDocumentoPM - RIGA_DOCUMENTO_P_M). Key: the fields of the class
 * &lt;Bean&gt;Key when there is one, else the field id_&lt;bean&gt; (Aspetto - id_aspetto; a subclass
 * without its own id uses its superclass's, Cliente - id_clifor), filled by AUTO_INCREMENT on
 * insert when it is a number left at 0.
 */
public class DBAdapter implements Serializable, Cloneable, DbInterface {
	private static final long serialVersionUID = 1L;
	public static final int STATUS_EMPTY = 0;
	public static final int STATUS_LOADED = 1;
	public static final Vectumerator AB_EMPTY_VECTUMERATOR = new Vectumerator();
	/** No date: the value the finders take for "no date limit". */
	public static final Date DATA_NULL = null;
	public static final String[] MONTH_DES = { "Gennaio", "Febbraio", "Marzo", "Aprile", "Maggio", "Giugno", "Luglio",
			"Agosto", "Settembre", "Ottobre", "Novembre", "Dicembre" };
	private static final Set<Class<?>> MAPPED = new HashSet<>(List.of(long.class, int.class, double.class, float.class,
			boolean.class, String.class, Date.class, Timestamp.class, Time.class, java.util.Date.class));
	private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
	private static final Map<Class<?>, List<Field>> KEYS = new ConcurrentHashMap<>();
	private static final Map<String, Set<String>> TABLE_COLUMNS = new ConcurrentHashMap<>();

	protected ApplParmFull apFull;
	private Timestamp createTmst;
	private Timestamp lastUpdTmst;
	private long lastUpdId_user;
	private String imgTmst;
	private String logRecord;
	private transient int dbState = STATUS_EMPTY;
	private transient String currentLang;
	private transient String currentTab;
	private transient long currentTabId;
	private transient String currentFocus;
	private transient String beanNotes;
	private transient long prtCommand;
	private transient String descrizioneRigaDettaglio;
	private transient String descrizioneRigaRaggruppamento;
	private transient LinkedHashMap<String, String[]> descTxtLangToSave;
	private transient ResultSet rstColumnsOf;
	private transient Map<String, Integer> rstColumns;
	private transient List<Field> saveFields;
	/** The context of the bean last built with one in this thread: a CR built without it reads its related beans there. */
	private static final ThreadLocal<ApplParmFull> THREAD_AP = new ThreadLocal<>();

	public DBAdapter() {
	}

	public DBAdapter(ApplParmFull newApplParmFull) {
		apFull = newApplParmFull;
		if (newApplParmFull != null) THREAD_AP.set(newApplParmFull);
	}

	/** The context of the bean last built in this thread, else the program's database (settings db.*). */
	static ApplParmFull threadApFull() {
		ApplParmFull ap = THREAD_AP.get();
		return ap != null ? ap : new ApplParmFull(ApplParm.getDefault());
	}

	// ===================== context =====================

	public ApplParmFull getApFull() { return apFull; }
	public void setApFull(ApplParmFull apFull) { this.apFull = apFull; }

	public Connection getConn() throws SQLException {
		return apFull.getConn();
	}

	/** Drops the connection after an error, so the next query gets a new one. */
	public void removeCPConnection() {
		if (apFull != null) apFull.removeCPConnection();
	}

	public Parm getParm(String code) {
		return apFull.getParm(code);
	}

	public void handleDebug(Exception e) {
		handleDebug(e, 2);
	}

	/** Writes the exception to stderr, with its stack trace when the context is in debug. */
	public void handleDebug(Exception e, int level) {
		System.err.println("[" + level + "] " + getClass().getSimpleName() + ": " + e);
		if (apFull != null && apFull.isDebug()) e.printStackTrace();
	}

	public void handleDebug(String msg, int level) {
		System.err.println("[" + level + "] " + getClass().getSimpleName() + ": " + msg);
	}

	public static void logDebug(boolean debug, String msg) {
		if (debug) System.err.println(msg);
	}

	public static void printDebug(String msg) {
		System.out.println(msg);
	}

	public static void printDebug(boolean debug, String msg) {
		if (debug) System.out.println(msg);
	}

	// ===================== mapping =====================

	/** The mapped fields, from the bean class up to this one; a name is taken once, from the subclass. */
	static List<Field> fields(Class<?> c) {
		return FIELDS.computeIfAbsent(c, k -> {
			List<Field> res = new ArrayList<>();
			Set<String> names = new HashSet<>();
			for (Class<?> x = k; x != null && x != Object.class; x = x.getSuperclass()) {
				for (Field f : x.getDeclaredFields()) {
					int m = f.getModifiers();
					if (Modifier.isStatic(m) || Modifier.isTransient(m) || Modifier.isFinal(m) || !MAPPED.contains(f.getType())
							|| !names.add(f.getName().toLowerCase())) continue;
					f.setAccessible(true);
					res.add(f);
				}
				if (x == DBAdapter.class) break;
			}
			return res;
		});
	}

	/**
	 * The key fields: those of the &lt;Bean&gt;Key class, else id_&lt;bean&gt;, looked up from the class
	 * whose name gives the table (Cliente on CLIFOR: Clifor, id_clifor), else from the bean class,
	 * up its superclasses.
	 */
	List<Field> keyFields() {
		return KEYS.computeIfAbsent(getClass(), c -> findKeyFields(c, getTableBeanName()));
	}

	private static String tableName(Class<?> c) {
		return c.getSimpleName().replaceAll("(?<=.)(\\p{Lu})", "_$1").toUpperCase();
	}

	private static List<Field> findKeyFields(Class<?> c, String table) {
		List<Field> all = fields(c);
		Class<?> from = c;
		for (Class<?> x = c; x != DBAdapter.class && x != null; x = x.getSuperclass())
			if (tableName(x).equals(table)) {
				from = x;
				break;
			}
		for (Class<?> x = from; x != DBAdapter.class && x != null; x = x.getSuperclass()) {
			List<Field> res = new ArrayList<>();
			try {
				for (Field kf : Class.forName(x.getName() + "Key").getDeclaredFields())
					if (!Modifier.isStatic(kf.getModifiers())) res.add(field(all, kf.getName()));
				if (!res.contains(null)) return res;
			} catch (ClassNotFoundException e) {
				// no key class at this level
			}
			String n = x.getSimpleName();
			if (n.isEmpty()) continue;
			Field f = field(all, "id_" + Character.toLowerCase(n.charAt(0)) + n.substring(1));
			if (f != null) return List.of(f);
		}
		for (Field f : all) if (f.getName().startsWith("id_")) return List.of(f);
		return List.of();
	}

	private static Field field(List<Field> fields, String name) {
		for (Field f : fields) if (f.getName().equalsIgnoreCase(name)) return f;
		return null;
	}

	private Object value(Field f) {
		try {
			return f.get(this);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The columns of the table (lower case), as the database describes them; "?name" for each that takes NULL. */
	private Set<String> tableColumns() throws SQLException {
		String key = apFull.connKey() + "|" + getTableBeanName();
		Set<String> cols = TABLE_COLUMNS.get(key);
		if (cols == null) {
			cols = new HashSet<>();
			try (Statement st = getConn().createStatement(); ResultSet rs = st.executeQuery("select * from " + getTableBeanName() + " where 1=0")) {
				ResultSetMetaData md = rs.getMetaData();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					cols.add(md.getColumnName(i).toLowerCase());
					if (md.isNullable(i) == ResultSetMetaData.columnNullable) cols.add("?" + md.getColumnName(i).toLowerCase());
				}
			}
			TABLE_COLUMNS.put(key, cols);
		}
		return cols;
	}

	private String keyWhere(List<Field> keys) {
		StringBuilder sb = new StringBuilder();
		for (Field k : keys) sb.append(sb.length() == 0 ? " where " : " and ").append(k.getName()).append("=?");
		return sb.toString();
	}

	/** Table of the bean: the simple class name with '_' before each capital but the first, upper case. */
	public String getTableBeanName() {
		Class<?> c = getClass();
		while (c.isAnonymousClass()) c = c.getSuperclass();
		return tableName(c);
	}

	public String get_IdName() {
		List<Field> keys = keyFields();
		return keys.isEmpty() ? "" : keys.get(0).getName();
	}

	/** The key value as text (the values joined by '_' for a key of several fields). */
	public String get_Id() {
		StringBuilder sb = new StringBuilder();
		for (Field k : keyFields()) sb.append(sb.length() == 0 ? "" : "_").append(value(k));
		return sb.toString();
	}

	/** A copy of the bean (same field values). */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public int getDBState() { return dbState; }
	public void setDBState(int dbState) { this.dbState = dbState; }

	/** Resets the mapped fields to 0, false or null. */
	protected void initFields() {
		for (Field f : fields(getClass())) {
			try {
				Class<?> t = f.getType();
				f.set(this, t == boolean.class ? Boolean.FALSE : t == long.class ? (Object) 0L : t == int.class ? (Object) 0
						: t == double.class ? (Object) 0d : t == float.class ? (Object) 0f : null);
			} catch (IllegalAccessException e) {
				handleDebug(e);
			}
		}
	}

	/** Sets each mapped field from the same-named column of the current row, when the row has it. */
	protected void fillFields(ResultSet rst) {
		for (Field f : fields(getClass())) {
			try {
				if (!isColumnInResultSet(rst, f.getName())) continue;
				int i = rstColumns.get(f.getName().toLowerCase());
				Class<?> t = f.getType();
				if (t == long.class) f.setLong(this, rst.getLong(i));
				else if (t == int.class) f.setInt(this, rst.getInt(i));
				else if (t == double.class) f.setDouble(this, rst.getDouble(i));
				else if (t == float.class) f.setFloat(this, rst.getFloat(i));
				else if (t == boolean.class) f.setBoolean(this, rst.getBoolean(i));
				else if (t == String.class) f.set(this, rst.getString(i));
				else if (t == Date.class) f.set(this, rst.getDate(i));
				else if (t == Time.class) f.set(this, rst.getTime(i));
				else f.set(this, rst.getTimestamp(i));
			} catch (SQLException | IllegalAccessException e) {
				handleDebug(f.getName() + ": " + e, 2);
			}
		}
	}

	/** True when the result set has a column of that name (any case). */
	public boolean isColumnInResultSet(ResultSet rst, String columnName) throws SQLException {
		if (rst != rstColumnsOf || rstColumns == null) {
			rstColumns = new HashMap<>();
			ResultSetMetaData md = rst.getMetaData();
			for (int i = md.getColumnCount(); i >= 1; i--) rstColumns.put(md.getColumnLabel(i).toLowerCase(), i);
			rstColumnsOf = rst;
		}
		return rstColumns.containsKey(columnName.toLowerCase());
	}

	/** Forgets the columns read from the last result set. */
	public void resetRstColumns() {
		rstColumnsOf = null;
		rstColumns = null;
	}

	private void load(ResultSet rs) {
		initFields();
		fillFields(rs);
		dbState = STATUS_LOADED;
	}

	/** A new bean of that class, built with the context (constructor (ApplParmFull) or ()). */
	static DBAdapter newBean(Class<?> c, ApplParmFull ap) {
		try {
			try {
				Constructor<?> k = c.getDeclaredConstructor(ApplParmFull.class);
				k.setAccessible(true);
				return (DBAdapter) k.newInstance(ap);
			} catch (NoSuchMethodException e) {
				Constructor<?> k = c.getDeclaredConstructor();
				k.setAccessible(true);
				DBAdapter b = (DBAdapter) k.newInstance();
				b.setApFull(ap);
				return b;
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("new " + c.getName() + ": " + e, e);
		}
	}

	// ===================== finders =====================

	public Vectumerator findRows(PreparedStatement stmt) {
		return findRows(stmt, 0, 0);
	}

	/**
	 * Each row of the statement as a new bean of this class. pageRows 0 gives all rows; else the
	 * rows of page pageNumber (from 1) of pageRows rows. The result carries the total row count.
	 */
	public Vectumerator findRows(PreparedStatement stmt, int pageNumber, int pageRows) {
		Vectumerator res = new Vectumerator();
		int from = pageRows > 0 ? (Math.max(pageNumber, 1) - 1) * pageRows : 0;
		int n = 0;
		try (PreparedStatement ps = stmt; ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				if (n >= from && (pageRows <= 0 || n < from + pageRows)) {
					DBAdapter row = newBean(getClass(), apFull);
					row.load(rs);
					res.add(row);
				}
				n++;
			}
		} catch (SQLException e) {
			handleDebug(e);
		}
		res.setTotNumberOfRecords(n);
		res.setPageNumber(pageNumber);
		res.setPageRows(pageRows);
		return res;
	}

	/**
	 * Loads the first row of the statement into this bean (state LOADED); with no row the bean is
	 * left empty (fields reset, state EMPTY), and on an SQL error it is left as it was.
	 */
	public void findFirstRecord(PreparedStatement stmt) {
		try (PreparedStatement ps = stmt; ResultSet rs = ps.executeQuery()) {
			if (rs.next()) load(rs);
			else {
				initFields();
				dbState = STATUS_EMPTY;
			}
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	/** The first row of the statement as a new bean of this class, or null when there is none. */
	public Object getFirstRecord(PreparedStatement stmt) {
		DBAdapter row = newBean(getClass(), apFull);
		row.findFirstRecord(stmt);
		return row.getDBState() == STATUS_LOADED ? row : null;
	}

	/** The query of findAll: all the rows of the table in key order. */
	protected String sqlStringfindAll() {
		String key = get_IdName();
		return "select * from " + getTableBeanName() + (key.isEmpty() ? "" : " order by " + key);
	}

	/** The rows of sqlStringfindAll. */
	public Vectumerator findAll() {
		try {
			return findRows(getConn().prepareStatement(sqlStringfindAll()));
		} catch (SQLException e) {
			handleDebug(e);
			return new Vectumerator();
		}
	}

	public void findByPrimaryKey(long id) {
		findByPrimaryKey((Object) id);
	}

	/**
	 * Loads the row of that key (a value of the key field, or an object of the &lt;Bean&gt;Key class);
	 * when there is none the bean is left empty (fields reset, state EMPTY).
	 */
	public void findByPrimaryKey(Object key) {
		initFields();
		dbState = STATUS_EMPTY;
		List<Field> keys = keyFields();
		if (keys.isEmpty()) {
			handleDebug("findByPrimaryKey: " + getClass().getSimpleName() + " has no key", 2);
			return;
		}
		try {
			PreparedStatement ps = getConn().prepareStatement("select * from " + getTableBeanName() + keyWhere(keys));
			for (int i = 0; i < keys.size(); i++) ps.setObject(i + 1, keyValue(key, keys.get(i), keys.size()));
			findFirstRecord(ps);
		} catch (SQLException | ReflectiveOperationException e) {
			handleDebug(e);
		}
	}

	private static Object keyValue(Object key, Field k, int nKeys) throws ReflectiveOperationException {
		if (nKeys == 1 && (key == null || key instanceof Number || key instanceof String)) return key;
		Field f = key.getClass().getDeclaredField(k.getName());
		f.setAccessible(true);
		return f.get(key);
	}

	/** Loads this bean again from its row. */
	public void refreshBean() {
		List<Field> keys = keyFields();
		if (keys.size() == 1) findByPrimaryKey(value(keys.get(0)));
	}

	/**
	 * The related bean of that class and key: cache when it already holds that key, else a new one
	 * loaded by findByPrimaryKey.
	 */
	public Object getSecondaryObject(Object cache, Class cls, Object id) {
		return secondaryObject(apFull, cache, cls, id);
	}

	static Object secondaryObject(ApplParmFull ap, Object cache, Class<?> cls, Object id) {
		String key = String.valueOf(id);
		if (cache instanceof DBAdapter && ((DBAdapter) cache).get_Id().equals(key)) return cache;
		DBAdapter b = newBean(cls, ap);
		if (id != null && !key.isEmpty() && !key.equals("0")) b.findByPrimaryKey(id);
		return b;
	}

	// ===================== single values and updates =====================

	private Object firstValue(PreparedStatement stmt, String column) throws SQLException {
		try (PreparedStatement ps = stmt; ResultSet rs = ps.executeQuery()) {
			return !rs.next() ? null : column == null ? rs.getObject(1) : rs.getObject(column);
		}
	}

	private double firstNumber(PreparedStatement stmt, String column) {
		try {
			Object v = firstValue(stmt, column);
			return v instanceof Number ? ((Number) v).doubleValue() : v == null ? 0 : Double.parseDouble(v.toString());
		} catch (SQLException | NumberFormatException e) {
			handleDebug(e);
			return 0;
		}
	}

	/** The first column of the first row (0 when none or null). */
	public double getSum(PreparedStatement stmt) {
		return firstNumber(stmt, null);
	}

	public double getMax(PreparedStatement stmt) {
		return firstNumber(stmt, null);
	}

	/** As getMax; with closeStatement false the statement stays open for another run. */
	public double getMax(PreparedStatement stmt, boolean closeStatement) {
		if (closeStatement) return getMax(stmt);
		try (ResultSet rs = stmt.executeQuery()) {
			return rs.next() ? rs.getDouble(1) : 0;
		} catch (SQLException e) {
			handleDebug(e);
			return 0;
		}
	}

	/** The value of that column in the first row. */
	public long getCount(PreparedStatement stmt, String column) {
		return (long) firstNumber(stmt, column);
	}

	public long getTots(PreparedStatement stmt) {
		return (long) firstNumber(stmt, null);
	}

	/** Runs an insert, update or delete statement. */
	public ResParm update(PreparedStatement stmt) {
		try (PreparedStatement ps = stmt) {
			ps.executeUpdate();
			return new ResParm(true);
		} catch (SQLException e) {
			handleDebug(e);
			return new ResParm(false, e);
		}
	}

	public ResParm update(String sql) {
		try {
			return update(getConn().prepareStatement(sql));
		} catch (SQLException e) {
			handleDebug(e);
			return new ResParm(false, e);
		}
	}

	/** The last AUTO_INCREMENT value generated on this connection. */
	public long getLastInsertId() {
		try {
			return (long) firstNumber(getConn().prepareStatement("select LAST_INSERT_ID()"), null);
		} catch (SQLException e) {
			handleDebug(e);
			return 0;
		}
	}

	// ===================== save and delete =====================

	/**
	 * Inserts the row (state EMPTY, the new key read back when it is generated) or updates it
	 * (state LOADED); then writes the texts given with setDescTxtLang. Answers SAVE_OK or the error.
	 */
	public ResParm save() {
		try {
			Set<String> cols = tableColumns();
			List<Field> keys = keyFields();
			boolean insert = dbState != STATUS_LOADED;
			Field k0 = keys.size() == 1 ? keys.get(0) : null;
			Field auto = insert && k0 != null && (k0.getType() == long.class || k0.getType() == int.class)
					&& ((Number) value(k0)).longValue() == 0 ? k0 : null;
			lastUpdTmst = getTimestamp();
			if (insert && createTmst == null) createTmst = lastUpdTmst;
			if (apFull != null && apFull.getLastUpdUser().getId_users() > 0) lastUpdId_user = apFull.getLastUpdUser().getId_users();
			saveFields = new ArrayList<>();
			for (Field f : fields(getClass()))
				if (cols.contains(f.getName().toLowerCase()) && f != auto && (insert || !keys.contains(f))) saveFields.add(f);
			StringBuilder sql = new StringBuilder(insert ? "insert into " : "update ").append(getTableBeanName());
			StringBuilder marks = new StringBuilder();
			for (Field f : saveFields) {
				sql.append(insert ? (marks.length() == 0 ? " (" : ",") : (marks.length() == 0 ? " set " : ",")).append(f.getName());
				sql.append(insert ? "" : "=?");
				marks.append(marks.length() == 0 ? "?" : ",?");
			}
			if (insert) sql.append(") values (").append(marks).append(")");
			else sql.append(keyWhere(keys));
			try (PreparedStatement ps = getConn().prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS)) {
				prepareSave(ps);
				if (!insert) for (int i = 0; i < keys.size(); i++) ps.setObject(saveFields.size() + i + 1, value(keys.get(i)));
				ps.executeUpdate();
				if (auto != null) try (ResultSet rs = ps.getGeneratedKeys()) {
					if (rs.next()) auto.set(this, auto.getType() == long.class ? (Object) rs.getLong(1) : (Object) rs.getInt(1));
				}
			}
			dbState = STATUS_LOADED;
			saveDescTxtLang();
			return new ResParm(true, AbMessages.getMessage("SAVE_OK"));
		} catch (SQLException | IllegalAccessException e) {
			handleDebug(e);
			return new ResParm(false, e.getMessage());
		}
	}

	/**
	 * Binds the values of the fields save writes, in order, to the statement; String values through
	 * convertStringCase with getStringValueCase of the column; with useNullFor0, a reference (an id_
	 * field) left at 0 as NULL where its column takes NULL (a key's never does). Beans override it to
	 * adjust fields before calling it.
	 */
	protected void prepareSave(PreparedStatement ps) throws SQLException {
		Set<String> cols = useNullFor0() ? tableColumns() : Set.of();
		for (int i = 0; i < saveFields.size(); i++) {
			Field f = saveFields.get(i);
			Object v = value(f);
			if (v instanceof String) v = convertStringCase((String) v, getStringValueCase(f.getName()));
			else if ((v instanceof Long || v instanceof Integer) && ((Number) v).longValue() == 0 && f.getName().startsWith("id_")
					&& cols.contains("?" + f.getName().toLowerCase())) v = null;
			else if (v instanceof java.util.Date && !(v instanceof Date || v instanceof Time || v instanceof Timestamp))
				v = new Timestamp(((java.util.Date) v).getTime());
			ps.setObject(i + 1, v);
		}
	}

	/** True: save writes NULL, not 0, for a reference left at 0 (see prepareSave). */
	protected boolean useNullFor0() {
		return true;
	}

	/** Case applied to a String column on save (see convertStringCase); 0 keeps it as typed. */
	protected int getStringValueCase(String columnName) {
		return 0;
	}

	/**
	 * Deletes the row read: checkDeleteCascade may veto with a false status; then deleteCascade
	 * removes the dependent rows, the row is deleted (or, with isDeleteLogic, its dataFineVld set to
	 * today) and afterDelete runs. A bean that read no row deletes nothing (the read failure).
	 */
	public ResParm delete() {
		if (dbState != STATUS_LOADED) return new ResParm(false, AbMessages.getMessage("READ_FAIL"));
		try {
			ResParm rp = checkDeleteCascade();
			if (rp != null && !rp.getStatus()) return rp;
			deleteCascade();
			List<Field> keys = keyFields();
			boolean logic = isDeleteLogic();
			PreparedStatement ps = getConn().prepareStatement((logic ? "update " + getTableBeanName() + " set dataFineVld=?"
					: "delete from " + getTableBeanName()) + keyWhere(keys));
			if (logic) ps.setDate(1, getToday());
			for (int i = 0; i < keys.size(); i++) ps.setObject(i + (logic ? 2 : 1), value(keys.get(i)));
			rp = update(ps);
			if (rp.getStatus()) {
				afterDelete();
				dbState = STATUS_EMPTY;
				rp.setMsg(AbMessages.getMessage("DELETE_OK"));
			}
			return rp;
		} catch (DBAdapterException | SQLException e) {
			handleDebug(e);
			return new ResParm(false, e.getMessage());
		}
	}

	/** Runs a delete statement as given. */
	public ResParm delete(String sql) {
		return update(sql);
	}

	/** Tells whether the row may be deleted; a false status stops delete. */
	protected ResParm checkDeleteCascade() throws DBAdapterException, SQLException {
		return new ResParm(true);
	}

	/** Removes the rows depending on this one, before it is deleted. Nothing here. */
	protected void deleteCascade() {
	}

	/** Runs after the row is deleted. Nothing here. */
	protected void afterDelete() {
	}

	/** True when delete only marks the row as ended (dataFineVld) instead of deleting it. */
	public boolean isDeleteLogic() {
		return false;
	}

	// ===================== texts per language =====================

	/** The key as a number, for the texts in DESC_TXT_LANG. */
	private long idTabella() {
		try {
			return Long.parseLong(get_Id());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The text of that field and language (DESC_TXT_LANG), the one given with setDescTxtLang first. */
	public String getDescTxtLang(String campo, String lang) {
		if (descTxtLangToSave != null && descTxtLangToSave.containsKey(campo + "|" + lang))
			return descTxtLangToSave.get(campo + "|" + lang)[2];
		DescTxtLang d = new DescTxtLang(apFull);
		d.findByIdtabellaLangTabellaCampo(idTabella(), lang, getTableBeanName(), campo);
		return d.getDescrizione();
	}

	public String getDescTxtLangScript(String campo, String lang) {
		return prepareScriptString(getDescTxtLang(campo, lang));
	}

	/** True when the bean's texts by language are rows of DESC_TXT_LANG (a form's field campo_lang goes there). */
	public boolean useDescLangTables() {
		return false;
	}

	/** Sets the text of that field and language; it is written to DESC_TXT_LANG by the next save. */
	public void setDescTxtLang(String campo, String lang, String testo) {
		if (descTxtLangToSave == null) descTxtLangToSave = new LinkedHashMap<>();
		descTxtLangToSave.put(campo + "|" + lang, new String[] { campo, lang, testo == null ? "" : testo });
	}

	private void saveDescTxtLang() throws SQLException {
		if (descTxtLangToSave == null) return;
		for (String[] t : descTxtLangToSave.values()) {
			try (PreparedStatement up = getConn().prepareStatement(
					"update DESC_TXT_LANG set descrizione=? where idTabella=? and lang=? and tabella=? and campo=?")) {
				up.setString(1, t[2]);
				up.setLong(2, idTabella());
				up.setString(3, t[1]);
				up.setString(4, getTableBeanName());
				up.setString(5, t[0]);
				if (up.executeUpdate() > 0) continue;
			}
			try (PreparedStatement in = getConn().prepareStatement(
					"insert into DESC_TXT_LANG (descrizione, idTabella, lang, tabella, campo) values (?,?,?,?,?)")) {
				in.setString(1, t[2]);
				in.setLong(2, idTabella());
				in.setString(3, t[1]);
				in.setString(4, getTableBeanName());
				in.setString(5, t[0]);
				in.executeUpdate();
			}
		}
		descTxtLangToSave = null;
	}

	/** The value of the getter get&lt;Field&gt;_&lt;lang&gt; (e.g. getTitolo_en), the Italian one when empty. */
	public String getLangField(String field, String lang) {
		String v = langField(field, lang);
		return v.isEmpty() ? langField(field, "it") : v;
	}

	private String langField(String field, String lang) {
		try {
			Method m = getClass().getMethod("get" + Character.toUpperCase(field.charAt(0)) + field.substring(1) + "_" + lang);
			Object v = m.invoke(this);
			return v == null ? "" : v.toString();
		} catch (ReflectiveOperationException e) {
			return "";
		}
	}

	public String translate(String text, String lang) {
		return apFull.translate(text, lang);
	}

	public String getCurrentLang() {
		return currentLang == null || currentLang.isEmpty() ? getLangPrimary() : currentLang;
	}

	public void setCurrentLang(String currentLang) { this.currentLang = currentLang; }

	/** The main language (PARM LANG_PRIMARY), "it" when not set. */
	public String getLangPrimary() {
		String l = getParm("LANG_PRIMARY").getTesto();
		return l.isEmpty() ? "it" : l;
	}

	/** The bean's field descrizione, "" when it has none. */
	public String getDescrizione() {
		return fieldDescrizione();
	}

	private String fieldDescrizione() {
		Field f = field(fields(getClass()), "descrizione");
		Object v = f == null ? null : value(f);
		return v == null ? "" : v.toString();
	}

	/** The description in a language (DESC_TXT_LANG where the bean keeps its texts there), else the field descrizione (a subclass's getDescrizione() may call this one). */
	public String getDescrizione(String lang) { return useDescLangTables() ? getDescTxtLang("descrizione", lang) : fieldDescrizione(); }

	/** Sets the bean's field descrizione, when it has one. */
	public void setDescrizione(String descrizione) {
		Field f = field(fields(getClass()), "descrizione");
		try {
			if (f != null && f.getType() == String.class) f.set(this, descrizione);
		} catch (IllegalAccessException e) {
			handleDebug(e);
		}
	}

	/** The description in that language, else in the main language, else the one without language. */
	public String getDescrizionePS(String lang) {
		String d = getDescrizione(lang);
		if (d.isEmpty()) d = getDescrizione(getLangPrimary());
		return d.isEmpty() ? getDescrizione() : d;
	}

	public String getDescrizioneRigaDettaglio() { return descrizioneRigaDettaglio == null ? "" : descrizioneRigaDettaglio; }
	public void setDescrizioneRigaDettaglio(String d) { descrizioneRigaDettaglio = d; }
	public String getDescrizioneRigaRaggruppamento() { return descrizioneRigaRaggruppamento == null ? "" : descrizioneRigaRaggruppamento; }
	public void setDescrizioneRigaRaggruppamento(String d) { descrizioneRigaRaggruppamento = d; }

	// ===================== common columns and view state =====================

	public Timestamp getCreateTmst() { return createTmst; }
	public Timestamp getLastUpdTmst() { return lastUpdTmst; }
	public void setLastUpdTmst(Timestamp lastUpdTmst) { this.lastUpdTmst = lastUpdTmst; }
	public long getLastUpdId_user() { return lastUpdId_user; }
	public void setLastUpdId_user(long lastUpdId_user) { this.lastUpdId_user = lastUpdId_user; }
	public String getImgTmst() { return imgTmst == null ? "" : imgTmst; }
	public void setImgTmst(String imgTmst) { this.imgTmst = imgTmst; }
	public String getLogRecord() { return logRecord == null ? "" : logRecord; }
	public void setLogRecord(String logRecord) { this.logRecord = logRecord; }

	public String getLastUpdTmstString() {
		return lastUpdTmst == null ? "" : getTimestampFormat().format(lastUpdTmst);
	}

	public String getLastUpdInfo() {
		return lastUpdTmst == null ? "" : "Ultimo aggiornamento " + getLastUpdTmstString() + " utente " + lastUpdId_user;
	}

	public String getCurrentTab() { return currentTab == null ? "" : currentTab; }
	public void setCurrentTab(String currentTab) { this.currentTab = currentTab; }
	public long getCurrentTabId() { return currentTabId; }
	public void setCurrentTabId(long currentTabId) { this.currentTabId = currentTabId; }
	public void setCurrentFocus(String currentFocus) { this.currentFocus = currentFocus; }
	public String getBeanNotes() { return beanNotes == null ? "" : beanNotes; }
	public void setBeanNotes(String beanNotes) { this.beanNotes = beanNotes; }
	public long getPrtCommand() { return prtCommand; }
	public void setPrtCommand(long prtCommand) { this.prtCommand = prtCommand; }

	/** The mapped field names, separated by ';'. */
	public String getDescRecordHeader() {
		StringBuilder sb = new StringBuilder();
		for (Field f : fields(getClass())) sb.append(f.getName()).append(';');
		return sb.toString();
	}

	/** The mapped field values, separated by ';'. */
	public String getDescRecordLine() {
		StringBuilder sb = new StringBuilder();
		for (Field f : fields(getClass())) sb.append(value(f)).append(';');
		return sb.toString();
	}

	// ===================== parameters, paths and mail =====================

	/** Root of the files and images (setting docBase). */
	public String getDocBase() {
		return ApplParm.getSetting("docBase", "src/main/webapp/");
	}

	/** Temporary folder under docBase (PARM PATH_TMP, "tmp/" when not set), created when missing. */
	public String getPathTmp() {
		String p = getParm("PATH_TMP").getTesto();
		p = p.isEmpty() ? "tmp/" : p;
		new java.io.File(getDocBase() + p).mkdirs();
		return p;
	}
	public String getPathTmpFull() { return getDocBase() + getPathTmp(); }
	/** Rows per image sub-folder (PARM PATH_ID_STEP); 0 means no sub-folders. */
	public int getPathIdStep() { return getParm("PATH_ID_STEP").getNumeroInt(); }

	/** The sub-folder of this row: "_" + the next multiple of getPathIdStep above the key + "/". */
	public String getPathIdStepDir() {
		int step = getPathIdStep();
		return step <= 0 ? "" : "_" + (step * (idTabella() / step + 1)) + "/";
	}

	/** Path of the document logo under docBase (PARM LOGO_DOCS). */
	public String getPathLogoDocumenti() { return getParm("LOGO_DOCS").getTesto(); }
	public String getDocLogoPath() { return getPathLogoDocumenti(); }
	/** Width of the document logo (number of PARM LOGO_DOCS). */
	public float getDocLogoWidth() { return (float) getParm("LOGO_DOCS").getNumeroDouble(); }
	/** Web address of the site (PARM P_WWW_ADDRESS). */
	public String getWwwAddressParm() { return getParm("P_WWW_ADDRESS").getTesto(); }
	public String getMailBcc() { return getParm("BCC").getTesto(); }
	public String getMailSubject() { return getParm("SUBJECT").getTesto(); }
	public String getMailTo() { return getParm("TO").getTesto(); }
	public String getMailToSfx(String sfx) { return getParm("TO_" + sfx).getTesto(); }

	/** True when the site address is not set or points at this machine. */
	public boolean isLocalhost() {
		String w = getWwwAddressParm();
		return w.isEmpty() || w.contains("localhost") || w.contains("127.0.0.1");
	}

	/** Sends the message described by mp (TO, SUBJECT, MSG, FROM, ...). */
	public ResParm sendMailMessage(MailProperties mp) {
		return new MailMessage(apFull).sendMailMessage(mp, false);
	}

	/** The user of that id. */
	public UsersI getUserLogon(long id_users) {
		it.quamezo.common.Users u = new it.quamezo.common.Users(apFull);
		u.findByPrimaryKey(id_users);
		return u;
	}

	public String getImgFileName(int imgNumber) {
		return get_Id() + "_" + getImgTmst() + "_" + imgNumber + ".jpg";
	}

	public String getImgFileName(long imgNumber) {
		return getImgFileName((int) imgNumber);
	}

	// ===================== formats, dates and numbers =====================

	public NumberFormat getNf() { return ApplParmFull.numberFormat(2, 2); }
	public NumberFormat getNf0() { return ApplParmFull.numberFormat(0, 0); }
	public NumberFormat getNf2() { return ApplParmFull.numberFormat(0, 2); }
	public NumberFormat getNf5() { return ApplParmFull.numberFormat(0, 5); }
	public SimpleDateFormat getDataFormat() { return new SimpleDateFormat("dd/MM/yyyy"); }
	public SimpleDateFormat getTimestampFormat() { return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss"); }
	public SimpleDateFormat getTimestampFormatForFiles() { return new SimpleDateFormat("yyyyMMdd_HHmmss"); }

	public static Date getToday() {
		return Date.valueOf(java.time.LocalDate.now());
	}

	/** Today plus that many days. */
	public static Date getToday(int days) {
		return Date.valueOf(java.time.LocalDate.now().plusDays(days));
	}

	public static Time getNow() {
		return new Time(System.currentTimeMillis());
	}

	public static Timestamp getTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	/** Current date and time as yyyyMMdd_HHmmss, for file names. */
	public static String getDayTimeTimestamp() {
		return new java.text.SimpleDateFormat("yyyyMMdd_HHmmss").format(new java.util.Date());
	}

	/** Current date and time to the millisecond as yyyyMMddHHmmssSSS, for unique file names. */
	public static String getTimeNameForFileUpload() {
		return new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS").format(new java.util.Date());
	}

	/** Days from a to b (b - a); a null date is today. */
	public static int getDateDiff(java.util.Date a, java.util.Date b) {
		return (int) java.time.temporal.ChronoUnit.DAYS.between(localDate(a), localDate(b));
	}

	private static java.time.LocalDate localDate(java.util.Date d) {
		return d == null ? java.time.LocalDate.now() : d instanceof Date ? ((Date) d).toLocalDate() : new Date(d.getTime()).toLocalDate();
	}

	/** Seconds from a to b (b - a). */
	public static int getTimeDiff(Timestamp a, Timestamp b) {
		return (int) ((b.getTime() - a.getTime()) / 1000);
	}

	public static Date getFirstOfYear(int year) { return Date.valueOf(java.time.LocalDate.of(year, 1, 1)); }
	public static Date getLastOfYear(int year) { return Date.valueOf(java.time.LocalDate.of(year, 12, 31)); }
	public static long getCurrentYear() { return java.time.LocalDate.now().getYear(); }

	/** The date as ddMMyy. */
	public String getDateInline(java.util.Date d) {
		return d == null ? "000000" : new java.text.SimpleDateFormat("ddMMyy").format(d);
	}

	/** The price with that VAT rate added: conIva(100, 22) = 122. */
	public static double conIva(double importo, double aliquota) {
		return importo * (100 + aliquota) / 100;
	}

	/** The price without that VAT rate: scorporaIva(122, 22) = 100. */
	public static double scorporaIva(double importo, double aliquota) {
		return importo * 100 / (100 + aliquota);
	}

	/** Rounded to the nearest multiple of step (unchanged when step is not positive). */
	public double arrotonda(double value, double step) {
		return step <= 0 ? value : Math.round(value / step) * step;
	}

	/** The amount in cents as text: 12.34 gives "1234". */
	public String getImportoInCentesimi(double importo) {
		return String.valueOf(Math.round(importo * 100));
	}

	/** Millimetres in PDF points. */
	public float getPdfPointSize(long mm) {
		return mm * 72f / 25.4f;
	}

	private static final String[] UNITA = { "zero", "uno", "due", "tre", "quattro", "cinque", "sei", "sette", "otto", "nove",
			"dieci", "undici", "dodici", "tredici", "quattordici", "quindici", "sedici", "diciassette", "diciotto", "diciannove" };
	private static final String[] DECINE = { "", "", "venti", "trenta", "quaranta", "cinquanta", "sessanta", "settanta",
			"ottanta", "novanta" };

	/** The number in Italian words (up to 99, digits above); capitalised when firstCap. */
	public static String numberToString(int n, boolean firstCap) {
		String s;
		if (n < 0 || n > 99) s = String.valueOf(n);
		else if (n < 20) s = UNITA[n];
		else {
			String d = DECINE[n / 10];
			int u = n % 10;
			s = u == 0 ? d : (u == 1 || u == 8 ? d.substring(0, d.length() - 1) : d) + (u == 3 ? "tré" : UNITA[u]);
		}
		return firstCap ? convertTo1stCap(s) : s;
	}

	// ===================== strings =====================

	public static String zeroLeft(String s, int len) {
		StringBuilder sb = new StringBuilder(s == null ? "" : s);
		while (sb.length() < len) sb.insert(0, '0');
		return sb.toString();
	}

	public static String zeroLeft(long n, int len) {
		return zeroLeft(String.valueOf(n), len);
	}

	/** Right-aligned in len characters (cut to len). */
	public static String spaceLeft(String s, int len) {
		String v = s == null ? "" : s;
		if (v.length() >= len) return v.substring(0, Math.max(len, 0));
		return " ".repeat(len - v.length()) + v;
	}

	public static String spaceLeft(long n, int len) {
		return spaceLeft(String.valueOf(n), len);
	}

	/** Left-aligned in len characters (cut to len). */
	public static String spaceRight(String s, int len) {
		String v = s == null ? "" : s;
		if (v.length() >= len) return v.substring(0, Math.max(len, 0));
		return v + " ".repeat(len - v.length());
	}

	/** The first len characters. */
	public static String subString(String s, int len) {
		return s == null ? "" : s.length() > len ? s.substring(0, len) : s;
	}

	public static String replaceLast(String s, String target, String replacement) {
		int i = s.lastIndexOf(target);
		return i < 0 ? s : s.substring(0, i) + replacement + s.substring(i + target.length());
	}

	public static String convertStringToHtml(String s) {
		return convertStringToHtml(s, true);
	}

	/** Line breaks become &lt;br&gt;; with escape, &amp; &lt; &gt; " are escaped first. */
	public static String convertStringToHtml(String s, boolean escape) {
		if (s == null) return "";
		String v = escape ? s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;") : s;
		return v.replace("\r\n", "<br>").replace("\n", "<br>");
	}

	/** The text of some HTML: &lt;br&gt; and &lt;p&gt; as line breaks, tags removed, entities decoded. */
	public static String convertHtmlToString(String s) {
		if (s == null) return "";
		return s.replaceAll("(?i)<br\\s*/?>|</p>", "\n").replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<")
				.replace("&gt;", ">").replace("&quot;", "\"").replace("&euro;", "€").replace("&amp;", "&");
	}

	/** Text for a URL: accents removed, each run of other than letters and digits as one '-'. */
	public static String convertStringToLink(String s) {
		return convertStringToStringNoAccenti(s).replaceAll("[^A-Za-z0-9]+", "-").replaceAll("^-|-$", "");
	}

	public static String convertStringToStringNoAccenti(String s) {
		return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

	/** First letter upper case, the rest lower case. */
	public static String convertTo1stCap(String s) {
		return s == null || s.isEmpty() ? "" : s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
	}

	/** 0 as is, 1 upper case, 2 lower case, 3 first letter capital. */
	public static String convertStringCase(String s, int caseType) {
		if (s == null) return null;
		return caseType == 1 ? s.toUpperCase() : caseType == 2 ? s.toLowerCase() : caseType == 3 ? convertTo1stCap(s) : s;
	}

	public static String eliminaDoppioniInStringa(String s) {
		return eliminaDoppioniInStringa(s, " ", 1, false);
	}

	public static String eliminaDoppioniInStringa(String s, int minLen, boolean ignoreCase) {
		return eliminaDoppioniInStringa(s, " ", minLen, ignoreCase);
	}

	/** The words of s (split on sep) each once, in order, leaving out words shorter than minLen. */
	public static String eliminaDoppioniInStringa(String s, String sep, int minLen, boolean ignoreCase) {
		Set<String> seen = new HashSet<>();
		StringBuilder sb = new StringBuilder();
		for (String w : (s == null ? "" : s).split(java.util.regex.Pattern.quote(sep))) {
			if (w.trim().length() < Math.max(minLen, 1) || !seen.add(ignoreCase ? w.trim().toLowerCase() : w.trim())) continue;
			sb.append(sb.length() == 0 ? "" : sep).append(w.trim());
		}
		return sb.toString();
	}

	public static String eliminaDoppioniTokenInStringa(String s, String sep) {
		return eliminaDoppioniInStringa(s, sep, 1, true);
	}

	public static String prepareScriptString(String s) {
		return prepareScriptString(s, false, false);
	}

	/**
	 * Text for a JavaScript string literal: \ ' " escaped; line breaks as &lt;br&gt; with newLineToBr,
	 * else as \n; with stripHtml the tags removed first.
	 */
	public static String prepareScriptString(String s, boolean newLineToBr, boolean stripHtml) {
		String v = s == null ? "" : stripHtml ? convertHtmlToString(s) : s;
		v = v.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\r", "");
		return v.replace("\n", newLineToBr ? "<br>" : "\\n");
	}

	/** Text for a quoted SQL literal: \ and ' escaped; forLike also escapes % and _. */
	public static String prepareInputMySqlString(String s, boolean forLike) {
		String v = (s == null ? "" : s).replace("\\", "\\\\").replace("'", "\\'");
		return forLike ? v.replace("%", "\\%").replace("_", "\\_") : v;
	}

	public static String prepareSqlString(String s) {
		return prepareInputMySqlString(s, false);
	}

	/** Adds a condition to a where clause kept as text ("" at first). */
	public static String buildWc(String wc, String cond) {
		return (wc == null || wc.isEmpty() ? " where " : wc + " and ") + cond;
	}

	/** The value encoded for a URL (Base64 URL of the UTF-8 bytes); deCrypt gives it back. */
	public static String crypt(String value) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(value.getBytes(StandardCharsets.UTF_8));
	}

	public static String deCrypt(String value) {
		return new String(Base64.getUrlDecoder().decode(value.trim()), StandardCharsets.UTF_8);
	}

	public static Color getColorFromHex(String hex) {
		return Color.decode(hex);
	}

	/** Black or white, whichever reads better on that background colour ("#rrggbb"). */
	public static String getFontColoreHex(String backgroundHex) {
		Color c = getColorFromHex(backgroundHex.startsWith("#") ? backgroundHex : "#" + backgroundHex);
		return c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114 > 128000 ? "#000000" : "#FFFFFF";
	}

	/** The text with its first non-empty line in the bold font and the rest in the normal one. */
	public Phrase creaParagrafoConGrassetto(String text, Font normal, Font bold) {
		Phrase p = new Phrase();
		boolean done = false;
		for (String line : text.split("\n", -1)) {
			if (p.size() > 0) p.add(new Chunk("\n", normal));
			p.add(new Chunk(line, !done && !line.trim().isEmpty() ? bold : normal));
			done = done || !line.trim().isEmpty();
		}
		return p;
	}

	// ===================== files =====================

	/** "a.jpg" with "_100" gives "a_100.jpg". */
	public static String appendSuffixToFile(String fileName, String suffix) {
		int i = fileName.lastIndexOf('.');
		return i < 0 ? fileName + suffix : fileName.substring(0, i) + suffix + fileName.substring(i);
	}

	/** Creates the folder (and its parents) when missing. */
	public static boolean checkAndMakeDir(String dir) {
		File f = new File(dir);
		return f.isDirectory() || f.mkdirs();
	}

	/** Creates the folders of a file path. */
	public static boolean mkDirs(String fileName) {
		File p = new File(fileName).getParentFile();
		return p == null || p.isDirectory() || p.mkdirs();
	}

	public static boolean copyFile(String from, String to) throws java.io.IOException {
		mkDirs(to);
		Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
		return true;
	}

	public boolean moveFile(String from, String to) {
		try {
			mkDirs(to);
			Files.move(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (java.io.IOException e) {
			handleDebug(e);
			return false;
		}
	}

	public static boolean isFileExist(String fileName) {
		return new File(fileName).exists();
	}

	public ResParm createFileFromByteArray(ByteArrayOutputStream ba, String fileName) {
		mkDirs(fileName);
		try (OutputStream out = new FileOutputStream(fileName)) {
			ba.writeTo(out);
			return new ResParm(true, fileName);
		} catch (java.io.IOException e) {
			handleDebug(e);
			return new ResParm(false, e);
		}
	}

	public ByteArrayOutputStream getByteArrayFromFile(String fileName) {
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		try {
			ba.write(Files.readAllBytes(new File(fileName).toPath()));
		} catch (java.io.IOException e) {
			handleDebug(e);
		}
		return ba;
	}

	/** The file in Base64, "" when it cannot be read. */
	public static String getBase64StringFromFile(String fileName) {
		try {
			return Base64.getEncoder().encodeToString(Files.readAllBytes(new File(fileName).toPath()));
		} catch (java.io.IOException e) {
			System.err.println("getBase64StringFromFile " + fileName + ": " + e);
			return "";
		}
	}

	/** Downloads the URL into the file. */
	public static boolean getFileFromUrl(String url, String fileName) {
		mkDirs(fileName);
		try (InputStream in = new URL(url).openStream()) {
			Files.copy(in, new File(fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (Exception e) {
			System.err.println("getFileFromUrl " + url + ": " + e);
			return false;
		}
	}

	/**
	 * Reads the URL as a JSON object, returned as the ResParm's object; an HTTP error answer gives a
	 * false status with the answer's body (the service's JSON) as message.
	 */
	public static ResParm getJSONObjectFromUrl(String url) {
		try {
			URLConnection c = new URL(url).openConnection();
			boolean err = c instanceof HttpURLConnection && ((HttpURLConnection) c).getResponseCode() >= 400;
			try (InputStream in = err ? ((HttpURLConnection) c).getErrorStream() : c.getInputStream()) {
				String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
				if (err) return new ResParm(false, body);
				ResParm rp = new ResParm(true);
				rp.setReturnObj(new JSONObject(body));
				return rp;
			}
		} catch (Exception e) {
			return new ResParm(false, e);
		}
	}

	/** Zips the files of the folder (sub-folders included) into zipFile; withDirName puts them under the folder's name. */
	public static boolean zipDir(File dir, String zipFile, boolean withDirName) {
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
			zipAdd(zos, dir, withDirName ? dir.getName() + "/" : "", new File(zipFile).getCanonicalFile());
			return true;
		} catch (java.io.IOException e) {
			System.err.println("zipDir " + dir + ": " + e);
			return false;
		}
	}

	private static void zipAdd(ZipOutputStream zos, File dir, String prefix, File skip) throws java.io.IOException {
		File[] files = dir.listFiles();
		if (files == null) return;
		for (File f : files) {
			if (f.isDirectory()) zipAdd(zos, f, prefix + f.getName() + "/", skip);
			else if (!f.getCanonicalFile().equals(skip)) {
				zos.putNextEntry(new ZipEntry(prefix + f.getName()));
				Files.copy(f.toPath(), zos);
				zos.closeEntry();
			}
		}
	}

	/** Tries to serialize the object and prints the outcome. */
	public static boolean checkSerializable(Object o) {
		try (ObjectOutputStream out = new ObjectOutputStream(new ByteArrayOutputStream())) {
			out.writeObject(o);
			System.out.println(o.getClass().getName() + " serializable");
			return true;
		} catch (java.io.IOException e) {
			System.out.println(o.getClass().getName() + " not serializable: " + e);
			return false;
		}
	}
}
