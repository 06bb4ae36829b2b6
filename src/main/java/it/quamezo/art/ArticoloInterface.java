/*
 * Declares the read-only view of a catalogue item that other code works against. It covers
 * identifiers and type, localised names and descriptions, and public, offer and struck-through
 * prices with and without VAT. It also covers discount percentages, offer and price-change dates,
 * rental data, web links and SEO text, new or used state, and an availability level. Several
 * prices come both in a plain form and in a form taking a Clifor or Users, so the same item can be
 * priced generically or for one customer or user. Only getters and boolean checks are declared, so
 * each implementation decides where each value comes from.
 */
package it.quamezo.art;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.PrezzoArticolo;
import it.quamezo.anag.Users;

import java.sql.Date;

public interface ArticoloInterface {
	/**
	 * Interface fields are implicitly public static final, so 0 and 1 are shared constants that
	 * implementing classes can use unqualified.
	 */
	public long TIPO_ARTICOLO = 0L;
	public long TIPO_ARTICOLO_VARIANTE = 1L;
	
	public double getAbbuonoPrezzoPubblico();
	/**
	 * Dates come back as java.sql.Date, the JDBC date type, so callers wanting java.time values
	 * must convert them.
	 */
	public Date getDataCambiamentoPrezzo();
	public Date getDataScadenzaOffertaWeb();
	public String getDescrizione();
	public String getDescrizione(String lang);
	public String getNome(String lang);
	public String getDescrizioneUrl();
	public String getDescrizioneVetrina();
	public String getDescrizioneVetrina(String lang);
	public long getId();
	public long getId_articolo();
	public long getId_articoloVariante();
	public long getId_tipo();
	public Tipo getTipo();
	public Marca getMarca();
	public long getId_tipoPadre();
	public String getImgFileName(int numImg);
	public double getPercSconto();
	public double getPrezzoBase();
	public double getPrezzoBaseIva();
	public double getPrezzoBaseIva(Users utente);
	public double getPrezzoBaseIvaConAbbuono();
	public double getPrezzoOfferta();
	public double getPercScontoOfferta();
	public double getPrezzoIvatoBarrato();
	public long getFlgNoleggio();
	public double getPrezzoNoleggioIva();
	public double getPrezzoOffertaIva();
	public double getPercScontoRispettoAlPrezzoBarrato();
	public double getPercScontoRispettoAOfferta();
	public double getPrezzoPubblico();
	public double getPrezzoPubblico(Clifor clifor);
	public double getPrezzoPubblicoIva();
	public double getPrezzoPubblicoIva(Clifor clifor);
	public PrezzoArticolo getPrezzoArticolo(Clifor clifor);
	public PrezzoArticolo getPrezzoArticoloIva(Clifor clifor);
	public long getTipoArticoloVetrina();
	
	public boolean isOffertaValida();
	
	
	public String getDescrizioneNomeUrl();
	public String getCodicePromozione();
	public boolean isPrezzoBarratoValido();
	public String getCCLinkDettaglio(ArticoloCR cr);
	public String getCCLinkDettaglio();
	public String getCCLinkDettaglioA(ArticoloCR cr);
	public String getCCMetaDescriptionWeb(String webLang);

	public String getCCTagH1(String webLang);

	public String getCCTagH2Web(String webLang);

	public String getCCKeyword(String webLang);
	public String getCCLinkDettaglioTK(ArticoloCR cr);
	public String getCCLinkDettaglioT(ArticoloCR cr);
	public String getCCLinkInfo(ArticoloCR cr);
	public String getCCTagH1Web(String webLang);
	public String getDatoStrutturato(String webLang);
	public String getCCNome(String webLang);	
	
	public StatoUsato getStatoUsato();
	public boolean isNuovo();
	public boolean isUsato();
	public int getDispoLevel();
	public String getDispoLevelDesc();
	public String getPathIdStepDir();
	

}
