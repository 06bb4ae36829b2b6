/*
 * Holds the search criteria that WwwAutomator.findByCR turns into WHERE conditions, chiefly a
 * record id, a type id and an enabled flag. The Tipo is cached and rebuilt from id_tipo on demand.
 * String getters return trimmed text, or an empty string for null.
 */
package it.quamezo.cc;

import it.quamezo.art.Tipo;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class WwwAutomatorCR extends CRAdapter {
	private long id_wwwAutomator;
	private long id_tipo;
	private String categoriaImport;
	private String searchTxt;
	private long qtaMaxAcquistoWww;
	private double ricarico;
	private long flgGoogle;
	private Tipo tipo;
	/**
	 * Starts at -1 so findByCR adds no enabled filter; 0 matches rows whose flag is 0 or null, and
	 * a positive value matches that exact flag.
	 */
	private long flgAbilita = -1;
	public WwwAutomatorCR(ApplParmFull newApplParmFull)
    {
        super(newApplParmFull);
    }

    public WwwAutomatorCR()
    {
    	super();
    }

    
    public void setId_wwwAutomator(long newId_wwwAutomator){
		this.id_wwwAutomator=newId_wwwAutomator;
	}
	public void setId_tipo(long newId_tipo){
		this.id_tipo=newId_tipo;
		// Clears the cached Tipo so getTipo cannot return the type of the previous id.
		setTipo(null);
	}
	
	public void setCategoriaImport(String newCategoriaImport){
		this.categoriaImport=newCategoriaImport;
	}
	@Override
	public void setSearchTxt(String newSearchTxt){
		this.searchTxt=newSearchTxt;
	}
	public void setQtaMaxAcquistoWww(long newQtaMaxAcquistoWww){
		this.qtaMaxAcquistoWww=newQtaMaxAcquistoWww;
	}
	public void setRicarico(double newRicaricoBA){
		this.ricarico=newRicaricoBA;
	}
	public void setFlgGoogle(long newFlgGoogle){
		this.flgGoogle=newFlgGoogle;
	}
	
	public long getId_wwwAutomator(){
		return id_wwwAutomator;
	}
	public long getId_tipo(){
		return this.id_tipo;
	}
	public String getCategoriaImport(){
		return this.categoriaImport==null?"":this.categoriaImport.trim();
	}
	@Override
	public String getSearchTxt(){
		return this.searchTxt==null?"":this.searchTxt.trim();
	}
	public long getQtaMaxAcquistoWww(){
		return this.qtaMaxAcquistoWww;
	}
	public double getRicarico(){
		return this.ricarico;
	}
	public long getFlgGoogle(){
		return this.flgGoogle;
	}
	/**
	 * setTipo
	 * @param newTipo
	 */
	public void setTipo(Tipo newTipo)
	{
		tipo=newTipo;
	}
	/**
	 * getTipo
	 * @return Tipo
	 */
	public Tipo getTipo()
	{
		// findByCR calls isFoglia on this result whenever id_tipo is positive.
		tipo=(Tipo)getSecondaryObject(tipo,Tipo.class,getId_tipo());
		return tipo;
	}
	/**
	 * getFlgAbilita
	 * @return the flgAbilita
	 */
	public long getFlgAbilita() {
		return flgAbilita;
	}
	/**
	 * setFlgAbilita
	 * @param flgAbilita the flgAbilita to set
	 */
	public void setFlgAbilita(long flgAbilita) {
		this.flgAbilita = flgAbilita;
	}
}
