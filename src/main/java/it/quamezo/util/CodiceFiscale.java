package it.quamezo.util;

import java.text.Normalizer;
import java.util.Calendar;
import java.util.Date;

/**
 * Italian tax code (codice fiscale) of a person, computed from surname, name, birth date, sex and
 * the cadastral code of the birth place (e.g. H501), with its check character; and the formal
 * check of a given code.
 */
public class CodiceFiscale {
	private static final String MESI = "ABCDEHLMPRST";
	private static final int[] DISPARI = { 1, 0, 5, 7, 9, 13, 15, 17, 19, 21, 2, 4, 18, 20, 11, 3, 6, 8, 12, 14, 16,
			10, 22, 25, 24, 23 };
	private final String cognome;
	private final String nome;
	private final Date dataNascita;
	private final char sesso;
	private String codiceLuogoDiNascita;

	public CodiceFiscale(String cognome, String nome, Date dataNascita, String codiceLuogoDiNascita, char sesso) {
		this.cognome = cognome;
		this.nome = nome;
		this.dataNascita = dataNascita;
		this.codiceLuogoDiNascita = codiceLuogoDiNascita;
		this.sesso = sesso;
	}

	public void setCodiceLuogoDiNascita(String codiceLuogoDiNascita) {
		this.codiceLuogoDiNascita = codiceLuogoDiNascita;
	}

	/** The 16 characters; sex 'F' adds 40 to the day. */
	public String getCodicefiscale() {
		StringBuilder cf = new StringBuilder();
		String cons = lettere(cognome, true), voc = lettere(cognome, false);
		cf.append((cons + voc + "XXX").substring(0, 3));
		cons = lettere(nome, true);
		voc = lettere(nome, false);
		if (cons.length() >= 4) cf.append(cons.charAt(0)).append(cons, 2, 4);
		else cf.append((cons + voc + "XXX").substring(0, 3));
		Calendar c = Calendar.getInstance();
		c.setTime(dataNascita);
		cf.append(String.format("%02d", c.get(Calendar.YEAR) % 100)).append(MESI.charAt(c.get(Calendar.MONTH)));
		cf.append(String.format("%02d", c.get(Calendar.DAY_OF_MONTH) + (Character.toUpperCase(sesso) == 'F' ? 40 : 0)));
		cf.append(codiceLuogoDiNascita == null ? "" : codiceLuogoDiNascita.trim().toUpperCase());
		return cf.append(carattereControllo(cf)).toString();
	}

	/**
	 * True for a well formed code: 16 characters in the layout of a person's code (digits may be
	 * replaced by letters for homonyms) with the right check character, or 11 digits (the code of
	 * a company) with the right check digit. Case and surrounding blanks are ignored.
	 */
	public static boolean controlloFormale(String codice) {
		String cf = codice == null ? "" : codice.trim().toUpperCase();
		if (cf.matches("[0-9]{11}")) {
			int s = 0;
			for (int i = 0; i < 10; i++) {
				int d = cf.charAt(i) - '0';
				s += i % 2 == 0 ? d : (d * 2 > 9 ? d * 2 - 9 : d * 2);
			}
			return (10 - s % 10) % 10 == cf.charAt(10) - '0';
		}
		String n = "[0-9LMNPQRSTUV]";
		return cf.matches("[A-Z]{6}" + n + "{2}[ABCDEHLMPRST]" + n + "{2}[A-Z]" + n + "{3}[A-Z]")
				&& carattereControllo(cf.substring(0, 15)) == cf.charAt(15);
	}

	private static char carattereControllo(CharSequence s) {
		int sum = 0;
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			int v = Character.isDigit(ch) ? ch - '0' : ch - 'A';
			sum += i % 2 == 0 ? DISPARI[v] : v;
		}
		return (char) ('A' + sum % 26);
	}

	/** Consonants (or vowels) of a name, upper case, accents and other characters dropped. */
	private static String lettere(String s, boolean consonanti) {
		String t = Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).toUpperCase().replaceAll("[^A-Z]", "");
		return consonanti ? t.replaceAll("[AEIOU]", "") : t.replaceAll("[^AEIOU]", "");
	}
}
