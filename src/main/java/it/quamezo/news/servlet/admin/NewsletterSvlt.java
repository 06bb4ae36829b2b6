/*
 * Admin servlet mapped to /admin/news/Newsletter.abl for Newsletter records. Most of its work is
 * in afterSave, which moves uploaded images into the newsletter image folder under the document
 * base. There they are renamed with a new timestamp, and the two existing image slots are brought
 * to the same timestamp. Images can be deleted on request, and the new timestamp is saved on the
 * record. creaFileAllegato moves no files, and addRows only loads the record.
 */
package it.quamezo.news.servlet.admin;

import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.news.Newsletter;
import it.quamezo.news.NewsletterCR;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.util.AbMessages;
import it.quamezo.util.Vectumerator;

import java.io.File;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = { "/admin/news/Newsletter.abl" })
public class NewsletterSvlt extends AblServletSvlt {

	protected void fillComboAfterDetail(DBAdapter dbBean, HttpServletRequest req, HttpServletResponse res) {
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new Newsletter(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new NewsletterCR(getApFull(req));
	}

	
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
	}
	
	// Loads the record by id_news and does nothing more; showBean is called only when that load
	// throws.
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
		long l_id = 0;

		l_id = getRequestLongParameter(req, "id_news");

		Newsletter bean = new Newsletter(getApFull(req));
		try {
			bean.findByPrimaryKey(l_id);
		} catch (Exception e) {
			forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
			showBean(req, res);
		}
	}

	protected ResParm creaFileAllegato(DBAdapter dbBean, HttpServletRequest req, HttpServletResponse res) {
		synchronized (this) {
			ResParm rp = new ResParm(true, "");

			return rp;
		}
	}
	
	// Locked on the servlet instance and needs the "completeAttachName" request attribute. Only
	// uploads whose path contains "/img" are treated as images.
	protected ResParm afterSave(DBAdapter dbBean, HttpServletRequest req, HttpServletResponse res) {
		synchronized (this) {
			ResParm rp = new ResParm(true, "");

			Newsletter bean = (Newsletter) dbBean;
			String targetDir = getDocBase() + bean.getPathImgNewsletter();

			Vectumerator fileNames = (Vectumerator) req.getAttribute("completeAttachName");
			String currentFileName;
			String imgTmst = getTimeNameForFileUpload();
			int idx;

			boolean l_newImg = false;
			while (fileNames.hasMoreElements()) {
				currentFileName = (String) fileNames.nextElement();

				if (currentFileName.indexOf("/img") >= 0) {
					l_newImg = true;
					// image index is the number between the last "_" and the extension
					idx = Integer.parseInt(currentFileName.substring(currentFileName.lastIndexOf("_") + 1, currentFileName.lastIndexOf(".")));

					if (isFileExist(currentFileName)) {
						new File(targetDir + bean.getImgFileName(idx)).delete();
						new File(currentFileName).renameTo(new File(targetDir + bean.getImgFileName(idx, imgTmst)));
					}
				}
			}

			// existing images are renamed to the new timestamp too
			if (l_newImg) {
				// Slots 1 and 2 still under the old name are renamed so every image shares the new
				// timestamp.
				for (int i = 1; i<=2; i++) {
					currentFileName = targetDir + bean.getImgFileName(i);
					if (isFileExist(currentFileName)) {
						new File(currentFileName).renameTo(new File(targetDir + bean.getImgFileName(i,imgTmst)));
					}
				}
			}

			// The name to delete depends on whether the files were just renamed to the new
			// timestamp.
			if (getRequestLongParameter(req, "cmdCancellaImmagine1") == 1) {
				String fileName = targetDir + (l_newImg ? bean.getImgFileName(1, imgTmst) : bean.getImgFileName(1));
				new File(fileName).delete();
			}
			if (getRequestLongParameter(req, "cmdCancellaImmagine2") == 1) {
				String fileName = targetDir + (l_newImg ? bean.getImgFileName(2, imgTmst) : bean.getImgFileName(2));
				new File(fileName).delete();
			}

			// The record is saved only when a new image arrived; otherwise rp stays true with an
			// empty message.
			if (l_newImg) {
				bean.setImgTmst(imgTmst);
				rp = bean.save();
				req.setAttribute("bean", bean);
			}

			return rp;
		}
	}



	// A fresh bean is built only to read its image path.
	protected String getAttachPath(HttpServletRequest req) {
		return ((Newsletter)getBean(req)).getPathImgNewsletter();
	}

	protected boolean isLoadImageServlet() {
		return true;
	}

}
