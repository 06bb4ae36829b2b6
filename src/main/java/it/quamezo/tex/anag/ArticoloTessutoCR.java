/*
 * Collects search criteria for fabric articles: numeric flags, min/max bounds, a customs code, a
 * base price, and links to Iva, Stagione, Tipo, Clifor and MagFisico. Each link follows one
 * pattern: a long id, a cached object filled by getSecondaryObject inside the getter, and an id
 * setter that clears that cache so a changed id is never served the old object. flgTipoTessutoM
 * starts at -1 and is described by delegating to ArticoloTessuto.getTipoTessutoM. flgTipoRicerca
 * starts at 0 and has two named values.
 */
package it.quamezo.tex.anag;

import it.quamezo.anag.Iva;
import it.quamezo.anag.MagFisico;
import it.quamezo.art.Tipo;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ArticoloTessutoCR extends CRAdapter
{
	//-- Attributes--//
	private long id_articoloTessuto;
	private long id_iva;
	private long id_stagione;
	private long flgStato;
	private long altezzaMin;
	private long altezzaMax;
	private long lunghezzaFinita;
	/**
	 * Weight bounds and pesoMq are doubles, while the height and length fields are longs and hold
	 * only whole values.
	 */
	private double pesoMin;
	private double pesoMax;
	private double pesoMq;
	private long lavaggio;
	private long candeggio;
	private long stiratura;
	private long asciugatura;
	private long pulituraSecco;
	private String codiceDoganale;
	private long flgUdm;
	private double prezzoBase;
	private Iva iva;
	private Stagione stagione;
	/** @see	ArticoloTessuto#getTipoTessutoM(long) */
	private long flgTipoTessutoM=-1;

	private long id_tipo;
	private Tipo tipo;
	
	/**
	 * Named values for flgTipoRicerca; its default 0 matches neither.
	 */
	public final static long TIPO_RICERCA_USA_MAG = 1;
	public final static long TIPO_RICERCA_VAR=2;
	private long flgTipoRicerca=0;
	private it.quamezo.anag.Clifor clifor;
	private long id_clifor;
	private long id_magFisico;
	private MagFisico magFisico;
	
	/**
	 * @param newApplParmFull
	 */
	public ArticoloTessutoCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	
	public ArticoloTessutoCR()
	{
		super();
	}

	// ** Setters **//
	public void setId_articoloTessuto(long newId_articoloTessuto)
 	{
 		// No cached object is tied to this id, so, unlike the other id setters, nothing is
 		// cleared.
 		this.id_articoloTessuto = newId_articoloTessuto;
 	}

	public void setId_iva(long newId_iva)
 	{
 		this.id_iva = newId_iva;
		// Clears the cached Iva so getIva does not hand getSecondaryObject an object for the
		// previous id.
		setIva(null);
 	}

	public void setId_stagione(long newId_stagione)
 	{
 		this.id_stagione = newId_stagione;
		// Same reset as setId_iva, for the cached Stagione.
		setStagione(null);
 	}

	public void setFlgStato(long newFlgStato)
 	{
 		this.flgStato = newFlgStato;
 	}

	public void setAltezzaMin(long newAltezzaMin)
 	{
 		this.altezzaMin = newAltezzaMin;
 	}

	public void setAltezzaMax(long newAltezzaMax)
 	{
 		this.altezzaMax = newAltezzaMax;
 	}

	public void setLunghezzaFinita(long newLunghezzaFinita)
 	{
 		this.lunghezzaFinita = newLunghezzaFinita;
 	}

	public void setPesoMin(double newPesoMin)
 	{
 		this.pesoMin = newPesoMin;
 	}

	public void setPesoMax(double newPesoMax)
 	{
 		this.pesoMax = newPesoMax;
 	}

	public void setPesoMq(double newPesoMq)
 	{
 		this.pesoMq = newPesoMq;
 	}

	public void setLavaggio(long newLavaggio)
 	{
 		this.lavaggio = newLavaggio;
 	}

	public void setCandeggio(long newCandeggio)
 	{
 		this.candeggio = newCandeggio;
 	}

	public void setStiratura(long newStiratura)
 	{
 		this.stiratura = newStiratura;
 	}

	public void setAsciugatura(long newAsciugatura)
 	{
 		this.asciugatura = newAsciugatura;
 	}

	public void setPulituraSecco(long newPulituraSecco)
 	{
 		this.pulituraSecco = newPulituraSecco;
 	}

	public void setCodiceDoganale(String newCodiceDoganale)
 	{
 		this.codiceDoganale = newCodiceDoganale;
 	}

	public void setFlgUdm(long newFlgUdm)
 	{
 		this.flgUdm = newFlgUdm;
 	}

	public void setPrezzoBase(double newPrezzoBase)
 	{
 		this.prezzoBase = newPrezzoBase;
 	}

	// ** Getters **//
	public long getId_articoloTessuto()
	{
		return this.id_articoloTessuto;
	}

	public long getId_iva()
	{
		return this.id_iva;
	}

	public long getId_stagione()
	{
		return this.id_stagione;
	}

	public long getFlgStato()
	{
		return this.flgStato;
	}

	public long getAltezzaMin()
	{
		return this.altezzaMin;
	}

	public long getAltezzaMax()
	{
		return this.altezzaMax;
	}

	public long getLunghezzaFinita()
	{
		return this.lunghezzaFinita;
	}

	public double getPesoMin()
	{
		return this.pesoMin;
	}

	public double getPesoMax()
	{
		return this.pesoMax;
	}

	public double getPesoMq()
	{
		return this.pesoMq;
	}

	public long getLavaggio()
	{
		return this.lavaggio;
	}

	public long getCandeggio()
	{
		return this.candeggio;
	}

	public long getStiratura()
	{
		return this.stiratura;
	}

	public long getAsciugatura()
	{
		return this.asciugatura;
	}

	public long getPulituraSecco()
	{
		return this.pulituraSecco;
	}

	public String getCodiceDoganale()
	{
		// Null becomes an empty string and other values are trimmed, so callers never get null
		// here.
		return (this.codiceDoganale == null) ? "" : this.codiceDoganale.trim();
	}

	public long getFlgUdm()
	{
		return this.flgUdm;
	}

	public double getPrezzoBase()
	{
		return this.prezzoBase;
	}



	public void setIva(Iva newIva) {
		this.iva = newIva;
	}

	public Iva getIva() {
		// The cached field and current id go to getSecondaryObject; the result overwrites the
		// field for the next call.
		iva = (Iva)getSecondaryObject(
			iva,
			Iva.class,
			getId_iva());
		return iva;
	}

	public void setStagione(Stagione newStagione) {
		this.stagione = newStagione;
	}

	public Stagione getStagione() {
		stagione = (Stagione)getSecondaryObject(
			stagione,
			Stagione.class,
			getId_stagione());
		return stagione;
	}

	/**Getter for the field flgTipoTessutoM
	* @return long containing the flgTipoTessutoM value
	*/
	public long getFlgTipoTessutoM()
	{
		return this.flgTipoTessutoM;
	}

	/**Setter for the field flgTipoTessutoM
	* @param flgTipoTessutoM long containing the flgTipoTessutoM value
	*/
	public void setFlgTipoTessutoM(long flgTipoTessutoM)
	{
		this.flgTipoTessutoM = flgTipoTessutoM;
	}

	public long getId_tipo()
	{
		return id_tipo;
	}

	public Tipo getTipo()
	{
		// Same lazy lookup as getIva, keyed on id_tipo.
		tipo = (Tipo) getSecondaryObject( this.tipo, Tipo.class,getId_tipo());
		return this.tipo;
	}

	public void setId_tipo(long id_tipo) {
		this.id_tipo = id_tipo;
		// Clearing tipo pairs with getTipo, so a new id is not looked up with the old object.
		setTipo(null);
	}

	public void setTipo(Tipo tipo) {
		this.tipo = tipo;
	}

	/**Description of a flgTipoTessutoM value
	 * @param l_flgTipoTessutoM long containing the flgTipoTessutoM value
	 * @return String describing the flgTipoTessutoM value
	 */
	public final static String getTipoTessutoM(long l_flgTipoTessutoM)
	{
		// Static, so a value can be described without an instance; both overloads defer to
		// ArticoloTessuto, so the texts match those of the entity.
		return ArticoloTessuto.getTipoTessutoM(l_flgTipoTessutoM);
	}


	/**Description of the field flgTipoTessutoM
	 * @return String describing the flgTipoTessutoM value
	 */
	public String getTipoTessutoM()
	{
		// Uses the current field, so a criterion never set passes -1 to
		// ArticoloTessuto.getTipoTessutoM.
		return ArticoloTessuto.getTipoTessutoM(this.getFlgTipoTessutoM());
	}

	/**
	 * @return the flgTipoRicerca
	 */
	public long getFlgTipoRicerca() {
		return flgTipoRicerca;
	}

	/**
	 * @param flgTipoRicerca the flgTipoRicerca to set
	 */
	public void setFlgTipoRicerca(long flgTipoRicerca) {
		this.flgTipoRicerca = flgTipoRicerca;
	}
	
	public it.quamezo.anag.Clifor getClifor()
	{
		// Same lazy lookup pattern, keyed on id_clifor; setId_clifor clears the field first.
		clifor=(it.quamezo.anag.Clifor) getSecondaryObject(clifor,it.quamezo.anag.Clifor.class,getId_clifor());
		return clifor;
		
	}

	public long getId_clifor()
	{
		return this.id_clifor;
	}

	public long getId_magFisico() {
		return id_magFisico;
	}
	public MagFisico getMagFisico()
	{
		// Unlike the other getters, the id is boxed explicitly with new Long before going to
		// getSecondaryObject.
		magFisico = (MagFisico) getSecondaryObject(magFisico,MagFisico.class,new Long(this.getId_magFisico()));
		return magFisico;
	}

	public void setClifor(it.quamezo.anag.Clifor clifor) {
		this.clifor = clifor;
	}
	public void setId_clifor(long id_clifor)
	{
		this.id_clifor = id_clifor;
		// Resets the cached Clifor so getClifor starts from null for the new id.
		setClifor(null);
	}
	public void setId_magFisico(long id_magFisico) {
		this.id_magFisico = id_magFisico;
		// Resets the cached MagFisico so getMagFisico starts from null for the new id.
		setMagFisico(null);
	}

	public void setMagFisico(MagFisico magFisico) {
		this.magFisico = magFisico;
	}

}//End ArticoloTessutoCR

//End File: ArticoloTessutoCR.java
