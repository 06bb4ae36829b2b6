package it.quamezo.servlet;

import it.quamezo.common.Users;
import it.quamezo.db.ApplParm;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.AbMessages;
import it.quamezo.util.Timer;
import it.quamezo.util.Vectumerator;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.json.JSONObject;

/**
 * Servlet of a table (its bean and search criteria). Commands (cmd): search (the list), md
 * (detail by primary key), ni (new record), save and delete (sqlActions), addRows, print,
 * refresh, aj_* (ajaxActions); any other command calls the servlet's method _cmd, else
 * otherCommands (the list). Grants per table: reading needs 1 (but on a public servlet, whose
 * isSecureServlet is false), changing a row 2, a new row 3, deleting 4. Pages, next to the
 * servlet's URL: the list &lt;beanPageName&gt;CR.jsp, the
 * detail &lt;beanPageName&gt;.jsp, beanPageName being the bean class name in lower camel case.
 */
public abstract class AblServletSvlt extends AcServlet {

	private static final long serialVersionUID = 1L;
	private static final String ATTR_UPLOADS = "_uploadedFiles";
	private static final String[] IMG_TYPES = { "jpg", "jpeg", "png", "gif", "webp" };

	/** Prints the request times (setting debugTs=true). */
	protected boolean debugTs = Boolean.parseBoolean(ApplParm.getSetting("debugTs", "false"));
	protected Timer timer = new Timer();

	protected abstract DBAdapter getBean(HttpServletRequest req);

	protected abstract CRAdapter getBeanCR(HttpServletRequest req);

	/** Lists the detail page needs. */
	protected abstract void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res);

	/** Lists the search page needs. */
	protected abstract void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res);

	@Override
	protected void processRequest(HttpServletRequest req, HttpServletResponse res) {
		if (debugTs)
			timer.start();
		String ct = req.getContentType();
		if (ct != null && ct.toLowerCase().startsWith("multipart/form-data"))
			manageMultipartRequest(req, res);
		else
			processNoEncTypeRequest(req, res);
	}

	/** Runs the command of a request whose fields are all readable. */
	protected void processNoEncTypeRequest(HttpServletRequest req, HttpServletResponse res) {
		String cmd = getCmd(req);
		if (cmd.equals("search"))
			search(req, res);
		else if (cmd.equals("md"))
			showBean(req, res);
		else if (cmd.equals("ni"))
			newRecord(req, res);
		else if (cmd.equals("save") || cmd.equals("delete"))
			sqlActions(req, res);
		else if (cmd.equals("addRows"))
			addRows(req, res);
		else if (cmd.equals("print"))
			print(req, res);
		else if (cmd.equals("mail"))
			mail(req, res);
		else if (cmd.equals("refresh"))
			refresh(req, res);
		else if (cmd.startsWith("aj_"))
			ajaxActions(req, res);
		else
			super.processRequest(req, res);
	}

	/** A missing or unknown command shows the list. */
	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		search(req, res);
	}

	/** Without a chosen page: the detail page when the request carries a bean, else the list. */
	@Override
	protected void callJsp(HttpServletRequest req, HttpServletResponse res) {
		if (getJspPage(req).isEmpty())
			setJspPageRelative(getBeanPageName(req) + (req.getAttribute(getBEANAttribute(req)) == null ? "CR" : "") + ".jsp", req);
		super.callJsp(req, res);
	}

	// ------------------------------------------------------------------ search

	/**
	 * Fills the criteria from the request (or takes them back from the session after a delete or
	 * with back=back), keeps them in session and lists the rows found by the bean's
	 * findByCR(CR, pageNumber, pageRows).
	 */
	protected void search(HttpServletRequest req, HttpServletResponse res) {
		try {
			DBAdapter bean = getBean(req);
			if (isSecureServlet(req) && getLoginUserGrant(req, bean.getTableBeanName()) <= 0) {
				sendGrantMessage(req, AbMessages.getMessage(getLocale(req), "GRANT_NO_R"));
				callJsp(req, res);
				return;
			}
			ResParm rp = beforeSearch(req, res);
			if (!rp.getStatus()) {
				sendMessage(req, rp.getMsg());
				callJsp(req, res);
				return;
			}
			CRAdapter CR = getBeanCR(req);
			boolean back = getBackRequest(req).equals(getACT_BACK()) || getAct(req).startsWith("del") || getCmd(req).equals("delete");
			if (back && req.getSession().getAttribute(getATTR_CRBEAN(req)) instanceof CRAdapter) {
				CR = (CRAdapter) req.getSession().getAttribute(getATTR_CRBEAN(req));
				if (getAct2(req).equals("back"))
					CR.setPageNumber(1);
			} else {
				fillObject(req, CR);
			}
			int pageRow = getPageRow(req);
			CR.setPageRow(pageRow);
			if (CR.getPageNumber() < 1)
				CR.setPageNumber(1);
			req.setAttribute(getCRAttribute(req), CR);
			req.getSession().setAttribute(getATTR_CRBEAN(req), CR);
			boolean all = !CR.getFlgReport().isEmpty();
			req.setAttribute("list", findByCR(bean, CR, all ? 0 : CR.getPageNumber(), all ? 0 : pageRow));
			sendMessage(req, AbMessages.getMessage(getLocale(req), "SEARCH_OK"));
			fillComboAfterSearch(CR, req, res);
			callJsp(req, res);
		} catch (Exception e) {
			handleDebug(e);
			forceMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL") + " " + e.getMessage());
			callJsp(req, res);
		}
	}

	/** The bean's public findByCR(CR, int, int), found by reflection. */
	private Object findByCR(DBAdapter bean, CRAdapter CR, int page, int rows) throws Exception {
		for (Method m : bean.getClass().getMethods()) {
			Class<?>[] p = m.getParameterTypes();
			if (m.getName().equals("findByCR") && p.length == 3 && p[0].isInstance(CR) && p[1] == int.class && p[2] == int.class)
				return m.invoke(bean, CR, page, rows);
		}
		throw new NoSuchMethodException(bean.getClass().getName() + ".findByCR(" + CR.getClass().getSimpleName() + ",int,int)");
	}

	protected ResParm beforeSearch(HttpServletRequest req, HttpServletResponse res) {
		return new ResParm(true);
	}

	protected int getPageNumber(HttpServletRequest req) {
		return (int) Math.max(1, getRequestLongParameter(req, "pageNumber"));
	}

	/** Rows per list page: parameter pageRow, else 20. */
	protected int getPageRow(HttpServletRequest req) {
		int pr = (int) getRequestLongParameter(req, "pageRow");
		return pr > 0 ? pr : 20;
	}

	protected String getACT_BACK() {
		return "back";
	}

	protected String getBackRequest(HttpServletRequest req) {
		return getRequestParameter(req, "back");
	}

	/** Request attribute of the criteria. */
	protected String getCRAttribute(HttpServletRequest req) {
		return "CR";
	}

	/** Session attribute of the last criteria of this servlet. */
	protected String getATTR_CRBEAN(HttpServletRequest req) {
		return "CR_" + getClass().getName();
	}

	/** Prints the list of the current criteria. */
	protected void print(HttpServletRequest req, HttpServletResponse res) {
		search(req, res);
	}

	/** Mails the bean (cmd mail; servlets that mail override it): by default the detail is shown again. */
	protected void mail(HttpServletRequest req, HttpServletResponse res) {
		showBean(req, res);
	}

	// ------------------------------------------------------------------ detail

	/**
	 * Detail: the bean of the primary key in the request (parameter or attribute, else "id"),
	 * else the bean already in the request, else a new one.
	 */
	protected void showBean(HttpServletRequest req, HttpServletResponse res) {
		try {
			DBAdapter bean = getBean(req);
			if (isSecureServlet(req) && getLoginUserGrant(req, bean.getTableBeanName()) <= 0) {
				sendGrantMessage(req, AbMessages.getMessage(getLocale(req), "GRANT_NO_R"));
				callJsp(req, res);
				return;
			}
			// A bean the command put in the request (a copy, a row being filled) wins over the key.
			if (pkValue(req) != null && !(req.getAttribute(getBEANAttribute(req)) instanceof DBAdapter)) {
				bean = (DBAdapter) getBeanByRequest(req, res);
				sendMessage(req, AbMessages.getMessage(getLocale(req), bean.getDBState() == DBAdapter.STATUS_LOADED ? "READ_OK" : "READ_FAIL"));
			} else {
				if (req.getAttribute(getBEANAttribute(req)) instanceof DBAdapter)
					bean = (DBAdapter) req.getAttribute(getBEANAttribute(req));
				sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_OK"));
			}
			req.setAttribute(getBEANAttribute(req), bean);
			fillComboAfterDetail(bean, req, res);
			String dispatcher = newDispathcerAfterShowBean(bean, req, res);
			if (dispatcher != null && !dispatcher.isEmpty())
				forceJspPage(dispatcher, req);
			else
				setJspPageRelative(getBeanPrimaryPageName(req), req);
			callJsp(req, res);
		} catch (Exception e) {
			handleDebug(e);
			forceMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL") + " " + e.getMessage());
			callJsp(req, res);
		}
	}

	/** Page or servlet that shows the detail instead of the standard page; "" for none. */
	protected String newDispathcerAfterShowBean(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
		return "";
	}

	/** Reloads the detail. */
	protected void refresh(HttpServletRequest req, HttpServletResponse res) {
		showBean(req, res);
	}

	/** The bean of the request's primary key (loaded when the key is given). */
	protected Object getBeanByRequest(HttpServletRequest req, HttpServletResponse res) {
		DBAdapter bean = getBean(req);
		Object id = pkValue(req);
		if (id != null)
			bean.findByPrimaryKey(id);
		return bean;
	}

	/** The primary key given by the request: non-zero parameter, else attribute, else "id"; null if none. */
	private Object pkValue(HttpServletRequest req) {
		String pk = getPKBeanName(req);
		boolean isLong = isPkBeanLong(req);
		for (String name : new String[] { pk, "id" }) {
			String p = req.getParameter(name);
			Object a = req.getAttribute(name);
			for (String v : new String[] { p, a == null ? null : a.toString() }) {
				if (v == null || v.trim().isEmpty())
					continue;
				if (!isLong)
					return v.trim();
				long l = (long) parseDouble(v);
				if (l != 0)
					return Long.valueOf(l);
			}
			if (p != null || a != null)
				return null;
		}
		return null;
	}

	/** Name of the bean's primary key field, e.g. id_aspetto. */
	protected String getPKBeanName(HttpServletRequest req) {
		return getBean(req).get_IdName();
	}

	protected boolean isPkBeanLong(HttpServletRequest req) {
		String pk = getPKBeanName(req);
		try {
			Class<?> t = getBean(req).getClass().getMethod("get" + Character.toUpperCase(pk.charAt(0)) + pk.substring(1)).getReturnType();
			return t == long.class || t == int.class || t == Long.class || t == Integer.class;
		} catch (NoSuchMethodException e) {
			return true;
		}
	}

	/** Request attribute of the bean shown. */
	protected String getBEANAttribute(HttpServletRequest req) {
		return "bean";
	}

	/** The bean class name in lower camel case, e.g. aspetto. */
	protected String getBeanName(HttpServletRequest req) {
		DBAdapter bean = getBean(req);
		if (bean == null)
			return "";
		String n = bean.getClass().getSimpleName();
		return Character.toLowerCase(n.charAt(0)) + n.substring(1);
	}

	/** Name of the pages: the bean name. */
	protected String getBeanPageName(HttpServletRequest req) {
		return getBeanName(req);
	}

	/** The detail page, e.g. aspetto.jsp. */
	protected String getBeanPrimaryPageName(HttpServletRequest req) {
		return getBeanPageName(req) + ".jsp";
	}

	/** Uses, where it exists, the language variant of the chosen page (page_en.jsp). */
	protected void checkLangJspPage(HttpServletRequest req) {
		String page = getJspPage(req);
		if (!page.endsWith(".jsp"))
			return;
		String langPage = page.substring(0, page.length() - 4) + "_" + getLang(req) + ".jsp";
		try {
			if (getServletContext().getResource(langPage) != null)
				forceJspPage(langPage, req);
		} catch (Exception e) {
			handleDebug(e);
		}
	}

	// ------------------------------------------------------------------ new, save, delete

	/** Form of a new record. */
	protected void newRecord(HttpServletRequest req, HttpServletResponse res) {
		DBAdapter bean = getBean(req);
		if (getLoginUserGrant(req, bean.getTableBeanName()) < 3) {
			sendGrantMessage(req, AbMessages.getMessage(getLocale(req), "GRANT_NO_RW"));
			search(req, res);
			return;
		}
		prepareNewRecord(req, res);
		if (req.getAttribute(getBEANAttribute(req)) == null)
			req.setAttribute(getBEANAttribute(req), bean);
		setJspPageRelative(getBeanPrimaryPageName(req), req);
		callJsp(req, res);
	}

	/** Puts an empty bean in the request; servlets add the lists of the new record's page. */
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
		req.setAttribute(getBEANAttribute(req), getBean(req));
	}

	/** Rows added to the bean's page: by default the bean is shown again. */
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
		showBean(req, res);
	}

	/**
	 * Save (cmd save) or delete (cmd delete, or act del...) of the bean of the request's primary
	 * key. A save fills the bean from the request; with useAlwaysSendRedirect the browser is then
	 * sent to the detail (after a save) or to the list (after a delete).
	 */
	protected void sqlActions(HttpServletRequest req, HttpServletResponse res) {
		DBAdapter bean = (DBAdapter) getBeanByRequest(req, res);
		boolean delete = getCmd(req).equals("delete") || getAct(req).startsWith("del");
		long grant = getLoginUserGrant(req, bean.getTableBeanName());
		try {
			if (grant < 2) {
				sendGrantMessage(req, AbMessages.getMessage(getLocale(req), "GRANT_NO_RM"));
				showBean(req, res);
			} else if (delete) {
				if (grant < 4) {
					sendGrantMessage(req, AbMessages.getMessage(getLocale(req), "GRANT_NO_RWD"));
					showBean(req, res);
					return;
				}
				ResParm rp = beforeDelete(req, res);
				if (rp.getStatus())
					rp.append(bean.delete());
				if (rp.getStatus())
					rp.append(afterDelete(bean, req, res));
				if (rp.getStatus()) {
					sendMessage(req, AbMessages.getMessage(getLocale(req), "DELETE_OK") + rp.getInfoMsg());
					actionsAfterDelete(req, res);
				} else {
					forceMessage(req, AbMessages.getMessage(getLocale(req), "DELETE_FAIL") + " " + rp.getMsg());
					showBean(req, res);
				}
			} else {
				fillObject(req, bean);
				if (bean.getDBState() != DBAdapter.STATUS_LOADED && grant < 3) {
					sendGrantMessage(req, AbMessages.getMessage(getLocale(req), "GRANT_NO_RW"));
					showBean(req, res);
					return;
				}
				ResParm rp = beforeSave(bean, req, res);
				if (rp.getStatus())
					rp.append(bean.save());
				if (rp.getStatus() && isLoadImageServlet())
					rp.append(afterImgFileSave(bean, req, res));
				if (rp.getStatus())
					rp.append(afterSave(bean, req, res));
				if (!rp.getStatus()) {
					forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL") + " " + rp.getMsg());
					req.setAttribute(getBEANAttribute(req), bean);
					fillComboAfterDetail(bean, req, res);
					setJspPageRelative(getBeanPrimaryPageName(req), req);
					callJsp(req, res);
					return;
				}
				sendMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_OK") + rp.getInfoMsg());
				String id = String.valueOf(bean.get_Id());
				if (getAct(req).equals("ni"))
					newRecord(req, res);
				else if (useAlwaysSendRedirect())
					redirect(req, res, req.getContextPath() + req.getServletPath() + "?cmd=md&" + getPKBeanName(req) + "="
							+ URLEncoder.encode(id, "UTF-8"));
				else {
					req.setAttribute(getPKBeanName(req), id);
					showBean(req, res);
				}
			}
		} catch (Exception e) {
			handleDebug(e);
			forceMessage(req, AbMessages.getMessage(getLocale(req), delete ? "DELETE_FAIL" : "SAVE_FAIL") + " " + e.getMessage());
			req.setAttribute(getBEANAttribute(req), bean);
			callJsp(req, res);
		}
	}

	/** After a delete: the list of the last criteria. */
	protected void actionsAfterDelete(HttpServletRequest req, HttpServletResponse res) {
		try {
			if (useAlwaysSendRedirect())
				redirect(req, res, req.getContextPath() + req.getServletPath() + "?cmd=search&back=" + getACT_BACK());
			else
				search(req, res);
		} catch (Exception e) {
			handleDebug(e);
		}
	}

	protected ResParm beforeSave(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
		return new ResParm(true);
	}

	protected ResParm afterSave(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
		return new ResParm(true);
	}

	protected ResParm beforeDelete(HttpServletRequest req, HttpServletResponse res) {
		return new ResParm(true);
	}

	protected ResParm afterDelete(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
		return new ResParm(true);
	}

	/** Grant of the logged user on a table or named permission (0 none ... 4 read/write/delete). */
	protected long getLoginUserGrant(HttpServletRequest req, String permesso) {
		Users user = getLoginUser(req);
		return user == null ? 0 : user.getGrantType(permesso);
	}

	protected boolean isUserLogged(HttpServletRequest req, HttpServletResponse res) {
		return getLoginUser(req) != null;
	}

	/** Servlet whose list and detail share the criteria of the request. */
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return false;
	}

	// ------------------------------------------------------------------ files and images

	/** True where a save also stores the images uploaded with the form. */
	protected boolean isLoadImageServlet() {
		return false;
	}

	/**
	 * Multipart form: the fields become request attributes, the files (only images for servlets
	 * that are AddImgSvlt) go to the temporary folder, then the command runs.
	 */
	protected void manageMultipartRequest(HttpServletRequest req, HttpServletResponse res) {
		if (manageMultipartRequestParameters(req, 2000, null, null, this instanceof AddImgSvlt ? IMG_TYPES : null, getPathTmpFull()))
			processNoEncTypeRequest(req, res);
		else {
			sendGrantMessage(req, AbMessages.getMessage(getLocale(req), "MR_FILE_ERROR"));
			showBean(req, res);
		}
	}

	/**
	 * Reads a multipart request: text fields become request attributes; each uploaded file named
	 * in fileNameParameters (all when null) of a type in fileNameTypes (any when null) and within
	 * limitKb is written in targetDir, named fileNameTarget[i] plus its extension (else, for a field
	 * img&lt;N&gt;, img_, a name of its own, _&lt;N&gt; and its extension, else its own name); the file name is put in the
	 * attribute of its field, the files' paths and names in the attributes completeAttachName and
	 * attachName (Vectumerator). False when a file is refused.
	 */
	protected boolean manageMultipartRequestParameters(HttpServletRequest req, int limitKb, String[] fileNameParameters,
			String[] fileNameTarget, String[] fileNameTypes, String targetDir) {
		boolean ok = true;
		Map<String, String> uploads = new LinkedHashMap<String, String>();
		String uploadId = UUID.randomUUID().toString();
		try {
			if (req.getAttribute("org.eclipse.jetty.multipartConfig") == null)
				req.setAttribute("org.eclipse.jetty.multipartConfig", new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
			for (Part p : req.getParts()) {
				String fileName = p.getSubmittedFileName();
				if (fileName == null) {
					try (InputStream in = p.getInputStream()) {
						req.setAttribute(p.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
					}
					continue;
				}
				int idx = fileNameParameters == null ? -1 : Arrays.asList(fileNameParameters).indexOf(p.getName());
				if (fileName.isEmpty() || p.getSize() == 0 || (fileNameParameters != null && idx < 0))
					continue;
				String name = new File(fileName).getName();
				String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
				if ((fileNameTypes != null && !Arrays.asList(fileNameTypes).contains(ext)) || p.getSize() > limitKb * 1024L) {
					ok = false;
					continue;
				}
				if (fileNameTarget != null && idx >= 0 && idx < fileNameTarget.length)
					name = fileNameTarget[idx] + (ext.isEmpty() ? "" : "." + ext);
				else if (p.getName().matches("img\\d+"))
					name = "img_" + uploadId + "_" + p.getName().substring(3) + (ext.isEmpty() ? "" : "." + ext);
				File target = new File(targetDir, name);
				target.getParentFile().mkdirs();
				try (InputStream in = p.getInputStream()) {
					Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				req.setAttribute(p.getName(), name);
				uploads.put(p.getName(), target.getPath());
			}
		} catch (Exception e) {
			handleDebug(e);
			ok = false;
		}
		req.setAttribute(ATTR_UPLOADS, uploads);
		// the same files under the names the servlets read: _UFN (name -> path), attachName, completeAttachName
		HashMap<String, String> ufn = new HashMap<String, String>();
		Vectumerator<String> names = new Vectumerator<String>(), paths = new Vectumerator<String>();
		for (String path : uploads.values()) {
			ufn.put(new File(path).getName(), path);
			names.add(new File(path).getName());
			paths.add(path);
		}
		req.setAttribute("_UFN", ufn);
		req.setAttribute("attachName", names);
		req.setAttribute("completeAttachName", paths);
		return ok;
	}

	/**
	 * Moves the images uploaded with the form (field name ending with the image number, e.g.
	 * img1) to the bean's image folder under the bean's image names, with a new image
	 * timestamp (the bean's other images are renamed to it), and saves the bean.
	 */
	protected ResParm afterImgFileSave(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
		@SuppressWarnings("unchecked")
		Map<String, String> uploads = (Map<String, String>) req.getAttribute(ATTR_UPLOADS);
		if (uploads == null || uploads.isEmpty())
			return new ResParm(true);
		try {
			File dir = new File(getDocBase() + getAttachPath(req));
			dir.mkdirs();
			Map<File, Integer> others = new HashMap<File, Integer>();
			for (File f : dir.listFiles()) {
				String n = f.getName().replaceAll("^.*_(\\d{1,9})\\.\\w+$", "$1");
				if (n.matches("\\d+") && f.getName().equals(bean.getImgFileName(Integer.parseInt(n))))
					others.put(f, Integer.parseInt(n));
			}
			bean.setImgTmst(getTimeNameForFileUpload());
			for (Map.Entry<File, Integer> o : others.entrySet())
				o.getKey().renameTo(new File(dir, bean.getImgFileName(o.getValue())));
			for (Map.Entry<String, String> e : uploads.entrySet()) {
				String n = e.getKey().replaceAll("^.*?(\\d*)$", "$1");
				File target = new File(dir, bean.getImgFileName(n.isEmpty() ? 1 : Integer.parseInt(n)));
				Files.move(new File(e.getValue()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			return bean.save();
		} catch (Exception e) {
			handleDebug(e);
			return new ResParm(false, e.getMessage());
		}
	}

	/** Folder, under docBase, of the files uploaded for the bean. */
	protected String getAttachPath(HttpServletRequest req) {
		return getPathImg(req);
	}

	/** The bean's image folder (its getPathImg()), else the PARM PATH_IMG. */
	protected String getPathImg(HttpServletRequest req) {
		DBAdapter bean = getBean(req);
		try {
			return String.valueOf(bean.getClass().getMethod("getPathImg").invoke(bean));
		} catch (Exception e) {
			return getParm("PATH_IMG").getTesto();
		}
	}

	protected String getTimeNameForFileUpload() {
		return DBAdapter.getTimeNameForFileUpload();
	}

	// ------------------------------------------------------------------ other requests

	/** aj_* commands: the servlet's method _aj_..., else otherCommands. */
	protected void ajaxActions(HttpServletRequest req, HttpServletResponse res) {
		super.processRequest(req, res);
	}

	/** Answers a page's fetch call with the request's text attributes as a JSON object. */
	protected void sendCmdJspFetchPageResponse(HttpServletRequest req, HttpServletResponse res) {
		JSONObject jo = new JSONObject();
		for (Enumeration<String> en = req.getAttributeNames(); en.hasMoreElements();) {
			String name = en.nextElement();
			Object v = req.getAttribute(name);
			if (v instanceof String || v instanceof Number || v instanceof Boolean)
				jo.put(name, v);
		}
		try {
			res.setContentType("application/json;charset=UTF-8");
			res.getWriter().print(jo.toString());
		} catch (Exception e) {
			handleDebug(e);
		}
	}

	/** "_json" for the calls that want a JSON answer (act ending with Json), else "". */
	protected String getCallType(HttpServletRequest req) {
		return getAct(req).endsWith("Json") ? "_json" : "";
	}

	/** User and password of a Basic Authorization header; null without one. */
	protected String[] getBasicAuthorizationHeaders(HttpServletRequest req, HttpServletResponse res) {
		String h = req.getHeader("Authorization");
		if (h == null || !h.regionMatches(true, 0, "Basic ", 0, 6))
			return null;
		String s = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
		int i = s.indexOf(':');
		return i < 0 ? null : new String[] { s.substring(0, i), s.substring(i + 1) };
	}

	/** Status true when the User-Agent is a crawler's; the message is the User-Agent. */
	protected ResParm isRequestFromCrawler(HttpServletRequest req) {
		String ua = req.getHeader("User-Agent") == null ? "" : req.getHeader("User-Agent");
		return new ResParm(ua.toLowerCase().matches(".*(bot|crawl|spider|slurp|facebookexternalhit|mediapartners).*"), ua);
	}

	/** Language of the content being edited: parameter currentLang, else the page language. */
	protected String getCurrentLang(HttpServletRequest req) {
		String l = getRequestParameter(req, "currentLang");
		return l.isEmpty() ? getLang(req) : l;
	}
}
