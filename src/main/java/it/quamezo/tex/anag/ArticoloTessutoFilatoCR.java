/*
 * Holds values shaped like an ARTICOLO_TESSUTO_FILATO row on a CRAdapter base, with the same
 * null-safe string getters and on-demand linked lookups as ArticoloTessutoFilato.
 * ArticoloTessutoFilato.findByCR takes an instance but reads only its inherited getSearchTxt, so
 * the column fields here do not act as filters there. Setting either id clears the matching held
 * object, so the next getter call goes through getSecondaryObject with the new id.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ArticoloTessutoFilatoCR extends CRAdapter {

	// Colonne $Table.ARTICOLO_TESSUTO_FILATO
	private long id_articoloTessutoFilato;
	private long id_articoloTessuto;
	private long id_articoloFilatoColore;
	private String serie;
	private long ordine;
	private double percentuale;
	private long flgTramaOrdito;
	private String noteOrdTess;

	// Oggetti collegati via FK
	private ArticoloTessuto articoloTessuto;
	private ArticoloFilatoColore articoloFilatoColore;

	public ArticoloTessutoFilatoCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	public ArticoloTessutoFilatoCR() {
		super();
	}

	// ### GESTIONE DATI
	public void setId_articoloTessutoFilato(long newId_articoloTessutoFilato) {
		this.id_articoloTessutoFilato = newId_articoloTessutoFilato;
	}
	public void setId_articoloTessuto(long newId_articoloTessuto) {
		this.id_articoloTessuto = newId_articoloTessuto;
		// Clears the held ArticoloTessuto; without this, getArticoloTessuto would pass the object
		// for the previous id to getSecondaryObject.
		setArticoloTessuto(null);
	}
	public void setId_articoloFilatoColore(long newId_articoloFilatoColore) {
		this.id_articoloFilatoColore = newId_articoloFilatoColore;
		setArticoloFilatoColore(null);
	}
	public void setSerie(String newSerie) {
		this.serie = newSerie;
	}
	public void setOrdine(long newOrdine) {
		this.ordine = newOrdine;
	}
	public void setPercentuale(double newPercentuale) {
		this.percentuale = newPercentuale;
	}
	public void setFlgTramaOrdito(long newFlgTramaOrdito) {
		this.flgTramaOrdito = newFlgTramaOrdito;
	}
	public void setNoteOrdTess(String newNoteOrdTess) {
		this.noteOrdTess = newNoteOrdTess;
	}
	public long getId_articoloTessutoFilato() {
		return id_articoloTessutoFilato;
	}
	public long getId_articoloTessuto() {
		return id_articoloTessuto;
	}
	public long getId_articoloFilatoColore() {
		return id_articoloFilatoColore;
	}
	public String getSerie() {
		// Null becomes "" and surrounding blanks are dropped, the same as
		// ArticoloTessutoFilato.getSerie.
		return (serie==null)?"":serie.trim();
	}
	public long getOrdine() {
		return ordine;
	}
	public double getPercentuale() {
		return percentuale;
	}
	public long getFlgTramaOrdito() {
		return flgTramaOrdito;
	}
	public String getNoteOrdTess() {
		// Same null-to-empty and trimming rule as getSerie, so callers can compare or concatenate
		// it directly.
		return (noteOrdTess==null)?"":noteOrdTess.trim();
	}
	
	// ### OGGETTI
	// ArticoloTessuto
	public void setArticoloTessuto(ArticoloTessuto newArticoloTessuto) {
		this.articoloTessuto = newArticoloTessuto;
	}
	public ArticoloTessuto getArticoloTessuto() {
		articoloTessuto = (ArticoloTessuto)getSecondaryObject(articoloTessuto, ArticoloTessuto.class, getId_articoloTessuto());
		return articoloTessuto;
	}

	// ArticoloFilatoColore
	public void setArticoloFilatoColore(ArticoloFilatoColore newArticoloFilatoColore) {
		this.articoloFilatoColore = newArticoloFilatoColore;
	}
	public ArticoloFilatoColore getArticoloFilatoColore() {
		// The returned object is kept in the field, so repeated calls pass it back instead of null
		// until setId_articoloFilatoColore clears it.
		articoloFilatoColore = (ArticoloFilatoColore)getSecondaryObject(articoloFilatoColore, ArticoloFilatoColore.class, getId_articoloFilatoColore());
		return articoloFilatoColore;
	}

}
