package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Table;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Document entity: renders description, note and blank rows into the PDF body table, and runs the
 * document and agent finders.
 */
public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {
	/** Inserisce la descrizione spezzata su più righe nella tabella pdf
	 * @param theText il testo da inserire
	 * @param riga a che riga ci si trova
	 * @param righePerPagina quando arriva a questo numero si scide una pagina
	 * @param l_document contenitore pdf
	 * @param pdfcorpo tabella del contenuto del pdf
	 * @param cellLeading interlinea
	 * @param maxCharLength numero di caratteri massimo che ci possono stare in una riga
	 * @param numColonneDesc   quante colonne attraversa la riga
	 * @param colSpanBefore  colspan delle celle vuote da inserire PRIMA della descrizione nelle righe successive alla prima
	 * @param colSpanAfter colspan delle celle vuote da inserire DOPO la descrizione quando la descrizione prosegue
	 * @param theFont font del contenuto
	 * @param hasMoreRow se false non prosegue per andare a capo la riga
	 * @return la nuova riga
	 */
	protected int inserisciDescRigaDocumentoNewOLD (String theText, int riga, int righePerPagina, com.lowagie.text.Document l_document, com.lowagie.text.Table pdfcorpo, int cellLeading, int maxCharLength, int numColonneDesc, int [] colSpanBefore, int [] colSpanAfter, Font theFont, boolean hasMoreRow) {
		String indent = "";
		boolean debug = false;
		// Indent for wrapped lines, cut from a fixed blank literal. A configured indent longer
		// than that literal makes substring throw. This runs before the try, so the exception
		// reaches the caller.
		if (getTipoDocumento().getIndentNuovaRiga() > 0) indent = "                                                                                                                                                                                                                                                                                                                                                                                                                ".substring(0, (int) getTipoDocumento().getIndentNuovaRiga());
		int rows = 0;
		theText = theText.trim();
		theText = theText.replace("&euro;", "€");
		int bordi = 0;
		Color colore = Color.black;
		long bordoColonne = getTipoDocumento().getFlgBordoColonna();
		long bordoRighe = getTipoDocumento().getFlgBordoRiga();
		String coloreBordo = getTipoDocumento().getColoreBordoInterno();
		try {
			// Putting a space after every newline makes a line break end its token ("a\nb" gives
			// "a\n" and "b"). A token ending in "\n" then forces a flush.
			StringTokenizer st = new StringTokenizer(theText.replaceAll("\n", "\n "), " ");
			StringBuffer currentLine = new StringBuffer();
			String desc = "";
			while (st.hasMoreTokens()) {
				// The previous token was moved to a new line because of overflow and it ends in a
				// newline. That line is flushed on this pass without reading another token.
				if (currentLine.toString().endsWith("\n")) {
					desc = currentLine.toString().replaceAll("\n", "");
					currentLine = new StringBuffer();
				} else {
					String token = st.nextToken();
					// The joining space is not counted. With max 10, "abcde" plus "abcde" is
					// accepted and gives an 11-character line. A single token longer than the max
					// is never split.
					if (currentLine.length() + token.length() > maxCharLength) {
						// aggiungo la riga e preparo l'altra
						desc = currentLine.toString();
						currentLine = new StringBuffer(token);
					} else {
						if (currentLine.length() > 0) currentLine.append(" ");
						currentLine.append(token);
						if (token.endsWith("\n") || !st.hasMoreTokens()) {
							desc = currentLine.toString().replaceAll("\n", "");
							currentLine = new StringBuffer();
						}
					}
				}
				// desc is non-empty only when a full line is ready. On other passes only
				// currentLine grows.
				if (desc.length() > 0) {
					// moreDesc drives the row-border style and whether riga is advanced. It is
					// false for the last emitted line.
					boolean moreDesc = currentLine.length() > 0 || st.hasMoreTokens();
					// Only continuation lines are indented and padded with the blank colSpanBefore
					// cells. The caller has already written the first line's leading columns.
					if (rows > 0) desc = indent + desc;
					// intanto metto le colonne PRIMA
					if (rows > 0)
					for (int i=0; i < colSpanBefore.length; i++) {
						Cell cell = new Cell();
						cell.setVerticalAlignment(Cell.ALIGN_TOP);
						cell.setLeading(cellLeading);
						settaBordiEColori(cell, bordoColonne, bordoRighe, moreDesc, coloreBordo);
						cell.setMaxLines(1);
						cell.setColspan(colSpanBefore[i]);
						pdfcorpo.addCell(cell);
					} // fine for
					// questa è la colonna di descrizione e inserisco la riga
					if (debug) desc = riga + "/" + righePerPagina + " " + desc;
					Cell cell;
					if (desc.isEmpty()) cell = new Cell(new Chunk(".", theFont));
					else cell = new Cell(new Chunk(desc, theFont));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
					cell.setLeading(cellLeading);
					settaBordiEColori(cell, bordoColonne, bordoRighe, moreDesc, coloreBordo);
					cell.setColspan(numColonneDesc);
					pdfcorpo.addCell(cell);
					// se nel caso ho più colonne dopo le riporto
					if (moreDesc) {
						for (int i=0; i < colSpanAfter.length; i++) {
							cell = new Cell();
							cell.setVerticalAlignment(Cell.ALIGN_TOP);
							cell.setLeading(cellLeading);
							settaBordiEColori(cell, bordoColonne, bordoRighe, moreDesc, coloreBordo);
							cell.setMaxLines(1);
							cell.setColspan(colSpanAfter[i]);
							pdfcorpo.addCell(cell);
						}
						// riga is advanced only between lines of the same description. After the
						// last line the caller must advance it.
						riga = incrementaNumRighe (riga, righePerPagina, l_document, pdfcorpo, hasMoreRow);
					}
					desc = "";
					rows++;
				}
			}
			// Leftover text (a final token pushed by overflow, or a last line ending in a newline)
			// is written as the closing line. It uses final-line borders, has no trailing cells
			// and does not advance riga.
			if (currentLine.length() > 0) {
				String descrizione = currentLine.toString();
				if (rows > 0) {
					descrizione = indent + descrizione;
					for (int i=0; i < colSpanBefore.length; i++) {
						Cell cell = new Cell();
						cell.setVerticalAlignment(Cell.ALIGN_TOP);
						cell.setLeading(cellLeading);
						settaBordiEColori(cell, bordoColonne, bordoRighe, false, coloreBordo);
						cell.setMaxLines(1);
						cell.setColspan(colSpanBefore[i]);
						pdfcorpo.addCell(cell);
					} // fine for
				} // fine if
				if (debug) descrizione = riga + "/" + righePerPagina + " " + descrizione;
				Cell cell = new Cell(new Chunk(descrizione, theFont));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				settaBordiEColori(cell, bordoColonne, bordoRighe, false, coloreBordo);
				cell.setColspan(numColonneDesc);
				pdfcorpo.addCell(cell);
			}
		} catch (Exception e) {
			handleDebug(e);
		}
		return riga;
	} //fine insert

	/** Inserisce la descrizione spezzata su più righe nella tabella pdf
	 * @param theText il testo da inserire
	 * @param riga a che riga ci si trova
	 * @param righePerPagina quando arriva a questo numero si scide una pagina
	 * @param l_document contenitore pdf
	 * @param pdfcorpo tabella del contenuto del pdf
	 * @param cellLeading interlinea
	 * @param maxCharLength numero di caratteri massimo che ci possono stare in una riga
	 * @param numColonneDesc   quante colonne attraversa la riga
	 * @param colspanbefore  colspan delle celle vuote da inserire PRIMA della descrizione nelle righe successive alla prima
	 * @param colspanAfter colspan delle celle vuote da inserire DOPO la descrizione quando la descrizione prosegue
	 * @param theFont font del contenuto
	 * @param hasMoreRow se false non prosegue per andare a capo la riga
	 * @return la nuova riga
	 */
	protected int inserisciDescRigaDocumentoNew (String theText, int riga, int righePerPagina, com.lowagie.text.Document l_document, com.lowagie.text.Table pdfcorpo, int cellLeading, int maxCharLength, int numColonneDesc, int [] colspanbefore, int [] colspanAfter, Font theFont, boolean hasMoreRow) {
		String indent = "";
		boolean debug = false;
		if (getTipoDocumento().getIndentNuovaRiga() > 0) indent = "                                                                                                                                                                                                                                                                                                                                                                                                                ".substring(0, (int) getTipoDocumento().getIndentNuovaRiga());
		int rows = 0;
		theText = theText.trim();
		theText = theText.replace("&euro;", "€");
		int bordi = 0;
		Color colore = Color.black;
		long bordoColonne = getTipoDocumento().getFlgBordoColonna();
		long bordoRighe = getTipoDocumento().getFlgBordoRiga();
		String coloreBordo = getTipoDocumento().getColoreBordoInterno();
		try {
			// res contiene le stringhe già divise in righe
			ArrayList<String> res = convertStringToMultiline(theText, maxCharLength);
			for (int j=0; j < res.size(); j++) {
				String desc = res.get(j);
				if (rows > 0) desc = indent + desc;
				// True for every line except the last. Same rule as in the word-splitting variant
				// above.
				boolean moreDesc = (j + 1 < res.size());
				// intanto metto le colonne PRIMA
				if (rows > 0)
				for (int i=0; i < colspanbefore.length; i++) {
					Cell cell = new Cell();
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setLeading(cellLeading);
					settaBordiEColori(cell, bordoColonne, bordoRighe, moreDesc, coloreBordo);
					cell.setMaxLines(1);
					cell.setColspan(colspanbefore[i]);
					pdfcorpo.addCell(cell);
				} // fine for
				// questa è la colonna di descrizione e inserisco la riga
				if (debug) desc = riga + "/" + righePerPagina + " " + desc;
				Cell cell;
				// A line with no text still gets a "." so the description cell never holds an
				// empty chunk.
				if (desc.isEmpty()) cell = new Cell(new Chunk(".", theFont));
				else cell = new Cell(new Chunk(desc, theFont));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				settaBordiEColori(cell, bordoColonne, bordoRighe, moreDesc, coloreBordo);
				cell.setColspan(numColonneDesc);
				pdfcorpo.addCell(cell);
				// se nel caso ho più colonne dopo le riporto
				if (moreDesc) {
					for (int i=0; i < colspanAfter.length; i++) {
						cell = new Cell();
						cell.setVerticalAlignment(Cell.ALIGN_TOP);
						cell.setLeading(cellLeading);
						settaBordiEColori(cell, bordoColonne, bordoRighe, moreDesc, coloreBordo);
						cell.setMaxLines(1);
						cell.setColspan(colspanAfter[i]);
						pdfcorpo.addCell(cell);
					}
					// As above, the last line leaves riga for the caller to advance.
					riga = incrementaNumRighe (riga, righePerPagina, l_document, pdfcorpo, hasMoreRow);
				}
				rows++;
			}
		} catch (Exception e) {
			handleDebug(e);
		}
		return riga;
	} //fine insert

	/** Inserisce il testo della nota
	 * @param dati l'ArrayList del testo, di solito solo un elemento di un'unica colonna con riga spannata di x colonne
	 * @param idColDescrizione in quale colonna dell'elemento c'è la descrizione
	 * @param riga a che riga ci si trova
	 * @param l_document contenitore pdf
	 * @param pdfcorpo tabella del contenuto del pdf
	 * @param cellLeading interlinea
	 * @param hasMoreRow se false non prosegue per andare a capo la riga
	 * @return la nuova riga
	 */
	protected int inserisciNotaDocumento (ArrayList<RigaDocumentoItemPdf> dati, int idColDescrizione, int riga, Document l_document, Table pdfcorpo, int cellLeading, boolean hasMoreRow) {
		String indent = "";
		boolean debug = false;
		if (getTipoDocumento().getIndentNuovaRiga() > 0) indent = "                                                                                                                                                                                                                                                                                                                                                                                                                ".substring(0, (int) getTipoDocumento().getIndentNuovaRiga());
		int righePerPagina = (int) getTipoDocumento().getRighePerPagina();
		int maxCharLength = (int) getTipoDocumento().getMaxCarDesc();
		// A configured maximum of 0 falls back to 35 characters per line.
		if (maxCharLength == 0) maxCharLength = 35;
		// This read is outside the try. A bad idColDescrizione or a null description throws to the
		// caller instead of being logged. Unlike the other helpers, the text is not trimmed.
		String theText = dati.get(idColDescrizione).getDesc();
		theText = theText.replace("&euro;", "€");
		int bordi = 0;
		Color colore = Color.black;
		long bordoColonne = getTipoDocumento().getFlgBordoColonna();
		long bordoRighe = getTipoDocumento().getFlgBordoRiga();
		String coloreBordo = getTipoDocumento().getColoreBordoInterno();
		// Flag 0 means the other columns go on the first line. Any other value puts them on the
		// last line.
		boolean allineamentoInAlto = getTipoDocumento().getFlgAllineamentoRiga() == 0;
		try {
			// righeDescrizione contiene le stringhe già divise in righe
			ArrayList<String> righeDescrizione = convertStringToMultiline(theText, maxCharLength);
			int allineamentoInAltoVal = 0;
			// With no lines this is -1, but the loop below does not run in that case.
			int allineamentoIBassoVal = righeDescrizione.size() - 1;
			for (int row=0; row < righeDescrizione.size(); row++) {
				String desc = righeDescrizione.get(row);
				if (row > 0) desc = indent + desc;
				boolean moreDesc = (row + 1 < righeDescrizione.size());
				// Every line writes one cell for each element of dati, so each line spans the same
				// columns as the first.
				for (int col=0; col < dati.size(); col++) {
					// le altre colonne vengono scritte solo nella prima riga (allineamento in alto) o nell'ultima (in basso)
					Cell cell;
					if (allineamentoInAlto) {
						// The non-description columns are blank on every line except the anchor
						// line (first or last), where they show their own text.
						if (row != allineamentoInAltoVal && col != idColDescrizione) cell = new Cell(new Chunk("", dati.get(col).getPdfFont()));
						else if (col == idColDescrizione) cell = new Cell(new Chunk(desc, dati.get(col).getPdfFont()));
						else cell = new Cell(new Chunk(dati.get(col).getDesc(), dati.get(col).getPdfFont()));
					} else {
						// allineo in basso
						if (row != allineamentoIBassoVal && col != idColDescrizione) cell = new Cell(new Chunk("", dati.get(col).getPdfFont()));
						else if (col == idColDescrizione) cell = new Cell(new Chunk(desc, dati.get(col).getPdfFont()));
						else cell = new Cell(new Chunk(dati.get(col).getDesc(), dati.get(col).getPdfFont()));
					}
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setLeading(cellLeading);
					settaBordiEColori(cell, bordoColonne, bordoRighe, moreDesc, coloreBordo);
					cell.setMaxLines(1);
					cell.setColspan(dati.get(col).getColSpan());
					pdfcorpo.addCell(cell);
				}
				// Here riga advances after every line, including the last, so the caller must not
				// advance it again.
				riga = incrementaNumRighe (riga, righePerPagina, l_document, pdfcorpo, hasMoreRow);
			}
		} catch (Exception e) {
			handleDebug(e);
		}
		return riga;
	} //fine insert

	/** fa una stampa di righe vuote
	 * @param nRighe quante righe
	 * @param colsDocumento_ l'array di dimensioni colonne
	 * @param riga riga attuale
	 * @param l_document documento pdf
	 * @param l_pdfCorpo tabella in cui lavorare
	 * @param cellLeadingRow interlinea
	 * @return la nuova riga
	 */
	protected int inserisciRigheVuote (int nRighe, int [] colsDocumento_, int riga, Document l_document, Table l_pdfCorpo, int cellLeadingRow) {
		// usa lo stesso inserisci riga con un testo di .
		Font PDF_frow = getTipoDocumento().getPdfFontRow();
		// The "." row text is drawn in white at the row font size.
		Font PDF_frowBianco = new Font(Font.HELVETICA, PDF_frow.getSize(), Font.BOLD, Color.white); // stesso corpo del font di riga, in bianco
		ArrayList<RigaDocumentoItemPdf> alNote = RigaDocumentoItemPdf.getArrayListNota(".", 0, colsDocumento_, PDF_frowBianco);
		for (int i=0; i < nRighe; i++) {
			boolean hasMoreRow = false;
			// hasMoreRow is false for each blank row, so each one is treated as a complete row.
			riga = inserisciRigaDocumento(alNote, 0, riga, l_document, l_pdfCorpo, cellLeadingRow, hasMoreRow);
		}
		return riga;
	} //fine insert

	/** fa una stampa di righe vuote
	 * @param nRighe quante righe
	 * @param colspan l'array di colonne, indica quante colonne riempire vuote (la prima con un . bianco)
	 * @param riga riga attuale
	 * @param l_document documento pdf
	 * @param pdfcorpo tabella in cui lavorare
	 * @param cellLeading interlinea
	 * @return la nuova riga
	 */
	protected int inserisciRigheVuoteOLD (int nRighe, int [] colspan, int riga, Document l_document, Table pdfcorpo, int cellLeading) {
		String indent = "";
		boolean debug = false;
		if (getTipoDocumento().getIndentNuovaRiga() > 0) indent = "                                                                                                                                                                                                                                                                                                                                                                                                                ".substring(0, (int) getTipoDocumento().getIndentNuovaRiga());
		int righePerPagina = (int) getTipoDocumento().getRighePerPagina();
		int maxCharLength = (int) getTipoDocumento().getMaxCarDesc();
		if (maxCharLength == 0) maxCharLength = 35;
		long bordoColonne = getTipoDocumento().getFlgBordoColonna();
		long bordoRighe = getTipoDocumento().getFlgBordoRiga();
		String coloreBordo = getTipoDocumento().getColoreBordoInterno();
		boolean allineamentoInAlto = getTipoDocumento().getFlgAllineamentoRiga() == 0;
		Font PDF_frow = getTipoDocumento().getPdfFontRow();
		Font PDF_frowBianco = new Font(Font.HELVETICA, PDF_frow.getSize(), Font.BOLD, Color.white); // stesso corpo del font di riga, in bianco
		try {
			for (int row=0; row < nRighe; row++) {
				boolean moreDesc = (row + 1 < nRighe);
				for (int col=0; col < colspan.length; col++) {
					Cell cell;
					// Only the first column gets the white "."; the others are empty chunks.
					if (col == 0) cell = new Cell(new Chunk(".", PDF_frowBianco));
					else cell = new Cell(new Chunk("", PDF_frowBianco));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setLeading(cellLeading);
					settaBordiEColori(cell, bordoColonne, bordoRighe, moreDesc, coloreBordo);
					cell.setMaxLines(1);
					cell.setColspan(colspan[col]);
					pdfcorpo.addCell(cell);
				}
				// moreDesc is passed as hasMoreRow, so only the last blank row passes false.
				riga = incrementaNumRighe (riga, righePerPagina, l_document, pdfcorpo, moreDesc);
			}
		} catch (Exception e) {
			handleDebug(e);
		}
		return riga;
	} //fine insert


	/** 
	 * @param CR criterio di ricerca
	 * @param pageNumber  se paginato la pagina attuale o 0 se non paginato e restituisce tutto
	 * @param pageRows se paginato il numero di righe per pagina, altrimenti 0
	 * @return il valore tipato
	 */
	public Vectumerator<Documento> findByCROld (DocumentoCR CR, int pageNumber, int pageRows) {
		// Database-side paging is enabled only when the OTTIMIZZO parameter equals 1.
		boolean flgOttimizzo = getParm("OTTIMIZZO").getNumero() == 1;
		// Filtering by counter, tipologia (>= 0), slip or type always turns database-side paging
		// off.
		if (CR.getId_contatore() != 0 || CR.getFlgTipologia() >= 0 || CR.getFlgSlip() > 0 || CR.getId_tipo() != 0) flgOttimizzo = false;
		StringBuffer s_Sql_Find = new StringBuffer("select  A.* from DOCUMENTO AS A ");
		String s_Sql_Order;
		// per i documenti fornitore di tipologia 1 o 2 ordino per data di riferimento
		if (CR.getTipoDocumento().getFlgClienteFornitore().equals("F") && (CR.getTipoDocumento().getFlgTipologia() == 1L || CR.getTipoDocumento().getFlgTipologia() == 2L)) {
			if (CR.getFlgOrderBy () == 1) s_Sql_Order = " order by A.dataRiferimento asc, A.id_esercizio asc, A.progDocumento asc"; 
			else s_Sql_Order = " order by A.dataRiferimento desc, A.id_esercizio desc, A.progDocumento desc";
		} else {
			if (CR.getFlgOrderBy () == 1) s_Sql_Order = " order by A.dataDocumento asc, A.id_esercizio asc, A.progDocumento asc"; 
			else s_Sql_Order = " order by A.dataDocumento desc, A.id_esercizio desc, A.progDocumento desc";
		}
		WcString wc = new WcString();
		findByCRCreateWC(CR, s_Sql_Find, wc);
		try {
			PreparedStatement stmt; 
			// When the list is not paged or paging is off, the full result is read and findRows
			// handles pageNumber and pageRows itself.
			if ((pageNumber == 0 && pageRows == 0) || !flgOttimizzo) {
				stmt = getConn().prepareStatement (s_Sql_Find + wc.toString () + s_Sql_Order);  
			} else {
				// If paging is on and pageRows is set, page 0 is read as page 1.
				if (pageNumber==0) pageNumber = 1;
				// Example: page 3 with 20 rows gives start 40 and stop 60, so the clause becomes
				// "limit 40,60".
				int start = (pageNumber - 1) * pageRows;
				int stop = start + pageRows;
				stmt = getConn().prepareStatement (s_Sql_Find + wc.toString () + s_Sql_Order + " limit " + start + "," + stop);  
			}
			findByCRCreateStmtDate(CR, stmt);
			if ((pageNumber == 0 && pageRows == 0) || !flgOttimizzo) return findRows(stmt, pageNumber, pageRows);
			// con l'ottimizzazione il totale dei record viene contato a parte
			Vectumerator vec = findRows (stmt, 1, pageRows);
			vec.setPageNumber(pageNumber);
			vec.setTotNumberOfRecords(findByCRTotRecord (CR));
			return vec;
		} catch (SQLException e) {
			handleDebug(e);
		}
		// An SQL error gives the shared empty result, never null.
		return AB_EMPTY_VECTUMERATOR;
	}

	/** legge il peso totale del documento
	 * @return il peso in kg, 0 se il documento non è salvato
	 */
	public double getPesoKg () {
		// An unsaved document (id 0) returns 0 without querying its rows.
		return (getId_documento() == 0) ? 0 : new RigaDocumento(getApFull()).getPesoKgByDocumento(getId_documento());
	}

	/** Restituisce i dati raggruppati per agente sui documenti di tipologia 1
	 * @param CR criterio di ricerca
	 * @return il nuovo vectumerator se non trovato restituisce il vuoto<br>
	 * Nell'oggetto documento c'è solo: id_agente, percAgente, id_respCommerciale, percRespCommerciale, imponibileTotale (somma degli imponibili)
	 */
	public Vectumerator<Documento> findByAgenti (DocumentoCR CR) {
		String s_Sql_Find = "SELECT A.id_agente, A.percAgente, A.id_respCommerciale, A.percRespCommerciale, SUM(A.imponibileTotale) AS imponibileTotale " +
				" FROM DOCUMENTO AS A INNER JOIN TIPO_DOCUMENTO AS B ON A.id_tipoDocumento = B.id_tipoDocumento ";
		String s_Sql_Group = " GROUP BY A.id_agente, A.percAgente, A.id_respCommerciale, A.percRespCommerciale ";
		String s_Sql_Order = " ORDER BY A.id_agente, A.id_respCommerciale ";
		WcString wc = new WcString();
		// Only documents whose type has tipologia 1 are summed.
		wc.addWc(" B.flgTipologia = 1");
		if (CR.getDataDocumentoDa() != null) wc.addWc(" A.dataDocumento >= ? ");
		if (CR.getDataDocumentoA() != null) wc.addWc(" A.dataDocumento <= ? ");
		try {
			PreparedStatement stmt = getConn().prepareStatement (s_Sql_Find + wc.toString () + s_Sql_Group + s_Sql_Order);
			// Parameter indexes follow the order the date conditions were added to wc. Both null
			// checks repeat that order so each date matches its "?".
			int i=1;
			if (CR.getDataDocumentoDa() != null) {stmt.setDate(i, CR.getDataDocumentoDa());i++;}
			if (CR.getDataDocumentoA() != null) stmt.setDate(i, CR.getDataDocumentoA());
			// 0, 0 means the result is not paged. Each returned object carries only the grouped
			// columns and the summed taxable total.
			return findRows(stmt, 0, 0);
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}


}
