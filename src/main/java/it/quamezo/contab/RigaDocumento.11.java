package it.quamezo.contab;
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloTaglia;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DbInterface;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDettaglioLineeInterface;
import it.quamezo.util.FileWr;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.File;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Document line with kg, mt and nr quantities; the signed getters and the queries below apply
 * segnoMov, so a line with segnoMov -1 subtracts from totals.
 */
public class RigaDocumento extends _ContabAdapter implements Serializable, FEDettaglioLineeInterface, RigaDocumentoInterface {
	private double kg;
	private double mt;
	private double nr;
	private long id_rigaDocumentoPrelevata;
	
	private RigaDocumento rigaDocumentoPrelevata;
	
	public String getCodiceArticolo() {
		return getArticolo().getCodice();	
	}
	
	public String getDescrizioneArticolo() {
		// Size takes precedence over variant, and the plain article is used only when neither is
		// set.
		if (getId_articoloTaglia() != 0)
			return getArticoloTaglia().getDescrizioneCompleta();
		else if (getId_articoloVariante() == 0)
			return getArticolo().getDescrizioneCompleta();
		else
			return getArticoloVariante().getDescrizioneCompleta();
	}
	
	public double getKgS() {
		// Signed by segnoMov: kg 5 with segnoMov -1 gives -5, matching the sums in
		// findByCRCompatto.
		return kg * getSegnoMov();
	}
	
	public double getMtS() {
		return mt * getSegnoMov();
	}
	
	public double getNrS() {
		return nr * getSegnoMov();
	}
	
	public long getId_rigaDocumentoPrelevata() {
		return id_rigaDocumentoPrelevata;
	}
	
	public RigaDocumento getRigaDocumentoPrelevata() {
		rigaDocumentoPrelevata = (RigaDocumento)getSecondaryObject(rigaDocumentoPrelevata, it.quamezo.contab.RigaDocumento.class, this.getId_rigaDocumentoPrelevata());			
		return rigaDocumentoPrelevata;
	}
	
	public void setId_rigaDocumentoPrelevata(long newId_rigaDocumentoPrelevata) {
		id_rigaDocumentoPrelevata = newId_rigaDocumentoPrelevata;
		// Drops the cached line so the next getRigaDocumentoPrelevata loads the one for the new
		// id.
		this.setRigaDocumentoPrelevata(null);				
	}
	
	public void setRigaDocumentoPrelevata(RigaDocumento newRigaDocumentoPrelevata) {
		rigaDocumentoPrelevata = newRigaDocumentoPrelevata;
	}
	
	public ResParm saveMov() {
		ResParm rp = superSave();
		// Availability is recalculated only after the save succeeded; on failure the save result
		// is returned unchanged.
		if (rp.getStatus())
			rp = aggiornaDispo();
		return rp;
	}
	
	/**
	 * Totals per article of signed kg, mt and nr, grouped by id_articolo only. A page size of 0
	 * together with page 0 returns every row.
	 */
	public Vectumerator findByCRCompatto(RigaDocumentoCR CR, int pageNumber, int pageRows) {
		boolean flgOttimizzo = getParm("OTTIMIZZO").getNumero() == 1;
		
		
		StringBuffer s_Sql_Find = new StringBuffer("select "
				+ " A.id_articolo, A.id_articoloVariante, A.id_articoloTaglia," 
				+ " sum(A.kg*segnoMov) as Kg,sum(A.mt*segnoMov) as mt, sum(A.nr*segnoMov) as nr,"
				+ " D.nome, D.codice"
				+ " from "
				+ " RIGA_DOCUMENTO AS A, DOCUMENTO AS C, ARTICOLO AS D ");
		String s_Sql_Order = " order by D.nome,D.codice";
		if (CR.getFlgOrderBy() == 1)
			s_Sql_Order = " order by C.dataDocumento asc, C.id_esercizio asc, C.progDocumento asc";
		String s_Sql_groupby = " group by A.id_articolo";
		WcString wc = new WcString();
		
		findByCRCreateWC(CR, s_Sql_Find, wc);

		try {
			PreparedStatement stmt;
			// With OTTIMIZZO=1 the database does the paging, so findRows reads its result as page
			// 1 and the total comes from a separate count query.
			if (!(pageNumber == 0 && pageRows == 0) && flgOttimizzo) {
				// Page 0 with a nonzero page size is treated as the first page.
				if (pageNumber == 0)
					pageNumber = 1;
				int start = (pageNumber - 1) * pageRows;
				int stop = start + pageRows;
				stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_groupby + s_Sql_Order + " limit "
						+ start + "," + stop);
			} else
				stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_groupby + s_Sql_Order);
			findByCRCreateStmtDate(CR, stmt);

			if (pageNumber == 0 && pageRows == 0 || !flgOttimizzo) {
				return findRows(stmt, pageNumber, pageRows);
			} else {
				Vectumerator vec = findRows(stmt, 1, pageRows);
				vec.setPageNumber(pageNumber);
				vec.setTotNumberOfRecords(findByCRTotRecord(CR));
				return vec;
			}
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}
	
	/**
	 * Placeholders are numbered by which dates are present, in the same order findByCRCreateWC
	 * appends the "?" conditions. With only DataDocumentoA and DataRiferimentoDa set, they bind to
	 * 1 and 2. Both methods must change together.
	 */
	protected void findByCRCreateStmtDate(RigaDocumentoCR CR, PreparedStatement stmt) {
		try {
			int dataCount = 0;
			if (CR.getDataDocumentoDa() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataDocumentoDa());
			}

			if (CR.getDataDocumentoA() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataDocumentoA());
			}			
			if (CR.getDataRiferimentoDa() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataRiferimentoDa());
			}
			if (CR.getDataRiferimentoA() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataRiferimentoA());
			}
		} catch (SQLException e) {
			handleDebug(e);
		}
	} 
	
	/**
	 * Every filter except the dates is written into the SQL as a literal, so the dates are the
	 * only bound parameters. s_Sql_Find is passed in because the tipo filter also extends the FROM
	 * list.
	 */
	private void findByCRCreateWC(RigaDocumentoCR CR, StringBuffer s_Sql_Find, WcString wc) {
		wc.addWc("A.id_documento=C.id_documento");
		wc.addWc("C.id_tipoDocumento=TD.id_tipoDocumento ");
		wc.addWc("TD.id_tipologiaDocumento=T.id_tipologiaDocumento ");

		// Any other value of FlgRicercaMag adds no filter on movement or warehouse.
		if (CR.getFlgRicercaMag() == RigaDocumentoCR.RICERCA_SOLO_RIGHE_DOC)
			wc.addWc("(A.id_rigaDocumentoMov=0 or A.id_rigaDocumentoMov is null)");
		else if (CR.getFlgRicercaMag() == RigaDocumentoCR.RICERCA_SOLO_MAGAZZINO)
			wc.addWc("A.id_magFisico>0");
		
		// Every word must match the document name or the article name, so "rossi vite" needs both
		// words to appear.
		if (!CR.getSearchTxt().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = prepareSqlString(st.nextToken());
				txt.append("(C.nominativoDocumento like '%" + token + "%' or D.nome like '%" + token + "%' )");
				if (st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		
		// A variant filter replaces the article filter; the article id is ignored when a variant
		// is given.
		if (CR.getId_articoloVariante() != 0)
			wc.addWc("A.id_articoloVariante=" + CR.getId_articoloVariante());
		else if (CR.getId_articolo() != 0)
			wc.addWc("A.id_articolo=" + CR.getId_articolo());
		 
		if (CR.getId_tipoDocumento() > 0)
			wc.addWc("C.id_tipoDocumento=" + CR.getId_tipoDocumento());

		if (CR.getId_esercizio() > 0)
			wc.addWc("year(C.dataDocumento)=" + CR.getId_esercizio());

		if (!CR.getRiferimento().isEmpty())
			wc.addWc("C.riferimento like '%" + prepareSqlString(CR.getRiferimento()) + "%'");

		if (CR.getId_clifor() > 0)
			wc.addWc("C.id_clifor=" + CR.getId_clifor());

		if (CR.getId_magFisico() > 0)
			wc.addWc("A.id_magFisico=" + CR.getId_magFisico());

		if (CR.getId_tipo() != 0) {
			s_Sql_Find.append(" , TIPO AS E");
			wc.addWc("D.id_tipo=E.id_tipo");
			// Matches the type itself or any type whose indici list contains ":id:".
			wc.addWc("(D.id_tipo=" + CR.getId_tipo() + " or E.indici like'%:" + CR.getId_tipo() + ":%')");
		}

		if (CR.getId_marca() != 0)
			wc.addWc("D.id_marca=" + CR.getId_marca());

		// 0 means not booked (null or 0), 200 means any state below 90, another positive value is
		// an exact match, and a negative value applies no filter.
		if (CR.getFlgStatoPrenotazione() == 0)
			wc.addWc("(C.flgStatoPrenotazione is null or C.flgStatoPrenotazione=0)");
		else if (CR.getFlgStatoPrenotazione() ==200) 
			wc.addWc("(C.flgStatoPrenotazione is null or C.flgStatoPrenotazione=0 or C.flgStatoPrenotazione <90)");
		else if (CR.getFlgStatoPrenotazione() > 0)
			wc.addWc("C.flgStatoPrenotazione =" + CR.getFlgStatoPrenotazione());

		
		if (CR.getFlgTipologia() > 0) {
			// 100 keeps only document type 1. 20 means tipologia codice 1 or 2 without type 1. 1
			// means codice 1 without type 1. Any other positive value matches that codice.
			if (CR.getFlgTipologia() == 100)
				wc.addWc("C.id_tipoDocumento=1");
			else if (CR.getFlgTipologia() == 20) {
				wc.addWc("(T.codice=1 OR T.codice=2)");
				wc.addWc("C.id_tipoDocumento<>1");
			}
			else if (CR.getFlgTipologia() == 1) {
				wc.addWc("T.codice=" + CR.getFlgTipologia());
				wc.addWc("C.id_tipoDocumento<>1");
			}
			else
				wc.addWc("T.codice=" + CR.getFlgTipologia());
		}

		// 0 also matches null; a negative value applies no filter. The same holds for
		// flgDaCancellare below.
		if (CR.getFlgRigaPrelevata() == 0)
			wc.addWc("(A.flgRigaPrelevata is null or A.flgRigaPrelevata=0)");
		else if (CR.getFlgRigaPrelevata() > 0)
			wc.addWc("A.flgRigaPrelevata=" + CR.getFlgRigaPrelevata());

		if (CR.getFlgDaCancellare() == 0)
			wc.addWc("(A.flgDaCancellare is null or A.flgDaCancellare=0)");
		else if (CR.getFlgDaCancellare() > 0)
			wc.addWc("A.flgDaCancellare=" + CR.getFlgDaCancellare());

		if (!CR.getSeriale().isEmpty()) {
			// "*" acts as wildcard, literal "%" and "_" are escaped
			String temp = prepareSqlString(CR.getSeriale());
			// % and _ are escaped before * becomes %, so the wildcards produced from * stay
			// unescaped: "AB*_1" becomes "AB%\_1".
			temp = temp.replace("%", "\\%"); 
			temp = temp.replace("_", "\\_");
			temp = temp.replace("*", "%");
			wc.addWc("A.seriale like '" + temp + "'");
		}

		if (!CR.getRiferimento().isEmpty())
			wc.addWc("C.riferimento like '%" + prepareSqlString(CR.getRiferimento()) + "%'");
		
		if (!CR.getDescrizioneCodiceRiga().isEmpty())
			wc.addWc("A.descrizioneCodiceRiga like '%" + prepareSqlString(CR.getDescrizioneCodiceRiga()) + "%'");
		
		// These four conditions must keep this order, because findByCRCreateStmtDate binds the
		// dates in it.
		if (CR.getDataDocumentoDa() != null)
			wc.addWc("C.dataDocumento>=?"); 

		if (CR.getDataDocumentoA() != null)
			wc.addWc("C.dataDocumento<=?");

		if (CR.getDataRiferimentoDa() != null)
			wc.addWc("C.dataRiferimento>=?");
	
		if (CR.getDataRiferimentoA() != null)
			wc.addWc("C.dataRiferimento<=?");
	}
	
	private int findByCRTotRecord(RigaDocumentoCR CR) {
		StringBuffer s_Sql_Find = new StringBuffer(
				"select " + " count(*) as tot " + "from" + " RIGA_DOCUMENTO AS A, DOCUMENTO AS C, ARTICOLO AS D ");
		WcString wc = new WcString();
		
		findByCRCreateWC(CR, s_Sql_Find, wc);
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());
			findByCRCreateStmtDate(CR, stmt);

			return (int)getTots(stmt);
		} catch (Exception e) {
			handleDebug(e);
		}
		return 0;
	}
	
	public void creaFileCvsMov(RigaDocumentoCR CR) {
		// "S" with report type 1 writes the compact per-article export; anything else writes one
		// line per movement.
		if (CR.getFlgReport().equals("S") && CR.getFlgTipoReport() == 1) //COMPATTO
			creaFileCvsCompattoMov(CR);
		else {
			try {
				 @SuppressWarnings("unchecked")
				Vectumerator<RigaDocumento> list = findByCR(CR, 0, 0);
				 
				CR.setFileName(getPathTmp() + "movMagazzino_" + CR.getId_users() + ".csv");
				String theCvsFile = getDocBase() + CR.getFileName();
				String SEP = ";";
	
				// One file per user in the tmp path; any earlier export is deleted first. The
				// first line holds the search criteria and the second the column headers.
				new File(theCvsFile).delete();
				FileWr outCvsFile = new FileWr(theCvsFile, false);
				String s1;
				s1 = "Operatore" + SEP + "Documento" + SEP + "Intestazione"
						+ SEP + "Data" + SEP + "Cod. Articolo" + SEP + "Articolo"
						+ SEP + "Seriale" + SEP + "Disp.Art." + SEP
						+ "Tipo Movimento" + SEP + "Magazzini" + SEP + "Q.ta"
						+ SEP + "Kg" + SEP + "Mt" + SEP + "Nr.";
	
				outCvsFile.writeLine(CR.getDescrizioneCR());
				outCvsFile.writeLine(s1);
				while (list.hasMoreElements()) {
					RigaDocumento row = (RigaDocumento) list.nextElement();
					s1 = row.getDocumento().getUsers().getCognomeNome()
						+ SEP
						+ "\""
						+ row.getDocumento()
								.getNumeroDocumentoCompleto() + "\""
						+ SEP
						+ row.getDocumento().getClifor()
								.getDescrizioneCompleta()
						+ SEP
						+ getDataFormat().format(row.getDocumento().getDataDocumento())
						+ SEP
						+ row.getCodiceArticolo()
						+ SEP + row.getDescrizioneRigaCompleta() + SEP
						+ row.getSeriale() + SEP
						+ getNf().format(row.getArticolo().getQuantita()) + SEP
						+ row.getDocumento().getTipoDocumento().getCausaleMagazzino()
								.getDescrizione() + SEP
						+ row.getMagFisico().getDescrizione() + SEP
						+ getNf().format(row.getQuantita()) + SEP
						+ getNf().format(row.getKg()) + SEP 
						+ getNf().format(row.getMt()) + SEP
						+ getNf().format(row.getNr()) ;
	
					// HTML entities kept in descriptions are turned into plain characters for the
					// CSV.
					s1 = s1.replace("&euro;", "\u20AC"); // Euro
					s1 = s1.replace("&raquo;", "-->");
					outCvsFile.writeLine(s1);
				}
				outCvsFile.closeFile();
			} catch (Exception e) {
				handleDebug(e);
			}
		}
	}

	public void creaFileCvsCompattoMov(RigaDocumentoCR CR) {
		try {
			 @SuppressWarnings("unchecked")
			Vectumerator<RigaDocumento> list = findByCRCompatto(CR, 0, 0);
			 
			CR.setFileName(getPathTmp() + "movMagazzinoCompatto_" + CR.getId_users() + ".csv");
			String theCvsFile = getDocBase() + CR.getFileName();
			String SEP = ";";

			new File(theCvsFile).delete();
			FileWr outCvsFile = new FileWr(theCvsFile, false);
			String s1;
			s1 = "Cod. Articolo" + SEP + "Articolo" + SEP + "Tipo" + SEP
					+ "Disp.Art." + SEP + "Q.ta"+ SEP + "Kg" + SEP + "Mt" + SEP + "Nr.";

			outCvsFile.writeLine(CR.getDescrizioneCR());
			outCvsFile.writeLine(s1);
			while (list.hasMoreElements()) {
				RigaDocumento row = (RigaDocumento) list.nextElement();
				s1 = row.getCodiceArticolo()
					+ SEP + row.getDescrizioneArticolo() + SEP
					+ row.getArticolo().getTipo().getDescrizioneCompleta() + SEP 
					+ getNf().format(row.getArticolo().getQuantita()) + SEP
					+ getNf().format(row.getQuantita()) + SEP
					+ getNf().format(row.getKg()) + SEP
					+ getNf().format(row.getMt()) + SEP
					+ getNf().format(row.getNr()) ;
				s1 = s1.replace("&euro;", "\u20AC"); // Euro
				s1 = s1.replace("&raquo;", "-->");
				outCvsFile.writeLine(s1);
			}
			outCvsFile.closeFile();
		} catch (Exception e) {
			handleDebug(e);
		}
	}
	
	public ResParm deleteM()  {
		 // Synchronized on this instance only, so deleting the same line from other objects is not
		 // serialized.
		 synchronized(this) {
			try {
				// A loading movement cannot be undone once its stock has been unloaded, or while a
				// booking holds its serial.
				if (this.getId_articolo()>0 && this.getDocumento().getTipoDocumento().getCausaleMagazzino().getFlgCaricoArrivo() > 0) {
					Movimento mov = new Movimento(this.getApFull());
					mov.findDisponibilitaPuntualeMagazziniInterni(this.getId_articolo(), this.getId_articoloVariante(), this.getId_articoloTaglia(), this.getSeriale(), 0);
					
					if (mov.getQuantita() < this.getQuantita())
						return new ResParm(false, "ERRORE! "
							+ "Quantit\u00e0 non pi\u00f9 disponibile in magazzino. E' stato effettuato uno scarico!");
					
					RigaDocumento rd = new RigaDocumento(this.getApFull());
					rd.findRigaImpegnoBySeriale(this.getId_articolo(), this.getId_articoloVariante(), this.getSeriale()) ;
					if (rd.getDBState() == 1)
						return new ResParm(false, "ERRORE! "
								+ " Esiste una prenotazione per questo seriale!");					
				}
				// A copy is kept because the parent line and the booking state are still needed
				// after super.delete has removed the record.
				RigaDocumento bean = (RigaDocumento) this.clone();
				
				// Dependent records go first: RigaDocumentoP lines, then PM links, where tipologia
				// 3 removes this line's PM record and tipologia 4 removes the ones that picked
				// this line. After that the movement is cancelled and availability refreshed, and
				// only then is the line itself deleted.
				Vectumerator vec = new RigaDocumentoP(this.getApFull()).findByRigaDocumento(this.getId_rigaDocumento(), 0, 0);
				while( vec.hasMoreElements()) {
					DbInterface row = (DbInterface) vec.nextElement();
					row.delete();
				}
				
				if (this.getDocumento().getTipoDocumento().getFlgTipologia() == 3) {
					RigaDocumentoPM rdPM = new RigaDocumentoPM(this.getApFull());
					rdPM.findByRigaDocumento(this.getId_rigaDocumento());
					if (rdPM.getDBState() == 1)
						rdPM.delete();
				}
				
				if (this.getDocumento().getTipoDocumento().getFlgTipologia() == 4) {
					RigaDocumentoPM rdPM = new RigaDocumentoPM(this.getApFull());
					vec = rdPM.findByRigaDocumentoPrelevata(this.getId_rigaDocumento());
					while( vec.hasMoreElements()) {
						DbInterface row = (DbInterface) vec.nextElement();
						row.delete();
					}
				}				

				cancellaMovimento(bean, 0, 0);
				Movimento.aggiornaDispo(getApFull(), this.getId_articolo(),this.getId_articoloVariante(), this.getId_articoloTaglia(), this.getLastUpdId_user());
				ResParm rp = super.delete();

				if (rp.getStatus()) {
					// A line taken from a parent line makes the parent open again: it is no longer
					// picked, and its document loses its closing date and its picked flag.
					if (bean.getId_rigaDocumentoPadre() != 0) {
						RigaDocumento beanPadre = new RigaDocumento(this.getApFull());
						beanPadre.findByPrimaryKey(bean.getId_rigaDocumentoPadre());
						beanPadre.setFlgRigaPrelevata(0);
						// rp now holds the parent's save result, not the result of the delete.
						rp = beanPadre.save();
						Documento doc = new Documento(getApFull());
						doc.findByPrimaryKey(beanPadre.getId_documento());
						doc.setDataChiusura(null);
						doc.setFlgDocumentoPrelevato(0);
						doc.save();
					}
					if (bean.getDocumento().getTipoDocumento().getId_causaleMagazzino() >0 ||
						bean.getDocumento().getTipoDocumento().getFlgTipologia() == 4) {
						bean.checkStatoPrenotazione();
					}
				}
				return rp; 
			} catch (Exception e) {
				// Exceptions come back as a failed ResParm carrying the message, not thrown.
				return new ResParm(false, e.getMessage());
			}
		}
	}
	
	/**
	 * Always returns a successful ResParm. With all three ids 0 nothing is touched.
	 */
	public static ResParm aggiornaDispo(ApplParmFull ap, long l_id_articolo, long l_id_articoloVariante, long l_id_articoloTaglia, long l_id_users) {
		ResParm rp = new ResParm(true);
		if (l_id_articolo != 0 || l_id_articoloVariante != 0 || l_id_articoloTaglia != 0) {
			RigaDocumento rigaDocumento = new RigaDocumento(ap);
			rigaDocumento.findMagDisponibilitaPuntualeMagazziniInterni(l_id_articolo,l_id_articoloVariante, l_id_articoloTaglia,"",0);
			
			Articolo art = new Articolo(ap);
			art.findByPrimaryKey(l_id_articolo);
			art.resetCalcoloQuantita();		
			// For warehouse types 0 and 9 the article is always marked available. For the others,
			// availability follows the total quantity in internal warehouses, so 0 or less means
			// not available.
			if (!(art.getTipo().getFlgTipoMagazzino() == 0 || 
				art.getTipo().getFlgTipoMagazzino() == 9)) {
				if (l_id_articoloTaglia > 0) { 
					ArticoloTaglia bean = new ArticoloTaglia(ap);
					bean.findByPrimaryKey(l_id_articoloTaglia);
					bean.resetCalcoloQuantita(); 
				}
				if (l_id_articoloVariante > 0) { 
					ArticoloVariante bean = new ArticoloVariante(ap);
					bean.findByPrimaryKey(l_id_articoloVariante);
					bean.resetCalcoloQuantita(); 
				}
					
				art.setFlgDispo(rigaDocumento.getQuantita() > 0 ? 1 : 0);
				
			} else {
				System.out.println("ATTENZIONE!!!!aggiornaDispo");
				art.setFlgDispo(1);
			}
			art.save();
			rigaDocumento.resetStatoPrenotazioneByArticolo(l_id_articolo, l_id_articoloVariante, l_id_articoloTaglia);
		}
		return rp;
	}
	
	/**
	 * Fills this object's nr, kg and mt with the sums of the movement lines
	 * (id_rigaDocumentoMov>0) that picked the given line; nothing is returned.
	 */
	public void getMagQuantitaPrelevatoByRigaDocumentoPrelevata(long l_id_rigaDocumento) {
		String s_Sql_Find = "select SUM(nr) as nr, SUM(kg) as kg, SUM(mt) as mt from RIGA_DOCUMENTO AS A";
		
		String s_Sql_Order = "";
		WcString wc = new WcString();
		
		wc.addWc("A.id_rigaDocumentoMov>0");
		wc.addWc("A.id_rigaDocumentoPrelevata=" + l_id_rigaDocumento);
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}
	
	/**
	 * Same sums, but over the movement lines whose own id_rigaDocumento is the given one.
	 */
	public void getMagQuantitaPrelevatoByRigaDocumento(long l_id_rigaDocumento) {
		String s_Sql_Find = "select SUM(nr) as nr, SUM(kg) as kg, SUM(mt) as mt from RIGA_DOCUMENTO AS A";
		
		String s_Sql_Order = "";
		WcString wc = new WcString();
		
		wc.addWc("A.id_rigaDocumentoMov>0");
		wc.addWc("A.id_rigaDocumento=" + l_id_rigaDocumento);
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}
}
