/*
 * Carries search criteria for document types on top of CRAdapter: plain ids, flags and strings,
 * plus cached related objects resolved on demand. Each id setter that has a related object clears
 * that cache. The matching getter then refreshes it through getSecondaryObject with the current
 * id. getTipologia instead looks up a TipologiaDocumento by code on every call and returns its
 * description.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class TipoDocumentoCR extends CRAdapter
{
	private long				 	id_tipoDocumento;
	private long				 	id_causaleMagazzino;
	private String					descrizione;
	/**
	 * Starts at -1, so a new criteria record holds -1 here until setFlgTipologia runs. flgMenu,
	 * flgNascondiNuovo and flgOss start the same way.
	 */
	private long					flgTipologia					= -1L;
	/**
	 * Cache behind getCausaleMagazzino. setId_causaleMagazzino nulls it.
	 */
	private CausaleMagazzino		causaleMagazzino;
	private String					flgClienteFornitore;
	private long					flgMenu							= -1L;
	private String					flgTipologie;
	private long					id_tipologiaDocumento;
	private long					id_tipoStampaDocumento;

	private TipologiaDocumento		tipologiaDocumento;
	private TipoStampaDocumento 	tipoStampaDocumento;
	
	private long					 flgNascondiNuovo				= -1L; //se true viene nascosta la voce menu nuovo documento
	
	private long					 flgOss							= -1L;

	public TipoDocumentoCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public TipoDocumentoCR()
	{
		super();
	}

	public void setId_tipoDocumento(long newId_tipoDocumento){this.id_tipoDocumento=newId_tipoDocumento;}
	/**
	 * Clearing causaleMagazzino keeps the cached object from staying paired with the old id.
	 */
	public void setId_causaleMagazzino(long newId_causaleMagazzino){this.id_causaleMagazzino=newId_causaleMagazzino;setCausaleMagazzino(null);}
	public void setDescrizione(String newDescrizione){this.descrizione=newDescrizione;}
	public void setFlgTipologia(long newFlgTipologia){this.flgTipologia=newFlgTipologia;}

	public long getId_tipoDocumento(){return this.id_tipoDocumento;}
	public long getId_causaleMagazzino(){return this.id_causaleMagazzino;}
	/**
	 * Null reads as "", and stored text is trimmed.
	 */
	public String getDescrizione(){return this.descrizione==null?"":this.descrizione.trim();}
	public long getFlgTipologia(){return this.flgTipologia;}


	public void setCausaleMagazzino(CausaleMagazzino newCausaleMagazzino) {
		causaleMagazzino = newCausaleMagazzino;
	}

	public CausaleMagazzino getCausaleMagazzino() {
		causaleMagazzino = (CausaleMagazzino) getSecondaryObject(
				causaleMagazzino, CausaleMagazzino.class,
				getId_causaleMagazzino());
		return causaleMagazzino;
	}


	public String getTipologia()
	{
		return getTipologia(getFlgTipologia());
	}
	/**
	 * Builds a fresh TipologiaDocumento from this record's getApFull(), runs findByCodice with the
	 * given code and returns its description. Each call therefore performs a new lookup with
	 * nothing cached, and because the method is final, subclasses cannot replace it.
	 */
	public final String getTipologia(long l_flgTipologia)
	{
		TipologiaDocumento td = new TipologiaDocumento(this.getApFull());
		td.findByCodice(l_flgTipologia);
		return td.getDescrizione();
	}

	/**
	 * Null comes back as AB_EMPTY_STRING, so callers can use the result without a null check.
	 */
	public String 	getFlgClienteFornitore(		){	return flgClienteFornitore 		== null 	? 	AB_EMPTY_STRING 		: 	flgClienteFornitore;	}
	public void 	setFlgClienteFornitore(String newFlgClienteFornitore							){	this.flgClienteFornitore = newFlgClienteFornitore; }

	public long 	getFlgMenu(	){	return flgMenu;}
	public void 	setFlgMenu(long flgMenu	){	this.flgMenu = flgMenu;}

	/**
	 * Null comes back as AB_EMPTY_STRING. Otherwise the stored text is returned as is, since
	 * toString on a String yields the same text.
	 */
	public String 	getFlgTipologie(		){	return flgTipologie 	== null ? 		AB_EMPTY_STRING : 		flgTipologie.toString();	}
	public void 	setFlgTipologie(	String flgTipologie	){	this.flgTipologie = flgTipologie;	}

	public long 	getId_tipologiaDocumento(	){	return this.id_tipologiaDocumento;}
	public long 	getId_tipoStampaDocumento(	){	return this.id_tipoStampaDocumento;}

	public TipologiaDocumento getTipologiaDocumento(){
		this.tipologiaDocumento	= (TipologiaDocumento) getSecondaryObject(this.tipologiaDocumento, TipologiaDocumento.class, getId_tipologiaDocumento());
		return this.tipologiaDocumento;
	}

	public TipoStampaDocumento getTipoStampaDocumento(){
		this.tipoStampaDocumento	= (TipoStampaDocumento) getSecondaryObject(this.tipoStampaDocumento, TipoStampaDocumento.class, getId_tipoStampaDocumento());
		return this.tipoStampaDocumento;
	}

	/**
	 * Resets the cached TipologiaDocumento, so the next getTipologiaDocumento call passes null and
	 * the new id to getSecondaryObject. setId_tipoStampaDocumento below does the same for its
	 * object.
	 */
	public void setId_tipologiaDocumento(	long newId_tipologiaDocumento){	this.id_tipologiaDocumento			=	newId_tipologiaDocumento;	setTipologiaDocumento(null);}
	public void setId_tipoStampaDocumento(	long newId_tipoStampaDocumento){this.id_tipoStampaDocumento	=	newId_tipoStampaDocumento;	setTipoStampaDocumento(null);}

	public void setTipologiaDocumento(	TipologiaDocumento newTipologiaDocumento){this.tipologiaDocumento 		= newTipologiaDocumento;}
	public void setTipoStampaDocumento(	TipoStampaDocumento newTipoStampaDocumento){this.tipoStampaDocumento= newTipoStampaDocumento;}
	
	
	public long getFlgNascondiNuovo() {
		return flgNascondiNuovo;
	}
	public void setFlgNascondiNuovo(long flgNascondiNuovo) {
		this.flgNascondiNuovo = flgNascondiNuovo;
	}
	
	public long getFlgOss() {
		return flgOss;
	}
	public void setFlgOss(long flgOss) {
		this.flgOss = flgOss;
	}
	
}
