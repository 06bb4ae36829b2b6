/*
 * Holds search criteria for ArticoloCliente lookups and extends CRAdapter; findByCR reads only its
 * search text through getSearchTxt. It repeats the entity's ids and related objects. Each id
 * setter clears the matching cached object, and each object getter passes the cache and the
 * current id to getSecondaryObject and stores the result.
 */
package it.quamezo.art;

import it.quamezo.anag.Clifor;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ArticoloClienteCR extends CRAdapter 
{
//	startgen

	// Campi della tabella
	private long id_articoloCliente;
	/**
	 * findByCR builds its filter from the search text alone and does not read these ids or
	 * objects.
	 */
	private long id_clifor;
	private long id_articolo;
	private long id_articoloVariante;
	private long id_tipo;

	// Oggetti correlati
	private Clifor clifor;
	/**
	 * These are caches resolved on demand. Each is reset to null by its id setter, so a new id is
	 * not paired with the previous object.
	 */
	private Articolo articolo;
	private ArticoloVariante articoloVariante;
	private Tipo tipo;
	
	// Costruttori
	public ArticoloClienteCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	
	public ArticoloClienteCR() {
		super();
	}
	
	
	// Setters
	public void setId_articoloCliente(long newId_articoloCliente) {
		id_articoloCliente = newId_articoloCliente;
	}
	
	public void setId_clifor(long newId_clifor) {
		id_clifor = newId_clifor;
		// Clearing the cached customer here makes the next getClifor call resolve it from the new
		// id.
		setClifor(null);
	}
	
	public void setId_articolo(long newId_articolo) {
		id_articolo = newId_articolo;
		setArticolo(null);
	}
	
	public void setId_articoloVariante(long newId_articoloVariante) {
		id_articoloVariante = newId_articoloVariante;
		setArticoloVariante(null);
	}
	
	public void setId_tipo(long newId_tipo) {
		id_tipo = newId_tipo;
		setTipo(null);
	}
	
	
	// Getters di _ROOT_
	public long getId_articoloCliente() {
		return id_articoloCliente;
	}
	
	public long getId_clifor() {
		return id_clifor;
	}
	
	public long getId_articolo() {
		return id_articolo;
	}
	
	public long getId_articoloVariante() {
		return id_articoloVariante;
	}
	
	public long getId_tipo() {
		return id_tipo;
	}
	

  // Setters & Getters di oggetti collegati
	public void setClifor(Clifor newClifor) {
		clifor = newClifor;
	}
	public Clifor getClifor() {
		// The cache and the current id go to getSecondaryObject. The returned object is stored, so
		// repeated calls reuse it until the id changes.
		clifor = (Clifor)getSecondaryObject(clifor, Clifor.class, getId_clifor());
		return clifor;
	}
	public void setArticolo(Articolo newArticolo) {
		articolo = newArticolo;
	}
	
	public Articolo getArticolo() {
		articolo = (Articolo)getSecondaryObject(articolo, Articolo.class, getId_articolo());
		return articolo;
	}
	
	public void setArticoloVariante(ArticoloVariante newArticoloVariante) {
		articoloVariante = newArticoloVariante;
	}
	
	public ArticoloVariante getArticoloVariante() {
		articoloVariante = (ArticoloVariante)getSecondaryObject(articoloVariante, ArticoloVariante.class, getId_articoloVariante());
		return articoloVariante;
	}
	
	public void setTipo(Tipo newTipo) {
		tipo = newTipo;
	}
	
	public Tipo getTipo() {
		tipo = (Tipo)getSecondaryObject(tipo, Tipo.class, getId_tipo());
		return tipo;
	}
	
	// THE END ---------------> endgen
}
