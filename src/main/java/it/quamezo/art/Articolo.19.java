package it.quamezo.art;

import it.quamezo.anag.Nazione;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.FileWr;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;
import java.io.File;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Articolo extends _ArtAdapter implements Serializable, CartItemIterface, AddImgInterface, ArticoloInterface {
	private double quantitaDB;
	private long flgModImportazione;
	
	private long flgDisponibilitaWeb;
	
	/**
	 * Builds one Google feed entry as tag name to value, in insertion order. An empty lang falls
	 * back to "it".
	 */
	private LinkedHashMap<String,String> getRecordXmlGoogle(String lang) {
		lang=(lang.isEmpty())?"it":lang;
		// US format with exactly two decimals. E.g. 12.5 gives "12.50" and 1234.5 gives
		// "1,234.50".
		NumberFormat nf2 = NumberFormat.getInstance(Locale.US); 
		nf2.setMaximumFractionDigits(2);
		nf2.setMinimumFractionDigits(2);
		LinkedHashMap<String,String> map=new LinkedHashMap<String,String>();
		String wwwSite=getWwwAddressParm();


		map.put("g:id",this.getCodice());

		// The title comes from the Italian marketplace name, whatever lang is. The &euro; entity
		// becomes the euro sign and semicolons become spaces.
		if(!getDescTxtLangScript("nomeMarketplace", "it").isEmpty())
			map.put("g:title",getDescTxtLangScript("nomeMarketplace", "it").replaceAll("&euro;","\u20AC").replace(";"," "));
		else 
			map.put("g:title",this.getNome());
		
		/* descrizione marketplace */
		if(!getDescrizioneMarketplace(lang).isEmpty())
			map.put("g:description",getDescrizioneMarketplace(lang)); 
		else
			map.put("g:description",getDescrizioneBreve(lang)); 
		
		ArticoloCR CR=new ArticoloCR();
		CR.setLang(lang);
		map.put("g:link", wwwSite+this.getCCLinkDettaglio(CR));
		map.put("g:image_link", wwwSite+"/_img/_imgArt/"+this.getImgFileName(1));
		// The second image is listed only if its file exists under the document base.
		if(new File(getDocBase()+"/_img/_imgArt/"+this.getImgFileName(2)).exists())
			map.put("g:additional_image_link", wwwSite+"/_img/_imgArt/"+this.getImgFileName(2));
		
		switch (this.getDispoLevel()) {
		case 0: {
			String level="out of stock";
		}
		case 1: {
			String level="in stock";
		}
		case 2: {
			String level="in stock";
			break;
		}
		default:
			break;
		}
		String dispo="";
		map.put("g:availability", dispo);
		boolean PREZZO_OFFERTA_POTENZIALE=false; 
		boolean PREZZO_BARRATO_OFFERTA=false;
		if(!PREZZO_OFFERTA_POTENZIALE && this.isOffertaValida()) PREZZO_OFFERTA_POTENZIALE=true;
		if(!PREZZO_BARRATO_OFFERTA && this.isPrezzoBarratoValido()) PREZZO_BARRATO_OFFERTA=true;

		// For a valid offer, price is the base price and sale_price the public price. For a valid
		// struck-through price, price is that price. Otherwise only price is set.
		if(this.isOffertaValida()) {
			map.put("g:price", nf2.format(this.getPrezzoBaseIva())+" EUR");
			map.put("g:sale_price", nf2.format(this.getPrezzoPubblicoIva())+" EUR");
			new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		}else if(this.isPrezzoBarratoValido()) {
			map.put("g:price", nf2.format(this.getPrezzoIvatoBarrato())+" EUR");
			map.put("g:sale_price", nf2.format(this.getPrezzoPubblicoIva())+" EUR");
		}else {
			map.put("g:price", nf2.format(this.getPrezzoPubblicoIva())+" EUR");
		}
		map.put("g:product_type", this.getTipo().getDescrizioneCompletaGreater(lang));
		map.put("g:brand", this.getMarca().getDescrizione());
		if(!this.getCodiceProduttore().isEmpty())
			map.put("g:mpn", this.getCodiceProduttore());
		if(!this.getCodiceEan().isEmpty())
			map.put("g:gtin", this.getCodiceEan());
		// Without an EAN the entry declares that no identifier exists.
		if(this.getCodiceEan().isEmpty())
			map.put("g:identifier_exists", "no");
		String condition;
		if(this.getFlgStockOfferte()==3)
			condition="used";
		else
			condition="new";
		map.put("g:condition", condition);
		
		// One "CODE:::cost EUR" item per active nation, separated by single spaces. The cost is
		// the nation's shipping cost with this article's VAT added.
		StringBuilder sb=new StringBuilder();
		Nazione nazione=new Nazione(this.getApFull());
		Vectumerator<Nazione> vec=nazione.findAllAttive(lang);
		while(vec.hasMoreElements()) {
			Nazione row=(Nazione)vec.nextElement();
			sb.append(row.getCodice());
			sb.append(":::");
			sb.append(nf2.format(conIva(row.getCostoSpedizione(),this.getIva().getAliquota())));
			sb.append(" EUR");
			if(vec.hasMoreElements()) sb.append(" ");
		}
		map.put("g:shipping", sb.toString());
		
		return map;
	}

	public Vectumerator findArticoliNonVenduti(ArticoloCR CR,boolean conGiacenza,int pageNumber,int pageRows) {
		String s_Sql_Find="select  A.* from RIGA_DOCUMENTO as A inner join DOCUMENTO AS B on A.id_documento=B.id_documento inner join ARTICOLO AS C on A.id_articolo=C.id_articolo inner join TIPO_DOCUMENTO AS TD ON B.id_tipoDocumento=TD.id_tipoDocumento";
		String s_Sql_order=" order by   CM.codice";
		// TIPO is joined whenever any of these filters is set. This condition must cover at least
		// the id_tipo filter, which uses the T alias.
		if(CR.getFlgEscludiWeb()>=0||CR.getId_tipo()!=0||CR.getFlgNascondi()>=0||!CR.getFlgReport().isEmpty())
			s_Sql_Find+=" inner join TIPO AS T ON T.id_tipo=C.id_tipo";
		WcString wc=new WcString();
		List<String> parms=new ArrayList<String>();

		String s_Sql_FindM="select  CM.* from ARTICOLO as CM";
		// Same rule for the outer query and its TM alias.
		if(CR.getFlgEscludiWeb()>=0||CR.getId_tipo()!=0||CR.getFlgNascondi()>=0||!CR.getFlgReport().isEmpty())
			s_Sql_FindM+=" inner join TIPO AS TM ON TM.id_tipo=CM.id_tipo";
		
		s_Sql_FindM+=" left join (";
		String S_Sql_join=") as R on CM.id_articolo=R.id_articolo ";
		WcString wcM=new WcString();
		List<String> parmsM=new ArrayList<String>();


		// Keeping only unmatched articles leaves those with no row in the subquery, that is, none
		// in a document whose type has flgMovMagazzino -1 and whose flgStatoOrdineWww is not 99.
		wcM.addWc("R.id_rigaDocumento is null");
		if(conGiacenza) wcM.addWc("CM.quantita>=1");
		else wcM.addWc("(CM.quantita is null or CM.quantita<=0)");
		if(!CR.getCodice().isEmpty()) {
			wcM.addWc("CM.codice like ?");
			parmsM.add(CR.getCodice()+"%");
		}
		if(CR.getId_iva()!=0)
			wcM.addWc("CM.id_iva="+CR.getId_iva());
		if(CR.getId_clifor()!=0)
			wcM.addWc("CM.id_fornitore="+CR.getId_clifor());
		if(CR.getFlgQta()==1){
			if(CR.getQtaDa()==0){
				wcM.addWc("(CM.quantita<="+CR.getQtaA()+")");
			}else{
				wcM.addWc("(CM.quantita>="+CR.getQtaDa()+")");
				wcM.addWc("(CM.quantita<="+CR.getQtaA()+")");
			}
		}
		if(CR.getFlgUsato()>=0) wcM.addWc("CM.flgUsato="+CR.getFlgUsato());
		if(!CR.getScaffale().isEmpty()){
			// Only a '*' after the first character turns the match into LIKE. "AB*" becomes "AB%",
			// while "*AB" is compared with '='.
			if(CR.getScaffale().indexOf("*")>0){
				String temp=CR.getScaffale().replace("*", "%");
 				wcM.addWc("CM.scaffale like ?");
 				parmsM.add(temp);
			}
			else {
 				wcM.addWc("CM.scaffale =?");
 				parmsM.add(CR.getScaffale());
			}
		}
		
		// A leading comma searches the comma-separated alternative codes. E.g. ",123" becomes
		// "%,123,%".
		if(!CR.getSearchTxt().isEmpty()&&!CR.getSearchTxt().equals("*")&&CR.getSearchTxt().startsWith(",")) {
			wcM.addWc("CM.codiciAlternativi like ?");
			parmsM.add("%"+CR.getSearchTxt()+",%");
		}
		else if(!CR.getSearchTxt().isEmpty()&&!CR.getSearchTxt().equals("*")) {
			wcM.addWc("(CM.codice like ? or CM.descrizioneSearch like ?)");
			parmsM.add("%"+CR.getSearchTxt()+"%");
			parmsM.add("%"+CR.getSearchTxt()+"%");
		}
			
		if(CR.getId_marca()!=0)
			wcM.addWc("CM.id_marca="+CR.getId_marca());
		if(!CR.getDescrizione().isEmpty()) {
			wcM.addWc("CM.descrizione like ?");
			parmsM.add("%"+CR.getDescrizione()+"%");
		}
		if(CR.getId_tipo()!=0)
			wcM.addWc("(TM.id_tipo="+CR.getId_tipo()+" or TM.indici like'%:"+CR.getId_tipo()+":%')");
		if(CR.getFlgEscludiWeb()==0)
			wcM.addWc("(CM.flgEscludiWeb=0 or CM.flgEscludiWeb is null)");
		else if(CR.getFlgEscludiWeb()>0)
			wcM.addWc("CM.flgEscludiWeb="+CR.getFlgEscludiWeb());
		if(CR.getFlgWebNoVendita()==0)
			wcM.addWc("(CM.flgWebNoVendita=0 or CM.flgWebNoVendita is null)");
		else if(CR.getFlgWebNoVendita()>0)
			wcM.addWc("CM.flgWebNoVendita="+CR.getFlgWebNoVendita());
		
		if(CR.getFlgStockOfferte()>0) {
			if(CR.getFlgStockOfferte()==99)
				wcM.addWc("(CM.flgStockOfferte=1 and (CM.dataScadenzaOfferta is null or CM.dataScadenzaOfferta>=?))");
			else
				wcM.addWc("CM.flgStockOfferte="+CR.getFlgStockOfferte());
		}
		wc.addWc("TD.flgMovMagazzino =-1");
		wc.addWc("(B.flgStatoOrdineWww is null or B.flgStatoOrdineWww <> 99)");
		
		if(!CR.getCodice().isEmpty()) {
			wc.addWc("C.codice like ?");
			parms.add(CR.getCodice()+"%");
		}
		if(CR.getId_iva()!=0)
			wc.addWc("C.id_iva="+CR.getId_iva());
		if(CR.getId_clifor()!=0)
			wc.addWc("C.id_fornitore="+CR.getId_clifor());
		if(CR.getFlgQta()==1){
			if(CR.getQtaDa()==0){
				wc.addWc("(C.quantita<="+CR.getQtaA()+")");
			}else{
				wc.addWc("(C.quantita>="+CR.getQtaDa()+")");
				wc.addWc("(C.quantita<="+CR.getQtaA()+")");
			}
		}
		if(CR.getFlgUsato()>=0) wc.addWc("C.flgUsato="+CR.getFlgUsato());
		if(!CR.getScaffale().isEmpty()){
			if(CR.getScaffale().indexOf("*")>0){
				String temp=CR.getScaffale().replace("*", "%");
 				wc.addWc("C.scaffale like ?");
 				parms.add(temp);
			}
			else {
 				wc.addWc("C.scaffale =?");
 				parms.add(CR.getScaffale());
			}
		}
		
		if(!CR.getSearchTxt().isEmpty()&&!CR.getSearchTxt().equals("*")&&CR.getSearchTxt().startsWith(",")) {
			wc.addWc("C.codiciAlternativi like ?");
			parms.add("%"+CR.getSearchTxt()+",%");
		}
		else if(!CR.getSearchTxt().isEmpty()&&!CR.getSearchTxt().equals("*")) {
			wc.addWc("(C.codice like ? or C.descrizioneSearch like ?)");
			parms.add("%"+CR.getSearchTxt()+"%");
			parms.add("%"+CR.getSearchTxt()+"%");
		}
			
		if(CR.getId_marca()!=0)
			wc.addWc("C.id_marca="+CR.getId_marca());
		if(!CR.getDescrizione().isEmpty()) {
			wc.addWc("C.descrizione like ?");
			parms.add("%"+CR.getDescrizione()+"%");
		}
		if(CR.getId_tipo()!=0)
			wc.addWc("(T.id_tipo="+CR.getId_tipo()+" or T.indici like'%:"+CR.getId_tipo()+":%')");
		if(CR.getFlgEscludiWeb()==0)
			wc.addWc("(C.flgEscludiWeb=0 or C.flgEscludiWeb is null)");
		else if(CR.getFlgEscludiWeb()>0)
			wc.addWc("C.flgEscludiWeb="+CR.getFlgEscludiWeb());
		if(CR.getFlgWebNoVendita()==0)
			wc.addWc("(C.flgWebNoVendita=0 or C.flgWebNoVendita is null)");
		else if(CR.getFlgWebNoVendita()>0)
			wc.addWc("C.flgWebNoVendita="+CR.getFlgWebNoVendita());
		
		if(CR.getFlgStockOfferte()>0) {
			if(CR.getFlgStockOfferte()==99)
				wc.addWc("(C.flgStockOfferte=1 and (C.dataScadenzaOfferta is null or C.dataScadenzaOfferta>=?))");
			else
				wc.addWc("C.flgStockOfferte="+CR.getFlgStockOfferte());
		}
		
		// The date placeholders are added after all other wc conditions, so they are bound right
		// after parms.
		if(CR.getDataDocumentoDa()!=null)
			wc.addWc("B.dataDocumento>=?");
		if(CR.getDataDocumentoA()!=null)
			wc.addWc("B.dataDocumento<=? ");

		
		try {
			// The statement reads: articles CM, left-joined to the subquery of document rows
			// (s_Sql_Find plus wc) as R, then filtered by wcM. Placeholders therefore appear in
			// the order parms, document dates, parmsM, and the binding below must follow that
			// order.
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_FindM+s_Sql_Find+wc+S_Sql_join+wcM+s_Sql_order);
			int dataCount=1;
			for(String parm : parms) {
				stmt.setString(dataCount, parm);
				dataCount++;
			}
			if(CR.getDataDocumentoDa()!=null) {
				stmt.setDate(dataCount, CR.getDataDocumentoDa());
				dataCount++;
			}

			if(CR.getDataDocumentoA()!=null) {
				stmt.setDate(dataCount, CR.getDataDocumentoA());
				dataCount++;
			}
			for(String parm : parmsM) {
				stmt.setString(dataCount, parm);
				dataCount++;
			}
			Vectumerator vec=findRows(stmt);
			return vec;
		} catch (Exception e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;

	}

	public double getQuantitaDB() {
		return quantitaDB;
	}

	public void setQuantitaDB(double quantitaDB) {
		this.quantitaDB = quantitaDB;
	}

	public long getFlgModImportazione() {
		return flgModImportazione;
	}
	
	public final static String getModImportazione(long l_flgModImportazione){
		// The long is narrowed to int before matching, so values outside int range wrap. Unknown
		// codes give "".
		switch ((int)l_flgModImportazione) {
		case 0:
			return "Non Trovato";
		case 1:
			return "Nuovo";
		case 2:
			return "Modificato";
		case 3:
			return "Trovato NON Modificato";
		case 4:
			return "Trovato NON Disponibile";
		case 9:
			return "Controllato";
		default:
			break;
		}
		return "";
	}

	public String getModImportazione() {
		return getModImportazione(this.getFlgModImportazione());
	}
	
	/**
	 * Unknown codes give "".
	 */
	public final static String getPriceTypeAmz(long l_flgPriceTypeAmz){
		switch ((int)l_flgPriceTypeAmz) {
		case 0:
			return "Prezzo Senza Sped.";
		case 1:
			return "Prezzo+Sped. Percentile";
		case 2:
			return "Prezzo+Sped.fissa";
		default:
			break;
		}
		return "";
	}

	public String getPriceTypeAmz() {
		return getPriceTypeAmz(this.getFlgPriceTypeAmz());
	}
	public void setFlgModImportazione(long flgModImportazione) {
		this.flgModImportazione = flgModImportazione;
	}
	
	/**
	 * -1 means the setting comes from the type. Any value not listed gives "??".
	 */
	public final static String getEscludiWebArt(long l_flgEscludiWebArt) {
			if(l_flgEscludiWebArt==-1)
				return "Da Tipo";
			else if (l_flgEscludiWebArt==1)
				return "Non Visibile";
			else if (l_flgEscludiWebArt==2)
				return "Sospeso";
			else if (l_flgEscludiWebArt==0)
				return "Visibile";
			else return "??";
	}
	/**
	 * Negative values give "", while unknown positive values give "??".
	 */
	public final static String getGoogle(long l_flgGoogle) {
		if(l_flgGoogle==0)
			return "No";
		else if (l_flgGoogle==1)
			return "Free Listing";
		else if (l_flgGoogle==2)
			return "Full Listing (ads)";
		else if (l_flgGoogle==3)
			return "Search All (ads+free)";
		else if (l_flgGoogle<0)
			return "";
		else return "??";
	}
	
	public final String getGoogle() {
		return getGoogle(getFlgGoogle());
	}
	public final static String getEscludiWeb(long l_flgEscludiWebArt) {
		return getEscludiWebArt(l_flgEscludiWebArt);
	}

	public String getEscludiWebArt() {
		return getEscludiWebArt(this.getFlgEscludiWebArt());
	}

	public void caricaImmaginaDaRemoto(String urlImage){
		caricaImmaginaDaRemoto(urlImage,1L);
	}
	public void caricaImmaginaDaRemoto(String urlImage,long imgNumber){
		// The download happens only when getDBState() is 1. The file name comes from the image
		// number, with 1 as the default.
		if(this.getDBState()==1){
			String filename=getDocBase()+this.getPathImg()+this.getImgFileName(imgNumber);
			DBAdapter.getFileFromUrl(urlImage,filename);
		}
	}
	
	public long getFlgDisponibilitaWeb() {
		return flgDisponibilitaWeb;
	}
	public void setFlgDisponibilitaWeb(long flgDisponibilita) {
		flgDisponibilitaWeb = flgDisponibilita;
	}
	
	public final static String getDisponibilitaWeb(long l_flgDisponibilita) {
		if(l_flgDisponibilita==0)
			return "Disponibile";
		else if (l_flgDisponibilita==1)
			return "In Ordine";
		else if (l_flgDisponibilita==2)
			return "Non Disponibile";
		else return "??";
}


	public String getDisponibilitaWeb() {
		return getDisponibilitaWeb(getFlgDisponibilitaWeb());
	}


	public String getCodicePrimoLiberoBySerie(String serie){
		//FUNZIONA SOLO CON MYSQL
		long numDaSottrarre=Long.valueOf(serie)*10000;
		// Codes in a series are the series digits followed by four digits. E.g. serie "12" gives
		// numDaSottrarre 120000, so code "120003" yields idn 3. Each row also gets a running
		// number 1, 2, 3… in code order. The first row where the two differ marks the first gap:
		// with codes 120001, 120002 and 120004, the third row gives 4 against 3, and the method
		// returns "120003".
		String s_Sql_Find=" SELECT * FROM ("+
		" select codice as idorig, CONVERT(codice,UNSIGNED INTEGER)-"+numDaSottrarre+" as idn, (@row_number:=@row_number + 1) AS  codice from ARTICOLO WHERE codice like '"+serie+"%' order by codice"+
		") AS B WHERE B.idn<>B.codice limit 1;";
		try {
			// The @row_number user variable must be reset on this connection before the query, or
			// the numbering continues from the last call.
			this.update("SET @row_number = 0;");
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find);
			Vectumerator<Articolo> vec=findRows(stmt);
			if(vec.hasMoreElements()) {
				Articolo art=(Articolo)vec.nextElement();
				return serie+zeroLeft(art.getCodice(), 4);
			}else {
				// No gap row at all, as with an empty series, yields the first code of the series.
				return serie+"0001";
			}
		} catch (Exception e) {
			handleDebug(e);
		}
		return "";
	}

	public String getEscludiWeb() {
		return getEscludiWebArt(this.getFlgEscludiWeb());
	}

	/**
	 * Writes the feed to a new timestamped file under PATH_TMP. It returns the bare file name in
	 * the ResParm, or status false on any exception.
	 */
	public ResParm creaFileXmlGoogleOLD(ArticoloCR CR) {
		int numRecord=0;
		ResParm rp=new ResParm(true);
		try {
		String googleFile="google_"+System.currentTimeMillis()+".xml";
		String filename=   this.getDocBase()+this.getParm("PATH_TMP").getTesto()+googleFile;
		new File(filename).delete();
		FileWr outFile=new FileWr(filename,"UTF-8",false); 
		
		// This sets flgGoogle on the caller's CR, which stays set after the call.
		CR.setFlgGoogle(1L);
		Vectumerator vec=this.findByCR(CR,0, 0);

		String title=this.getParm("TITLE").getTesto();
		String site=this.getParm("P_WWW_ADDRESS").getTesto();
		outFile.writeLine("<?xml version=\"1.0\"?>");
		outFile.writeLine("<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:g=\"http://base.google.com/ns/1.0\">");
		outFile.writeLine("    <title>"+title+"</title>");
		outFile.writeLine("    <link rel=\"self\" href=\""+site+"\"/>");
		outFile.writeLine("    <updated>"+String.valueOf(this.getTimestamp())+"</updated>");
		
		StringBuffer temp=new StringBuffer();
		final String lt="<";final String gt=">"; final String ltc="</" ;
		while(vec.hasMoreElements()) {
			numRecord++;
			Articolo rowbean=(Articolo)vec.nextElement();
			
			outFile.writeLine("    <entry>");
			LinkedHashMap<String,String> product=rowbean.getRecordXmlGoogle(CR.getLang());
			for(Map.Entry<String,String> entry : product.entrySet()) {
				temp=new StringBuffer("        ").append(lt).append(entry.getKey()).append(gt);
				String value=entry.getValue();
			    // Only '>' and '<' in values are replaced with entities.
			    if(value.indexOf(">")>=0) value=value.replace(">","&gt;");
			    if(value.indexOf("<")>=0) value=value.replace("<","&lt;");
				temp.append(value).append(ltc).append(entry.getKey()).append(gt);
				outFile.writeLine(temp.toString());
			}
			outFile.writeLine("    </entry>");
		}
		outFile.writeLine("</feed>");
		outFile.closeFile();
		rp.setStatus(true);
		rp.setReturnObj(googleFile);
		rp.setMsg("Generazione file GOOGLE XML avvenuta con successo.<br> Numero Record: "+numRecord);
		}catch (Exception e) {
			handleDebug(e);
			rp.setException(e);
			rp.setStatus(false); 
		}
		return rp;
	}


}
