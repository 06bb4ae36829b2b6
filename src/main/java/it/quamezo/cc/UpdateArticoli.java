/*
 * Console tool that bulk-updates articles in a chosen database. doImport prompts for the
 * connection, the values to write and the search criteria, keeping each default on an empty
 * answer, and prints the looked-up type, price list and brand. It then finds matching articles
 * through an ArticoloCR. For each one it changes the type, calls caricaIcecat, resets pricing, web
 * and eBay fields, saves, recomputes the net price and optionally publishes to eBay.
 * getTimeFromString parses clock text into a java.sql.Time.
 */
package it.quamezo.cc;

import it.quamezo.anag.Listino;
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.art.Marca;
import it.quamezo.art.Tipo;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.util.DbConsole;
import it.quamezo.util.Vectumerator;

import java.sql.Time;
import java.util.StringTokenizer;

public class UpdateArticoli extends DbConsole {


	/**
	 * Exits with status 0 once doImport returns, even when doImport caught an exception.
	 */
	public static void main(String[] args) {
		UpdateArticoli bean = new UpdateArticoli();
		bean.doImport();
		System.exit(0);
	}

	public void doImport() {
		String db = "cc";
		int i = 0;
		// Progress intervals: a dot every se1 articles and a count line every se2 articles.
		int se1 = 10;
		int se2 = 100;
		String hostname = ApplParm.getSetting("main.UpdateArticoli.host", "10.0.0.5");
		// Every prompt follows the same rule: an empty answer keeps the default shown in brackets.
		String temp = getCi().readLine("Hostname (" + hostname + "):");
		if (!temp.isEmpty())
			hostname = temp;
		temp = getCi().readLine("Database name (" + db + "):");
		if (!temp.isEmpty())
			db = temp;
		System.out.println("Db: " + db);

		// The connection targets the hostname and database name just entered, with debug output
		// turned off.
		ApplParmFull apTarget = new ApplParmFull(new ApplParm(
				3, "//" + hostname + "/" + db, "root",
				"DB_PASSWORD", 1, 10, 300));
		apTarget.setDebug(false);

		StringBuffer msg = new StringBuffer();
		try {
			Articolo bean = new Articolo(apTarget);

			// variabili da inserire
			long l_id_tipoEffettivo = 80;
			double ricarico = 13.0;
			long l_id_listinoEbay =5;
			long l_qtaMax =20;
			long l_qtaEbay =15;
			
			// variabili per estrarre gli articoli da aggiornare
			String searchTxt = "ink";
			long qtaMinRicerca = 5;
			long l_id_marcaRicerca = 2;
			long l_id_tipoRIcerca = 1;
			boolean caricaEbay = false;
			long l_flgEbayPubblicato = -1;
			
			System.out.println("---------------- DATI DA INSERIRE ----------------");
			// A non-numeric answer to any numeric prompt throws NumberFormatException; the catch
			// below prints its stack trace and the run ends.
			temp = getCi().readLine("l_id_tipoEffettivo (" + l_id_tipoEffettivo + "):");
			if (!temp.isEmpty())
				l_id_tipoEffettivo = Long.parseLong(temp);
			Tipo tipo = new Tipo(apTarget);
			// Loaded only to print its description; the same Tipo object is reused below for the
			// search type.
			tipo.findByPrimaryKey(l_id_tipoEffettivo);
			System.out.println("Tipo effettivo scelto: " + tipo.getDescrizioneCompleta());
			
			temp = getCi().readLine("ricarico (" + ricarico + "):");
			if (!temp.isEmpty())
				ricarico = Double.parseDouble(temp);

			temp = getCi().readLine("l_id_listinoEbay (" + l_id_listinoEbay + "):");
			if (!temp.isEmpty())
				l_id_listinoEbay = Long.parseLong(temp);
			Listino listino = new Listino(apTarget);
			listino.findByPrimaryKey(l_id_listinoEbay);
			System.out.println("Listino ebay scelto: " + listino.getDescrizioneCompleta());
			
			temp = getCi().readLine("l_qtaMax (" + l_qtaMax + "):");
			if (!temp.isEmpty())
				l_qtaMax = Long.parseLong(temp);
			temp = getCi().readLine("l_qtaEbay (" + l_qtaEbay + "):");
			if (!temp.isEmpty())
				l_qtaEbay = Long.parseLong(temp);
			temp = getCi().readLine("caricaebay (" + (caricaEbay ? "y" : "n") + " y/n):");
			if (!temp.isEmpty())
				caricaEbay = temp.toLowerCase().equals("y");
			
			System.out.println("---------------- CRITERI DI RICERCA ----------------");
			temp = getCi().readLine("l_id_tipoRIcerca (" + l_id_tipoRIcerca + "):");
			if (!temp.isEmpty())
				l_id_tipoRIcerca = Long.parseLong(temp);
			tipo.findByPrimaryKey(l_id_tipoRIcerca);
			System.out.println("Tipo ricerca scelto: " + tipo.getDescrizioneCompleta());
			
			temp = getCi().readLine("searchTxt (" + searchTxt + "):");
			if (!temp.isEmpty())
				searchTxt = temp;
			
			temp = getCi().readLine("qtaMinRicerca (" + qtaMinRicerca + "):");
			if (!temp.isEmpty())
				qtaMinRicerca = Long.parseLong(temp);

			temp = getCi().readLine("l_id_marcaRicerca (" + l_id_marcaRicerca + "):");
			if (!temp.isEmpty())
				l_id_marcaRicerca = Long.parseLong(temp);
			Marca marca = new Marca(apTarget);
			marca.findByPrimaryKey(l_id_marcaRicerca);
			System.out.println("Marca ricerca scelta: " + marca.getDescrizione());			

			temp = getCi().readLine("l_flgEbayPubblicato (" + l_flgEbayPubblicato + "):");
			if (!temp.isEmpty())
				l_flgEbayPubblicato = Long.parseLong(temp);

			System.out.println("ciclo articoli");
			// Criteria are the search text, flgEscludiWeb 0, flgQta 1 with qtaDa as the minimum
			// quantity, and the entered brand, type and eBay-published flag.
			ArticoloCR CR = new ArticoloCR();
			CR.setSearchTxt(searchTxt);
			CR.setFlgEscludiWeb(0L);
			CR.setFlgQta(1L);
			CR.setQtaDa(qtaMinRicerca);
			CR.setId_marca(l_id_marcaRicerca);
			CR.setId_tipo(l_id_tipoRIcerca);
			CR.setFlgEbayPubblicato(l_flgEbayPubblicato);
			Vectumerator vec = bean.findByCR(CR, 0, 0);
			System.out.println("Tot Record: " + vec.getTotNumberOfRecords());

			while (vec.hasMoreElements()) {
				Articolo row = (Articolo)vec.nextElement();
				System.out.println(row.getCodice() + " " + row.getNome());
				// The new type goes through superSave before caricaIcecat is called; the pricing
				// and channel fields set afterwards are written by save.
				row.setId_tipo(l_id_tipoEffettivo);
				row.superSave();
				row.caricaIcecat();
				row.setPercRicarico(ricarico);
				// The new cost is copied from the current net cost, and the crossed-out price
				// comes from getStreetPriceIva.
				row.setCostoNuovo(row.getCostoNetto());
				row.setPrezzoIvatoBarrato(row.getStreetPriceIva());
				row.setFlgEbay(1);
				row.setId_listinoEbay(l_id_listinoEbay);
				row.setQtaMaxAcquistoWww(l_qtaMax);
				row.setQtaEbay(l_qtaEbay);
				row.setFlgGoogle(1);
				row.setFlgEscludiWebArt(0);
				row.save();
				row.aggiornaPrezzoNettoConCostoNuovo();
				// Publishing is skipped for articles already on eBay, even when caricaEbay is set.
				if (caricaEbay && !row.isEbayPubblicato())
					row.ebayPublishFull();
				
				i++;
				// With se1 = 10 and se2 = 100, the 100th article prints a dot and then the line
				// "100 / total".
				if (se1 > 0 && (i % se1) == 0)
					System.out.print(".");
				if (se2 > 0 && (i % se2) == 0)
					System.out.println(i + " / " + vec.getTotNumberOfRecords());
			}
			System.out.println("fine ciclo " + "\n" + msg.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Accepts four bare digits, rewriting "0930" to "09:30", or colon-separated hour and minute.
	 * The time is built in milliseconds from hour, minute and second, with missing seconds
	 * counting as 0. Any other text, or a parse error, returns null.
	 */
	protected Time getTimeFromString(String theTime) {
		try {
			if (theTime.matches("[0-9][0-9][0-9][0-9]")) {
				theTime = theTime.substring(0, 2) + ":" + theTime.substring(2, 4);
			}
			
			if (theTime.matches("[0-9]{1,2}+:[0-9]{1,2}+")) {
				StringTokenizer st = new StringTokenizer(theTime, ":");
				int hour = Integer.parseInt(st.nextToken());
				int min = Integer.parseInt(st.nextToken());
				int sec = st.hasMoreElements() ? Integer.parseInt(st.nextToken()) : 0;
				return new Time((hour-1)*3600*1000+min*60*1000+sec*1000);
			}
			else if (theTime.matches("[0-9]{1,2}+:[0-9]{1,2}+:[0-9]{1,2}+")) {
				StringTokenizer st = new StringTokenizer(theTime, ":");
				int hour = Integer.parseInt(st.nextToken());
				int min = Integer.parseInt(st.nextToken());
				int sec = st.hasMoreElements() ? Integer.parseInt(st.nextToken()) : 0;
				return new Time((hour-1)*3600*1000+min*60*1000+sec*1000);
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}
}
