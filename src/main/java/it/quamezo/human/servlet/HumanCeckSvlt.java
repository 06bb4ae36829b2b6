/*
 * Serves and verifies a human check kept in the HTTP session. Search and any other command create
 * a fresh 10-character challenge with 3 positions, store it under _SESSION_CHALLENGE, clear the
 * error count and forward to a JSP. _checkChallenge then reads h_answer and replies with JSON
 * {"res":"true","page":...} or {"res":"false"}. A correct answer consumes the challenge and
 * records a pass expiry time in the session. After three wrong answers the stored challenge is
 * dropped, so later answers fail until a new one is issued.
 */
package it.quamezo.human.servlet;

import it.quamezo.cc.Attivita;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.human.Challenge;
import it.quamezo.servlet.AblServletSvlt;

import java.util.LinkedHashSet;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

@WebServlet(urlPatterns ={ "/HumanCeck.abl"})
public class HumanCeckSvlt extends AblServletSvlt {

	private static final long serialVersionUID = 476646217816287146L;

	private static final String _SESSION_CHALLENGE = "_challenge";
	private static final String _SESSION_CHALLENGE_ERR = "_challenge_err";
	private static final int _MAX_ERR = 3;
	
	@Override
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}

	@Override
	protected void otherCommands(HttpServletRequest req, 
								 HttpServletResponse res) {
		_sendChallenge(req, res);
	}	

	public void _checkChallenge(HttpServletRequest req, 
								HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		Challenge ch = (Challenge)req.getSession().getAttribute(_SESSION_CHALLENGE);
		String ans = getRequestParameter(req, "h_answer");
		JSONObject jo = new JSONObject();
		
		if (ch != null && ch.checkAnswer(ans)) {
			req.getSession().removeAttribute(_SESSION_CHALLENGE);
			// The pass expires httl seconds from now and is stored in milliseconds, so httl 600
			// gives now plus 600000, keyed as "_HC_" plus hid.
			long endTime = DBAdapter.getNow().getTime() + (ch.getHttl() * 1000L);
			req.getSession().setAttribute(Challenge._HC + ch.getHid(), endTime);
			jo.put("res", "true");
			Attivita attivita = Attivita.getDefaultInstance(apFull);
			jo.put("page", attivita.getWwwAddress() + ch.getHokpage() );									   
		} else {
			Integer err = (Integer)req.getSession().getAttribute(_SESSION_CHALLENGE_ERR);
			err = (err==null?0:err) + 1;
			req.getSession().setAttribute(_SESSION_CHALLENGE_ERR, err);
			// The count carries over between answers until _sendChallenge removes it when a new
			// challenge is issued.
			if (err >= _MAX_ERR) {
				req.getSession().removeAttribute(_SESSION_CHALLENGE);
			}
			jo.put("res", "false");			
		}
		
		sendHtmlMsgResponse(req, res, jo.toString());
	}

	//non implementato
	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return null;
	}

	//non implementato
	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return null;
	}

	@Override
	protected void search(HttpServletRequest req, HttpServletResponse res) {
		_sendChallenge(req, res);		
	}
	
	public void _sendChallenge(HttpServletRequest req, HttpServletResponse res) {
		Challenge ch = new Challenge(getApFull(req), 10, 3);
		String theChallenge = ch.getTheChallenge();
		// The generated string and a copy of the positions are kept aside and set back after
		// fillObject, so whatever fillObject does to these two fields, the session keeps the
		// generated ones.
		LinkedHashSet<Integer> theQuestion = new LinkedHashSet<Integer>(ch.getTheQuestion());
		
		fillObject(req, ch);
		
		ch.setTheChallenge(theChallenge);
		ch.setTheQuestion(theQuestion);
		
		req.getSession().setAttribute(_SESSION_CHALLENGE, ch);
		req.getSession().removeAttribute(_SESSION_CHALLENGE_ERR);
		setJspPage("/_inc_human_check_challenge.jsp", req);
		callJsp(req, res);
	}

	@Override
	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req,
			HttpServletResponse res) {
		return;
		
	}

	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req,
			HttpServletResponse res) {
		return ;
	}

	@Override
	protected String getBeanPageName(HttpServletRequest req) {
		return "_inc_human_check.jsp";
	}

}
