package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;

/**
 * Base for accounting beans. It adds document status and counter constants and access to the
 * header and footer parameters.
 */
public class _ContabAdapter extends it.quamezo.anag._AnagAdapter{

    /**
     * Constructor esteso, richiedendo un oggetto ApplParmFull
     * @param newApl
     */
    public _ContabAdapter(ApplParmFull newApl){
        super(newApl);
    }

    /**
     * Constructor esteso, da usare in cascata.
     */
    public _ContabAdapter(){
        super();
    }

    /**
     * Stato bozza
     */
    public static final long SF_BOZZA=0;
    /**
     * Stato Emessa
     */
    public static final long SF_EMESSA=1;
    /**
     * Stato registrata IVA
     */
    public static final long SF_REG_IVA=2;
    /**
     * Costanti usate per indice array CONTATORI DOCUMENTO, vendite.
     */
    public static final long CONTATORE_VENDITE=1;
    /**
     * Costanti usate per indice array CONTATORI DOCUMENTO, acquisti.
     */
    public static final long CONTATORE_ACQUISTI=2;

    /**
     * Restituisce le righe del footer che sono sui parametri applicativi
     * @param l_numb Progressivo del footer
     * @return Testo del footer in questione
     */
    protected String getFooterDocumento(int l_numb){
        // Key is the prefix plus the number, e.g. 2 reads parameter "FOOT_DOC2". Header lines use
        // "HEAD_DOC" the same way.
        return getParm("FOOT_DOC"+l_numb).getTesto();
    }
    protected String getHeaderDoocumento(int l_numb){
        return getParm("HEAD_DOC"+l_numb).getTesto();
    }
    protected boolean isDescScontrinoFull(){
        // True only when the parameter's numeric value is exactly 1.
        return getParm("DESC_SCONTRINO_FULL").getNumeroInt()==1;
    }
}
