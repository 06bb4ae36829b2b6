/*
 * Color record stored in table COLORE, with its description also kept in the per-language
 * DESC_TXT_LANG table. Each finder builds SQL from a base select, a WcString where clause and an
 * optional order. It binds values in the order their markers appear and loads rows through the
 * inherited findRows or findFirstRecord. An SQLException goes to handleDebug, and the paging
 * finders then return the shared empty result. Saving copies the Italian description into the base
 * field and, when no code is set, gives the color the next number after the highest existing code.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Colore extends _ArtAdapter implements Serializable {

	public static final String DESC_COLORE_ND="N.D.";
	private long id_colore;
	private String descrizione;
	private String codiceColore;

	public Colore(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	
	public Colore(){}
	
	public void setId_colore(long newId_colore){
		this.id_colore = newId_colore;
	}
	
	public void setDescrizione(String newDescrizione){
		this.descrizione = newDescrizione;
	}
	
	public long getId_colore(){
		return this.id_colore;
	}
	
	public String getDescrizione(){
		// Reads the description in language "it", the same language save() copies into the base
		// field.
		return getDescrizione("it");
	}

	/**
	 * Deleting a color removes nothing else.
	 */
	protected void deleteCascade() {}
	
	/**
	 * params collects bind values in the same order as the ? markers are added to the SQL: first
	 * the language inside the joined subquery, then two values per search token.
	 */
	public Vectumerator findByCR(ColoreCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from COLORE AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();
		String wcLang="";
		if(!CR.getLang().isEmpty()){
			// The language marker sits inside the joined subquery, which comes before the where
			// clause, so it must be the first bound value, ahead of every token value.
			wcLang = "  and LL.lang=?";
			params.add(CR.getLang());
		}
		if(!CR.getLang().isEmpty()){
			s_Sql_Find += " LEFT join (SELECT LL.* FROM DESC_TXT_LANG AS LL where LL.tabella='COLORE' AND  LL.campo='descrizione' "+wcLang+" ) AS L ON A.id_colore=L.idTabella";
			// Ordering is set only when a language is given; without one, rows come back in
			// database order. Code order casts codiceColore to an integer, so "10" sorts after "9"
			// rather than after "1".
			if(CR.getFlgOrderBy() == ColoreCR.ORDER_BY_CODICE){
				s_Sql_Order =  " ORDER BY CAST(codiceColore as SIGNED INTEGER)";
			}else if(CR.getFlgOrderBy() == ColoreCR.ORDER_BY_DESCRIZIONE){
				s_Sql_Order = " order by L.descrizione, A.descrizione";
			}
		}
		// Empty text or "*" means no filter. Each space-separated token must match the code
		// exactly or appear in the translated description, and tokens are ANDed. For example,
		// "rosso 12" gives two groups and four parameters. Alias L is joined only when a language
		// is set; without one the base description A.descrizione is searched instead.
		if(!CR.getSearchTxt().isEmpty() && !CR.getSearchTxt().equals("*")){
			StringTokenizer st=new StringTokenizer(CR.getSearchTxt()," ");
			StringBuffer txt=new StringBuffer("(");
			String descCol = CR.getLang().isEmpty() ? "A.descrizione" : "L.descrizione254";
			while (st.hasMoreTokens()){
				String token=st.nextToken().trim();
				txt.append("(A.codiceColore = ?  or "+descCol+" like ?)");
				params.add(token);
				params.add("%"+token+"%");
				if (st.hasMoreTokens()) txt.append(" and ");
			}
			txt.append(")");
			// A bare "(" plus ")" has length 2, so the clause is added only when at least one
			// token produced a condition.
			if (txt.length()>2) wc.addWc(txt.toString());
		}
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// parametri nell'ordine in cui compaiono nella query
			for(int i=0;i<params.size();i++) stmt.setString(i+1, params.get(i));
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
		}
		// Reached only after an SQLException.
		return AB_EMPTY_VECTUMERATOR;
	}
	
	/**
	 * Lists the colors used by the variants of one article. Because of the inner join without
	 * DISTINCT, two variants of the same color give that color twice. The article id is written
	 * into the SQL, so the language, when not empty, is the only bind value, at index 1. l_lang
	 * must not be null; an empty string skips both the language join and the ordering.
	 */
	public Vectumerator findById_articolo(long l_id_articolo, String l_lang) {
		String s_Sql_Find = "select A.* from COLORE AS A INNER JOIN ARTICOLO_VARIANTE AS B ON A.id_colore=B.id_colore ";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		if(!l_lang.isEmpty()){
			s_Sql_Find += " LEFT join (SELECT LL.* FROM DESC_TXT_LANG AS LL where LL.tabella='COLORE' AND  LL.campo='descrizione'  and LL.lang=? ) AS L ON A.id_colore=L.idTabella";
			s_Sql_Order = " order by L.descrizione, A.descrizione";
		}
		wc.addWc("B.id_articolo="+l_id_articolo);
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			if(!l_lang.isEmpty()) stmt.setString(1, l_lang);
			return findRows(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}

	/**
	 * Loads into this object the first color whose base description equals the text exactly. Any
	 * exception, not only an SQLException, is passed to handleDebug(e, 2).
	 */
	public void findByDescrizione(String l_descrizione){
		String s_Sql_Find = "select A.* from COLORE  AS A";
		String s_Sql_Order = " order by A.descrizione";
		WcString wc = new WcString();
		wc.addWc("A.descrizione =?");
		try{
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc+s_Sql_Order);
			stmt.setString(1, l_descrizione);
			findFirstRecord(stmt);
		}catch (Exception e){
			handleDebug(e,2);
		}
	}
	
	public boolean useDescLangTables() {
		return true;
	}
	
	@Override
	public ResParm save() {
		// Refreshes the base description column from the Italian text before writing, which keeps
		// A.descrizione in step with what findByCR searches when no language is given.
		setDescrizione(getDescrizione(Locale.ITALIAN.getLanguage()));
		// getCodiceColore trims, so a code made only of spaces counts as blank and is replaced.
		if(this.getCodiceColore().isEmpty()){
			this.setCodiceColore(calcolaProgCodice());
		}
		return super.save();
	}

	/**
	 * Takes the largest numeric code among the other colors and adds one. For example, existing
	 * codes 7, 12 and 9 give "13". The row's own id is excluded, so saving an existing color again
	 * does not count its own code. Returns "1" when no other color exists, and "" on any
	 * exception, including a top code that Long.valueOf cannot parse.
	 */
	private String calcolaProgCodice() {
		try {
			String s_sql = "select *, CONVERT(codiceColore,UNSIGNED INTEGER) as codice from COLORE as A";
			WcString wc = new WcString();
			wc.addWc("id_colore !="+this.getId_colore());
			// The outer select renames the numeric value to codiceColore, so findRows puts it into
			// that field of the returned Colore, and sorting it in descending order with limit 1
			// picks the maximum.
			s_sql = " select B.codice as codiceColore from ("+s_sql+wc.toString()+") as B order by codiceColore desc limit 1";
			PreparedStatement ps = getConn().prepareStatement(s_sql);
			Vectumerator<Colore> vec = findRows(ps);
			if(!vec.hasMoreElements())return "1"; //se non ci sono altri colori nel db
			Colore colore = vec.nextElement();
			return String.valueOf(Long.valueOf(colore.getCodiceColore())+1);
		} catch (Exception e) {
			// in caso di errore il codice resta vuoto
		}
		return "";
	}
	
	public String getCodiceColore() {
		// Null becomes "", and surrounding spaces are removed.
		return codiceColore == null ? "" : codiceColore.trim();
	}

	public void setCodiceColore(String codiceColore) {
		this.codiceColore = codiceColore;
	}
	
	/**
	 * Puts the code before the description in the given language; for example, code "12" and text
	 * "Rosso" give "12 Rosso". The code is left out when it is empty or equal to the text, which
	 * avoids output such as "Rosso Rosso".
	 */
	public String getDescrizioneCompleta(String lang){
		StringBuilder sb = new StringBuilder();
		String temp = getDescrizionePS(lang);
		if(this.getCodiceColore().isEmpty() || getCodiceColore().equals(temp)){
			sb.append(temp);
		}else{
			sb.append(getCodiceColore());
			sb.append(" ");
			sb.append(temp);
		}
		return sb.toString();
	}
	
	/**
	 * Same rule as the version above, applied to the Italian description from getDescrizione().
	 */
	public String getDescrizioneCompleta(){
		StringBuilder sb = new StringBuilder();
		if(this.getCodiceColore().isEmpty() || getCodiceColore().equals(getDescrizione())){
			sb.append(getDescrizione());
		}else{
			sb.append(getCodiceColore());
			sb.append(" ");
			sb.append(getDescrizione());
		}
		return sb.toString();
	}
}
