/*
 * Holds search criteria for news types: an id and a description.
 */
package it.quamezo.news;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class TipoNewsCR extends CRAdapter {

	/* VARIABILI DbTable */	
	private long id_tipoNews;
	private String descrizione;

	/* Costruttori  ---------------------------------*/
	public TipoNewsCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	
	public TipoNewsCR() {}
	
	/* Metodi ---------------------------------------*/
	/*-----------------------------------------------*/
	public void setId_tipoNews(long newId_tipoNews) {id_tipoNews = newId_tipoNews;}
	public void setDescrizione(String newDescrizione) {descrizione = newDescrizione;}
	
	/*---------------------------------------------*/
	public long getId_tipoNews() { return id_tipoNews;}
	/**
	 * Null becomes an empty string, and spaces are trimmed. TipoNews.findByCR adds no where
	 * conditions, so neither field narrows its results.
	 */
	public String getDescrizione() { return descrizione == null ? "" : descrizione.trim();}
}
