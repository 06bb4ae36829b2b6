/*
 * Search criteria for TagliaMisure. They hold the entity's identifiers and measurement fields
 * except vitaCmTeso, vitaCmNoTeso and lunghezzaManica, on top of what CRAdapter provides.
 * TagliaMisure.findByCR reads only the search text from these criteria, so these fields do not
 * narrow that query. Text getters return trimmed values and "" for null, and the size table is
 * loaded lazily by id.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class TagliaMisureCR extends CRAdapter {

	private long id_tagliaMisure;
	private long id_tabellaTaglia;
	private long ordine;
	private String tagliaLettere;
	private String tagliaNum;
	private String tagliaCollo;
	private String colloCm;
	private String colloPoll;
	private String vitaCm;
	private String toraceCm;
	/**
	 * Spelled lunghezzatotale here, with accessors setLunghezzatotale and getLunghezzatotale,
	 * while TagliaMisure uses lunghezzaTotale, so the accessor names differ between the two
	 * classes.
	 */
	private String lunghezzatotale;
	private String altezzaCavallo;
	private String giroCoscia;
	private String larghezzaFondoCm;
	private String lunghezzaGamba;
	private String spalleCm;
	/**
	 * Cached size table; it stays null until getTabellaTaglia loads it.
	 */
	private TabellaTaglia tabellaTaglia;

	public TagliaMisureCR(ApplParmFull newApplParmFull){
		super(newApplParmFull) ;
	}
	
	public TagliaMisureCR(){
	} 
	
	public void setId_tagliaMisure(long newId_tagliaMisure){
		this.id_tagliaMisure = newId_tagliaMisure;
	} 
	/**
	 * Resetting the cache means the next getTabellaTaglia call loads the table for the new id.
	 */
	public void setId_tabellaTaglia(long newId_tabellaTaglia){
		this.id_tabellaTaglia = newId_tabellaTaglia;
		this.setTabellaTaglia(null);	
	} 
	public void setOrdine(long newOrdine){
		this.ordine = newOrdine;
	} 
	public void setTagliaLettere(String newTagliaLettere){
		this.tagliaLettere = newTagliaLettere;
	} 
	public void setTagliaNum(String newTagliaNum){
		this.tagliaNum = newTagliaNum;
	} 
	public void setTagliaCollo(String newTagliaCollo){
		this.tagliaCollo = newTagliaCollo;
	} 
	public void setColloCm(String newColloCm){
		this.colloCm = newColloCm;
	} 
	public void setColloPoll(String newColloPoll){
		this.colloPoll = newColloPoll;
	} 
	public void setVitaCm(String newVitaCm){
		this.vitaCm = newVitaCm;
	} 
	public void setToraceCm(String newToraceCm){
		this.toraceCm = newToraceCm;
	} 
	public void setLunghezzatotale(String newLunghezzatotale){
		this.lunghezzatotale = newLunghezzatotale;
	} 
	public void setAltezzaCavallo(String newAltezzaCavallo){
		this.altezzaCavallo = newAltezzaCavallo;
	} 
	public void setGiroCoscia(String newGiroCoscia){
		this.giroCoscia = newGiroCoscia;
	} 
	public void setLarghezzaFondoCm(String newLarghezzaFondoCm){
		this.larghezzaFondoCm = newLarghezzaFondoCm;
	} 
	public void setLunghezzaGamba(String newLunghezzaGamba){
		this.lunghezzaGamba = newLunghezzaGamba;
	} 
	public void setSpalleCm(String newSpalleCm){
		this.spalleCm = newSpalleCm;
	} 

	public long getId_tagliaMisure(){
		return this.id_tagliaMisure;
	} 
	public long getId_tabellaTaglia(){
		return this.id_tabellaTaglia;
	} 
	public long getOrdine(){
		return this.ordine;
	} 
	/**
	 * Same rule as the entity: null reads as "" and other values come back trimmed.
	 */
	public String getTagliaLettere(){
		return (this.tagliaLettere==null)?"":this.tagliaLettere.trim();
	} 
	public String getTagliaNum(){
		return (this.tagliaNum==null)?"":this.tagliaNum.trim();
	} 
	public String getTagliaCollo(){
		return (this.tagliaCollo==null)?"":this.tagliaCollo.trim();
	} 
	public String getColloCm(){
		return (this.colloCm==null)?"":this.colloCm.trim();
	} 
	public String getColloPoll(){
		return (this.colloPoll==null)?"":this.colloPoll.trim();
	} 
	public String getVitaCm(){
		return (this.vitaCm==null)?"":this.vitaCm.trim();
	} 
	public String getToraceCm(){
		return (this.toraceCm==null)?"":this.toraceCm.trim();
	} 
	public String getLunghezzatotale(){
		return (this.lunghezzatotale==null)?"":this.lunghezzatotale.trim();
	} 
	public String getAltezzaCavallo(){
		return (this.altezzaCavallo==null)?"":this.altezzaCavallo.trim();
	} 
	public String getGiroCoscia(){
		return (this.giroCoscia==null)?"":this.giroCoscia.trim();
	} 
	public String getLarghezzaFondoCm(){
		return (this.larghezzaFondoCm==null)?"":this.larghezzaFondoCm.trim();
	} 
	public String getLunghezzaGamba(){
		return (this.lunghezzaGamba==null)?"":this.lunghezzaGamba.trim();
	} 
	public String getSpalleCm(){
		return (this.spalleCm==null)?"":this.spalleCm.trim();
	}

	public void setTabellaTaglia(TabellaTaglia newTabellaTaglia){
		this.tabellaTaglia = newTabellaTaglia;
	}

	public TabellaTaglia getTabellaTaglia(){
		// The cached object and the id go to the inherited getSecondaryObject, and its result
		// replaces the cache.
		tabellaTaglia = (TabellaTaglia)getSecondaryObject(tabellaTaglia, TabellaTaglia.class,getId_tabellaTaglia());
		return tabellaTaglia;
	}
}
