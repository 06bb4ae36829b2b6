package it.quamezo.anag.servlet;

public class InitUpdateDbSvlt  extends it.quamezo.servlet.InitUpdateDbSvlt {
    private static final long serialVersionUID = 2009630112308732636L;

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
