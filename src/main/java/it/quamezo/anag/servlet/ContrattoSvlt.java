/*
 * Serves /admin/anag/Contratto.abl through _AnagAdapterSvlt with Contratto and ContrattoCR beans.
 * Detail, search and new-record pages get the contract types as listaTipoContratto, and the search
 * page also gets message templates. A new contract starts with the id_clifor taken from the
 * request. otherCommands adds the message-queue commands and then returns to the detail or search
 * page.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.Contratto;
import it.quamezo.anag.ContrattoCR;
import it.quamezo.anag.TipoContratto;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.newsletter.TemplateMsg;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = "/admin/anag/Contratto.abl")
public class ContrattoSvlt extends _AnagAdapterSvlt {

	private static final long serialVersionUID = -1708108941973176059L;

	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
	}

	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
		req.setAttribute("listaTipoContratto", new TipoContratto(getApFull(req)).findAll());
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		
		req.setAttribute("listaTipoContratto", new TipoContratto(apFull).findAll());
		req.setAttribute("listaTemplateMsg", new TemplateMsg(apFull).findAll());
	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new Contratto(getApFull(req));
	}
	
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new ContrattoCR(getApFull(req));
	}

	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		
		req.setAttribute("listaTipoContratto", new TipoContratto(apFull).findAll());
		
		Contratto bean = new Contratto(apFull);
		// Presetting id_clifor from the request makes the new contract open already tied to that
		// clifor id.
		bean.setId_clifor(getRequestLongParameter(req, "id_clifor"));
		req.setAttribute("bean", bean);
	}
	
	/**
	 * crea1CodaSmsD and crea1CodaSmsCR queue messages for one contract. creaCodaSms queues them
	 * for every contract matched by the submitted criteria. Any other command goes to
	 * super.otherCommands.
	 */
	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		
		if( getCmd(req).equals("crea1CodaSmsD") || getCmd(req).equals("crea1CodaSmsCR")) {
			// Both single-contract commands first load the contract by the id_contratto parameter,
			// so queuing works on the stored row.
			long l_id = getRequestLongParameter(req, "id_contratto");
			Contratto bean = new Contratto(apFull);
			bean.findByPrimaryKey(l_id);
			ResParm rp = new ResParm(true);

			if( getCmd(req).equals("crea1CodaSmsD") ) {
				// se comando è di dettaglio aggiorno l'oggetto
				ContrattoCR CR = new ContrattoCR(apFull);
				// For the detail command, fillObject is applied to the loaded bean and the bean is
				// saved before queuing, so creaCodaMessaggio sees the saved values. The CR variant
				// queues from the row as stored.
				fillObject(req, bean);
				bean.save();
			};

			// The queue is created only when getDBState returns 1; any other state marks rp as
			// failed, and its error text is sent to the user.
			if (bean.getDBState() == 1) {
				rp = bean.creaCodaMessaggio();
				
			} else {
				rp.setStatus(false);
				rp.setMsg("Errore!. Impossibile salvare contratto");
			}

			if (rp.getStatus())
				sendMessage(req, "Creazione coda messaggio avvenuto con successo");
			else
				sendMessage(req, rp.getMsg());

			if( getCmd(req).equals("crea1CodaSmsD") )
				showBean(req, res);
			else
				search(req, res);
		} else if( getCmd(req).equals("creaCodaSms") ){
			Contratto bean = new Contratto(apFull);
			ContrattoCR CR = new ContrattoCR(apFull);
			fillObject(req, CR);

			ResParm rp = new ResParm(true);

			// The criteria filled from the request decide which contracts get queued, and the
			// returned ResParm replaces the initial successful one.
			rp = bean.creaCodaMessaggiSms(CR);

			if( rp.getStatus() )
				sendMessage(req, "Creazione coda messaggi ok. " + rp.getStatus());
			else
				sendMessage(req, rp.getMsg());

			
			search(req, res);
		} else
			super.otherCommands(req, res);
	}
}
