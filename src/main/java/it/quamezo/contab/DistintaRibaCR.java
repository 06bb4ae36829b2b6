/*
 * Holds criteria and values for a distinta riba as a CRAdapter subclass, mostly plain getters and
 * setters over ids, dates, an amount and long flags. The bank is kept both as id_banca and as a
 * cached Banca object that getBanca fills through getSecondaryObject. Setting id_banca clears that
 * cached object. getDescrizioneFlgStatoDistinta turns the stato flag into a label using the two
 * STATO constants.
 */
package it.quamezo.contab;

import it.quamezo.anag.Banca;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Date;

public class DistintaRibaCR extends CRAdapter{

//variabili dipendenti

	private long id_distintaRiba;

	private long id_banca;
	private Banca banca;

	/**
	 * dataPresentazioneDa and dataPresentazioneA are separate plain fields from dataPresentazione;
	 * no setter here links or checks the three.
	 */
	private Date dataPresentazione;
	private Date dataPresentazioneDa;
	private	Date dataPresentazioneA;

	private		double importoScadenza;

	private long	flgStatoDistinta;
	private long	flgAccorpaScadenze;

	private	long	flgContabilizzata;
	private		String filePdf;
	private		long timestampElaborazione;

//costanti
	public static final long STATO_BOZZA=0;
	public static final long STATO_PRESENTATA=1;



	public DistintaRibaCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	public DistintaRibaCR() {
	}

//inizio metodi
	public java.sql.Date getDataPresentazione() {
		return dataPresentazione;
	}
	public void setDataPresentazione(java.sql.Date data) {
		dataPresentazione = data;
	}
	public double getImportoScadenza() {
		return importoScadenza;
	}
	public void setImportoScadenza(double importo) {
		importoScadenza = importo;
	}

	public long getFlgStatoDistinta() {
		return flgStatoDistinta;
	}
	public void setFlgStatoDistinta(long flgStatoDistinta) {
		this.flgStatoDistinta = flgStatoDistinta;
	}

	/**
	 * Compares the flag with STATO_BOZZA and then with STATO_PRESENTATA. Any other value, for
	 * example 2, falls through both tests and returns the empty string.
	 */
	public String getDescrizioneFlgStatoDistinta()
	{
		String ret="";
		if ( getFlgStatoDistinta()==STATO_BOZZA) ret="Bozza";
		else if ( getFlgStatoDistinta()==STATO_PRESENTATA) ret="Presentata";
		return ret;

	}

	public long getId_distintaRiba() {
		return id_distintaRiba;
	}
	public void setId_distintaRiba(long id_distintaRiba) {
		this.id_distintaRiba = id_distintaRiba;
	}
	public long getId_banca() {
		return id_banca;
	}
	/**
	 * Clearing the cached Banca means the next getBanca passes null, not the object tied to the
	 * previous id, to getSecondaryObject.
	 */
	public void setId_banca(long id_banca) {
		this.id_banca = id_banca;
		setBanca(null);
	}

	/**
	 * Passes the cached object, the class and id_banca to getSecondaryObject, then stores and
	 * returns whatever it gives back.
	 */
	public Banca getBanca() {
		banca = (Banca) getSecondaryObject(banca,Banca.class,getId_banca());
		return banca;
	}

	public void setBanca(Banca banca) {
		this.banca = banca;
	}

	public long getFlgAccorpaScadenze() {
		return flgAccorpaScadenze;
	}
	public void setFlgAccorpaScadenze(long flgAccorpaScadenze) {
		this.flgAccorpaScadenze = flgAccorpaScadenze;
	}
	public long getFlgContabilizzata() {
		return flgContabilizzata;
	}
	public void setFlgContabilizzata(long flgContabilizzata) {
		this.flgContabilizzata = flgContabilizzata;
	}
	public Date getDataPresentazioneDa() {
		return dataPresentazioneDa;
	}
	public void setDataPresentazioneDa(Date dataPresentazioneDa) {
		this.dataPresentazioneDa = dataPresentazioneDa;
	}
	public Date getDataPresentazioneA() {
		return dataPresentazioneA;
	}
	public void setDataPresentazioneA(Date dataPresentazioneA) {
		this.dataPresentazioneA = dataPresentazioneA;
	}

	/**
	 * A null filePdf comes back as the AB_EMPTY_STRING constant, so callers get a non-null value.
	 */
	public String getFilePdf() {
		return filePdf==null?AB_EMPTY_STRING:filePdf;
	}
	public void setFilePdf(String filePdf) {
		this.filePdf = filePdf;
	}
	public long getTimestampElaborazione() {
		return timestampElaborazione;
	}
	public void setTimestampElaborazione(long timestampElaborazione) {
		this.timestampElaborazione = timestampElaborazione;
	}
}
