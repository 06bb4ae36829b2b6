package it.quamezo.contab;

import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDettaglioLineeInterface;
import it.quamezo.mail.MailMessage;
import it.quamezo.newsletter.CodaMessaggi;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.FileWr;
import it.quamezo.util.Vectumerator;

import java.io.File;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class RigaDocumento extends _ContabAdapter implements Serializable,FEDettaglioLineeInterface,RigaDocumentoInterface
{
	private long ordineRiga;
	private String serialeSost;
	private double quantitaPrelevata;
	private long flgPrenotazioneArrivata;
	private Documento documentoPadre;
	private long id_documentoPadre;

	public Vectumerator findOrdini(DocumentoCR CR) {
		String s_Sql_Find = new String("select A.* from RIGA_DOCUMENTO AS A, DOCUMENTO AS B, ARTICOLO AS C, TIPO AS D, CLIFOR as E ");
		String s_Sql_Order = new String(" order by B.progDocumento, A.descrizioneRiga , A.seriale ");
		
		WcString wc = new WcString();
		wc.addWc("A.id_documento=B.id_documento");
		wc.addWc("A.id_articolo=C.id_articolo");
		wc.addWc("C.id_tipo=D.id_tipo");
		wc.addWc("B.id_clifor=E.id_clifor");
		wc.addWc("B.id_tipoDocumento= "+ CR.getId_tipoDocumento());
		if (CR.getId_tipo() > 0) {
			wc.addWc("(C.id_tipo=" + CR.getId_tipo()+ " or D.indici like'%:" + CR.getId_tipo() + ":%')");		
		}
		wc.addWc("(B.flgDocumentoPrelevato is null or B.flgDocumentoPrelevato =0) ");
		wc.addWc("(A.flgRigaPrelevata is null or A.flgRigaPrelevata =0) ");
	
		if (CR.getDataDocumentoDa()!= null) {
			wc.addWc("B.dataDocumento>=?");
		}
		if (CR.getDataDocumentoA() != null) {
			wc.addWc("B.dataDocumento<=?");
		}
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// JDBC indexes start at 1; the two dates are bound in the same order as their
			// conditions were added.
			int dataCount = 1;
			if (CR.getDataDocumentoDa() != null) {
				stmt.setDate(dataCount, CR.getDataDocumentoDa());
				dataCount ++;
			}
			if (CR.getDataDocumentoA() != null) {
				stmt.setDate(dataCount, CR.getDataDocumentoA());
				dataCount ++;
			}
			return findRows(stmt);
		} catch (SQLException e) {
			handleDebug (e);
			return AB_EMPTY_VECTUMERATOR;
		}
	

	}
	public long getFlgPrenotazioneArrivata() {
		return flgPrenotazioneArrivata;
	}
	public void setFlgPrenotazioneArrivata(long flgPrenotazioneArrivata) {
		this.flgPrenotazioneArrivata = flgPrenotazioneArrivata;
	}
	/**
	 * Reads at most one row still lacking the arrival flag; a document with no such row, including
	 * one with no rows at all, counts as fully arrived. A query failure returns false.
	 */
	public boolean isAllRighePrenotazioneArrivateByDocumento(long l_id_documento) {
		String s_Sql_Find = new String("select A.*  from RIGA_DOCUMENTO AS A");
		WcString wc = new WcString();
		wc.addWc("A.id_documento="+l_id_documento);
		wc.addWc("(A.flgPrenotazioneArrivata is null or A.flgPrenotazioneArrivata=0)");
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc);
			Vectumerator vec = findRows(stmt, 1, 1);
			if( vec.hasMoreElements()) return false;
			return true;
					
		} catch (Exception e) {
		 handleDebug(e,0);
		 return false;
		}

	}
	public double getQuantitaPrelevata() {
		return quantitaPrelevata;
	}
	public ResParm creaCodaMessaggio(String theMsg)
	{
		ResParm rp = new ResParm();
		// The row serial is used as the mobile number, so a message is queued only for a saved
		// document and a serial of exactly 10 characters; otherwise an untouched ResParm is
		// returned.
		if(( getId_documento() > 0 ) && (getSeriale().length()==10 ))
		{
			MailMessage mm = new MailMessage(getApFull());
			mm.setTextMessage(theMsg);
	
			CodaMessaggi cm = new CodaMessaggi(getApFull());
			cm.setDataCreazione(getToday());
			cm.setCellulare(this.getSeriale());
			cm.setTestoMessaggio(mm.getMessage());
			cm.setFlgTipo(2);
			cm.setFlgStatoInvio(0);
			rp = cm.save();
		}
		return rp;		
	}
	/**
	 * The returned ResParm is the one from the last row processed, with its message replaced by
	 * the count of successfully queued messages.
	 */
	public ResParm creaCodaMessaggiSms(RigaDocumentoCR CR) {
		ResParm rp = new ResParm();
			Vectumerator vec = this.findByCR(CR, 0, 0);
			int numMsg = 0;
			while (vec.hasMoreElements()){
				RigaDocumento row = (RigaDocumento)vec.nextElement();
				rp = row.creaCodaMessaggio(CR.getTestoMessaggio());
				if(rp.getStatus())numMsg++;
			}
			rp.setMsg("Numero messaggi in coda: "+numMsg);
			return rp;		
	}
/**
 * Placeholder indexes follow the fixed order document from, document to, reference from, reference
 * to; any change here must match the order in findCompattaByCRCreateWC. Every other filter is
 * inlined as a literal, so these dates are the only parameters.
 */
private void findCompattaByCRCreateStmtDate(RigaDocumentoCR CR, PreparedStatement stmt) {
	try {
		int dataCount = 0;
		if (CR.getDataDocumentoDa() != null) {
			dataCount ++;	
			stmt.setDate(dataCount, CR.getDataDocumentoDa());
		}
		if (CR.getDataDocumentoA() != null) {
			dataCount ++;	
			stmt.setDate(dataCount, CR.getDataDocumentoA());
		}
		if (CR.getDataRiferimentoDa() != null) {
			dataCount ++;	
			stmt.setDate(dataCount, CR.getDataRiferimentoDa());
		}
		if (CR.getDataRiferimentoA() != null) {
			dataCount ++;	
			stmt.setDate(dataCount, CR.getDataRiferimentoA());
		}
	} catch (SQLException e) {
		handleDebug(e);
	}
}
private void findCompattaByCRCreateWC(RigaDocumentoCR CR, StringBuffer s_Sql_Find, WcString wc) {

	// Only rows of documents without a parent document and whose type has a warehouse cause are
	// listed.
	wc.addWc("(B.flgHaDocumentoPadre is null or B.flgHaDocumentoPadre =0)");
	wc.addWc("D.id_causaleMagazzino>0");
	if (CR.getId_tipo() != 0){
		wc.addWc("(F.id_tipo="+ CR.getId_tipo()+ " or F.indici like'%:"+CR.getId_tipo()+":%')");
	}
	if (CR.getId_clifor() != 0 ) {
		wc.addWc("B.id_clifor=" + CR.getId_clifor());
	}
	if(CR.getProgDocumento() != 0) {
		wc.addWc("B.progDocumento ="+CR.getProgDocumento());
	}
	if(CR.getId_esercizio() != 0 ) {
		wc.addWc("B.id_esercizio="+CR.getId_esercizio());
	}
	if (CR.getId_tipoDocumento() != 0){
		wc.addWc("B.id_tipoDocumento="+CR.getId_tipoDocumento());
	}
	// A variant filter takes precedence; the article filter applies only when no variant is given.
	if (CR.getId_articoloVariante() != 0) {
		wc.addWc("A.id_articoloVariante=" + CR.getId_articoloVariante());
	}
	else if (CR.getId_articolo() != 0) {
		wc.addWc("A.id_articolo=" + CR.getId_articolo());
	}
	// Movement type 3 matches both filter 1 and filter 2.
	if(CR.getFlgTipoMovimento()==1) {
		wc.addWc("(B.flgTipoMovimento=1 or B.flgTipoMovimento=3)");
	} else if (CR.getFlgTipoMovimento()==2) {
		wc.addWc("(B.flgTipoMovimento=2 or B.flgTipoMovimento=3)");
	}
	if (!CR.getSeriale().isEmpty()) {
		String temp = CR.getSeriale();
		// The serial goes through prepareInputMySqlString before "*" is turned into the "%"
		// wildcard, so user stars become LIKE patterns.
		temp = this.prepareInputMySqlString(temp, false);
		temp = temp.replace("*", "%");
		wc.addWc("A.seriale like '"+temp+"'");
	}
	if (CR.getDataDocumentoDa() != null) {
		wc.addWc("B.dataDocumento>=?");
	}
	if (CR.getDataDocumentoA() != null) {
		wc.addWc("B.dataDocumento<=?");
	}
	if (CR.getDataRiferimentoDa() != null) {
		wc.addWc("B.dataRiferimento>=?");
	}
	if (CR.getDataRiferimentoA() != null) {
		wc.addWc("B.dataRiferimento<=?");
	}
}

private void creaFileCvs(Vectumerator list, RigaDocumentoCR CR) {
	try {
		// One file per user: each export deletes and overwrites the previous one.
		CR.setFileName(this.getPathTmp() + "exportMovimenti_" + CR.getId_users() + ".csv");

		String theCvsFile = this.getDocBase() + CR.getFileName();
		String SEP = ";";
		new File(theCvsFile).delete();
		FileWr outCvsFile = new FileWr(theCvsFile, false);
		String s1 = "Numero;Intestazione;Data;Articolo;Disp.Art.;Tipo Movimento;Magazzini;Q.ta;Sconto;Tot.;IVA;Importo Doc;n.colli tot";
		if (CR.getFlgTipoReport() >= 1) s1 += ";Q.tà variante";
		if (CR.getFlgTipoReport() == 2) s1 += ";Q.tà seriale";
		outCvsFile.writeLine(s1);
		while (list.hasMoreElements()) {
			RigaDocumento row = (RigaDocumento) list.nextElement();
			s1 = " " + row.getDocumento().getNumeroDocumentoCompleto()+'"'+ SEP
					+ row.getDocumento().getClifor().getDescrizioneCompleta()+ SEP 
					+ this.getDataFormat().format(row.getDocumento().getDataDocumento()) + SEP
					+ row.getDescrizioneRigaCompleta() + SEP
					+ this.getNf().format(row.getArticolo().getQuantita())+ SEP					
					+ row.getDescrizioneTipoMovimento()+SEP					
					+ row.getDescrizioneMovimentoMagazzino()+SEP					
					+ row.getUdmQuantita() +SEP
					+ this.getNf().format(row.getSconto()) + SEP									
					+ this.getNf().format(row.getTotImponibileRiga()) + SEP									
					+ row.getIva().getDescrizione()+SEP
					+ this.getNf().format(row.getDocumento().getTotaleDocumento())+SEP
					+ this.getNf().format(row.getDocumento().getNColli());
			// The HTML euro entity is turned into the plain euro sign for the CSV.
			s1 = s1.replace("&euro;", "€");
			outCvsFile.writeLine(s1);
		}
		outCvsFile.closeFile();
	} catch (Exception e) {
		this.handleDebug(e);
	}
}
	
	public String getSerialeSost() {
		// A null value reads as an empty string; otherwise surrounding spaces are trimmed.
		return serialeSost == null? "": serialeSost.trim();
	}
	public void setSerialeSost(String serialeSost) {
		this.serialeSost = serialeSost;
	}

public Documento getDocumentoPadre() {

	documentoPadre = (Documento)getSecondaryObject(documentoPadre, Documento.class, getId_documentoPadre());
	return documentoPadre;
}
public long getId_documentoPadre() {
	return id_documentoPadre;
}
public void setDocumentoPadre(Documento newDocumentoPadre) {
	this.documentoPadre = newDocumentoPadre;
}
public void setId_documentoPadre(long newId_documentoPadre) {
	this.id_documentoPadre = newId_documentoPadre;
	// Clearing the cached parent makes getDocumentoPadre reload it for the new id.
	setDocumentoPadre((Documento)null);
}

public Vectumerator findByDocumentoDocumentoPadre(long l_id_documento, long l_id_documentoPadre, int pageNumber, int pageRows) {
	String s_Sql_Find = new String("select A.* from RIGA_DOCUMENTO AS A left join ARTICOLO AS B on A.id_articolo=B.id_articolo ");
	String s_Sql_order = new String(" order by  A.id_rigaDocumento desc");
	WcString wc = new WcString();
	wc.addWc("A.id_documento=" + l_id_documento);
	wc.addWc("A.id_documentoPadre=" + l_id_documentoPadre);
	try {
		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
		return findRows(stmt,pageNumber, pageRows);
	 } catch (Exception e) {
		handleDebug(e,0);
		return AB_EMPTY_VECTUMERATOR;
	 }
}
public Vectumerator<RigaDocumento> findByDocumentoPadre(long l_id_documentoPadre, int pageNumber, int pageRows) 
{
	String s_Sql_Find   = "select A.* from RIGA_DOCUMENTO AS A ";
	String s_Sql_order  = " order by  A.id_rigaDocumento desc";
	
	WcString wc = new WcString();
	wc.addWc("A.id_documentoPadre=" + l_id_documentoPadre);

	try {
		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
		return findRows(stmt,pageNumber, pageRows);
	 } 
	catch (Exception e) {
		handleDebug(e,0);
		return AB_EMPTY_VECTUMERATOR;
	}
}
/**
 * metodo per trovare la riga relativa all'annodatura di una catena 
 */
public void findRigaAnnodaturaByDocumentoPadre(long l_id_documentoPadre)	{
	String s_Sql_Find = new String("select A.* from RIGA_DOCUMENTO AS A ");
	String s_Sql_order = new String(" order by A.id_rigaDocumento desc");
	WcString wc = new WcString();
	wc.addWc("A.id_documentoPadre=" + l_id_documentoPadre);
	wc.addWc("A.rifTipoArticolo=21");
	
	try {
		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
		// With descending id order, the most recent matching row is loaded into this object.
		findFirstRecord(stmt);
	 } 
	catch (Exception e) {
		handleDebug(e,0);
	}
}
public void findRigaCatenaByDocumentoPadre(long l_id_documentoPadre)
{
	String s_Sql_Find   = "select A.* from RIGA_DOCUMENTO AS A ";
	String s_Sql_order  = " order by A.id_rigaDocumento desc";
	WcString wc = new WcString();
	wc.addWc("A.id_documentoPadre=" + l_id_documentoPadre);
	wc.addWc("A.rifTipoArticolo=22");
	
	try 
	{
		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
		// With descending id order, the most recent matching row is loaded into this object.
		findFirstRecord(stmt);
	 } 
	catch (Exception e) 
	{
		handleDebug(e,0);
	}
}
public void findByCodicePezza(String l_codicePezza)
{
	String s_Sql_Find   = "select A.* from RIGA_DOCUMENTO AS A inner join DOCUMENTO AS B ON A.id_documento=B.id_documento";
	String s_Sql_order  = " order by  A.id_rigaDocumento desc";
	
	WcString wc = new WcString();
	
	// The first bound pair uses the code without its last character, for documents with
	// flgBarcodeType 1; the second uses the full code for all other barcode types. Both are string
	// comparisons. An empty code throws StringIndexOutOfBoundsException here, outside the try.
	String l_codicePezza_1 = l_codicePezza.substring(0,l_codicePezza.length()-1);
	
	wc.addWc("(A.codiceCartellinoStart<=? and A.codiceCartellinoStop>=? and B.flgBarcodeType=1) or (A.codiceCartellinoStart<=? and A.codiceCartellinoStop>=? and (B.flgBarcodeType!=1 or B.flgBarcodeType is null))");
	
	try 
	{
		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
		stmt.setString(1, l_codicePezza_1);
		stmt.setString(2, l_codicePezza_1);
		stmt.setString(3, l_codicePezza);
		stmt.setString(4, l_codicePezza);
		System.out.println(s_Sql_Find + wc + s_Sql_order);
		findFirstRecord(stmt);
	 } 
	catch (Exception e) 
	{
		handleDebug(e,0);
	}
}

public Vectumerator<RigaDocumento> findCompattaByCR(RigaDocumentoCR CR, int pageNumber, int pageRows) {
	boolean flgOttimizzo=true;
	if(pageNumber==0 && pageRows ==0 ) flgOttimizzo=false;
	// Only the header and document type are joined here; ARTICOLO, TIPO and the ordering alias T
	// are appended below only when a filter or the ordering needs them.
	StringBuffer s_Sql_Find =	new StringBuffer("select A.* from RIGA_DOCUMENTO AS A inner join DOCUMENTO AS B on A.id_documento=B.id_documento LEFT JOIN DOCUMENTO AS C ON B.id_documentoFiglio=C.id_documento inner join TIPO_DOCUMENTO AS D\tON B.id_tipoDocumento=D.id_tipoDocumento");	
	String s_Sql_Order =" order by B.dataDocumento desc, B.progDocumento desc ";
	if(CR.getFlgOrderBy()==9) s_Sql_Order =" order by T.descrizione , E.nome ";
	
	WcString wc = new WcString();
	// The F join must be present whenever id_tipo is set, because findCompattaByCRCreateWC filters
	// on F.id_tipo and F.indici.
	if (CR.getId_tipo() !=0 || CR.getFlgOrderBy()==9) {
		s_Sql_Find.append(", ARTICOLO AS E, TIPO AS F");
		wc.addWc("A.id_articolo=E.id_articolo");
		wc.addWc("E.id_tipo=F.id_tipo");
	}
	// Ordering 9 sorts by T.descrizione and E.nome, so both aliases have to be in the FROM list
	// before the order clause is used.
	if(CR.getFlgOrderBy()==9) {
		s_Sql_Find.append(", TIPO AS T");
		wc.addWc("E.id_tipo=T.id_tipo");		
	}
	 findCompattaByCRCreateWC(CR, s_Sql_Find, wc);
	 try {
		 PreparedStatement stmt;
		if(pageNumber==0 && pageRows ==0 || (!flgOttimizzo)) {
			stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
		}else {
			// Page 0 with a nonzero page size is read as the first page; for example pageNumber 3
			// with pageRows 20 gives start 40.
			if(pageNumber==0) pageNumber=1;
 			int start=(pageNumber-1)*pageRows;
			int stop=start+pageRows;
			 stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order+" limit "+start+","+stop);
		}	
		// Date placeholders are bound after the statement is built, in the order
		// findCompattaByCRCreateWC appended them.
		findCompattaByCRCreateStmtDate(CR, stmt);
		if(pageNumber==0 && pageRows ==0 || (!flgOttimizzo)) {
			Vectumerator<RigaDocumento> vec = findRows(stmt,pageNumber, pageRows);
			if (!CR.getFlgReport().isEmpty()) {
				if(CR.getFlgOrderBy()==9) creaFileCvsTipoArticolo(vec, CR);
				else creaFileCvs(vec, CR);
			}
			return vec;
		}else {
			// The offset is already in the SQL, so rows are read as page 1 and the requested page
			// number is set on the result afterwards.
			Vectumerator<RigaDocumento> vec = findRows(stmt,1, pageRows);
			vec.setPageNumber(pageNumber);
			// The total comes from a separate count query with the same filters, so paging
			// controls can show all pages.
			vec.setTotNumberOfRecords(findCompattaByCRTotRecord(CR));
			if (!CR.getFlgReport().isEmpty()) {
				if(CR.getFlgOrderBy()==9) creaFileCvsTipoArticolo(vec, CR);
				else creaFileCvs(vec, CR);
			}								
			return vec;
		}
	 } catch (SQLException e) {			
		handleDebug(e);
		return AB_EMPTY_VECTUMERATOR;
	}
}
private int findCompattaByCRTotRecord(RigaDocumentoCR CR) {
	StringBuffer s_Sql_Find =	new StringBuffer("select count(A.id_rigaDocumento) as tot "+
	  "  from RIGA_DOCUMENTO AS A inner join DOCUMENTO AS B on A.id_documento=B.id_documento LEFT JOIN DOCUMENTO AS C ON B.id_documentoFiglio=C.id_documento inner join TIPO_DOCUMENTO AS D\t"+
	  "ON B.id_tipoDocumento=D.id_tipoDocumento");	
	WcString wc = new WcString();
	if (CR.getId_tipo() !=0 || CR.getFlgOrderBy()==9) {
		s_Sql_Find.append(", ARTICOLO AS E, TIPO AS F");
		wc.addWc("A.id_articolo=E.id_articolo");
		wc.addWc("E.id_tipo=F.id_tipo");
	}
	findCompattaByCRCreateWC(CR, s_Sql_Find, wc);
	try {
		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());
		findByCRCreateStmtDate(CR, stmt);
		return (int) getTots(stmt);
	} catch (Exception e) {
		handleDebug (e);
		return 0;
	}
}

private void creaFileCvsTipoArticolo(Vectumerator list, RigaDocumentoCR CR) {
	try {
		CR.setFileName(this.getPathTmp() + "exportMovimenti_" + CR.getId_users() + ".csv");

		String theCvsFile = this.getDocBase() + CR.getFileName();
		String SEP = ";";
		new File(theCvsFile).delete();
		FileWr outCvsFile = new FileWr(theCvsFile, false);
		String s1 = "Numero;Intestazione;Data;Riferimento;Tipo;Articolo;Tipo Movimento;Q.ta;Sconto;Imp. Riga;IVA;Importo Doc.";
		if (CR.getFlgTipoReport() >= 1) s1 += ";Q.tà variante";
		if (CR.getFlgTipoReport() == 2) s1 += ";Q.tà seriale";
		outCvsFile.writeLine(s1);
		  long l_id_currentArticolo=0;
		  DoubleOperator totQta = new DoubleOperator();
		while (list.hasMoreElements()) {
			RigaDocumento row = (RigaDocumento) list.nextElement();
			// A subtotal line is written each time the article id changes, so rows of one article
			// must arrive together. Id 0 marks that no article has been seen yet.
			if(l_id_currentArticolo != row.getId_articolo()) {
				if(l_id_currentArticolo != 0) {
					 // stampo il totale
					s1 = ";;;;;;;"+this.getNf().format(totQta.getResult());
					totQta = new DoubleOperator();
					outCvsFile.writeLine(s1);
				}
				l_id_currentArticolo = row.getId_articolo();
			}
			
			totQta.add(row.getQuantita());
			s1 = " " + row.getDocumento().getNumeroDocumentoCompleto()+'"'+ SEP
					+ row.getDocumento().getClifor().getDescrizioneCompleta()+ SEP 
					+ this.getDataFormat().format(row.getDocumento().getDataDocumento()) + SEP
					+ row.getDocumento().getRiferimento()+" "+this.getDataFormat().format(row.getDocumento().getDataRiferimento())+ SEP					
					+ row.getArticolo().getTipo().getDescrizione() + SEP
					+ row.getArticolo().getNome()+SEP					
					+ row.getDescrizioneTipoMovimento() +SEP
					+ this.getNf().format(row.getQuantita()) + SEP									
					+ this.getNf().format(row.getSconto()) + SEP									
					+ this.getNf().format(row.getTotImponibileRiga()) + SEP									
					+ row.getIva().getDescrizione()+SEP
					+ this.getNf().format(row.getDocumento().getTotaleDocumento())+SEP;
			s1 = s1.replace("&euro;", "€");
			outCvsFile.writeLine(s1);
		}
		// The last article's total is written after the loop; this line is written even when the
		// list is empty.
		s1 = ";;;;;;;"+this.getNf().format(totQta.getResult());
		outCvsFile.writeLine(s1);
		outCvsFile.closeFile();
	} catch (Exception e) {
		this.handleDebug(e);
	}
}

public long getOrdineRiga() {
	return ordineRiga;
}
}
