/*
 * Carries filter values that mirror ArticoloTessutoAccoppiato: the link id, the two
 * ArticoloTessuto ids, and the matching objects resolved lazily through getSecondaryObject.
 * ArticoloTessutoAccoppiato.findByCR reads only the inherited getSearchTxt from this object, not
 * these fields. Each id setter clears its cached object so the getter never starts from an object
 * tied to a different id.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ArticoloTessutoAccoppiatoCR extends CRAdapter
{
	//-- Attributes--//
	private long id_articoloTessutoAccoppiato;
	private long id_articoloTessuto;
	private long id_articoloTessutoComponente;
	private ArticoloTessuto articoloTessuto;
	private ArticoloTessuto articoloTessutoComponente;
	/**
	 * @param newApplParmFull
	 */
	public ArticoloTessutoAccoppiatoCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	
	public ArticoloTessutoAccoppiatoCR()
	{
		super();
	}

	// ** Setters **//
	public void setId_articoloTessutoAccoppiato(long newId_articoloTessutoAccoppiato)
 	{
 		this.id_articoloTessutoAccoppiato = newId_articoloTessutoAccoppiato;
 	}

	public void setId_articoloTessuto(long newId_articoloTessuto)
 	{
 		this.id_articoloTessuto = newId_articoloTessuto;
		// Resetting the cached object keeps it from outliving a change of id; the next
		// getArticoloTessuto call starts from null.
		setArticoloTessuto(null);
 	}

	public void setId_articoloTessutoComponente(long newId_articoloTessutoComponente)
 	{
 		this.id_articoloTessutoComponente = newId_articoloTessutoComponente;
		setArticoloTessutoComponente(null);
 	}

	// ** Getters **//
	public long getId_articoloTessutoAccoppiato()
	{
		return this.id_articoloTessutoAccoppiato;
	}

	public long getId_articoloTessuto()
	{
		return this.id_articoloTessuto;
	}

	public long getId_articoloTessutoComponente()
	{
		return this.id_articoloTessutoComponente;
	}



	public void setArticoloTessuto(ArticoloTessuto newArticoloTessuto) {
		this.articoloTessuto = newArticoloTessuto;
	}

	public ArticoloTessuto getArticoloTessuto() {
		// The cached field and the current id go to getSecondaryObject, and its result is stored
		// back for later calls.
		articoloTessuto = (ArticoloTessuto)getSecondaryObject(
			articoloTessuto,
			ArticoloTessuto.class,
			getId_articoloTessuto());
		return articoloTessuto;
	}

	public void setArticoloTessutoComponente(ArticoloTessuto newArticoloTessutoComponente) {
		this.articoloTessutoComponente = newArticoloTessutoComponente;
	}

	public ArticoloTessuto getArticoloTessutoComponente() {
		// Same lazy pattern as getArticoloTessuto, keyed on the component id; both fields resolve
		// to ArticoloTessuto.
		articoloTessutoComponente = (ArticoloTessuto)getSecondaryObject(
			articoloTessutoComponente,
			ArticoloTessuto.class,
			getId_articoloTessutoComponente());
		return articoloTessutoComponente;
	}

}//End ArticoloTessutoAccoppiatoCR

//End File: ArticoloTessutoAccoppiatoCR.java
