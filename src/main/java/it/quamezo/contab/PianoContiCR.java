/*
 * Holds filter values for chart-of-accounts searches, mirroring the PianoConti fields.
 * PianoConti.findByCR reads only the inherited search text and getFlgMovimentabile from it; the
 * other fields are just carried.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.io.Serializable;

public class PianoContiCR extends CRAdapter implements Serializable {
    
	private static final long serialVersionUID = 8044331984020899695L;
	
	private long id_pianoConti;
    private String conto;
    private String descrizione;
    private long flgTipo;	
    private long flgCFBI;
    /**
     * Only the value 1 narrows PianoConti.findByCR to movimentabile accounts. The default 0 leaves
     * that filter off.
     */
    private long flgMovimentabile;	
	
    public PianoContiCR( ApplParmFull newApplParmFull ){
        super( newApplParmFull );
    }

    public PianoContiCR() {}
    
    public long getId_pianoConti() {
		return id_pianoConti;
	}

	public void setId_pianoConti(long newId_pianoConti) {
		id_pianoConti = newId_pianoConti;
	}

	/**
	 * Null conto and descrizione are reported as empty strings.
	 */
	public String getConto() {
		return conto == null ? "" : conto;
	}

	public void setConto(String conto) {
		this.conto = conto;
	}

	public String getDescrizione() {
		return descrizione == null ? "" : descrizione;
	}

	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}

	public long getFlgTipo() {
		return flgTipo;
	}

	public void setFlgTipo(long flgTipo) {
		this.flgTipo = flgTipo;
	}

	public long getFlgCFBI() {
		return flgCFBI;
	}

	public void setFlgCFBI(long flgCFBI) {
		this.flgCFBI = flgCFBI;
	}

	public long getFlgMovimentabile() {
		return flgMovimentabile;
	}

	public void setFlgMovimentabile(long flgMovimentabile) {
		this.flgMovimentabile = flgMovimentabile;
	}


}
