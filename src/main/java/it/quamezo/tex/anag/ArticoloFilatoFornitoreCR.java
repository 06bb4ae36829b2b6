/*
 * Holds search criteria for yarn-article/supplier rows: three plain ids and a description, plus an
 * ArticoloFilato and a Clifor loaded on demand from their ids through the inherited
 * getSecondaryObject. Setting either of those two ids clears the matching cached object, so the
 * getter never receives an object left over from an earlier id.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ArticoloFilatoFornitoreCR extends CRAdapter
{
	//-- Attributes--//
	private long id_articoloFilatoFornitore;
	private long id_articoloFilato;
	private long id_clifor;
	private String descrizione;
	private ArticoloFilato articoloFilato;
	private it.quamezo.anag.Clifor clifor;
	/**
	 * @param newApplParmFull
	 */
	public ArticoloFilatoFornitoreCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	
	public ArticoloFilatoFornitoreCR()
	{
		super();
	}

	// ** Setters **//
	public void setId_articoloFilatoFornitore(long newId_articoloFilatoFornitore)
 	{
 		this.id_articoloFilatoFornitore = newId_articoloFilatoFornitore;
 	}

	public void setId_articoloFilato(long newId_articoloFilato)
 	{
 		this.id_articoloFilato = newId_articoloFilato;
		// Dropping the cached object means the next getArticoloFilato call hands null, not the
		// object for the previous id, to getSecondaryObject.
		setArticoloFilato(null);
 	}

	public void setId_clifor(long newId_clifor)
 	{
 		this.id_clifor = newId_clifor;
		setClifor(null);
 	}

	public void setDescrizione(String newDescrizione)
 	{
 		this.descrizione = newDescrizione;
 	}

	// ** Getters **//
	public long getId_articoloFilatoFornitore()
	{
		return this.id_articoloFilatoFornitore;
	}

	public long getId_articoloFilato()
	{
		return this.id_articoloFilato;
	}

	public long getId_clifor()
	{
		return this.id_clifor;
	}

	public String getDescrizione()
	{
		// Null reads as an empty string and any other value is trimmed, so "  Cotone " comes back
		// as "Cotone".
		return (this.descrizione == null) ? "" : this.descrizione.trim();
	}



	public void setArticoloFilato(ArticoloFilato newArticoloFilato) {
		this.articoloFilato = newArticoloFilato;
	}

	public ArticoloFilato getArticoloFilato() {
		// The current field and id go to getSecondaryObject and its result replaces the field, so
		// later calls pass that object back in.
		articoloFilato = (ArticoloFilato)getSecondaryObject(
			articoloFilato,
			ArticoloFilato.class,
			getId_articoloFilato());
		return articoloFilato;
	}

	public void setClifor(it.quamezo.anag.Clifor newClifor) {
		this.clifor = newClifor;
	}

	public it.quamezo.anag.Clifor getClifor() {
		clifor = (it.quamezo.anag.Clifor)getSecondaryObject(
			clifor,
			it.quamezo.anag.Clifor.class,
			getId_clifor());
		return clifor;
	}

}//End ArticoloFilatoFornitoreCR

//End File: ArticoloFilatoFornitoreCR.java
