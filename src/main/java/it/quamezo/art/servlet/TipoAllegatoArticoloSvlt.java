/*
 * Admin servlet for TipoAllegatoArticolo records in AblServletSvlt's simple mode, with empty combo
 * and new-record hooks. getBean and getBeanCR supply TipoAllegatoArticolo objects, while addRows
 * loads and saves a TipoAllegatoDocumento instead.
 */
package it.quamezo.art.servlet;

import it.quamezo.art.TipoAllegatoArticolo;
import it.quamezo.art.TipoAllegatoArticoloCR;
import it.quamezo.contab.TipoAllegatoDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.util.AbMessages;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = { "/admin/artConfig/TipoAllegatoArticolo.abl" })
public class TipoAllegatoArticoloSvlt extends AblServletSvlt {

	private static final long serialVersionUID = -7753154721882190304L;


	// Loads the TipoAllegatoDocumento named by id_tipoDocumento, overwrites it with the request
	// fields and saves it. It then publishes the bean and its id, as id_tipoAllegatoDocumento, as
	// request attributes. Only a failed save or an exception calls showBean, with the save message
	// or SAVE_FAIL; after a successful save this method renders nothing.
	@Override
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);
		TipoAllegatoDocumento bean=null;
		ResParm rp=new ResParm(true,"");
		long l_id=getRequestLongParameter(req, "id_tipoDocumento");
		bean=new TipoAllegatoDocumento(apFull);
		try{
			bean.findByPrimaryKey(l_id);
			fillObject(req, bean);
			rp=bean.save();
			l_id=bean.getId_tipoAllegatoDocumento();
			req.setAttribute("id_tipoAllegatoDocumento", String.valueOf(l_id));
			req.setAttribute("bean", bean);
			if(!rp.getStatus()){
				req.setAttribute("bean", bean);
				sendMessage(req,rp.getMsg());
				showBean(req, res);
			}
		}catch(Exception e){
			forceMessage(req,AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
			showBean(req, res);
		}
	}

	@Override
	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
	}


	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req,
			HttpServletResponse res) {
	}

	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new TipoAllegatoArticolo(getApFull(req));
	}


	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new TipoAllegatoArticoloCR(getApFull(req));
	}


	@Override
	protected void prepareNewRecord(HttpServletRequest req,
			HttpServletResponse res) {
	}

	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true;
	}

}
