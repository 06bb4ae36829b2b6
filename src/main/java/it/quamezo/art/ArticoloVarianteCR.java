/*
 * Holds filter values for searching article variants: variant and article ids, flags, quantities,
 * text fields and a cached Articolo resolved from id_articolo. Several fields start at non-zero
 * defaults: flgNascondi and flgEscludiWeb at -1, qtaDa at 1 and qtaA at 9999. A fresh object
 * therefore differs from one whose fields were all set to 0. String getters turn null into
 * AB_EMPTY_STRING, so callers need no null checks.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ArticoloVarianteCR extends CRAdapter{

	private long id_articoloVariante;
	private long id_articolo;
	private it.quamezo.art.Articolo articolo;
	private String codiceVariante;
	private long flgDisponibile;
	private long id_tipoSel;
	/**
	 * Starts at -1L, so code reading an untouched criteria object must not expect this flag to be
	 * 0.
	 */
	private long flgNascondi=-1L;
	private long flgOrdinaArticolo=0;
	private long id_clifor;
	/**
	 * These quantities are double, whereas qtaDa and qtaA hold whole numbers as long.
	 */
	private double qtaAttribuitaV;
	private double qtaInProduzioneV;
	private String codiceSerieV;
	private long flgStockV;
	private String nomeV;
	private String descrizioneArticolo;
	private long flgInMagazzino;
	private String searchTxtWeb;
	/**
	 * Starts at -1L like flgNascondi, not at the zero the other flags get.
	 */
	private long flgEscludiWeb=-1L;
	private long flgQta;
	/**
	 * qtaDa and qtaA start as the range 1 to 9999. The setters accept any values, including a
	 * qtaDa above qtaA.
	 */
	private long qtaA=9999L;
	private long qtaDa=1L;
	
	
	

	public ArticoloVarianteCR(ApplParmFull ap) {
		super(ap);
    }

	public ArticoloVarianteCR() {
		super();
    }
	
/**
 * @param newId_articoloVariante The id_articoloVariante to set.
 */
	public void setId_articoloVariante(long newId_articoloVariante)	{
		this.id_articoloVariante = newId_articoloVariante;
	}
/**
 * @param newId_articolo The id_articolo to set.
 */
	public void setId_articolo(long newId_articolo)	{
		this.id_articolo = newId_articolo;
		// Clearing the cached Articolo makes the next getArticolo resolve the new id instead of
		// returning the old object.
		this.setArticolo(null);
	}

/**
 * @return Returns the id_articoloVariante.
 */
	public long getId_articoloVariante()	{
		return id_articoloVariante;
	}
/**
 * @return Returns the id_articolo.
 */
	public long getId_articolo()	{
		return id_articolo;
	}
/**
 * @param newArticolo The articolo to set.
 */
	public void setArticolo(it.quamezo.art.Articolo newArticolo) {
		this.articolo = newArticolo;
	}
/**
 * @return Returns the articolo.
 */
	public Articolo getArticolo(){
		// The article is resolved from id_articolo through getSecondaryObject and kept in the
		// field until setId_articolo or setArticolo replaces it.
		articolo=(Articolo) getSecondaryObject(articolo, Articolo.class,getId_articolo());
		return articolo;
	}

public String getCodiceVariante() {
	// Null becomes AB_EMPTY_STRING, but other values are returned untrimmed, unlike
	// getSearchTxtWeb.
	return codiceVariante==null ? AB_EMPTY_STRING : codiceVariante;
}

public void setCodiceVariante(String codiceVariante) {
	this.codiceVariante = codiceVariante;
}

public long getFlgDisponibile() {
	return flgDisponibile;
}

public void setFlgDisponibile(long flgDisponibile) {
	this.flgDisponibile = flgDisponibile;
}

public long getId_tipoSel() {
	return id_tipoSel;
}

public void setId_tipoSel(long id_tipoSel) {
	this.id_tipoSel = id_tipoSel;
}

public long getFlgNascondi() {
	return flgNascondi;
}

public void setFlgNascondi(long flgNascondi) {
	this.flgNascondi = flgNascondi;
}



public long getFlgOrdinaArticolo() {
	return flgOrdinaArticolo;
}

public void setFlgOrdinaArticolo(long flgOrdinaArticolo) {
	this.flgOrdinaArticolo = flgOrdinaArticolo;
}

public long getId_clifor() {
	return id_clifor;
}

public void setId_clifor(long id_clifor) {
	this.id_clifor = id_clifor;
}
public double getQtaAttribuitaV() {
	return qtaAttribuitaV;
}
public void setQtaAttribuitaV(double qtaAttribuitaV) {
	this.qtaAttribuitaV = qtaAttribuitaV;
}
public double getQtaInProduzioneV() {
	return qtaInProduzioneV;
}
public void setQtaInProduzioneV(double qtaInProduzioneV) {
	this.qtaInProduzioneV = qtaInProduzioneV;
}
public String getCodiceSerieV() {
	// Null reads as AB_EMPTY_STRING, and other values are returned as stored.
	return codiceSerieV==null ? AB_EMPTY_STRING : codiceSerieV;
}
public void setCodiceSerieV(String codiceSerieV) {
	this.codiceSerieV = codiceSerieV;
}
public long getFlgStockV() {
	return flgStockV;
}
public void setFlgStockV(long flgStockV) {
	this.flgStockV = flgStockV;
}

public String getNomeV() {
	return nomeV==null ? AB_EMPTY_STRING :nomeV;
}

public void setNomeV(String nomeV) {
	this.nomeV = nomeV;
}

public String getDescrizioneArticolo() {
	return descrizioneArticolo==null ? AB_EMPTY_STRING : descrizioneArticolo;
}

public void setDescrizioneArticolo(String descrizioneArticolo) {
	this.descrizioneArticolo = descrizioneArticolo;
}

public long getFlgInMagazzino() {
	return flgInMagazzino;
}

public void setFlgInMagazzino(long flgInMagazzino) {
	this.flgInMagazzino = flgInMagazzino;
}

public String getSearchTxtWeb() {
	// This is the only string getter here that also trims, so " abc " reads as "abc" and a blank
	// value reads as empty.
	return searchTxtWeb==null  ? AB_EMPTY_STRING : searchTxtWeb.trim() ;
}

public void setSearchTxtWeb(String searchTxtWeb) {
	this.searchTxtWeb = searchTxtWeb;
}

public long getFlgEscludiWeb() {
	return flgEscludiWeb;
}

public void setFlgEscludiWeb(long flgEscludiWeb) {
	this.flgEscludiWeb = flgEscludiWeb;
}

public long getFlgQta() {
	return flgQta;
}

public void setFlgQta(long flgQta) {
	this.flgQta = flgQta;
}

public long getQtaA() {
	return qtaA;
}

public void setQtaA(long qtaA) {
	// No check ties this to qtaDa. The caller keeps the range in order.
	this.qtaA = qtaA;
}

public long getQtaDa() {
	return qtaDa;
}

public void setQtaDa(long qtaDa) {
	this.qtaDa = qtaDa;
}
}
