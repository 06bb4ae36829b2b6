package it.quamezo.anag.servlet;

import it.quamezo.api.amz.AmzSellerApi;
import it.quamezo.brt.api.BrtApi;
import it.quamezo.cart.Cart;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.fattele._FeXmlAdapter;
import it.quamezo.newsletter.CodaMessaggi;

import javax.servlet.ServletException;

public class InitUpdateDbSvlt  extends it.quamezo.servlet.InitUpdateDbSvlt {
    private static final long serialVersionUID = 2009630112308732636L;

    /**
     * Dopo tabelle e righe iniziali crea i parametri (PARM) di BRT, della fattura elettronica,
     * di Amazon, della coda messaggi e del carrello che mancano, da impostare sulla pagina dei parametri
     */
    @Override
    public void init() throws ServletException {
        super.init();
        ApplParmFull ap = new ApplParmFull(ApplParm.getDefault());
        BrtApi.initApplicationParms(ap);
        _FeXmlAdapter.initApplicationParms(ap);
        AmzSellerApi.initApplicationParms(ap);
        CodaMessaggi.initApplicationParms(ap);
        Cart.initCartParms(ap);
    }

    /**
     * Specifica il tag del metadato
     * @return nome del tag
     */
    protected String getProjectVersionTag() {return "quamezo-common";}

    /**
     * Ritorna il numero di versione del database
     * @return numero versione del database(usato per update)
     */
    protected long getDatabaseVersionNumber() {return 342;}

    /**
     * Ritorna il sub version number
     * @return sub version number
     */
    protected String getSubVersionNumber() {return "20251204-att";}

    /**
     * indica se deve chiamare il metodo initCore
     * @return true|false
     */
    protected boolean shouldInitCore() {return false;}


}
