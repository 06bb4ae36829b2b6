/*
 * Imports articles from a semicolon-separated text file into database demo14, with the host and
 * file path taken from settings. Nothing is imported unless the prompt is answered with exactly y.
 * Each data row is looked up by code. An unknown code becomes a new Articolo with name, type,
 * brand, fixed accessory-type and iva ids and descriptions, saved with superSave and followed by a
 * base price-list row. A known code only has its base price-list row rewritten. Any exception
 * stops the whole import and prints the current line, and the reader is closed in finally.
 */
import it.quamezo.anag.Iva;
import it.quamezo.anag.ListinoArticolo;
import it.quamezo.art.Articolo;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.util.DbConsole;
import it.quamezo.util.StringTokenizer;

import java.io.BufferedReader;
import java.io.FileReader;

public class ImportArticoliXls extends DbConsole {

	public static void main(String args[]) {
		ImportArticoliXls bean = new ImportArticoliXls();
		bean.doImport();

		System.exit(0);
	}

	public void doImport() {

		int i = 0, se1 = 10, se2 = 100;
		String currentLine = "";

		String hostname = ApplParm.getSetting("main.ImportArticoliXls.host", "203.0.113.10");
		String db = "demo14";
		String fileCsv = ApplParm.getSetting("main.ImportArticoliXls.file", "/Users/user/Documents/_f3/work/demo/importArticoliXls/4464-DT.csv");

		boolean importArticoli = false;
		String temp = "";

		// Only the exact reply y turns the import on. Any other non-empty reply, including Y, sets
		// it to false, and an empty reply keeps false.
		temp = getCi().readLine("importArticoli(" + importArticoli + "):");
		if (!temp.isEmpty())
			importArticoli = temp.equals("y");

		ApplParmFull ap = new ApplParmFull(new ApplParm(3,
				"//" + hostname + "/" + db, "root", "root", 1, 10,
				300));

		ap.setDebug(false);

		StringBuffer msg = new StringBuffer();
		BufferedReader reader = null;
		try {

			int numBanche = 0;
			int numClienti = 0;

			/*
			 * IMPORT ARTICOLI
			 */

			if (importArticoli) {
				i = 0;
				System.out.println("\nimportArticoli");

				Articolo articolo = new Articolo(ap);

				reader = new BufferedReader(new FileReader(
						fileCsv));
				if (reader != null) {
					// Zero-based column positions in each row: code 0, description 1, technical
					// description 5, price 6, type 8 and brand 9.
					int numbToken = 0;
					int colcodice = 0;
					int coldescrizione = 1;
					int colid_tipo = 8;
					int colprice = 6;
					int colmarca = 9;
					int coldescTecnica = 5;

					StringBuffer impresaAppo = new StringBuffer();

					// salta la riga di intestazione
					for (int j = 0; j < 1; j++)
						reader.readLine();

					while ((currentLine = reader.readLine()) != null) {
						// This is the project's own it.quamezo.util.StringTokenizer, read by
						// column index through getToken, not the java.util one.
						StringTokenizer st = new StringTokenizer(currentLine,
								";");

						String codice = st.getToken(colcodice);
						String descrizione = st.getToken(coldescrizione);
						String id_tipo = st.getToken(colid_tipo);
						String price = st.getToken(colprice);
						String marca = st.getToken(colmarca);
						String descTecnica = st.getToken(coldescTecnica);

						articolo = new Articolo(ap);
						// cerca se già presente articolo con lo stesso codice
						articolo.findArticoloByCodice(codice);
						// A DB state of 0 after findArticoloByCodice leads to creating a new
						// article, and any other value takes the price-only branch.
						if (articolo.getDBState() == 0) {
							articolo.setCodice(codice);
							articolo.setNome(descrizione);
							// Long.valueOf throws NumberFormatException on a non-numeric type or
							// brand cell, which aborts the entire import instead of skipping the
							// row.
							articolo.setId_tipo(Long.valueOf(id_tipo));
							articolo.setId_marca(Long.valueOf(marca));
							articolo.setId_tipoAccessorio(5);
							articolo.setId_iva(6);

							articolo.setDescTxtLang("descrizione", "it",
									descrizione);
							articolo.setDescTxtLang("descrizioneTecnica", "it",
									descTecnica);

							ResParm rp = articolo.superSave();

							// The price-list row is written only when superSave reports success,
							// because it uses the new article's id.
							if (rp.getStatus()) {
								ListinoArticolo listinoArticoloBase = articolo.getListinoArticoloBase();
								listinoArticoloBase.setId_articolo(articolo.getId_articolo());
								listinoArticoloBase.setId_listino(articolo.getListinoBase().getId_listino());
								// The price cell uses a comma as decimal separator, which is
								// swapped for a dot before parsing, so 12,20 becomes 12.20. That
								// value is then passed to Iva.scorporaIva together with 22.
								listinoArticoloBase.setPrezzoLA(Iva.scorporaIva(Double.parseDouble(price.replaceAll(",", ".")), 22));
								rp = listinoArticoloBase.save();
								if (!rp.getStatus())
									System.out.println(rp.getMsg());
							} else {
								System.out.println(rp.getMsg());
							}
						} else {
							ResParm rp =new ResParm(true);
							//solo aggiornamento prezzo
							System.out.println(codice);
							if (rp.getStatus()) {
								ListinoArticolo listinoArticoloBase = articolo.getListinoArticoloBase();
								listinoArticoloBase.setId_articolo(articolo.getId_articolo());
								listinoArticoloBase.setId_listino(articolo.getListinoBase().getId_listino());
								listinoArticoloBase.setPrezzoLA(Iva.scorporaIva(Double.parseDouble(price.replaceAll(",", ".")), 22));
								rp = listinoArticoloBase.save();
							} else {
								System.out.println(rp.getMsg());
							}

						}

						i++;
						if (se1 > 0 && (i % se1 == 0))
							System.out.print(".");
						// The progress line shows only the count, such as 300 / , because no total
						// is known while the file is being read.
						if (se2 > 0 && (i % se2 == 0))
							System.out.println(i + " / ");
					}
				}

				System.out.println("fine ciclo \n" + "\n\n\n\n\n\n\n\n\n\n\n"
						+ msg.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
			// currentLine still holds the row being processed when the exception was thrown, which
			// helps locate the bad input.
			System.out.println(currentLine);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}

	}

}
