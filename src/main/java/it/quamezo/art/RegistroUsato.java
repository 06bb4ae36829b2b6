/*
 * Plain holder that pairs a page range and a file name with a ResParm result; the setters store
 * values as given, with no check that the start page comes before the end page.
 */
package it.quamezo.art;

import it.quamezo.db.ResParm;

/**
 * RegistroUsato<br>
 */
public class RegistroUsato
{
	
	private long		paginaInizio;
	private long		paginaFine;
	private String		fileName;
   private ResParm	resParm; 
	
   public long getPaginaInizio()
	{
		return paginaInizio;
	}
	public void setPaginaInizio(long paginaInizio)
	{
		this.paginaInizio = paginaInizio;
	}
	public long getPaginaFine()
	{
		return paginaFine;
	}
	public void setPaginaFine(long paginaFine)
	{
		this.paginaFine = paginaFine;
	}
	public String getFileName()
	{
		// A null name reads as an empty string and surrounding blanks are trimmed, so callers need
		// no null check.
		return fileName==null?"":fileName.trim();
	}
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	public ResParm getResParm()
	{
		return resParm;
	}
	public void setResParm(ResParm resParm)
	{
		this.resParm = resParm;
	}
}
