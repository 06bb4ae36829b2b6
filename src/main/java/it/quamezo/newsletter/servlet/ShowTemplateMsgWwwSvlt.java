/*
 * Serves /ShowTemplateMsgWww.abl without a secure check, to show a sent mail's template to the
 * client. It binds TemplateMsg as the record bean and TemplateMsgCR as the result-set bean. Search
 * and SQL actions are both redirected to showBean, so requests reaching either only display the
 * template record.
 */
package it.quamezo.newsletter.servlet;

import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.newsletter.TemplateMsg;
import it.quamezo.newsletter.TemplateMsgCR;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Invia al client la visualizzazione della mail mandata
 */
@WebServlet(urlPatterns = {"/ShowTemplateMsgWww.abl"})
public class ShowTemplateMsgWwwSvlt extends AblServletSvlt {

	@Override
	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
	}

	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
	}

	@Override
	protected void search(HttpServletRequest req, HttpServletResponse res) 
	{
		// Searching shows the template instead of listing results.
		showBean(req, res);
	}

	@Override
	protected void sqlActions(HttpServletRequest req, HttpServletResponse res)
	{
		showBean(req, res);
	}
	
	@Override
	protected boolean isSecureServlet(HttpServletRequest req) 
	{
		return false;
	}

	@Override
	protected DBAdapter getBean(HttpServletRequest req)
	{
		return new TemplateMsg(getApFull(req));
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) 
	{
		return new TemplateMsgCR(getApFull(req));
	}
}
