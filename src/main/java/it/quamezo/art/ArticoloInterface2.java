/*
 * Declares an alternative pricing contract for a catalogue item. It centres on public prices in
 * discounted, Abbuono and final forms, each with and without VAT and each optionally computed for
 * one Clifor.
 */
package it.quamezo.art;

import it.quamezo.anag.Clifor;

import java.sql.Date;

public interface ArticoloInterface2 {
	/**
	 * If a class implements both this and ArticoloInterface, an unqualified TIPO_ARTICOLO or
	 * TIPO_ARTICOLO_VARIANTE is an ambiguous reference and will not compile, so it must be
	 * prefixed with one interface name.
	 */
	public long TIPO_ARTICOLO = 0L;
	public long TIPO_ARTICOLO_VARIANTE = 1L;
	
	public double getAbbuonoPrezzoPubblico();
	public Date getDataCambiamentoPrezzo();
	public Date getDataScadenzaOfferta();
	public String getDescrizione();
	public String getDescrizione(String lang);
	public String getDescrizioneUrl();
	public String getDescrizioneVetrina();
	public String getDescrizioneVetrina(String lang);
	public long getId();
	public long getId_articolo();
	public long getId_articoloVariante();
	public long getId_tipo();
	public long getId_tipoPadre();
	public String getImgFileName(int numImg);
	public double getPercSconto();
	public double getPercSconto(Clifor clifor);
	public double getPrezzoOfferta();
	public double getPrezzoOffertaIva();
	public double getPrezzoPubblico();
	public double getPrezzoPubblicoFinale(Clifor clifor);
	public double getPrezzoPubblicoIva();
	public double getPrezzoPubblicoFinaleIva(Clifor clifor);
	public double getPrezzoPubblicoIvaAbbuono();
	public double getPrezzoPubblicoIvaAbbuono(Clifor clifor);
	public double getPrezzoPubblicoScontato();
	public double getPrezzoPubblicoScontato(Clifor clifor);
	public double getPrezzoPubblicoScontatoIva();
	public double getPrezzoPubblicoScontatoIva(Clifor clifor);
	public long getTipoArticoloVetrina();
	public boolean isOffertaValida();

}
