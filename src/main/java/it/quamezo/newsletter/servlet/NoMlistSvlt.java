/*
 * Records an address's exclusion from the mailing lists, served at /NoMlist.abl without a secure
 * check. otherCommands rebuilds the address from two encoded parameters, and _cancellaMail takes
 * it as plain text. Both paths look the address up with findByEmail. They save a new NoMlist row
 * with date, time and client IP only when none exists, so an address is never stored twice. Each
 * outcome is reported through sendMessage and shown by forwarding to /mlistOk.jsp.
 */
package it.quamezo.newsletter.servlet;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.newsletter.NoMlist;
import it.quamezo.newsletter.NoMlistCR;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.RequestDispatcher;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {"/NoMlist.abl"})
public class NoMlistSvlt extends AblServletSvlt
{

	@Override
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}

	@Override
	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) 
	{
		
	}

	@Override
	protected void fillComboAfterSearch(CRAdapter CRA, HttpServletRequest req,	HttpServletResponse res) 
	{
	}

	@Override
	protected DBAdapter getBean(HttpServletRequest req) 
	{
		return new NoMlist(getApFull(req));
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) 
	{
		return new NoMlistCR(getApFull(req));
	}

	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res)
	{
		String indVer = "utente.prova@dominio.example";
		NoMlist.crittaEmail(indVer);
		
		// The address reaches this path only in encoded form, split across "e1" and "e2". A null
		// result from decrittaEmail is treated as an unusable link.
		String e1 = getRequestParameter(req, "e1");
		String e2 = getRequestParameter(req, "e2");
		String email = NoMlist.decrittaEmail(e1,e2);
		
		try
		{
			if(email==null){
				
				req.setAttribute("email", email);
				sendMessage(req, "Errore!");
				RequestDispatcher rd = getServletContext().getRequestDispatcher("/mlistOk.jsp");
				rd.forward(req, res);
			
			}else{
				
				NoMlist bean = new NoMlist(getApFull(req));	
				bean.findByEmail(email);
				// A positive id means findByEmail matched an existing exclusion. The user is told
				// so, and nothing is saved.
				if(bean.getId_noMlist() > 0){
					sendMessage(req, "Email " + email + " già esclusa dalle mailing list!");
				}else{
					bean.setEmail(email);
					bean.setDataCancellazione(DBAdapter.getToday());
					bean.setOraCancellazione(DBAdapter.getNow());
					bean.setIpAddress(req.getRemoteAddr());
					// The status in ResParm tells whether the save succeeded. On failure, its
					// message is appended to the text shown to the user.
					ResParm rp = bean.save();
					if(rp.getStatus()){
						sendMessage(req, "Email " + email + " esclusa correttamente dalle mailing list!");
					} else {
						sendMessage(req, "Errore! Impossibile salvare. Email " + email + " " + rp.getMsg());
					}
				}
				
				RequestDispatcher rd = getServletContext().getRequestDispatcher("/mlistOk.jsp");
				rd.forward(req, res);
			}
		}catch (Exception e) 
		{			
			e.printStackTrace();
			// Wrapping rethrows the failure to the container, so no forward to /mlistOk.jsp
			// happens after an exception.
			throw new RuntimeException(e);
		}
		
	}
	
	// metodo jsp esclusione emailing
	public void _cancellaMail (HttpServletRequest req, HttpServletResponse res)
	{
		ApplParmFull apFull = getApFull(req);
		// Unlike otherCommands, the address arrives unencoded in the "email" parameter.
		String email = getRequestParameter(req, "email");
		
		try
		{
			// Only an empty string is rejected here. Any other text is looked up and saved as
			// given.
			if(email.isEmpty()){
				
				req.setAttribute("email", email);
				sendMessage(req, "Errore!");
				RequestDispatcher rd = getServletContext().getRequestDispatcher("/mlistOk.jsp");
				rd.forward(req, res);
			
			}else{
				
				NoMlist bean = new NoMlist(apFull);
				bean.findByEmail(email);
				if(bean.getId_noMlist() > 0){
					sendMessage(req, "Email " + email + " già esclusa dalle mailing list!");
				}else{
					bean.setEmail(email);
					bean.setDataCancellazione(DBAdapter.getToday());
					bean.setOraCancellazione(DBAdapter.getNow());
					bean.setIpAddress(req.getRemoteAddr());
					ResParm rp = bean.save();
					if(rp.getStatus()){
						sendMessage(req, "Email " + email + " esclusa correttamente dalle mailing list!");
					} else {
						sendMessage(req, "Errore! Impossibile salvare. Email " + email + " " + rp.getMsg());
					}
				}
				
				RequestDispatcher rd = getServletContext().getRequestDispatcher("/mlistOk.jsp");
				rd.forward(req, res);
			}
		}catch (Exception e) 
		{			
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
	}
	
}
