/*
 * Search criteria for CategoriaIngrammicro, carrying id, description and code beside the inherited
 * CRAdapter state. CategoriaIngrammicro.findByCR reads only getSearchTxt from it, so setting these
 * fields alone does not filter that query.
 */
package it.quamezo.cc;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class CategoriaIngrammicroCR extends CRAdapter {
	private long id_categoriaIngrammiro;
	private String descrizione;
	private String codice;

	public CategoriaIngrammicroCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public CategoriaIngrammicroCR()
	{
	}

	public void setId_categoriaIngrammiro(long newId_categoriaIngrammiro)
	{
		this.id_categoriaIngrammiro = newId_categoriaIngrammiro;
	}

	public void setDescrizione(String newDescrizione)
	{
		this.descrizione = newDescrizione;
	}

	public void setCodice(String newCodice)
	{
		this.codice = newCodice;
	}

	public long getId_categoriaIngrammiro()
	{
		return this.id_categoriaIngrammiro;
	}

	public String getDescrizione()
	{
		// Null reads as an empty string; other values are trimmed.
		return this.descrizione == null ? "" : this.descrizione.trim();
	}

	public String getCodice()
	{
		return this.codice == null ? "" : this.codice.trim();
	}
}
