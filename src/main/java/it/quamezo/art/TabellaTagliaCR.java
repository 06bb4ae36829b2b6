/*
 * Holds search criteria for size tables: a table id, a size type id with a cached TipoTaglia, and
 * a description, on top of the CRAdapter built from the given ApplParmFull.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

/**
 * Search criteria class for TabellaTaglia.
 */
public class TabellaTagliaCR extends CRAdapter {


	/**
	 * Constructor
	 */
	public TabellaTagliaCR ( ApplParmFull _aP ) {
		super( _aP );
	}

	/**
	 * Empty Constructor
	 */
	public TabellaTagliaCR ( ) {
	}

	private long	id_tabellaTaglia;
	
	private long	id_tipoTaglia;
	
	private String	descrizione;
	
	private TipoTaglia tipoTaglia;
	
	public void setId_tabellaTaglia(long newId_tabellaTaglia) {
		id_tabellaTaglia = newId_tabellaTaglia;
	}
	
	public void setId_tipoTaglia(long newId_tipoTaglia) {
		id_tipoTaglia = newId_tipoTaglia;
		// Clears the cached TipoTaglia so that getTipoTaglia does not return one tied to the old
		// id.
		setTipoTaglia(null);
	}
	
	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}
	
	public long getId_tabellaTaglia() {
		return id_tabellaTaglia;
	}
	
	public long getId_tipoTaglia() {
		return id_tipoTaglia;
	}
	
	public String getDescrizione() {
		// Null becomes an empty string and surrounding spaces are trimmed.
		return descrizione == null ? "" : descrizione.trim();
	}
	
	public void setTipoTaglia ( TipoTaglia newTipoTaglia ) {
		this.tipoTaglia = newTipoTaglia;
	}

	public TipoTaglia getTipoTaglia ( ) {
		tipoTaglia = (TipoTaglia)this.getSecondaryObject ( this.tipoTaglia, TipoTaglia.class, this.getId_tipoTaglia() );
		return this.tipoTaglia;
	}

}
