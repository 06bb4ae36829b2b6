/*
 * Maps /News.abl onto the generic AblServletSvlt record flow for News rows. getBean and getBeanCR
 * build a News and a NewsCR from the same getApFull value, and the fillCombo hooks put the
 * news-type list, plus the attachment list after a detail, into request attributes. Commands that
 * reach otherCommands go to search, which marks the request with flgVisibile; beforeSearch adds
 * flgOrderBy before the base search runs. Extra public methods named with a leading underscore do
 * other jobs: _last forwards the latest news to a JSP, the two timeline methods hand-build JSON
 * from all matching news rows in the session language, and _addClickThroughAttach records an
 * attachment click.
 */
package it.quamezo.news.servlet;

import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.DBAdapterException;
import it.quamezo.db.ResParm;
import it.quamezo.news.AllegatoNews;
import it.quamezo.news.News;
import it.quamezo.news.NewsCR;
import it.quamezo.news.TipoNews;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.util.Vectumerator;

import java.sql.SQLException;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Servlet implementation class NewsSvlt
 */
@WebServlet(urlPatterns={"/News.abl"})
public class NewsSvlt extends AblServletSvlt {

	private static final long serialVersionUID = 476646217816287146L;

	/* (non-Javadoc)
	 * @see it.quamezo.servlet.AblServletSvlt#fillComboAfterDetail(it.quamezo.db.DBAdapter, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void fillComboAfterDetail(DBAdapter beanA,
			HttpServletRequest req, HttpServletResponse res) {

		// The cast relies on the base class handing back the bean made by getBean, which here is
		// always a News.
		News bean = (News) beanA;
		req.setAttribute("listaAllegati", bean.getAllegati());
		req.setAttribute("listaTipoNews", new TipoNews(getApFull(req)).findAll());
	}

	/* (non-Javadoc)
	 * @see it.quamezo.servlet.AblServletSvlt#fillComboAfterSearch(it.quamezo.db.CRAdapter, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req,
			HttpServletResponse res) {

		req.setAttribute("listaTipoNews", new TipoNews(getApFull(req)).findAll());
	}

	/* (non-Javadoc)
	 * @see it.quamezo.servlet.AblServletSvlt#getBean(javax.servlet.http.HttpServletRequest)
	 */
	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new News(getApFull(req));
	}

	/* (non-Javadoc)
	 * @see it.quamezo.servlet.AblServletSvlt#getBeanCR(javax.servlet.http.HttpServletRequest)
	 */
	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new NewsCR(getApFull(req));
	}

	@Override
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}

	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		// Sending these commands through the overridden search keeps the flgVisibile attribute on
		// every such listing.
		search(req, res);
	}

	
	// Loads the most recent news with findLastNews and exposes it as request attribute "bean"; the
	// JSP page must be set before callJsp forwards to it.
	public void _last(HttpServletRequest req, HttpServletResponse res) {
		News news = new News(getApFull(req));
		news.findLastNews();
		req.setAttribute("bean", news);
		
		setJspPage("/news.jsp", req);
		callJsp(req, res);
		
	}
	
	public void _getTimelineOld(HttpServletRequest req, HttpServletResponse res) {
		
		// The session language is passed to every localized getter below, so titles, links and
		// type descriptions all come out in that language.
		String lang = (String) req.getSession().getAttribute("lang");
		
		StringBuilder sb = new StringBuilder(); 

		try {
			
			NewsCR CR = new NewsCR();
			
			CR.getFlgPubblica();
			CR.getId_tipoNews();
			
			Vectumerator<News> vec = new News(getApFull(req)).findByCR(CR, 0, 0);
			
			// The JSON is built by string concatenation: a timeline header with a fixed headline,
			// type and text, then a date array whose first brace opens here and is closed after
			// the loop.
			sb.append("{\"timeline\":{");
			sb.append("\"headline\":\"\",");
			sb.append("\"type\":\"default\",");
			sb.append("\"text\":\"<p>News Orbitale</p>\",");
			sb.append("\"date\":[{");
			
			StringBuilder sbd = new StringBuilder();
			
			while (vec.hasMoreElements()) {
				
	        	News news = vec.nextElement();
	        	
	        	// The "},{" separator goes in only before the second and later entries, because
	        	// sbd is still empty for the first one. Two rows A and B become {A},{B}, with the
	        	// last brace supplied by the closing "}]}}".
	        	if (sbd.length() > 0) 
	        		sbd.append("},{");

	        	// The dashes in the date's string form are replaced with commas, so a value
	        	// printed as YYYY-MM-DD becomes YYYY,MM,DD.
	        	sbd.append("\"startDate\":\"" + news.getDataNews().toString().replace("-", ",") + "\",");
				
	        	// With no end date, the start date is reused, so every entry has an endDate key.
	        	if (news.getDataFine() != null)
					sbd.append("\"endDate\":\"" + news.getDataFine().toString().replace("-", ",") + "\",");
	        	else
					sbd.append("\"endDate\":\"" + news.getDataNews().toString().replace("-", ",") + "\",");

	        	sbd.append("\"headline\":\"" + StringEscapeUtils.escapeJson(news.getTitolo(lang)) + "\",");
	        	sbd.append("\"text\":\"prova\",");
	        	sbd.append("\"tag\":\"" + news.getTipoNews().getDescrizione(lang)  + "\",");
	        	sbd.append("\"asset\":");
	        	sbd.append("{");
	        	
	        	// For news of type id 3, only a non-empty link is placed as media. Other types use
	        	// the image files instead.
	        	if (news.getId_tipoNews() == 3) {
		        	if (!news.getLink(lang).isEmpty())
		        		sbd.append("\"media\":\"" + news.getLink(lang)  + "\"");
	        	}
	        	else {
		        	// Image variant 2 becomes media and variant 1 becomes thumbnail, each only if
		        	// the file exists under the document base. Their trailing commas are valid
		        	// because caption always follows as the last key.
		        	if(isFileExist(getDocBase() + news.getPathImmagini() + news.getImgFileName(2)))
		        		sbd.append("\"media\":\"" + news.getPathImmagini() + news.getImgFileName(2)  + "\",");
		        	
		        	if(isFileExist(getDocBase() + news.getPathImmagini() + news.getImgFileName(1)))
		        		sbd.append("\"thumbnail\":\"" + news.getPathImmagini() + news.getImgFileName(1)  + "\",");
		        	
		        	sbd.append("\"caption\":\"" + news.getLink(lang)  + "\"");
	        	}
	        	
	        	sbd.append("}");

			}
			
			// With no rows the output still contains "date":[{}], since the opening and closing
			// braces are written regardless.
			if (sbd.length() > 0) {
				sb.append(sbd.toString());
			}
			
			sb.append("}]}}");
			
		} catch (DBAdapterException e) {
			// On a database error the stack trace is printed and only status 500 is set. No body
			// is sent, because the method returns before sendHtmlMsgResponse.
			e.printStackTrace();
			res.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return;
		} catch (SQLException e) {
			e.printStackTrace();
			res.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return;
		}
		
		System.out.println(sb.toString());
		
		sendHtmlMsgResponse(req, res, sb.toString());
		
		
	}
	
	// Builds the events-array timeline format. Each event gets start_date and end_date objects
	// split into month, day and year strings, a text object with headline and body, and an
	// optional media object.
	public void _getTimeline(HttpServletRequest req, HttpServletResponse res) {
		
		String lang = (String) req.getSession().getAttribute("lang");
		
		StringBuilder sb = new StringBuilder(); 

		try {
			
			NewsCR CR = new NewsCR();
			
			CR.getId_tipoNews();
			
			Vectumerator<News> vec = new News(getApFull(req)).findByCR(CR, 0, 0);
			
			sb.append("{");
			sb.append("\"events\":[{");
			
			StringBuilder sbd = new StringBuilder();
			
			while (vec.hasMoreElements()) {
				
	        	News news = vec.nextElement();
	        	
	        	if (sbd.length() > 0) 
	        		sbd.append("},{");

	        	// The slicing assumes the YYYY-MM-DD string form: characters 0-4 are the year, 5-7
	        	// the month and 8-10 the day.
	        	String temp = news.getDataNews().toString();
	        	
	        	if (temp.equals("2020-03-17"))
	        		System.out.println("_getTimeline: data " + temp);
	        	
	        	sbd.append("\"start_date\":{\"month\": \"");
	        	sbd.append(temp.substring(5,7));
	        	sbd.append("\",\"day\": \"");
	        	sbd.append(temp.substring(8,10));
				sbd.append("\",\"year\": \"");
	        	sbd.append(temp.substring(0,4));
				sbd.append("\"},");

	        	// As in the older format, a missing end date repeats the start date.
	        	if (news.getDataFine() != null) {
					temp = news.getDataFine().toString();
					sbd.append("\"end_date\":{\"month\": \"");
		        	sbd.append(temp.substring(5,7));
		        	sbd.append("\",\"day\": \"");
		        	sbd.append(temp.substring(8,10));
					sbd.append("\",\"year\": \"");
		        	sbd.append(temp.substring(0,4));
					sbd.append("\"},");
	        	}
	        	else {
					temp = news.getDataNews().toString();
					sbd.append("\"end_date\":{\"month\": \"");
		        	sbd.append(temp.substring(5,7));
		        	sbd.append("\",\"day\": \"");
		        	sbd.append(temp.substring(8,10));
					sbd.append("\",\"year\": \"");
		        	sbd.append(temp.substring(0,4));
					sbd.append("\"},");
	        	}

	        	sbd.append("\"text\":{");
	        	sbd.append("\"headline\":\"" + StringEscapeUtils.escapeJson(news.getTitolo(lang)) + "\",");
	        	// Double quotes in the body are turned into single quotes before JSON escaping, so
	        	// the body itself carries no escaped double quotes.
	        	sbd.append("\"text\":\"" + StringEscapeUtils.escapeJson(news.getTesto(lang).replace("\"", "'")) + "\""); 
	        	sbd.append("}");

	        	// A non-empty link is used as both media url and caption. Otherwise image variant
	        	// 2 is preferred over variant 1, and if neither file exists the event has no media
	        	// key at all. Each media fragment starts with a comma because the text object ends
	        	// without one.
	        	if (!news.getLink(lang).isEmpty()) {
	        		
	        		sbd.append(",\"media\":{\"url\": \"" + news.getLink(lang)  + "\"");
	        		sbd.append(",\"caption\":\"" + news.getLink(lang)  + "\"");
					sbd.append("}");
	        	}
	        	else {
		        	if(isFileExist(getDocBase() + news.getPathImmagini() + news.getImgFileName(2))) {
		        		
		        		sbd.append(",\"media\":{\"url\": \"" + news.getPathImmagini() + news.getImgFileName(2)  + "\"");
		        		sbd.append(",\"thumbnail\": \"" + news.getPathImmagini() + news.getImgFileName(2) + "\"");
		        		sbd.append(",\"caption\":\"" + StringEscapeUtils.escapeJson(news.getTitolo(lang))  + "\"");
						sbd.append("}");
		        	}
		        	else if(isFileExist(getDocBase() + news.getPathImmagini() + news.getImgFileName(1))) {
		        		sbd.append(",\"media\":{\"url\": \"" + news.getPathImmagini() + news.getImgFileName(1)  + "\"");
		        		sbd.append(",\"thumbnail\": \"" + news.getPathImmagini() + news.getImgFileName(1) + "\"");
		        		sbd.append(",\"caption\":\"" + StringEscapeUtils.escapeJson(news.getTitolo(lang))  + "\"");
						sbd.append("}");
		        	}
	        	}
	        	

			}
			
			if (sbd.length() > 0) {
				sb.append(sbd.toString());
			}
			
			// An empty result still yields {"events":[{}]}, because the array's braces are written
			// even when no rows are found.
			sb.append("}]}");
			
		} catch (DBAdapterException e) {
			e.printStackTrace();
			res.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return;
		} catch (SQLException e) {
			e.printStackTrace();
			res.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return;
		}
		
		System.out.println(sb.toString());
		
		sendHtmlMsgResponse(req, res, sb.toString());
		
		
	}

	/* (non-Javadoc)
	 * @see it.quamezo.servlet.AblServletSvlt#beforeSearch(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected ResParm beforeSearch(HttpServletRequest req,
			HttpServletResponse res) {
		
		// Sets flgOrderBy to "1" as a request attribute, then lets the base beforeSearch produce
		// the result.
		req.setAttribute("flgOrderBy", "1");
		return super.beforeSearch(req, res);
	}

	// Records a click on the attachment with the given id. Nothing is written to the response
	// here.
	public void _addClickThroughAttach(HttpServletRequest req, HttpServletResponse res) {
		AllegatoNews bean = new AllegatoNews(getApFull(req));
		
		bean.findByPrimaryKey(getRequestLongParameter(req, "id"));
		bean.addClickThrough(req.getRemoteAddr(), req.getServletPath());
	}
	
	@Override
	protected void search(HttpServletRequest req, HttpServletResponse res) {
		
		// Every search through this servlet, including the fallback from otherCommands, runs with
		// flgVisibile set to "1".
		req.setAttribute("flgVisibile", "1");
		super.search(req, res);
	}
	
}
