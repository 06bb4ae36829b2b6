package it.quamezo.art;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.tex.anag.ArticoloArticoloTessuto;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Timer;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Article entity with the web-sale checks, the price-range queries for search filters, the
 * marketplace text limits and the Tulps PDF printouts.
 */
public class Articolo extends _ArtAdapter implements Serializable,CartItemIterface, AddImgInterface,ArticoloInterface{
    private long flgRateale0;
    private String scaffale;
	private long flgContoVendita;
	
    private String descrizioneSearch;
    
	/**
	 * All conditions must hold: visible and not excluded from web, type purchasable, stock
	 * available when checked, public price above zero.
	 */
	public boolean isArticoloAcquistabile(){
		//se flgWebNoVendita=0 articolo visibile per la vendita
		if(getFlgWebNoVendita()!=0) return false;
		if(getFlgEscludiWeb()!=0) 	return false;

		//il tipo articolo deve essere acquistabile
		if(!getTipo().isArticoloAcquistabile()) return false;

		//se richiesto il controllo, l'articolo deve avere dispo a magazzino > 0
		if(getDispoLevel()<=0 && isCheckAvail()) 	return false;

		//il prezzo di vendita > 0
		if(getPrezzoPubblico()<=0) return false;

		return true;
	}
	
    /**
     * Empty or "*" search text keeps the base query; any other text switches to the query that
     * also joins DESC_TXT_LANG and left-joins the secondary type.
     */
    public double getPrezzoPubblicoArticoloVarianteMaxByCR(ArticoloCR CR) {
        StringBuffer s_Sql_Find = new StringBuffer("select  max(prezzoPubblico) as _max  "
				+ "from ARTICOLO AS A "
				+ "left join ARTICOLO_VARIANTE AS B ON A.id_articolo=B.id_articolo "
				+ "inner JOIN TIPO AS C2 ON A.id_tipo2=C2.id_tipo  "
				+ "inner join TIPO AS C on C.id_tipo=A.id_tipo  ");
		if (!CR.getSearchTxtWeb().isEmpty() && !CR.getSearchTxtWeb().equals("*")) {
			s_Sql_Find = new StringBuffer("select max(prezzoPubblico) as _max  "
					+ "from ARTICOLO as A "
					+ "left join ARTICOLO_VARIANTE AS B ON A.id_articolo=B.id_articolo "
					+ "inner join DESC_TXT_LANG AS X ON A.id_articolo=X.idTabella "
					+ "LEFT JOIN TIPO AS C2 ON A.id_tipo2=C2.id_tipo "
					+ "inner join TIPO AS C on C.id_tipo=A.id_tipo");
		}
		try {
			WcString wc = new WcString();
			// The criteria are cloned so that clearing the price bounds and forcing the rental
			// flag never alters the caller's object; the bounds are cleared so the range being
			// computed is not limited by itself.
			ArticoloCR CR2 = (ArticoloCR) CR.getClone();
			CR2.setPrezzoA(0);
			CR2.setPrezzoDa(0);
			// Value 10 makes the where builder add A.flgNoleggio!=1.
			CR2.setFlgNoleggio(10);//aggiungo in automatico esclusione articoli a noleggio
			findWebByArticoloVarianteCRCreateWC(CR2, s_Sql_Find, wc);
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());

			return getMax(stmt);
		} catch (SQLException | CloneNotSupportedException e) {
			handleDebug(e);
		}
		// Also reached when the query or the clone fails, so 0 does not always mean no matching
		// rows.
		return 0;
    }

    public double getPrezzoPubblicoIvaArticoloVarianteMaxByCR(ArticoloCR CR) {
        // VAT is applied with this article's id_iva, not with each matching row's rate.
        return conIva(getPrezzoPubblicoArticoloVarianteMaxByCR(CR), getId_iva());
    }
    public double getPrezzoPubblicoIvaArticoloVarianteMinByCR(ArticoloCR CR) {
        return conIva(getPrezzoPubblicoArticoloVarianteMinByCR(CR), getId_iva());
    }


	public double getPrezzoPubblicoArticoloMaxByCR(ArticoloCR CR) {
		StringBuilder sb = new StringBuilder();
		// Hard-coded off; when true, the request URL, IP, final SQL and query time are printed to
		// standard output.
		boolean debug = false;
		Timer timer = new Timer();
		if (debug) {
			timer.start();
			sb.append(">>>>>>>>>>>>>>>>>>>>>>\nPREZZO MAX findWebByArticoloCR: ");
			java.util.Date d = new java.util.Date(System.currentTimeMillis());
			sb.append(getApFull().getReqUrl());
			sb.append("\n");
			sb.append(d.toString());
			sb.append(" ip: ");
			sb.append(getApFull().getReqIpAddress());
		}
		// When smart search yields an occurrence expression it is placed before max() in the
		// select list, with a comma between them.
		String occurrence = findWebByArticoloCRCreateSmartSearchOccurrence(
				CR.getSearchTxtWeb().toLowerCase(), 
				"A.descrizioneSearch");
		String occurrenceFind;
		if(!occurrence.isEmpty()) occurrenceFind = occurrence+", ";
		else occurrenceFind = "";
		StringBuffer s_Sql_Find = new StringBuffer("select " + occurrenceFind + " max(prezzoPubblicoIvaOrd) as _max "
				+ "from ARTICOLO AS A "
				+ "inner join TIPO AS C on C.id_tipo=A.id_tipo ");

		try {
			WcString wc = new WcString();
			ArticoloCR CR2 = (ArticoloCR) CR.getClone();
			CR2.setPrezzoA(0);
			CR2.setPrezzoDa(0);
			CR2.setFlgNoleggio(10);//aggiungo in automatico esclusione articoli a noleggio
			findWebByArticoloCRCreateWC(CR2, s_Sql_Find, wc);
			if (debug) {
				sb.append("\n");
				sb.append(s_Sql_Find + wc.toString());
			}
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());
			double res = getMax(stmt);
			if (debug) {
				timer.stop();
				sb.append("\nDurata query: ms ");
				sb.append(timer.getDurataMilliSec());
				sb.append("\n");
				sb.append("\n<<<<<<<<<<<<");
				System.out.println(sb.toString());
			}
			return res;
		} catch (SQLException | CloneNotSupportedException e) {
			handleDebug(e);
		}
		return 0;
	}

    
	public double getPrezzoPubblicoArticoloVarianteMinByCR(ArticoloCR CR) {
        StringBuffer s_Sql_Find = new StringBuffer("select  min(prezzoPubblico) as _max  "
				+ "from ARTICOLO AS A "
				+ "left join ARTICOLO_VARIANTE AS B ON A.id_articolo=B.id_articolo "
				+ "inner JOIN TIPO AS C2 ON A.id_tipo2=C2.id_tipo "
				+ "inner join TIPO AS C on C.id_tipo=A.id_tipo ");
		if (!CR.getSearchTxtWeb().isEmpty() && !CR.getSearchTxtWeb().equals("*")) {
			s_Sql_Find = new StringBuffer("select min(prezzoPubblico) as _max  "
					+ "from ARTICOLO as A "
					+ "left join ARTICOLO_VARIANTE AS B ON A.id_articolo=B.id_articolo "
					+ "inner join DESC_TXT_LANG AS X ON A.id_articolo=X.idTabella "
					+ "LEFT JOIN TIPO AS C2 ON A.id_tipo2=C2.id_tipo "
					+ "inner join TIPO AS C on C.id_tipo=A.id_tipo");
		}
		try {
			WcString wc = new WcString();
			ArticoloCR CR2 = (ArticoloCR) CR.getClone();
			CR2.setPrezzoA(0);
			CR2.setPrezzoDa(0);
			CR2.setFlgNoleggio(10);//aggiungo in automatico esclusione articoli a noleggio
			findWebByArticoloVarianteCRCreateWC(CR2, s_Sql_Find, wc);
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());

			return getMax(stmt);
		} catch (SQLException | CloneNotSupportedException e) {
			handleDebug(e);
		}
		return 0;
    }
	

	
    public double getPrezzoPubblicoIvaArticoloMaxByCR(ArticoloCR CR) {
        return conIva(getPrezzoPubblicoArticoloMaxByCR(CR), getId_iva());
    }
    public double getPrezzoPubblicoIvaArticoloMinByCR(ArticoloCR CR) {
        return conIva(getPrezzoPubblicoArticoloMinByCR(CR), getId_iva());
    }

	
	
    
    
    /**
     * Builds the where and having clauses and may also append a join to s_Sql_Find, so the join
     * text lands before the where clause only if this runs before the two are concatenated.
     */
    protected void findWebByArticoloVarianteCRCreateWC(ArticoloCR CR, StringBuffer s_Sql_Find, WcString wc) {
		boolean smartSearch = false;
		if (!CR.getSearchTxtWeb().isEmpty() && !CR.getSearchTxtWeb().equals("*")) {
			// Search text starting with "#" skips the smart-search condition; any other non-empty
			// text except "*" turns off the type and price filters below.
			if(!CR.getSearchTxtWeb().startsWith("#")) {
				String temp = findByCRCreateSmartSearchWC(
						CR.getSearchTxtWeb().toLowerCase(),
						"B.descrizioneSearchAv");
				if(!temp.isEmpty()) wc.addWc(temp);
				smartSearch = true;
			}
		}

		if (CR.getFlgEscludiWeb() == 0) {
			wc.addWc("(A.flgEscludiWeb=0)");
		}
		// flgNascondi 0 keeps rows whose flag is 0 or null on article, variant and type; a
		// positive value requires that exact value on all three; a negative value adds no filter.
		if (CR.getFlgNascondi() == 0) {
			wc.addWc("(A.flgNascondi=0 or A.flgNascondi is null)");
			wc.addWc("(B.flgNascondi=0 or B.flgNascondi is null)");
			wc.addWc("(C.flgNascondi=0 or C.flgNascondi is null)");
		} else if (CR.getFlgNascondi() > 0) {
			wc.addWc("A.flgNascondi=" + CR.getFlgNascondi());
			wc.addWc("B.flgNascondi=" + CR.getFlgNascondi());
			wc.addWc("C.flgNascondi=" + CR.getFlgNascondi());
		}
		if (!CR.getFlgDisponibilita().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getFlgDisponibilita(), ",");
			new StringBuilder("(");
			long token;

			while (st.hasMoreTokens()) {
				token = Long.parseLong(st.nextToken());
				if (token == 1) {
					wc.addWc("A.flgNoleggio>0");
				} else if (token == 1) {
					wc.addWc("A.quantita>0");
				}
			}
		}
		if (CR.getFlgNoleggio() == 10) {
			wc.addWc("A.flgNoleggio!=1");
		}
		// Tokens are ORed inside a group, and a token starting with "c" closes the group and ANDs
		// it with the next one; empty and "0" tokens are skipped. Example "5,7,c,9" gives (like
		// '%,5,%' or like '%,7,%') and (like '%,9,%').
		if (!CR.getCarId_listaS().isEmpty()) {
			boolean needOr = false;
			StringTokenizer st = new StringTokenizer(CR.getCarId_listaS(), ",");
			StringBuilder cli = new StringBuilder("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if (token.isEmpty() || token.equals("0")) {
					// token vuoti o 0 ignorati
				} else if (token.startsWith("c")) {
					// chiude il gruppo corrente e mette AND fra i gruppi
					if (st.hasMoreTokens()) {
						cli.append(") and ( ");
						needOr = false;
					}
				} else {
					if (needOr) {
						cli.append(" or ");
					}
					cli.append("A.caratteristicheListeId like '%,"
							+ token.replace("\\", "\\\\").replace("'", "''") + ",%'");
					needOr = true;
				}
			}
			cli.append(")");
			// The text "()" has length 2, so a list made only of skipped tokens adds no condition.
			if (cli.length() > 2) // include almeno una condizione
			{
				wc.addWc(cli.toString());
			}
		}
		
		if(!smartSearch) {
			if (CR.getId_tipoSel() != 0) {
				// Matches the selected type directly, or through the ":id:" entry in the indici of
				// the primary or secondary type.
				wc.addWc("(A.id_tipo=" + CR.getId_tipoSel() 
				+ " or C.indici like'%:" + CR.getId_tipoSel() + ":%'"
				+ "or A.id_tipo2=" + CR.getId_tipoSel() 
				+ " or C2.indici like'%:" + CR.getId_tipoSel() + ":%'" + ")");
			}
			if (CR.getPrezzoDa() > 0) {
				wc.addWc("A.prezzoPubblicoIva>="
						+ CR.getPrezzoDa());
			}
			if (CR.getPrezzoA() > 0) {
				wc.addWc("A.prezzoPubblicoIva<="
						+ CR.getPrezzoA());
			}
		}

		// In B2B mode with a client, the inner join keeps only rows linked to that client by
		// article, variant or type.
		if (getParm("B2B").isTrue()) {
			if (CR.getId_clifor() > 0 ) {
				s_Sql_Find.append(" inner join ARTICOLO_CLIENTE AS AC " + "ON (" +
						"B.id_articolo=AC.id_articolo or "
						+ "B.id_articoloVariante=AC.id_articoloVariante or " 
						+ "A.id_tipo=AC.id_tipo" +")");
			}
		} 
		String occurrence = findWebByArticoloCRCreateSmartSearchOccurrence(
				CR.getSearchTxtWeb().toLowerCase(), 
				"B.descrizioneSearchAv");
		// Keeps only rows whose occurrence count equals the maximum over all variants; with
		// USE_SEARCH_LAST_2_OCCURRENCE the maximum is lowered by one. The replace only takes
		// effect if the expression contains ")) as occorrenze".
		if(!occurrence.isEmpty()) {
			if(getParm("USE_SEARCH_LAST_2_OCCURRENCE").isTrue()) {
				wc.addHavingWc(" occorrenze >= (select max" + 
						occurrence.replace(")) as occorrenze", ")-1) as occorrenze") +
						" from ARTICOLO_VARIANTE AS B )");
			} else {
				wc.addHavingWc(" occorrenze = (select max" + 
						occurrence +
						" from ARTICOLO_VARIANTE AS B )");
			}
		}
	}
    
	public static final String getKitArt(long l_flgKit) {
		return Tipo.getKit(l_flgKit);
	}

    
	   
	public long getFlgRateale0() {
		return flgRateale0;
	}

	public void setFlgRateale0(long flgRateale0) {
		this.flgRateale0 = flgRateale0;
	}

	
	/**
	 * Unsaved articles pass; only types with flgAFT=3 require at least one linked fabric.
	 */
	public boolean isArticoloConfezioneOk(){
		if(getId_articolo()==0)
			return true;
		if(getTipo().getTipologiaArticolo().getFlgAFT()!=3){
			return true;//il controllo vale solo per flgAFT=3
		}else {
			Vectumerator<ArticoloArticoloTessuto>vecAAT = findArticoliTessuto();
			if(vecAAT.getTotNumberOfRecords()==0){
			//articolo senza associazione con un tessuto
				return false;
			}
		}
		return true;
	}
	
	public boolean isArticoloInWishList(long l_id_users) {
		// An unknown user or an unsaved article is never in a wishlist.
		if (l_id_users == 0 || getId_articolo() == 0) {
			return false;
		}
		Wishlist item = new Wishlist(getApFull());
		item.setId_articolo(getId_articolo());
		Wishlist wl = new Wishlist(getApFull());
		wl.findByUserItem(l_id_users, item);
		if (wl.getId_wishlist() > 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Ready only when saved, priced above zero, named or with a short description, with a
	 * commercial description and a first image.
	 */
	public boolean isReadyForWeb(String lang) {
		boolean debug = false;
		
		if (getId_articolo() == 0) {
			return false;
		}
		if (getPrezzoPubblico() <= 0) {
			DBAdapter.printDebug(debug, "Articolo.isReadyForWeb false per prezzoPubblico <=0");
			return false;
		}
		if (getDescTxtLang("descrizioneBreve", lang).isEmpty() && getNome(lang).isEmpty()) {
			DBAdapter.printDebug(debug, "Articolo.isReadyForWeb false per descrizioneBreve vuota");
			return false;
		}
		if (getDescrizioneCommerciale(lang).isEmpty()) {
			DBAdapter.printDebug(debug, "Articolo.isReadyForWeb false per descrizioneCommerciale vuota");
			return false;
		}
		if (!isImgExist(1)) {
			DBAdapter.printDebug(debug, "Articolo.isReadyForWeb false per nessuna foto");
			return false;
		}
		return true;
	}
	
	/**
	 * 80 characters by default, 50 whenever flgSubito is 1; the eBay flag alone keeps 80.
	 */
	public long getMaxLenNomeMarketplace() {
		long maxlen = 80;
		if (getFlgSubito() == 1 || getFlgEbay() == 1) {
			if (getFlgSubito() == 1) {
				maxlen = 50;
			}
		}
		return maxlen;
	}

	/**
	 * 3990 characters by default, 1990 whenever flgSubito is 1.
	 */
	public long getMaxLenDescMarketplace() {
		long maxlen = 3990;
		if (getFlgSubito() == 1 || getFlgEbay() == 1) {
			if (getFlgSubito() == 1) {
				maxlen = 1990;
			}
		}
		return maxlen;
	}

	public boolean isEbayLinkOk() {
		if (isEbayPubblicato() && !getEbayItemId().isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isCheckAvail() {
		return getParm("CC_CHECK_AVAIL").isTrue();
	}
	
	/**
	 * Returns -2 when no street price is set, otherwise the sign of prezzoBase minus streetPrice,
	 * e.g. 90 against 100 gives -1.
	 */
	public long getPrezzoVenditaComeStreetPrice() {
		if (getStreetPrice() == 0) {
			return -2;
		} else if (getPrezzoBase() < getStreetPrice()) {
			return -1;
		} else if (getPrezzoBase() > getStreetPrice()) {
			return 1;
		} else if (getPrezzoBase() == getStreetPrice()) {
			return 0;
		} else {
			return 0;
		}
	}
	
	/**
	 * Codes 0, 1, 2, 99 and -1 have labels; any other value gives "??".
	 */
	public static final String getUsato(long l_flgUsato) {
		if (l_flgUsato == 0) {
			return "No";
		}
		if (l_flgUsato == 2) {
			return "Si Ditta";
		}
		if (l_flgUsato == 1) {
			return "Si Privato";
		}
		if (l_flgUsato == 99) {
			return "Si Tutti";
		}
		if (l_flgUsato == -1) {
			return "-";
		} else {
			return "??";
		}
	}

	public String getUsato() {
		return getUsato(getFlgUsato());
	}
	
	public String getDescrizioneSearch() {
		return this.descrizioneSearch==null?"":this.descrizioneSearch.trim();
	}

	public void setDescrizioneSearch(String descrizioneSearch) {
		this.descrizioneSearch = descrizioneSearch;
	}
	
	/**
	 * If a row for the same designer and article exists, only its percentage and note are updated;
	 * otherwise the given row is saved as new with DBState 0.
	 */
	public ResParm addProgettista(ArticoloProgettista row) {
		ResParm rp = new ResParm(true);
		ArticoloProgettista bean = new ArticoloProgettista(getApFull());
		bean.findByProgettistaArticolo(row.getId_progettista(), row.getId_articolo());
		if (bean.getDBState() == 1) {
			bean.setPercProvvigione(row.getPercProvvigione());
			bean.setNota(row.getNota());
			rp = bean.save();
		}
		else {
			row.setDBState(0);
			rp = row.save();
		}
		return rp;
	}
	public String getScaffale() {
		return this.scaffale==null?"":this.scaffale.trim();
	}
	public void setScaffale(String scaffale) {
		this.scaffale = scaffale;
	}

	public long getFlgContoVendita() {
		return flgContoVendita;
	}

	public void setFlgContoVendita(long flgContoVendita) {
		this.flgContoVendita = flgContoVendita;
	}

	//articoli x stampa Tulps
	public ByteArrayOutputStream creaTulps(boolean definitivo){
		// One A5 landscape page per article; exceptions are only printed, so the returned stream
		// may be partial or empty.
		ByteArrayOutputStream ba=new ByteArrayOutputStream();

		new SimpleDateFormat("dd/MM/yyyy");

		@SuppressWarnings("unused")
		int cellLeading=  10;
		getNf();
		try {
			document = new Document(PageSize.A5.rotate(), 10, 10, 70, 10);
			writer = PdfWriter.getInstance(document, ba);
			document.open();
			Table pdfcorpo =  new Table(40);
			pdfcorpo.setWidth(100);
			pdfcorpo.setBorder(Rectangle.NO_BORDER);
			pdfcorpo.setBorderWidth(0);
			pdfcorpo.setBorderColor(new Color(255, 255, 255));
			pdfcorpo.setPadding(2);
			pdfcorpo.setSpacing(0f);
			pdfcorpo.setWidths(colWidthsRighe40);

			Vectumerator<?> vec = findArticolixStampTulps();
			while(vec.hasMoreElements()) {
				Articolo row=(Articolo)vec.nextElement();
				System.out.println(row.getDescrizione());
				creaUnTulps(row,pdfcorpo,definitivo);
				document.add(pdfcorpo);
				// A fresh table is built for each following page, so no page repeats the rows
				// added for an earlier article.
				if(vec.hasMoreElements()) {
					document.newPage();
					pdfcorpo =  new Table(40);
					pdfcorpo.setWidth(100);
					pdfcorpo.setBorder(Rectangle.NO_BORDER);
					pdfcorpo.setBorderWidth(0);
					pdfcorpo.setBorderColor(new Color(255, 255, 255));
					pdfcorpo.setPadding(2);
					pdfcorpo.setSpacing(0f);
					pdfcorpo.setWidths(colWidthsRighe40);
				}
			}
			document.close();
			document=null;//PER EVITARE CHE SI RIFETI LA CHIUSURA
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ba;
	}

	//articolo usato
	public ByteArrayOutputStream creaTulpsArticolo(boolean definitivo){
		ByteArrayOutputStream ba=new ByteArrayOutputStream();
		// Only used articles (flgUsato above 0) are printed; for others the returned stream is
		// empty.
		if (getFlgUsato() > 0) {
			new SimpleDateFormat("dd/MM/yyyy");

			@SuppressWarnings("unused")
			int cellLeading=  10;
			getNf();
			try {
				document = new Document(PageSize.A5.rotate(), 10, 10, 70, 10);
				writer = PdfWriter.getInstance(document, ba);
				document.open();
				Table pdfcorpo =  new Table(40);
				pdfcorpo.setWidth(100);
				pdfcorpo.setBorder(Rectangle.NO_BORDER);
				pdfcorpo.setBorderWidth(0);
				pdfcorpo.setBorderColor(new Color(255, 255, 255));
				pdfcorpo.setPadding(2);
				pdfcorpo.setSpacing(0f);
				pdfcorpo.setWidths(colWidthsRighe40);

				creaUnTulps(this, pdfcorpo, definitivo);
				document.add(pdfcorpo);
				document.close();
				document = null;
				// PER EVITARE CHE SI RIFETI LA CHIUSURA
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ba;
	}

}
