/*
 * Admin servlet mapped to /admin/news/News.abl that edits News records, with News and NewsCR as
 * the record and criteria beans. The combo hooks put the TipoNews list, and on detail also the
 * attachments and the news's NewsUsers, into request attributes. Attachment actions load the News
 * by the id_news parameter and move an uploaded file from the temporary folder into the news's
 * folder under the document base as "<id_news>_<fileName>". They then add, update or delete the
 * AllegatoNews row through the News or AllegatoNews bean. Each action ends by setting a message
 * and calling showBean.
 */
package it.quamezo.news.servlet.admin;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.news.AllegatoNews;
import it.quamezo.news.News;
import it.quamezo.news.NewsCR;
import it.quamezo.news.NewsUsers;
import it.quamezo.news.TipoNews;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.util.AbMessages;
import it.quamezo.util.Vectumerator;

import java.io.File;
import java.io.IOException;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = { "/admin/news/News.abl" })
public class NewsSvlt extends AblServletSvlt {

	private static final long serialVersionUID = -6717828355281261494L;

	// dbBean must be a News, or the cast throws; the users list is filtered by this record's
	// id_news.
	protected void fillComboAfterDetail(DBAdapter dbBean, HttpServletRequest req, HttpServletResponse res) {
		News bean = (News) dbBean;

		req.setAttribute("listaAllegati", bean.getAllegati());

		req.setAttribute("listaTipoNews", (new TipoNews(getApFull(req))).findAll());
		req.setAttribute("listaUsers", (new NewsUsers(getApFull(req))).findByNews(bean.getId_news()));
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
		req.setAttribute("listaTipoNews", (new TipoNews(getApFull(req))).findAll());
	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new News(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new NewsCR(getApFull(req));
	}


	// The new-record form gets the same type list as the search page.
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
		req.setAttribute("listaTipoNews", (new TipoNews(getApFull(req))).findAll());
	}
	
	// Branches on act after loading the news; an act other than addAllegato or delAllegato sets no
	// message and never calls showBean. Any exception gives the localized SAVE_FAIL message and
	// redisplays the record.
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
		long l_id = 0;
		ResParm rp = new ResParm(true, "");

		l_id = getRequestLongParameter(req, "id_news");

		News bean = new News(getApFull(req));
		try {
			bean.findByPrimaryKey(l_id);
			if (getAct(req).equals("addAllegato")) {
				AllegatoNews row = new AllegatoNews(getApFull(req));
				fillObject(req, row);
				rp = bean.addAllegato(row);

				// The file-move result is appended to the add result, so one message reports both
				// steps.
				rp.append(creaFileAllegato(bean, req, res));
				sendMessage(req, rp.getMsg());
				showBean(req, res);
			} else if (getAct(req).equals("delAllegato")) {
				AllegatoNews row = new AllegatoNews(getApFull(req));
				fillObject(req, row);
				rp = bean.delAllegato(row);
				if (rp.getStatus()) {
					sendMessage(req,  AbMessages.getMessage(getLocale(req), "SAVE_OK") + ": Allegato Cancellato");
				} else {
					sendMessage(req, "Errore! " + rp.getMsg());
				}

				showBean(req, res);
			}

		} catch (Exception e) {
			forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
			showBean(req, res);
		}
	}

	// Runs under a lock on the servlet instance, so two requests cannot interleave the delete and
	// rename of the same target. Both request attributes "completeAttachName" and "attachName"
	// must be set, or this throws. The name comes from attachName's first element, paired with the
	// first full path. For news 42 and name "a.pdf" the target is targetDir + "/42_a.pdf". The
	// returned ResParm is always status true with an empty message.
	protected ResParm creaFileAllegato(DBAdapter dbBean, HttpServletRequest req, HttpServletResponse res) {
		synchronized (this) {
			ResParm rp = new ResParm(true, "");
			News bean = (News) dbBean;

			String targetDir = getDocBase() + bean.getPathAllegato();
			File pathDir = new File(targetDir);
			if (!pathDir.exists()) pathDir.mkdirs();
			String targetFile = targetDir + "/" + bean.getId_news() + "_";

			String sourceFile;
			Vectumerator completeFileNames = (Vectumerator) req.getAttribute("completeAttachName");
			Vectumerator fileNames = (Vectumerator) req.getAttribute("attachName");
			String fileName;

			// only the first uploaded file is moved into the news attachment folder
			if (completeFileNames.hasMoreElements()) {
				sourceFile = (String) completeFileNames.nextElement();
				fileName = (String) fileNames.elementAt(0);
				targetFile += fileName;
				if (isFileExist(sourceFile)) {
					// The old target is deleted first so the rename can take its place.
					new File(targetFile).delete();
					new File(sourceFile).renameTo(new File(targetFile));
				}
			}

			return rp;
		}
	}
	
	// Only the user with id 1 sending cmd "init" creates the news parameters; every call, init or
	// not, then runs search.
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		if (getLoginUser(req).getId_users() == 1 && getCmd(req).equals("init")) {
			News.initApplicationParms(getApFull(req));
			sendMessage(req, "Parametri news creati.");
		}
		search(req, res);
	}

	protected boolean isLoadImageServlet() {
		return true;
	}

	// Uploads for act addAllegato go to the NEWS_ATTACH_PATH parameter's text; any other act uses
	// NEWS_IMG_PATH.
	protected String getAttachPath(HttpServletRequest req) {
		String act = getAct(req);
		if (act.equals("addAllegato")) {
			return getParm("NEWS_ATTACH_PATH").getTesto();
		}
		return getParm("NEWS_IMG_PATH").getTesto();
	}

	// Only casts to News and returns the superclass result unchanged.
	protected ResParm afterImgFileSave(DBAdapter dbBean, HttpServletRequest req, HttpServletResponse res) {
		News bean = (News) dbBean;
		ResParm rp = super.afterImgFileSave(bean, req, res);

		return rp;
	}

	// The criteria carry only id_news, so inviaMessaggi is given just this news; the record is
	// shown afterwards whatever the outcome.
	public void _inviaNews(HttpServletRequest req, HttpServletResponse res) {
		long l_id_news = getRequestLongParameter(req, "id_news");
		NewsCR CR = new NewsCR(getApFull(req));
		CR.setId_news(l_id_news);

		News bean = new News(getApFull(req));
		bean.inviaMessaggi(CR);

		showBean(req, res);

	}

	// flgOrderBy is stored as a Long 1 before the superclass search setup runs.
	protected ResParm beforeSearch(HttpServletRequest req, HttpServletResponse res) {
		req.setAttribute("flgOrderBy", 1L);
		return super.beforeSearch(req, res);
	}



	

	// Replaces the file of an existing attachment. The new name comes from the first upload slot,
	// and a news or attachment id not found yields an error message instead of a save.
	public void _modAllegato(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		ResParm rp = new ResParm();

		News bean = new News(apFull);
		long l_id = getRequestLongParameter(req, "id_news");
		bean.findByPrimaryKey(l_id);

		if (bean.getId_news() > 0) {

			// "fileNameOnServer_" + 1 builds "fileNameOnServer_1", so only the first slot is read.
			String fileName = getRequestParameter(req, "fileNameOnServer_" + 1);

			String targetDir = getDocBase() + bean.getPathAllegato();
			File pathDir = new File(targetDir);
			if (!pathDir.exists()) pathDir.mkdirs();
			String targetFile = targetDir + "/" + bean.getId_news() + "_" +  fileName;

			String sourceFile;
			sourceFile = getPathTmpFull() + fileName;
			// A name such as "../x" that resolves outside the temporary folder or the news folder
			// stops the action before any file is touched.
			if (!isInsideDir(getPathTmpFull(), sourceFile) || !isInsideDir(targetDir, targetFile)) {
				rp.setStatus(false);
				rp.setMsg("Errore! Nome file non valido!");
				sendMessage(req, rp.getMsg());
				showBean(req, res);
				return;
			}
			// If the temporary file is absent, nothing moves but the row is still saved with the
			// new name.
			if (isFileExist(sourceFile)) {
				new File(targetFile).delete();
				new File(sourceFile).renameTo(new File(targetFile));
			}

			long l_id_allegatoNews = getRequestLongParameter(req, "id_allegatoNews");
			AllegatoNews row = new AllegatoNews(apFull);
			row.findByPrimaryKey(l_id_allegatoNews);
			if (row.getId_allegatoNews() > 0) {
				// setNomeFile runs after fillObject so the stored name is the uploaded one, not a
				// form value.
				fillObject(req,row);
				row.setNomeFile(fileName);

				rp = row.save();
			} else {
				rp.setStatus(false);
				rp.setMsg("Errore! Allegato news " + l_id_allegatoNews + " non trovato!");
			}
		} else {
			rp.setStatus(false);
			rp.setMsg("Errore! News " + l_id + " non trovata!");
		}

		sendMessage(req, rp.getMsg());
		showBean(req, res);
	}

	// Unlike the delAllegato branch of addRows, this checks that the news exists before deleting
	// the row.
	public void _delAllegato(HttpServletRequest req, HttpServletResponse res) {
		long l_id = 0;
		ResParm rp = new ResParm(true);

		l_id = getRequestLongParameter(req, "id_news");

		News bean = new News(getApFull(req));
		try {
			bean.findByPrimaryKey(l_id);
			if (bean.getId_news() > 0) {
				AllegatoNews row = new AllegatoNews(getApFull(req));
				fillObject(req, row);
				rp = bean.delAllegato(row);
				if (rp.getStatus()) {
					sendMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_OK") + ": Allegato Cancellato");
					showBean(req, res);
				} else{
					sendMessage(req, "Errore! " + rp.getMsg());
					showBean(req, res);
				}
			} else {
				sendMessage(req, "Errore! news " + l_id + " non trovata");
				showBean(req, res);
			}

		} catch (Exception e) {
			forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
			showBean(req, res);
		}
	}

	// Same file checks and move as _modAllegato, but creates a new AllegatoNews row through
	// addAllegato.
	public void _addAllegato(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		ResParm rp = new ResParm();

		News bean = new News(apFull);
		long l_id = getRequestLongParameter(req, "id_news");
		bean.findByPrimaryKey(l_id);

		if (bean.getId_news() > 0) {

			String fileName = getRequestParameter(req, "fileNameOnServer_" + 1);

			String targetDir = getDocBase() + bean.getPathAllegato();
			File pathDir = new File(targetDir);
			if (!pathDir.exists()) pathDir.mkdirs();
			String targetFile = targetDir + "/" + bean.getId_news() + "_" +  fileName;

			String sourceFile;
			sourceFile = getPathTmpFull() + fileName;
			if (!isInsideDir(getPathTmpFull(), sourceFile) || !isInsideDir(targetDir, targetFile)) {
				rp.setStatus(false);
				rp.setMsg("Errore! Nome file non valido!");
				sendMessage(req, rp.getMsg());
				showBean(req, res);
				return;
			}
			if (isFileExist(sourceFile)) {
				new File(targetFile).delete();
				new File(sourceFile).renameTo(new File(targetFile));
			}

			AllegatoNews row = new AllegatoNews(apFull);
			fillObject(req,row);
			row.setNomeFile(fileName);

			rp = bean.addAllegato(row);
		} else {
			rp.setStatus(false);
			rp.setMsg("Errore! News " + l_id + " non trovata!");
		}

		sendMessage(req, rp.getMsg());
		showBean(req, res);
	}

	// Compares canonical paths, so "..", "." and symbolic links are resolved first. Appending the
	// separator keeps a sibling like "/tmp/upload/x" from matching base "/tmp/up", because
	// "/tmp/up/" is not its prefix. The base folder itself is therefore not counted as inside. Any
	// IOException while resolving counts as outside.
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

}
