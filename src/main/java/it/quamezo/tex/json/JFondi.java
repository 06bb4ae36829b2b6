/*
 * Holds a fund id and description pair with getters and setters; getDescrizione returns an empty
 * string instead of null, so a description that was never set reads as empty.
 */
package it.quamezo.tex.json;

public class JFondi
{

	private long id_fondo;
	private String descrizione;

	public JFondi( long id_fondo, String descrizione )
	{
		this.id_fondo = id_fondo;
		this.descrizione = descrizione;
	}

	public JFondi()
	{

	}

	public long getId_fondo()
	{
		return id_fondo;
	}

	public void setId_fondo( long id_fondo )
	{
		this.id_fondo = id_fondo;
	}

	public String getDescrizione()
	{
		return descrizione == null ? "" : descrizione;
	}

	public void setDescrizione( String descrizione )
	{
		this.descrizione = descrizione;
	}

}
