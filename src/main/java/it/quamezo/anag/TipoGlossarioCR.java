/*
 * Holds criteria values that mirror the TIPO_GLOSSARIO columns as plain fields on top of
 * CRAdapter. TipoGlossario.findByCR builds its condition from getSearchTxt, which this class
 * inherits.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class TipoGlossarioCR extends CRAdapter {

	private static final long serialVersionUID = -4811961982357118183L;

	public TipoGlossarioCR(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
	}

	public TipoGlossarioCR() {
	}

	/**
	 *Parametro id_tipoGlossario da impostare 
	 */
	private long id_tipoGlossario;

	/**
	 *Parametro codice da impostare 
	 */
	private String codice;

	/**
	 *Parametro descrizione da impostare 
	 */
	private String descrizione;

	public void setId_tipoGlossario(long newId_tipoGlossario) {
		id_tipoGlossario = newId_tipoGlossario;
	}

	public void setCodice(String newCodice) {
		codice = newCodice;
	}

	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	/**
	 * @return long
	 */
	public long getId_tipoGlossario() {
		return id_tipoGlossario;
	}

	/**
	 * @return String
	 */
	public String getCodice() {
		// Null becomes an empty string and surrounding spaces are trimmed; getDescrizione does the
		// same.
		return (codice == null ? "" : codice.trim());
	}

	/**
	 * @return String
	 */
	public String getDescrizione() {
		return (descrizione == null ? "" : descrizione.trim());
	}

}
