/*
 * Plain data holder for a price-list row on the CRAdapter base, with the ids, net price and offer
 * price and expiry. The list, article and variant are resolved on demand through
 * getSecondaryObject from the stored ids. It has no pricing logic or queries of its own.
 */
package it.quamezo.anag;

import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Date;

public class ListinoArticoloCR extends CRAdapter {

	private long id_listinoArticolo;
	private long id_listino;
	private long id_articolo;
	private long id_articoloVariante;
	private double prezzoLA;
	
	/**
	 * Each related object is filled by its getter from the matching id and kept in this field.
	 */
	private Listino listino;
	private Articolo articolo;
	private ArticoloVariante articoloVariante;
	/**
	 * Offer fields are kept as given; nothing here checks the expiry against today.
	 */
	private Date dataScadenzaOfferta;
	private double prezzoOfferta;

	public ListinoArticoloCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	
	public ListinoArticoloCR() {
		super();
	}

	public long getId_listinoArticolo() {
		return id_listinoArticolo;
	}

	public void setId_listinoArticolo(long newId_listinoArticolo) {
		id_listinoArticolo = newId_listinoArticolo;
	}

	public long getId_listino() {
		return id_listino;
	}

	public void setId_listino(long newId_listino) {
		id_listino = newId_listino;
	}

	public long getId_articolo() {
		return id_articolo;
	}

	public void setId_articolo(long newId_articolo) {
		id_articolo = newId_articolo;
	}

	public long getId_articoloVariante() {
		return id_articoloVariante;
	}

	public void setId_articoloVariante(long newId_articoloVariante) {
		id_articoloVariante = newId_articoloVariante;
	}

	public double getPrezzoLA() {
		return prezzoLA;
	}

	public void setPrezzoLA(double newPrezzoLA) {
		prezzoLA = newPrezzoLA;
	}

	/**
	 * Each call passes the current cached value and id to getSecondaryObject and stores whatever
	 * it returns.
	 */
	public Articolo getArticolo() {
		articolo = (Articolo)getSecondaryObject(articolo, Articolo.class, getId_articolo());
		return articolo;
	}

	public ArticoloVariante getArticoloVariante() {
		articoloVariante = (ArticoloVariante)getSecondaryObject(articoloVariante, ArticoloVariante.class, getId_articoloVariante());
		return articoloVariante;
	}

	public Listino getListino() {
		listino = (Listino)getSecondaryObject(listino, Listino.class, getId_listino());
		return listino;
	}

	public Date getDataScadenzaOfferta() {
		return dataScadenzaOfferta;
	}

	public void setDataScadenzaOfferta(Date newDataScadenzaOfferta) {
		dataScadenzaOfferta = newDataScadenzaOfferta;
	}

	public double getPrezzoOfferta() {
		return prezzoOfferta;
	}

	public void setPrezzoOfferta(double newPrezzoOfferta) {
		prezzoOfferta = newPrezzoOfferta;
	}

}
