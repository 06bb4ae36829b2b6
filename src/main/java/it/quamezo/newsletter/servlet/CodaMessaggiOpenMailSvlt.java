package it.quamezo.newsletter.servlet;

import it.quamezo.newsletter.CodaMessaggi;
import it.quamezo.servlet.GetFileSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 * Classe che ritorna il logo in risposta alla richiesta e provvede a registrare l'apertura del messaggio
 */

@WebServlet(urlPatterns = {"/_img/_imgMsg/logo/*"})
public class CodaMessaggiOpenMailSvlt extends GetFileSvlt
{

	/**
	 * Metodo eseguito prima di effettuare il servizio 
	 * che ritorna il percorso del file richiesto.
	 * prende dall'url l'id del messaggio richiesto
	 * 
	 * @param req richiesta ricevuta
	 * @param res risposta da fornire
	 * @return String percorso del logo
	 */

	@Override
	protected String getFileName(HttpServletRequest req, HttpServletResponse res) 
	{
		String temp = req.getRequestURI();
		int i1 = temp.lastIndexOf("_") + 1;
		int i2 = temp.lastIndexOf(".png");
		
		try 
		{
			long l_id = Long.parseLong(temp.substring(i1, i2));
			if(l_id > 0)
			{
				CodaMessaggi bean = new CodaMessaggi(getApFull(req));
				bean.findByPrimaryKey(l_id);
				// 1 = record trovato
				if(bean.getDBState() == 1)
				{
					CodaMessaggi.addLettura(bean,req.getRemoteAddr());					
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		// Il logo restituito è sempre lo stesso
		return getDocBase() + "_img/_imgMsg/logo/logoMsg.png";
	}
	
	@Override
	protected boolean checkProfile(HttpServletRequest req,HttpServletResponse res) 
	{
		return true;
	}
	
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}
}
