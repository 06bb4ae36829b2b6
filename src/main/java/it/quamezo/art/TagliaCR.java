package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

/**
 * Search criteria class for Taglia.
 */
public class TagliaCR extends CRAdapter {


	/**
	 * Constructor
	 */
	public TagliaCR ( ApplParmFull _aP ) {
		super( _aP );
	}

	/**
	 * Empty Constructor
	 */
	public TagliaCR ( ) {
	}

	private String	id_taglia;
	private String	descrizione_it;
	private String	descrizione_en;
	private long	id_tipoTagliaS;
	
	
	
	/**
	 * @param newId_taglia the id_taglia to set
	 */
	public void setId_taglia(String newId_taglia) {
		id_taglia = newId_taglia;
	}

	/**
	 * @param newDescrizione_it the descrizione_it to set
	 */
	public void setDescrizione_it(String newDescrizione_it) {
		descrizione_it = newDescrizione_it;
	}

	/**
	 * @param newDescrizione_en the descrizione_en to set
	 */
	public void setDescrizione_en(String newDescrizione_en) {
		descrizione_en = newDescrizione_en;
	}

	/**
	 * @return the id_taglia
	 */
	public String getId_taglia() {
		// The getters map null to "" but do not trim, unlike TabellaTagliaCR.getDescrizione.
		return id_taglia == null ? "" : id_taglia;
	}

	/**
	 * @return the descrizione_it
	 */
	public String getDescrizione_it() {
		return descrizione_it == null ? "" : descrizione_it;
	}

	/**
	 * @return the descrizione_en
	 */
	public String getDescrizione_en() {
		return descrizione_en == null ? "" : descrizione_en;
	}
	
	/**
	 * @return the id_tipoTagliaS
	 */
	public long getId_tipoTagliaS() {
		return id_tipoTagliaS;
	}

	/**
	 * @param id_tipoTagliaS the id_tipoTagliaS to set
	 */
	public void setId_tipoTagliaS(long id_tipoTagliaS) {
		this.id_tipoTagliaS = id_tipoTagliaS;
	}

}
