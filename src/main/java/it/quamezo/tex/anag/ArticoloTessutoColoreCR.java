/*
 * Holds, on a CRAdapter base, one set of values shaped like an ARTICOLO_TESSUTO_COLORE row, plus a
 * customer id, a physical warehouse id, a search-type flag and several quantity figures. Plain
 * setters and getters store each value. The linked ArticoloTessuto, Colore, Clifor and MagFisico
 * are fetched on demand through getSecondaryObject from the matching id. Each id setter clears the
 * object it keys, so calling the object getter after setting an id starts from the new id.
 */
package it.quamezo.tex.anag;

import it.quamezo.anag.MagFisico;
import it.quamezo.art.Colore;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ArticoloTessutoColoreCR extends CRAdapter {

	// Colonne $Table.ARTICOLO_TESSUTO_COLORE
	private long id_articoloTessutoColore;
	private long id_articoloTessuto;
	private long id_colore;
	private double quantita;
	/**
	 * Stored and returned exactly as set; no method here computes the quantities or sets this flag
	 * itself.
	 */
	private boolean quantitaCalcolate;
	private double quantitaEffettiva;
	private double quantitaImpegnata;
	private double quantitaInArrivo;
	/**
	 * May be null; its getter turns null into an empty string and trims any other value.
	 */
	private String quantitaMagazzinoMovimentoHtml;

	// Oggetti collegati via FK
	private ArticoloTessuto articoloTessuto;
	private Colore colore;
	private it.quamezo.anag.Clifor clifor;
	private long id_clifor;
	private long id_magFisico;
	private MagFisico magFisico;
	/**
	 * Stays 0 until setFlgTipoRicerca is called; it is only stored and returned here.
	 */
	private long flgTipoRicerca=0;

	public ArticoloTessutoColoreCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	public ArticoloTessutoColoreCR() {
		super();
	}

	// ### GESTIONE DATI
	public void setId_articoloTessutoColore(long newId_articoloTessutoColore) {
		this.id_articoloTessutoColore = newId_articoloTessutoColore;
	}
	public void setId_articoloTessuto(long newId_articoloTessuto) {
		this.id_articoloTessuto = newId_articoloTessuto;
		// Drops the held ArticoloTessuto so that the object for the previous id is not handed back
		// to getSecondaryObject.
		setArticoloTessuto(null);
	}
	public void setId_colore(long newId_colore) {
		this.id_colore = newId_colore;
		setColore(null);
	}
	public void setQuantita(double newQuantita) {
		this.quantita = newQuantita;
	}
	public void setQuantitaCalcolate(boolean newQuantitaCalcolate) {
		this.quantitaCalcolate = newQuantitaCalcolate;
	}
	public void setQuantitaEffettiva(double newQuantitaEffettiva) {
		this.quantitaEffettiva = newQuantitaEffettiva;
	}
	public void setQuantitaImpegnata(double newQuantitaImpegnata) {
		this.quantitaImpegnata = newQuantitaImpegnata;
	}
	public void setQuantitaInArrivo(double newQuantitaInArrivo) {
		this.quantitaInArrivo = newQuantitaInArrivo;
	}
	public void setQuantitaMagazzinoMovimentoHtml(String newQuantitaMagazzinoMovimentoHtml) {
		this.quantitaMagazzinoMovimentoHtml = newQuantitaMagazzinoMovimentoHtml;
	}
	public long getId_articoloTessutoColore() {
		return id_articoloTessutoColore;
	}
	public long getId_articoloTessuto() {
		return id_articoloTessuto;
	}
	public long getId_colore() {
		return id_colore;
	}
	public double getQuantita() {
		return quantita;
	}
	public boolean getQuantitaCalcolate() {
		return quantitaCalcolate;
	}
	public double getQuantitaEffettiva() {
		return quantitaEffettiva;
	}
	public double getQuantitaImpegnata() {
		return quantitaImpegnata;
	}
	public double getQuantitaInArrivo() {
		return quantitaInArrivo;
	}
	public String getQuantitaMagazzinoMovimentoHtml() {
		// Null yields "", so callers can concatenate the value without a null check; surrounding
		// blanks are removed, e.g. " 12 " becomes "12".
		return (quantitaMagazzinoMovimentoHtml==null)?"":quantitaMagazzinoMovimentoHtml.trim();
	}

	// ### OGGETTI
	// ArticoloTessuto
	public void setArticoloTessuto(ArticoloTessuto newArticoloTessuto) {
		this.articoloTessuto = newArticoloTessuto;
	}
	public ArticoloTessuto getArticoloTessuto() {
		// Passes the held object and the id to getSecondaryObject and keeps what it returns, so
		// later calls start from that value until the id changes.
		articoloTessuto = (ArticoloTessuto)getSecondaryObject(articoloTessuto, ArticoloTessuto.class, getId_articoloTessuto());
		return articoloTessuto;
	}

	// Colore
	public void setColore(Colore newColore) {
		this.colore = newColore;
	}
	public Colore getColore() {
		colore = (Colore)getSecondaryObject(colore, Colore.class, getId_colore());
		return colore;
	}

	public it.quamezo.anag.Clifor getClifor() {
		clifor = (it.quamezo.anag.Clifor)getSecondaryObject(clifor, it.quamezo.anag.Clifor.class, getId_clifor());
		return clifor;
	}
	public long getId_clifor() {
		return id_clifor;
	}
	public long getId_magFisico() {
		return id_magFisico;
	}
	public MagFisico getMagFisico(){
		// Unlike the other lookups here, the id is passed boxed as a Long.
		magFisico = (MagFisico)getSecondaryObject(magFisico, MagFisico.class, new Long(getId_magFisico()));
		return magFisico;
	}
	public void setClifor(it.quamezo.anag.Clifor clifor) {
		this.clifor = clifor;
	}
	public void setId_clifor(long id_clifor) {
		this.id_clifor = id_clifor;
		// Same reset as the other id setters: the held Clifor is dropped so the next getClifor
		// call works from the new id.
		setClifor(null);
	}
	public void setId_magFisico(long id_magFisico) {
		this.id_magFisico = id_magFisico;
		setMagFisico((MagFisico)null);
	}
	public void setMagFisico(MagFisico magFisico) {
		this.magFisico = magFisico;
	}
	public long getFlgTipoRicerca() {
		return flgTipoRicerca;
	}
	public void setFlgTipoRicerca(long flgTipoRicerca) {
		this.flgTipoRicerca = flgTipoRicerca;
	}
}
