package it.quamezo.art;

import it.quamezo.anag.Clifor;
import it.quamezo.bank.consel.ConselTabfin;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.common.SimboliLavaggio;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.FileWr;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Timer;
import it.quamezo.util.Vectumerator;
import java.io.File;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Articolo extends _ArtAdapter implements Serializable, CartItemIterface, AddImgInterface, ArticoloInterface {

  private SimboliLavaggio	simboliLavaggio;

	protected void findWebByArticoloCRCreateWC(ArticoloCR CR, StringBuffer s_Sql_Find, WcString wc) {
		// A rental tag forces availability code 1. An empty list becomes "1". A list without "1"
		// is replaced by "1,2", so other codes are dropped.
		if (CR.getTag().indexOf("NOLEGGIO") >=0) {
			if (CR.getFlgDisponibilita().isEmpty()) {
				CR.setFlgDisponibilita("1");
			} else {
				if (CR.getFlgDisponibilita().indexOf("1")<0) {
					CR.setFlgDisponibilita("1,2");
				}
			}
			// filtri_id is derived only when the caller left it empty. For example "1,2" gives
			// "D,1,2".
			if ((CR.getFiltri_id().isEmpty()) && !CR.getFlgDisponibilita().isEmpty()) {
				CR.setFiltri_id("D,"+CR.getFlgDisponibilita());
			}
		} else {
			// USATO and STOCK can both apply, adding codes 3 and 2 to the conditions list. The
			// presence check is a substring test on the whole list.
			if(CR.getTag().indexOf("USATO") >= 0) {
				if (CR.getFlgCondizioni().isEmpty()) {
					CR.setFlgCondizioni("3");
				} else {
					if (CR.getFlgCondizioni().indexOf("3")<0) {
						CR.setFlgCondizioni(CR.getFlgCondizioni()+",3");
					}
				}
			}
			if(CR.getTag().indexOf("STOCK") >= 0) {
				if (CR.getFlgCondizioni().isEmpty()) {
					CR.setFlgCondizioni("2");
				} else {
					if (CR.getFlgCondizioni().indexOf("2")<0) {
						CR.setFlgCondizioni(CR.getFlgCondizioni()+",2");
					} 
				}
			}
			if ((CR.getFiltri_id().isEmpty()) && !CR.getFlgCondizioni().isEmpty()) {
				CR.setFiltri_id("C,"+CR.getFlgCondizioni());
			}
		}
		
		// The brand join is added only for order mode 1. The conditions built below use only A and
		// C, so the caller's select must already join TIPO as C.
		if (CR.getFlgOrderBy() == 1) {
			s_Sql_Find
			.append(" inner join MARCA as M on A.id_marca=M.id_marca")
			;
		}		
		
		if (!CR.getTagArticolo().isEmpty()) {
			// The tag is matched as ",tag," inside a comma-delimited column, with quotes doubled.
			// The tag filter takes precedence over text search, which is skipped for "*" or for
			// text starting with "#".
			wc.addWc("A.tagArticolo like '%,"+CR.getTagArticolo().replace("'", "''")+",%'");
		} else if (!CR.getSearchTxtWeb().isEmpty() && !CR.getSearchTxtWeb().equals("*") && !CR.getSearchTxtWeb().startsWith("#") ) {
			String temp = findByCRCreateSmartSearchWC(CR.getSearchTxtWeb().toLowerCase(),"A.descrizioneSearch");
			if (!temp.isEmpty()) {
				wc.addWc(temp);
			}
		}
		
		if (CR.getFlgEscludiWeb() == 0) {
			wc.addWc("(A.flgEscludiWeb=0)");
		} 

		
		if (CR.getFlgDisponibile() > 0) {
			wc.addWc("A.quantita>0");
		}

		// At 0, rows with a null flag count as visible. A positive value requires an exact match
		// on both article and type. A negative value adds no filter.
		if (CR.getFlgNascondi() == 0) {
			wc.addWc("(A.flgNascondi=0 or A.flgNascondi is null)");
			wc.addWc("(C.flgNascondi=0 or C.flgNascondi is null)");
		} else 	if (CR.getFlgNascondi() > 0) {
			wc.addWc("A.flgNascondi="+CR.getFlgNascondi());
			wc.addWc("C.flgNascondi="+CR.getFlgNascondi());
		}
		
	
				
		if (!CR.getFlgDisponibilita().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getFlgDisponibilita(),",");
			while (st.hasMoreTokens()) {
				// Tokens are not trimmed here, so "1, 2" makes parseLong throw.
				long token = Long.parseLong(st.nextToken());
				if (token == 1) {
					wc.addWc("A.flgNoleggio>0");
				} else if(token == 2) {
					wc.addWc("A.quantita>0");											
				}
			}
		}
		
		if (!CR.getFlgCondizioni().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getFlgCondizioni(), ",");
			// For example "2,3" gives "(A.flgStockOfferte=2 or A.flgStockOfferte=3)".
			StringBuilder sbFlgStockOfferte = new StringBuilder("(");
			while (st.hasMoreTokens()) {
				long token = Long.parseLong(st.nextToken().trim());
				
				sbFlgStockOfferte.append("A.flgStockOfferte="+token);
				
				if (st.hasMoreTokens()) {
					sbFlgStockOfferte.append(" or ");	
				} 
			}
			sbFlgStockOfferte.append(")");
			wc.addWc(sbFlgStockOfferte.toString());
		}

		
		if (CR.getId_articoloEscluso() > 0) {
			wc.addWc("A.id_articolo!="+CR.getId_articoloEscluso());
		}		
		
	
		// Mode 10 excludes articles with flgNoleggio=1. getPrezzoPubblicoArticoloMinByCR sets this
		// mode.
		if (CR.getFlgNoleggio() == 10) {
			wc.addWc("A.flgNoleggio!=1");
		}

		
		if (!CR.getId_marche().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getId_marche(),",");
			StringBuilder wcmarche = new StringBuilder("(");
			while (st.hasMoreTokens()) {
				long token = Long.parseLong(st.nextToken());
			
				wcmarche
				.append("A.id_marca= "+token)
				;
				
				if (st.hasMoreTokens()) {
					wcmarche.append(" or ");
				}
					
			}
			wcmarche.append(")");
			wc.addWc(wcmarche.toString());
		}		
		
		// Tokens are or-ed inside a group and a "c" token starts a new and-ed group. For example
		// "5,7,c,9" gives "(A.caratteristicheListeId like '%,5,%' or ... '%,7,%') and ( ...
		// '%,9,%')". Empty and "0" tokens are skipped, and a trailing "c" is ignored.
		if (!CR.getCarId_listaS().isEmpty()) {
			boolean needOr = false;
			StringTokenizer st = new StringTokenizer(CR.getCarId_listaS(),",");
			StringBuilder cli = new StringBuilder("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if (!token.isEmpty() && !token.equals("0")) {
					// a token starting with "c" closes the current or-group and opens a new one joined with and
					if (token.startsWith("c")) {
						if (st.hasMoreTokens()) {
							cli.append(") and ( ");
							needOr=false;
						}
					} else {
						if (needOr) {
							cli.append(" or ");
						}
						cli.append("A.caratteristicheListeId like '%,"+token.replace("'", "''")+",%'");
						needOr = true;
					}
					
					
				}
					
			}
			cli.append(")");
			// Only "()" is left when every token was skipped, and then no condition is added.
			if (cli.length()>2) {
				wc.addWc(cli.toString());
			}
			
		}	
		
		if(CR.getId_tipoSel() != 0) {
			// The type id is matched between colons inside idTipoSearch.
			wc.addWc("A.idTipoSearch like'%:" + CR.getId_tipoSel() +":%'");
		}
		
		// Both bounds are inclusive, and 0 means no bound.
		if (CR.getPrezzoDa()>0) {
			wc.addWc("A.prezzoPubblicoIvaOrd>=" + CR.getPrezzoDa());
		}
		
		if (CR.getPrezzoA()>0) {
			wc.addWc("A.prezzoPubblicoIvaOrd<=" + CR.getPrezzoA());
		}	
		
		// Only integer tokens are used. If none is valid, the filter "A.id_articolo=-1" is added
		// instead of dropping the list filter.
		if (!CR.getLastItems().isEmpty()) {
			
			boolean firstElement = true;
			StringTokenizer st = new StringTokenizer(CR.getLastItems(), ",");
			StringBuilder sb = new StringBuilder("(");
			while(st.hasMoreTokens()) {
				String item = st.nextToken().trim();
				if (!item.isEmpty() && item.matches("-?\\d+")) {
					if (firstElement) {
						firstElement = false;
					} else {
						sb.append(" or ");
					}
					sb.append("A.id_articolo="+item);
				}
			}
			if (!firstElement) {
				sb.append(")");
				wc.addWc(sb.toString());			
			} else {
				wc.addWc("A.id_articolo=-1");			
			}
		}
		
		// keep only the rows matching the highest number of search terms
		String occurrence = findWebByArticoloCRCreateSmartSearchOccurrence(CR.getSearchTxtWeb().toLowerCase(),"A.descrizioneSearch");
		if (!occurrence.isEmpty()) {
			if (getParm("USE_SEARCH_LAST_2_OCCURRENCE").isTrue()) {
				// Turns the maximum into maximum minus one, so rows matching one term fewer than
				// the best also pass. If the occurrence text has no ")) as occorrenze", the
				// replace changes nothing and only rows reaching the maximum are kept.
				wc.addHavingWc(" occorrenze >= (select max"+occurrence.replace(")) as occorrenze", ")-1) as occorrenze")+" from ARTICOLO AS A )" );
			} else {
				wc.addHavingWc(" occorrenze = (select max" +occurrence+" from ARTICOLO AS A )");
			}
		}
	}

	public double getPrezzoPubblicoArticoloMinByCR(ArticoloCR CR) {
		StringBuilder sb = new StringBuilder();
		boolean debug = false;
		Timer timer = new Timer();  

		if (debug) {
			timer.start();
			sb.append(">>>>>>>>>>>>>>>>>>>>>>");
			sb.append("\nPREZZO MIN findWebByArticoloCR: ");
			java.util.Date d = new java.util.Date(System.currentTimeMillis());	
			sb
			.append(getApFull().getReqUrl())
			.append("\n")
			.append(d.toString())
			.append(" ip: ")
			.append(getApFull().getReqIpAddress())
			;
		}
		
		String occurrence = findWebByArticoloCRCreateSmartSearchOccurrence(CR.getSearchTxtWeb().toLowerCase(), "A.descrizioneSearch"); 
		String occurrenceFind  ="";
		if (!occurrence.isEmpty()) {
			// The occurrence expression must be in the select list because the having clause added
			// by findWebByArticoloCRCreateWC refers to occorrenze.
			occurrenceFind = occurrence+", ";
		}		
		StringBuffer s_Sql_Find = 
				new StringBuffer(
				"select "+occurrenceFind+" min(prezzoPubblicoIvaOrd) as _max "
				+ "from ARTICOLO AS A inner join TIPO AS C on C.id_tipo=A.id_tipo "
				)
				;		
		

		try {
			WcString wc = new WcString();
			
			// The criteria are cloned so that the cleared price bounds, the rental exclusion and
			// the defaults set by findWebByArticoloCRCreateWC do not change the caller's criteria.
			ArticoloCR CR2 = CR.getClone(); 
			CR2.setPrezzoA(0);
			CR2.setPrezzoDa(0);
			CR2.setFlgNoleggio(10);
			
			findWebByArticoloCRCreateWC(CR2, s_Sql_Find, wc);
			
			if (debug) {
				sb.append("\n")
				.append(s_Sql_Find +wc.toString())
				;
				
			}
			
			PreparedStatement stmt =  getConn().prepareStatement(s_Sql_Find +wc.toString()   );

			double res = getMax(stmt);

			if (debug) {
				timer.stop();
				sb.append("\nDurata query: ms ")
				.append(timer.getDurataMilliSec())
				.append("\n")
				;
				sb.append("\n<<<<<<<<<<<<");
				System.out.println(sb.toString());
			}
			
			return res;
			
			
		} catch (SQLException | CloneNotSupportedException  e) {
			handleDebug(e);
			// A SQL or clone error returns 0, the same as a real minimum of zero. A malformed
			// number in the comma lists is not caught here and propagates.
			return 0;
		}
		
	}
		
	
	
	
	/**
	 * The cost is updated only when no date is stored or the load date is not before it by
	 * getDateDiff, and only if the cost actually changes. Otherwise nothing is saved and a true
	 * ResParm is returned.
	 */
	public synchronized ResParm aggiornaUltimoCosto(double l_costoNuovo, Date l_dataCarico) {
		ResParm rp = new ResParm(true);		
		
		if ((getDataUltimoCosto() == null || getDateDiff(getDataUltimoCosto(),l_dataCarico)>=0) && l_costoNuovo != getCostoNetto() ) {
			setDataUltimoCosto(l_dataCarico);
			setCostoNetto(l_costoNuovo);
			// A new net cost clears costoNuovo before saving.
			setCostoNuovo(0);
			rp = super.save();		
		}
				
		return rp;
		
	}
	
	
		public void setSimboliLavaggio(SimboliLavaggio simboliLavaggio) {
		this.simboliLavaggio = simboliLavaggio;
	}

	
	
	/**
	 * Zero counts as missing. The fallback order is the last cost from this supplier, then the net
	 * cost, then the last purchase cost overall.
	 */
	public double getCostoAcquisto(Clifor l_clifor) {
		double costoAcquistoCLifor = getCostoAcquistoUltimo(l_clifor);
		if (costoAcquistoCLifor!=0) {
			return costoAcquistoCLifor;
		}
		if (getCostoNetto() != 0) {	
			return getCostoNetto();
		} 
		return   getCostoAcquistoUltimo();
		
	}

	public double getCostoAcquistoConIva() {
		
		if (getCostoNetto() != 0) {	
			return getCostoNettoIva();
		} 
		return  getCostoAcquistoUltimoConIva();
		
	}
	
	
	/**
	 * Returns -1 when there is no public price. The price is rounded to whole units first, so
	 * 199.50 becomes 200 and 199.49 becomes 199.
	 */
	public double getImportoRata(String tabfin, long l_durata) {
		if (getPrezzoPubblicoIva()>0) {
			ConselTabfin ctf = new ConselTabfin(getApFull());
			ctf.findByTipoValoreDurata(tabfin, getPrezzoPubblicoIvaL(), l_durata);
			return ctf.getImportoRata();	

		}
		return -1;
	}
	
	public long getPrezzoPubblicoIvaL() {
		return Math.round(getPrezzoPubblicoIva());
	}	
	
	

	public double getRicaricoEffettivoDaCostoNetto() {
		return getRicaricoCalc(getCostoNetto());
		
	}
	


	
	
	
	
	public ResParm creaFileInventarioCsv(ArticoloCR CR) {
		int numRecord=0;
		ResParm rp = new ResParm(true);
		try {
			int i = 0;
			
			int se1 = 10;
			int se2 = 100;

			String fileCsv = "inventario.csv";
			String filename = getDocBase() + getParm("PATH_TMP").getTesto() + fileCsv;
			File f = new File(filename);
			// The file name is fixed, so each run replaces the previous inventory file.
			f.delete();
			
			FileWr outFile = new FileWr(filename,"UTF-8",false);
			
			Vectumerator vec = findByCR(CR, 0, 0);
			
			System.out.println("creaFileInventario. n. record: "+vec.getTotNumberOfRecords()  );
			
			while(vec.hasMoreElements())  {
				i++;
				Articolo rowbean = (Articolo)vec.nextElement();
				String s1 = rowbean.getRecordInventario();
				outFile.writeLine(s1);
				
				if (se1 >0 && i%se1==0) {
				}
				if (se2 > 0 && i%se2==0) {
				}
			}
			outFile.closeFile();
			numRecord = i;

			
			rp.setStatus(true);

			rp.setMsg(
					"Generazione file inventario avvenuta con successo." +
					"<br> Numero Record: " +  numRecord
					);
			CR.setFileName(fileCsv);
				
			

		} catch (Exception e) {
			handleDebug(e);
			rp.setException(e);
			rp.setStatus(false);
		}
		
		return rp;
		
	}	

	
	
	
	public ResParm creaFileReportVenditeCsv(ArticoloCR CR) {
		int numRecord = 0;
		ResParm rp = new ResParm(true);
		// At least one of the two document dates is required.
		if (CR.getDataDocumentoDa() == null) {
			if (CR.getDataDocumentoA() == null) {
				return new ResParm(false, "Errore! Immettere almeno una data documento nei criteri");				
			}
		}
					
		try {
			Articolo currentArticolo = null;
			long numVendite = 0;
			// The user id and timestamp in the name keep concurrent reports from overwriting each
			// other.
			String fileCsv = "reportVendite"+CR.getId_users()+"_"+getNow().getTime()+".csv";
			CR.setFileName(fileCsv);
			String filename = getDocBase() + getParm("PATH_TMP").getTesto() + fileCsv;
			File f = new File(filename);
			f.delete();
			
			FileWr outFile = new FileWr(filename,"UTF-8",false);
			
			String  intestazione = "data Inserimento;id_articolo;codice articolo;codici fornitori;descrizione;famiglia;sotto famiglia;marca;costo netto;qta caricata;qta venduta;num. vendite;giacenza;;scaffale;eBay;stockOfferte;google;pr. vend. netto;pr. pubblico;link"; 
			Vectumerator vec = new RigaDocumento(getApFull()).findReportVenditeByArticoloCR(CR);
			
			String s1 = intestazione;
			outFile.writeLine(s1);
			
			double qtaVenduta = 0;
			double qtaCaricata = 0;
			RigaDocumento rowbean;
			while(vec.hasMoreElements())  {
				rowbean = (RigaDocumento)vec.nextElement();

			    if (currentArticolo == null) {
			    	currentArticolo = rowbean.getArticolo();
			    }
			    
				// Rows must arrive grouped by article. Each change of id flushes the previous
				// article with its count of rows, so an article whose rows are not consecutive is
				// written on several lines.
				if ( currentArticolo.getId_articolo() != rowbean.getId_articolo()) {
					qtaVenduta = rowbean.getMSQtaCaricataScaricataByArticolo(currentArticolo.getId_articolo(), -1, CR.getDataDocumentoDa(), CR.getDataDocumentoA() );
					qtaCaricata = rowbean.getMSQtaCaricataScaricataByArticolo(currentArticolo.getId_articolo(), 1, CR.getDataDocumentoDa(), CR.getDataDocumentoA() );

					s1 = currentArticolo.getRecordReportVendite(qtaCaricata, qtaVenduta, numVendite);
					outFile.writeLine(s1);
					numVendite=0;
					currentArticolo = rowbean.getArticolo();
				}
				numVendite++;			
				
				// The last article has no following id change, so it is flushed here.
				if (!vec.hasMoreElements()) {
					qtaVenduta = rowbean.getMSQtaCaricataScaricataByArticolo(currentArticolo.getId_articolo(), -1, CR.getDataDocumentoDa(), CR.getDataDocumentoA() );
					qtaCaricata = rowbean.getMSQtaCaricataScaricataByArticolo(currentArticolo.getId_articolo(), 1, CR.getDataDocumentoDa(), CR.getDataDocumentoA() );
					s1 = currentArticolo.getRecordReportVendite(qtaCaricata, qtaVenduta, numVendite);
					outFile.writeLine(s1);
				}
			}
			
			//ARTICOLI NON VENDUTI CON GIACENZA
			Articolo articolo  = new Articolo(getApFull());
			vec = articolo.findArticoliNonVenduti(CR, true, 0, 0);
			RigaDocumento rd = new RigaDocumento(getApFull());
			if(vec.hasMoreElements()) {
				
				outFile.writeLine("\n\n\nARTICOLI NON VENDUTI CON GIACENZA >0\n\n"+intestazione);
				while(vec.hasMoreElements())  {
					Articolo row = (Articolo)vec.nextElement();

					// Unsold articles are counted over all dates, without the criteria date range.
					qtaVenduta = rd.getMSQtaCaricataScaricataByArticolo(row.getId_articolo(), -1);
					qtaCaricata = rd.getMSQtaCaricataScaricataByArticolo(row.getId_articolo(), 1);
					s1 = row.getRecordReportVendite(qtaCaricata, qtaVenduta,0);
					outFile.writeLine(s1);
				}
				
			}
			
			//ARTICOLI NON VENDUTI SENZA GIACENZA
			vec = articolo.findArticoliNonVenduti(CR, false, 0, 0);
			if(vec.hasMoreElements()) {
				outFile.writeLine("\n\n\nARTICOLI NON VENDUTI SENZA GIACENZA \n\n"+intestazione);
				while(vec.hasMoreElements())  {
					Articolo row = (Articolo)vec.nextElement();
					qtaVenduta = rd.getMSQtaCaricataScaricataByArticolo(row.getId_articolo(), -1);
					qtaCaricata = rd.getMSQtaCaricataScaricataByArticolo(row.getId_articolo(), 1);
					s1 = row.getRecordReportVendite(qtaCaricata, qtaVenduta,0);
					outFile.writeLine(s1);
				}				
			}
			
			
			
			
			
			
			outFile.closeFile();

			
			rp.setStatus(true);

			rp.setMsg(
					"Generazione file report vendite avvenuta con successo." +
					"<br> Numero Record: " +  numRecord
					);
			
				
			

		} catch (Exception e) {
			handleDebug(e);
			rp.setException(e);
			rp.setStatus(false);
		}
		
		return rp;
		
	}		
	
	
	private String getRecordInventario() {
		
		StringBuffer temp = new StringBuffer();
		String sep = ";";
		temp
		.append(getId_articolo()) //0
		.append(sep)
		.append(getCodice())//1
		.append(sep)
		.append(getNome().replaceAll("&euro;","€").replace(";", " "))//2
		.append(sep)
		.append(getTipo().getDescrizione())//3
		.append(sep)
		.append(getTipo2().getDescrizione())//4
		.append(sep)
		.append(getMarca().getDescrizione())	//5
		.append(sep)
		.append(getNf().format(getQuantita()))
		.append(sep)
		.append(getNf().format(getCostoNetto()))
		.append(sep)
		.append(getNf().format(getPrezzoPubblico()))
		;
		// Used articles get two extra columns that repeat net cost and public price.
		if (getFlgUsato()>0) {
			temp.append(sep)
			.append(getNf().format(getCostoNetto()))
			.append(sep)
			.append(getNf().format(getPrezzoPubblico()))
			;
		}
		
		
		return temp.toString();
		
	}
	
	
	private String getRecordReportVendite(double qtaCaricata, double qtaVenduta, long numVendite) {
		
		StringBuffer temp = new StringBuffer();
		String sep = ";";
		// The column order must match the intestazione header in creaFileReportVenditeCsv,
		// including the empty column after giacenza.
		temp
		.append(getDataFormat().format(getCreateTmst()))
		.append(sep)
		.append("\"" + getId_articolo() + "\"")
		.append(sep)
		.append(getCodice())
		.append(sep)
		.append(getCodiciAlternativi())
		.append(sep)		
		.append(getNome().replaceAll("&euro;","€").replace(";", " "))
		.append(sep)
		.append(getTipo().getDescrizione())
		.append(sep)
		.append(getTipo2().getDescrizione())
		.append(sep)
		.append(getMarca().getDescrizione())
		.append(sep)
		.append(getNf().format(getCostoNetto()))
		.append(sep)
		.append(getNf().format((qtaCaricata)))		//caricato
		.append(sep)
		.append(getNf().format(qtaVenduta))	//venduto
		.append(sep)
		.append(getNf().format(numVendite))
		.append(sep)
		.append(getNf().format(getQuantita()))	//giacenza
		.append(sep)
		.append(sep)
		.append(getScaffale())
		.append(sep)
		.append(getFlgEbay()==1?"s":"")
		.append(sep)
		.append(getStockOfferte())
		.append(sep)
		.append(getFlgGoogle()==1?"s":"")
		.append(sep)
		.append(getNf().format(getPrice()))
		.append(sep)
		.append(getNf().format(getPriceWVat()))
		.append(sep)
		.append(getLinkPreview())
		;
	
		return temp.toString();
		
	}	
	

	
	
	
}
