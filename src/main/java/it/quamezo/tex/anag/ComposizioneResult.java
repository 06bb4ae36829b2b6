package it.quamezo.tex.anag;

/** Composition of a fabric: total percentage of its yarns, composition code and description. */
public class ComposizioneResult {
	private double perc;
	private String composizione;
	private String descrizione;

	public ComposizioneResult(double perc, String composizione, String descrizione) {
		this.perc = perc;
		this.composizione = composizione;
		this.descrizione = descrizione;
	}
	public double getPerc() {
		return perc;
	}
}
