/*
 * Carries search criteria for ArticoloUsato: its own fields plus id_rigaFattura, with a cached
 * Articolo. ArticoloUsato.findByCR builds its filter from the search text this class inherits.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ArticoloUsatoCR extends CRAdapter {

	
	private long id_articoloUsato;
	/**
	 * Cached article, resolved from id_articolo by getArticolo and cleared by setId_articolo.
	 */
	private it.quamezo.art.Articolo articolo;
	private java.sql.Date dataDocumento;
	private java.lang.String numeroDocumento;
	private long flgTipoDocumento;
	private double importo;
	private long id_fornitore;
	private long id_rigaFattura;
	private long id_articolo;
	private long id_cliente;
public ArticoloUsatoCR(ApplParmFull newApplParmFull) {
	super(newApplParmFull);
}
public ArticoloUsatoCR() {
	super();
}
public long getId_articoloUsato() {
	return id_articoloUsato;
}
public void setId_articoloUsato(long id_articoloUsato) {
	this.id_articoloUsato = id_articoloUsato;
}
public java.sql.Date getDataDocumento() {
	return dataDocumento;
}
public void setDataDocumento(java.sql.Date dataDocumento) {
	this.dataDocumento = dataDocumento;
}
public String getNumeroDocumento() {
	// A null value reads as AB_EMPTY_STRING and any other value is trimmed, so callers can test
	// for emptiness without a null check.
	return numeroDocumento==null ? AB_EMPTY_STRING : numeroDocumento.trim()  ;
}
public void setNumeroDocumento(String numeroDocumento) {
	this.numeroDocumento = numeroDocumento;
}
public long getFlgTipoDocumento() {
	return flgTipoDocumento;
}
public void setFlgTipoDocumento(long flgTipoDocumento) {
	this.flgTipoDocumento = flgTipoDocumento;
}
public double getImporto() {
	return importo;
}
public void setImporto(double importo) {
	this.importo = importo;
}
public long getId_fornitore() {
	return id_fornitore;
}
public void setId_fornitore(long id_fornitore) {
	this.id_fornitore = id_fornitore;
}
public long getId_rigaFattura() {
	return id_rigaFattura;
}
public void setId_rigaFattura(long id_rigaFattura) {
	this.id_rigaFattura = id_rigaFattura;
}
public it.quamezo.art.Articolo getArticolo() {
	articolo=(Articolo) getSecondaryObject(articolo, Articolo.class,getId_articolo());
	return articolo;
}
public void setArticolo(it.quamezo.art.Articolo articolo) {
	this.articolo = articolo;
}
public long getId_articolo() {
	return id_articolo;
}
public void setId_articolo(long id_articolo) {
	this.id_articolo = id_articolo;
	// Dropping the cached Articolo makes the next getArticolo load the one for the new id.
	this.setArticolo(null);
}
public long getId_cliente() {
	return id_cliente;
}
public void setId_cliente(long id_cliente) {
	// No client object is cached in this class, so only the id changes here.
	this.id_cliente = id_cliente;
}
}
