/*
 * Carries search criteria for TIPO_CLIFOR lists. TipoClifor.findByCR reads flgTipoS from it to
 * decide whether to filter on flgTipo.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.io.Serializable;

public class TipoCliforCR extends CRAdapter  implements Serializable {


	public TipoCliforCR(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
	}

	public TipoCliforCR() {
	}

	/**
	 *Parametro id_tipoClifor da impostare 
	 */
	private long id_tipoClifor;

	/**
	 *Parametro descrizione da impostare 
	 */
	private String descrizioneS;

	/**
	 *Parametro flgTipo da impostare 
	 */
	private String flgTipoS;

	/**
	 *Parametro flgTipologia da impostare 
	 */
	private long flgTipologiaS;



	public void setId_tipoClifor(long newId_tipoClifor) {
		id_tipoClifor = newId_tipoClifor;
	}

	public void setDescrizioneS(String newDescrizione) {
		descrizioneS = newDescrizione;
	}

	/**
	 * @return long
	 */
	public long getId_tipoClifor() {
		return id_tipoClifor;
	}

	/**
	 * @return String
	 */
	public String getDescrizioneS() {
		// Null becomes an empty string and surrounding spaces are trimmed.
		return (descrizioneS == null ? "" : descrizioneS.trim());
	}


	public String getFlgTipoS() {
		// A null value is reported as AB_EMPTY_STRING. TipoClifor.findByCR calls isEmpty on this
		// result to choose between filtering on flgTipo and listing every row.
		return flgTipoS == null ? AB_EMPTY_STRING : flgTipoS; 
	}

	public long getFlgTipologiaS() {
		return flgTipologiaS;
	}

	public void setFlgTipoS(String flgTipoS) {
		this.flgTipoS = flgTipoS;
	}

	/**
	 * @param flgAgente
	 */
	public void setFlgTipologiaS(long flgAgente) {
		this.flgTipologiaS = flgAgente;
	}

}
