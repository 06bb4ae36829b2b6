/*
 * Holds search criteria for ArticoloTabellaTaglia.findByCR on the CRAdapter base, mirroring that
 * entity's ids and its lazy TabellaTaglia and Articolo lookups. The finder reads only the
 * inherited search text, so the ids set here do not narrow its query.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ArticoloTabellaTagliaCR extends CRAdapter {

	private long id_articoloTabellaTaglia;
	private long id_tabellaTaglia;
	private long id_articolo;

	private TabellaTaglia tabellaTaglia;
	private Articolo articolo;
	
	public ArticoloTabellaTagliaCR (ApplParmFull newApplParmFull) {
		super (newApplParmFull);
	}
	public ArticoloTabellaTagliaCR() {
		super ();
	}
	public void setId_articoloTabellaTaglia(long newId_articoloTabellaTaglia) {
		this.id_articoloTabellaTaglia = newId_articoloTabellaTaglia;
	}
	public void setId_tabellaTaglia(long newId_tabellaTaglia) {
		this.id_tabellaTaglia = newId_tabellaTaglia;
		// Clears the cached TabellaTaglia, so no object for the previous id remains.
		setTabellaTaglia(null);
	}
	public void setId_articolo(long newId_articolo) {
		this.id_articolo = newId_articolo;
		setArticolo(null);
	}
	public long getId_articoloTabellaTaglia() {
		return id_articoloTabellaTaglia;
	}
	public long getId_tabellaTaglia() {
		return id_tabellaTaglia;
	}
	public long getId_articolo() {
		return id_articolo;
	}
	public void setTabellaTaglia(TabellaTaglia newTabellaTaglia) {
		this.tabellaTaglia = newTabellaTaglia;
	}
	public TabellaTaglia getTabellaTaglia() {
		// The cached field, class and key go to getSecondaryObject, and its result replaces the
		// field.
		this.tabellaTaglia = (TabellaTaglia) getSecondaryObject(this.tabellaTaglia, TabellaTaglia.class, this.getId_tabellaTaglia());
		return tabellaTaglia;
	}
	public void setArticolo(Articolo newArticolo) {
		this.articolo = newArticolo;
	}
	public Articolo getArticolo() {
		this.articolo = (Articolo) getSecondaryObject(this.articolo, Articolo.class, this.getId_articolo());
		return articolo;
	}
	

}
