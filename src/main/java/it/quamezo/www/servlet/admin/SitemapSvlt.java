/*
 * Admin servlet mapped to /admin/www/Sitemap.abl. It manages sitemap records through the generic
 * list and detail flow, with image loading turned off. Through _creaFileSitemapXml it writes a
 * sitemap XML file from request criteria and answers with an HTML download link or an error
 * message.
 */
package it.quamezo.www.servlet.admin;

import it.quamezo.art.ArticoloCR;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.www.Sitemap;
import it.quamezo.www.SitemapCR;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(
	urlPatterns = { 
        "/admin/www/Sitemap.abl"})
public class SitemapSvlt extends AblServletSvlt{
	private static final long serialVersionUID = -7155797701296961670L;

	public SitemapSvlt() {
		super();
	}

	protected void addRows(HttpServletRequest req, HttpServletResponse res) {}
		
	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new Sitemap(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new SitemapCR(getApFull(req));
	}

	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {}

	protected boolean isSimpleServlet(HttpServletRequest req) {
		return false;
	}
	@Override
	protected boolean isLoadImageServlet() {
		return false;
	}
	
	public void _creaFileSitemapXml(HttpServletRequest req, HttpServletResponse res) {
		try {
			ApplParmFull apFull = getApFull(req);
			
			SitemapCR CR = new SitemapCR(apFull);
			// The criteria are filled from the request parameters and then given a freshly built
			// article criteria object.
			fillObject(req, CR);
			
			ArticoloCR ACR = new ArticoloCR(apFull); 
			CR.setACR(ACR );
		
			CR.setSitemapFilename(CR.getSitemapFilename());
			CR.setLang(CR.getLangSitemap());
			CR.setFlgSitemapType(CR.getFlgSitemapType());
		
			// On success the return object is used as the file's relative path. For example, a
			// path of sitemap.xml gives a link to ../../sitemap.xml that carries the download
			// attribute.
			ResParm rp = new Sitemap(getApFull(req)).creaFileXmlSitemap(CR);
			if (rp.getStatus()) {
				StringBuilder sb = new StringBuilder(); 
				String temp = (String) rp.getReturnObj();
				sb.append( "<a href='../../" + temp+"' download>File "+ temp + "</a>" + "<br>");
				sendHtmlMsgResponse(req, res, sb.toString());
			} else {
				sendHtmlMsgResponse(req, res, "ERRORE! " + rp.getMsg());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			sendHtmlMsgResponse(req, res, "ERRORE! " + ex.getMessage());
		}
	}

}
