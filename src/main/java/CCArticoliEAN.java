/*
 * Walks a fixed list of article ids and deletes or reports articles that share an EAN. The choice
 * depends on the codes in getCodiciAlternativi, on flgEscludiWeb and on isEbayPubblicato. One
 * Articolo, row, is reloaded for each id, while art and CR are reused to find other articles with
 * the same EAN. Ids set aside for checking are collected into three comma-separated lists and
 * printed with their counts at the end. main exits with status 0 after doImport, which catches and
 * prints any exception, ending the run at that id. getTimeFromString converts short clock strings
 * into java.sql.Time.
 */
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.util.DbConsole;
import it.quamezo.util.Vectumerator;

import java.sql.Time;
import java.util.StringTokenizer;

public class CCArticoliEAN extends DbConsole {

	public static void main(String[] args) {
		CCArticoliEAN bean = new CCArticoliEAN();
		bean.doImport();
		System.exit(0);
	}

	public void doImport() {

		String temp = "";
		String db = "ccxx";
		int i = 0;
		int se1 = 10, se2 = 100;
		String hostname = "localhost";

		temp = this.getCi().readLine("Hostname (" + hostname + "):");
		if (!temp.isEmpty())
			hostname = temp;
		temp = this.getCi().readLine("Database name (" + db + "):");
		if (!temp.isEmpty())
			db = temp;

		System.out.println("Db: " + db);
		ApplParmFull apTarget = new ApplParmFull(new ApplParm(3,
				"//" + hostname + "/" + db, "root", "root", 1, 10, 300));
		apTarget.setDebug(false);
		StringBuffer msg = new StringBuffer();

		try {
			Articolo bean = new Articolo(apTarget);

			System.out
					.println("ciclo articoli con ean duplicati... li cancello.....");

			String idArticoli = "82982,82864,82860,82865,82984,82985,82988,82987,82989,82990,82991,82994,82995,82577,82997,82998,83000,83002,82571,83004,82573,83005,83006,82666,83007,82675,83008,83009,83010,83011,83012,83013,83014,83015,83016,83017,83020,82674,83022,83023,83025,83026,83027,83028,83029,83030,83032,83033,83034,83037,83038,83039,83040,83041,83042,83043,83045,82603,83046,83047,83048,82678,83049,83050,83051,83052,83053,82673,83054,83056,83057,83058,83059,83060,83061,83064,83065,83066,83068,83070,83071,83072,83073,83074,83088,83091,84673,83094,83095,83096,83097,83098,82602,83099,83100,83364,83101,82830,85396,82833,82836,82828,85400,83104,83105,83106,85395,85401,85391,85388,83112,83114,83115,84828,84829,84832,82641,83131,82834,83133";
			// Each token is parsed with Long.parseLong below; a non-numeric token would throw
			// NumberFormatException and end the whole run through the outer catch.
			StringTokenizer st = new StringTokenizer(idArticoli, ",");
			long noEs = 0;
			long escg = 0;
			StringBuilder s_noEs = new StringBuilder();
			StringBuilder s_escg = new StringBuilder();
			StringBuilder s_ebay = new StringBuilder();

			// These three objects are created once and reused for every id: findByPrimaryKey
			// reloads row, and setCodiceEan replaces the only criterion ever set on CR.
			Articolo row = new Articolo(apTarget);
			Articolo art = new Articolo(apTarget);
			ArticoloCR CR = new ArticoloCR(apTarget);
			while (st.hasMoreTokens()) {
				long l_id_articolo = Long.parseLong(st.nextToken());
				row.findByPrimaryKey(l_id_articolo);
				
				// The branches below run only when row has a positive id after the lookup.
				if( row.getId_articolo() > 0 ){

					// A row whose codes contain ES_ can take one of three paths. If the codes also
					// contain CG_, the row is kept and listed, and the same-EAN articles with
					// flgEscludiWeb > 0 are deleted. Otherwise an eBay-published row is kept and
					// listed. In the remaining case the row itself is deleted.
					if (row.getCodiciAlternativi().indexOf("ES_") >= 0) {

						if (row.getCodiciAlternativi().indexOf("CG_") >= 0) {
							System.out
							.println("da cancellare ma sie esprinet che cgross... controllare: flgvis:"
									+ row.getFlgEscludiWeb()
									+ " "
									+ row.getCodice());
							escg++;
							s_escg.append(row.getId_articolo());
							s_escg.append(",");
							// An empty EAN skips the search, so nothing is deleted for this id.
							if (!row.getCodiceEan().isEmpty()) {
								CR.setCodiceEan(row.getCodiceEan());
								Vectumerator<Articolo> vect = art
										.findByCR(CR, 0, 0);
								while (vect.hasMoreElements()) {
									Articolo articolo = vect.nextElement();
									if (articolo.getFlgEscludiWeb() > 0) {
										articolo.delete();
									}
								}
							}
						} else if (row.isEbayPubblicato()) {
							System.out
							.println("da cancellare ma su ebay......");
							s_ebay.append(row.getId_articolo());
							s_ebay.append(",");
						} else {
							System.out
							.println("Cancello: flgvis:"
									+ row.getFlgEscludiWeb()
									+ " "
									+ row.getCodice());
							row.delete();
						}

					} else {
						// Rows without ES_ are counted and listed and are never passed to
						// row.delete(); only articles found through their EAN can be removed
						// below.
						noEs++;
						s_noEs.append(row.getId_articolo());
						s_noEs.append(",");
						if (!row.getCodiceEan().isEmpty()) {
							CR.setCodiceEan(row.getCodiceEan());
							Vectumerator<Articolo> vect = art
									.findByCR(CR, 0, 0);
							while (vect.hasMoreElements()) {
								Articolo articolo = vect.nextElement();
								// A matching article is deleted outright when flgEscludiWeb > 0;
								// otherwise it is deleted only if its own codes contain ES_ and it
								// is not published on eBay.
								if (articolo.getFlgEscludiWeb() > 0) {
									articolo.delete();
									System.out.println("*");
								} else if ( articolo.getCodiciAlternativi().indexOf("ES_") >= 0 ) {

									// The eBay check is made on the matching article.
									// The id of row is appended once for each matching article.
									if (articolo.isEbayPubblicato()) {
										System.out
										.println("no es .. trovato es su ebay......");
										s_ebay.append(row.getId_articolo());
										s_ebay.append(",");
									} else {
										System.out.println("*X "
												+ articolo.getCodice());
										ResParm rp = articolo
												.delete();
										// A failed delete only prints the message from ResParm,
										// and the loop goes on with the next match.
										if (rp.getStatus() == false) {
											System.out.println("ERR "
													+ rp.getMsg());
										}
									}

								}
							}
						}
					}
				}
				
				// save runs once for each listed id, whichever branch ran, including after
				// row.delete() and when the lookup gave no positive id.
				row.save();

				i++;
				if (se1 > 0 && i % se1 == 0)
					System.out.print(".");
				if (se2 > 0 && i % se2 == 0)
					System.out.println(i);
			}
			// Each list keeps a trailing comma, so two ids print as 82982,82864, and the eBay list
			// has no counter and can hold the same id more than once.
			System.out.println("\n-----" + noEs + " no esprinet:\n"
					+ s_noEs.toString());
			System.out.println("\n-----" + escg + " es+cg:\n"
					+ s_escg.toString());
			System.out.println("\n-----ebay:\n" + s_ebay.toString());
			System.out.println("fine ciclo \n" + msg.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Parses "HHMM", "H:M" or "H:M:S" into a Time; returns null if the format is not recognised
	protected Time getTimeFromString(String theTime) {

		try {
			if (theTime.matches("[0-9][0-9][0-9][0-9]")) {
				theTime = theTime.substring(0, 2) + ":"
						+ theTime.substring(2, 4);
			}
			if (theTime.matches("[0-9]{1,2}+:[0-9]{1,2}+")) {
				StringTokenizer st = new StringTokenizer(theTime, ":");
				int hour = Integer.parseInt(st.nextToken());
				int min = Integer.parseInt(st.nextToken());
				int sec = st.hasMoreElements() ? Integer.parseInt(st
						.nextToken()) : 0;
				// For 0930 the four-digit step gives 09:30, and then 8*3600000 + 30*60000 =
				// 30600000 ms.
				return new Time((hour - 1) * 3600000 + min * 60000 + sec * 1000);
			} else if (theTime.matches("[0-9]{1,2}+:[0-9]{1,2}+:[0-9]{1,2}+")) {
				StringTokenizer st = new StringTokenizer(theTime, ":");
				int hour = Integer.parseInt(st.nextToken());
				int min = Integer.parseInt(st.nextToken());
				int sec = st.hasMoreElements() ? Integer.parseInt(st
						.nextToken()) : 0;
				// Three-part strings land here, so 9:30:15 gives 8*3600000 + 30*60000 + 15*1000 =
				// 30615000 ms.
				return new Time((hour - 1) * 3600000 + min * 60000 + sec * 1000);
			}
			return null;
		} catch (Exception e) {
			// Null input or any parse failure returns null instead of throwing.
			return null;
		}
	}

}
