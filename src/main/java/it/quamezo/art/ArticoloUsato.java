/*
 * Holds one movement of a used article (a purchase, sale or return of an Articolo) and runs the
 * queries on the ARTICOLO_USATO table. Each finder joins a fixed select, a WcString of conditions
 * and an optional order clause, then passes the statement to inherited helpers. findRows returns
 * rows. findFirstRecord loads the first row into this very instance, so getFornitoreByArticolo,
 * isArticoloVenduto, isArticoloReso and findByCodiceAlt overwrite whatever the object held.
 * Related Articolo, Clifor and RigaDocumento objects come from getSecondaryObject and are cached
 * in fields that the id setters clear. Every query method catches SQLException itself and returns
 * an empty or default result.
 */
package it.quamezo.art;

import it.quamezo.anag.Clifor;
import it.quamezo.contab.RigaDocumento;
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

public class ArticoloUsato extends _ArtAdapter implements Serializable{

	private static final long serialVersionUID = 7574534452131775388L;
	
	
	private long id_articoloUsato;
	private long id_articolo;
	private it.quamezo.art.Articolo articolo;
	private java.sql.Date dataDocumento;
	private java.lang.String numeroDocumento;
	/**
	 * One of the USATO_TIPO_DOCUMENTO_* codes. It decides which party getIntestazione shows and
	 * what isArticoloVenduto and isArticoloReso report.
	 */
	private long flgTipoDocumento;
	private double importo;
	private long id_fornitore;
	private it.quamezo.anag.Clifor fornitore;
	private long id_cliente;
	private it.quamezo.anag.Clifor cliente;
	/**
	 * When this is not 0, getDataDocumento and getNumeroDocumento read the linked document instead
	 * of the local dataDocumento and numeroDocumento fields.
	 */
	private long id_rigaDocumento;
	private it.quamezo.contab.RigaDocumento rigaDocumento;
	private java.lang.String descrizioneRigaDocumento;
	private java.lang.String tmstStampa;
	private long codiceAlt;
	
	/**
	 * These are the stored codes. findByArticoloOrdineManuale sorts on them, so on the same date a
	 * purchase (1) lists before a sale (2), and a sale before a return (3).
	 */
	public static final long USATO_TIPO_DOCUMENTO_ACQUISTO=1;
	public static final long USATO_TIPO_DOCUMENTO_VENDITA=2;
	public static final long USATO_TIPO_DOCUMENTO_RESO=3;
	
	
public ArticoloUsato(ApplParmFull newApplParmFull) {
	super(newApplParmFull);
}
public ArticoloUsato() {
	super();
}
/**
 * The body is empty, so nothing extra runs from this hook for this type.
 */
@Override
protected void deleteCascade() {

}

/**
 * Maps a type code to its label: 1 gives "ACQUISTO", 2 "VENDITA" and 3 "RESO". Any other code, 0
 * included, gives an empty string.
 */
public static final String getTipoDocumento(long l_flgTipoDocumento) {
	switch ((int)l_flgTipoDocumento) {
	case (int) ArticoloUsato.USATO_TIPO_DOCUMENTO_ACQUISTO:
		return "ACQUISTO";
	case (int) ArticoloUsato.USATO_TIPO_DOCUMENTO_VENDITA:
		return "VENDITA";
	case (int) ArticoloUsato.USATO_TIPO_DOCUMENTO_RESO:
		return "RESO";
	default:
		break;
	}
	return "";
}
public final String getTipoDocumento() {
	return getTipoDocumento(getFlgTipoDocumento());
}
/**
 * ritorna un Vectumerator di ArticoloUsato
 */
public Vectumerator findByCR(ArticoloUsatoCR CR,int pageNumber,int pageRows) {
	// Returns the requested page of matching rows through findRows. The search words are bound as
	// parameters rather than written into the SQL.
	String s_Sql_Find = 
		"select A.* from ARTICOLO_USATO AS A";
	String s_Sql_Order = "";
    WcString wc = new WcString();
    List<String> params = new ArrayList<String>();
	// A blank search text adds no condition, so every row is returned. Each space-separated word
	// must match numeroDocumento or descrizioneRigaDocumento, and all words must match. For
	// "abc xyz" the clause is ((A.numeroDocumento like ? or A.descrizioneRigaDocumento like ?)
	// and (...)), with parameters "%abc%", "%abc%", "%xyz%", "%xyz%".
	if (!CR.getSearchTxt().trim().isEmpty()) {
		
		StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim()," ");
		StringBuffer txt=new StringBuffer("(");
		while(st.hasMoreTokens()) {
			String token = st.nextToken();
			txt.append("(A.numeroDocumento like ? or A.descrizioneRigaDocumento like ?)");
			params.add("%"+token+"%");
			params.add("%"+token+"%");
			if (st.hasMoreTokens()) 
				txt.append(" and ");
		}
		txt.append(")");	
		wc.addWc(txt.toString());
		
	}	
	try {
		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
		// JDBC parameter indexes start at 1, hence i + 1. The parameters are added in the same
		// order as the ? marks they fill.
		for (int i = 0; i < params.size(); i++)
			stmt.setString(i + 1, params.get(i));
		return findRows(stmt,pageNumber,pageRows);
	} catch (SQLException e) {
		// On error this calls removeCPConnection and handleDebug, then returns
		// AB_EMPTY_VECTUMERATOR, so a failed query reaches the caller the same way as a search
		// with no matches.
		removeCPConnection();
		handleDebug(e);
	    return AB_EMPTY_VECTUMERATOR;
	}  
}

/**
 * Returns a page of rows for one article, with no order clause.
 */
public Vectumerator findByArticolo(long l_id_articolo,int pageNumber,int pageRows) {
	String s_Sql_Find = 
		"select A.* from ARTICOLO_USATO AS A";
	String s_Sql_Order = "";
    WcString wc = new WcString();
    wc.addWc("A.id_articolo="+l_id_articolo);
    
	try {
		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
		return findRows(stmt,pageNumber,pageRows);
	} catch (SQLException e) {
		removeCPConnection();
		handleDebug(e);
	    return AB_EMPTY_VECTUMERATOR;
	}        
}
/**
 * Returns all rows of one article, unpaged, oldest dataDocumento first. For example, a purchase
 * and a sale on the same day list the purchase first.
 */
public Vectumerator findByArticoloOrdineManuale(long l_id_articolo) {
	String s_Sql_Find = 
		"select A.* from ARTICOLO_USATO AS A";
	String s_Sql_Order = " order by A.dataDocumento asc,A.flgTipoDocumento asc";
    WcString wc = new WcString();
    wc.addWc("A.id_articolo="+l_id_articolo);
    
	try {
		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
		return findRows(stmt);
	} catch (SQLException e) {
		removeCPConnection();
		handleDebug(e);
	    return AB_EMPTY_VECTUMERATOR;
	}        
}
/**
 * An id of 0 skips the query and returns a new Clifor. Otherwise the first purchase row is loaded
 * into this instance and its supplier is returned. The query sets no order, so with several
 * purchase rows the one used is not fixed here.
 */
public Clifor getFornitoreByArticolo(long l_id_articolo) {
	if (l_id_articolo==0)
		return new Clifor(getApFull())  ;
	String s_Sql_Find = 
		"select A.* from ARTICOLO_USATO AS A";
	String s_Sql_Order = "";
    WcString wc = new WcString();
    wc.addWc("A.id_articolo="+l_id_articolo);
    wc.addWc("A.flgTipoDocumento="+ArticoloUsato.USATO_TIPO_DOCUMENTO_ACQUISTO);
	try {
		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
		findFirstRecord(stmt);
		return getFornitore();
	} catch (SQLException e) {
		removeCPConnection();
		handleDebug(e);
	    return new Clifor(getApFull())  ;
	}        	
}
/**
 * indica se l'articolo è stato acquistao da un qualche cliente
 * @param l_id_articolo
 * @return
 */
public boolean isArticoloAcquistato(long l_id_articolo) {
	// Counts the purchase rows for the article. Any count above 0 gives true, and an SQL error
	// also gives false.
	String s_Sql_Find = 
		"select COUNT(*) as _count from ARTICOLO_USATO AS A";
	String s_Sql_Order = "";
    WcString wc = new WcString();
    wc.addWc("A.id_articolo="+l_id_articolo);
    wc.addWc("A.flgTipoDocumento="+ArticoloUsato.USATO_TIPO_DOCUMENTO_ACQUISTO);
	try {
		
		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
		long tot=getCount(stmt,"_count");
		if (tot==0L) 
			return false;
		return true;
	} catch (SQLException e) {
		removeCPConnection();
		handleDebug(e);
	    return false; //in caso di errore ritorno false
	}     
}
/**
 * Looks only at the row with the highest id_articoloUsato and is true when that row is a sale.
 * With rows 5 ACQUISTO and 9 VENDITA it returns true. After a row 12 RESO it returns false, while
 * isArticoloReso returns true.
 */
public boolean isArticoloVenduto(long l_id_articolo) {
	String s_Sql_Find = 
		"select A.* from ARTICOLO_USATO AS A";
	String s_Sql_Order = " ORDER BY A.id_articoloUsato DESC ";
    WcString wc = new WcString();
    wc.addWc("A.id_articolo="+l_id_articolo);
	try {
		
		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
		// findFirstRecord fills this instance, so the flag read next belongs to that row and the
		// object's earlier state is replaced.
		findFirstRecord(stmt);
		if (this.getFlgTipoDocumento()!=ArticoloUsato.USATO_TIPO_DOCUMENTO_VENDITA) 
			return false;
		return true;
	} catch (SQLException e) {
		removeCPConnection();
		handleDebug(e);
	    return false; //in caso di errore ritorno false
	}     
}
/**
 * Uses the same rule as isArticoloVenduto, but is true only when the row with the highest id is a
 * return.
 */
public boolean isArticoloReso(long l_id_articolo) {
	String s_Sql_Find = 
		"select A.* from ARTICOLO_USATO AS A";
	String s_Sql_Order = " ORDER BY A.id_articoloUsato DESC ";
    WcString wc = new WcString();
    wc.addWc("A.id_articolo="+l_id_articolo);
	try {
		
		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
		findFirstRecord(stmt);
		if (this.getFlgTipoDocumento()!=ArticoloUsato.USATO_TIPO_DOCUMENTO_RESO) 
			return false;
		return true;
	} catch (SQLException e) {
		removeCPConnection();
		handleDebug(e);
	    return false; //in caso di errore ritorno false
	}     
	
}
public long getId_articoloUsato() {
	return id_articoloUsato;
}

public void setId_articoloUsato(long newId_articoloUsato) {
	this.id_articoloUsato = newId_articoloUsato;
}

public long getId_articolo() {
	return id_articolo;
}

public void setId_articolo(long newId_articolo) {
	this.id_articolo = newId_articolo;
	// Clearing the cached Articolo makes the next getArticolo resolve the new id.
	setArticolo(null);
}

/**
 * A row linked to a document row takes its date from that document, so setDataDocumento has no
 * visible effect while id_rigaDocumento is not 0.
 */
public java.sql.Date getDataDocumento() {
	if (getId_rigaDocumento()==0)
		return dataDocumento;
	return getRigaDocumento().getDocumento().getDataDocumento();
}

public void setDataDocumento(java.sql.Date newDataDocumento) {
	this.dataDocumento = newDataDocumento;
}

/**
 * A purchase shows the supplier's name, and a sale or return shows the customer's, trimmed. Any
 * other code gives "??".
 */
public String getIntestazione() {
	if (getFlgTipoDocumento()==ArticoloUsato.USATO_TIPO_DOCUMENTO_ACQUISTO) 
		return getFornitore().getCognomeNome().trim();
	if (getFlgTipoDocumento()==ArticoloUsato.USATO_TIPO_DOCUMENTO_VENDITA) 
		return getCliente().getCognomeNome().trim();
	if (getFlgTipoDocumento()==ArticoloUsato.USATO_TIPO_DOCUMENTO_RESO) 
		return getCliente().getCognomeNome().trim();
	return "??";
}
public void setNumeroDocumento(java.lang.String newNumeroDocumento) {
	this.numeroDocumento = newNumeroDocumento;
}

public long getFlgTipoDocumento() {
	return flgTipoDocumento;
}

public void setFlgTipoDocumento(long newFlgTipoDocumento) {
	this.flgTipoDocumento = newFlgTipoDocumento;
}
public double getImporto() {
	return importo;
}

public void setImporto(double newImporto) {
	this.importo = newImporto;
}
public long getId_fornitore() {
	return id_fornitore;
}
public it.quamezo.anag.Clifor getFornitore() {
	// The supplier is resolved from id_fornitore and kept in the field. setId_fornitore clears it
	// so that a changed id is picked up.
	fornitore=(Clifor) getSecondaryObject(fornitore, Clifor.class,getId_fornitore());
	return fornitore;
}
public long getId_cliente() {
	return id_cliente;
}
public it.quamezo.anag.Clifor getCliente() {
	cliente=(Clifor) getSecondaryObject(cliente, Clifor.class,getId_cliente());
	return cliente;
}
public long getId_rigaDocumento() {
	return id_rigaDocumento;
}
public void setId_rigaDocumento(long id_rigaDocumento) {
	this.id_rigaDocumento = id_rigaDocumento;
}
public it.quamezo.contab.RigaDocumento getRigaDocumento() {
	// The object is resolved from id_rigaDocumento; getDataDocumento and getNumeroDocumento go
	// through it.
	rigaDocumento=(RigaDocumento) getSecondaryObject(rigaDocumento, RigaDocumento.class,new Long(getId_rigaDocumento()));
	return rigaDocumento;
}
public void setRigaDocumento(it.quamezo.contab.RigaDocumento newRigaDocumento) {
	this.rigaDocumento = newRigaDocumento;
}
public it.quamezo.art.Articolo getArticolo() {
	articolo=(Articolo) getSecondaryObject(articolo, Articolo.class,getId_articolo());
	return articolo;
}
public void setArticolo(it.quamezo.art.Articolo newArticolo) {
	this.articolo = newArticolo;
}

/**
 * Returns all rows linked to one document row, unpaged.
 */
public Vectumerator findByRigaDocumento(long l_id_rigaDocumento) {
	String s_Sql_Find = 
		"select A.* from ARTICOLO_USATO AS A";
	String s_Sql_Order = "";
    WcString wc = new WcString();
    wc.addWc("A.id_rigaDocumento="+l_id_rigaDocumento);
    
	try {
		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
		return findRows(stmt);
	} catch (SQLException e) {
		removeCPConnection();
		handleDebug(e);
	    return AB_EMPTY_VECTUMERATOR;
	}   	
}

/**
 * Returns the date of the article's latest movement, or null when it has no rows or the query
 * fails.
 */
public java.sql.Date getDataUltimoMovimento(long l_id_articolo) {
	String s_Sql_Find = 
		"select A.* from ARTICOLO_USATO AS A";
	String s_Sql_Order = " order by dataDocumento desc";
    WcString wc = new WcString();
    wc.addWc("A.id_articolo="+l_id_articolo);
	try {
		
		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
		// Asking for page 1 with one row keeps only the first row of the descending date order.
		Vectumerator vec=findRows(stmt,1,1);
		if (!vec.hasMoreElements())
			return null;
		ArticoloUsato row=(ArticoloUsato)vec.nextElement();
		// The value goes through getDataDocumento, so for a row linked to a document it is that
		// document's date, even though the sort used the stored dataDocumento column.
		return row.getDataDocumento();
	} catch (SQLException e) {
		removeCPConnection();
		handleDebug(e);
	    return null;
	} 
}
public String getTmstStampa() {
	return tmstStampa;
}
public void setTmstStampa(String tmstStampa) {
	this.tmstStampa = tmstStampa;
}
/**
 * non salva un movimento usato su articoli non usati
 */
@Override
public ResParm save() {
	// A movement is refused when its article has flgUsato 0. The failing ResParm is returned and
	// super.save() is not called.
	if (getArticolo().getFlgUsato()==0) 
		return new ResParm(false, "ERRORE! non posso registrare un acquisto o vendita usato su articoli non usati!!!");
	return super.save();
}
/**
 * An unlinked row gives its own number, trimmed, or "" when null. A linked row gives the number of
 * its document.
 */
public String getNumeroDocumento() {
	if (getId_rigaDocumento()==0)
		return numeroDocumento==null ? "" : numeroDocumento.trim() ;
	return getRigaDocumento().getDocumento().getNumeroDocumento();
}

public void setId_fornitore(long id_fornitore) {
	this.id_fornitore = id_fornitore;
	setFornitore(null);
}
public void setFornitore(it.quamezo.anag.Clifor fornitore) {
	this.fornitore = fornitore;
}
public void setId_cliente(long id_cliente) {
	this.id_cliente = id_cliente;
	setCliente(null);
}
public void setCliente(it.quamezo.anag.Clifor cliente) {
	this.cliente = cliente;
}
public String getDescrizioneRigaDocumento() {
	// This is one of the two columns findByCR matches search words against.
	return descrizioneRigaDocumento==null ? "" : descrizioneRigaDocumento.trim()  ;
}
public void setDescrizioneRigaDocumento(
		String descrizioneRigaDocumento) {
	this.descrizioneRigaDocumento = descrizioneRigaDocumento;
}
public long getCodiceAlt() {
	return codiceAlt;
}
public void setCodiceAlt(long codiceAlt) {
	this.codiceAlt = codiceAlt;
}
/**
 * cerca una riga usato per codiceAlt
 * @param l_codiceAlt
 */
public void findByCodiceAlt(long l_codiceAlt) {
	// Loads the first row with this codiceAlt into this instance and returns nothing. After an SQL
	// error the failure is passed only to handleDebug.
	String s_Sql_Find = 
		"select A.* from ARTICOLO_USATO AS A";
	String s_Sql_Order = "";
    WcString wc = new WcString();
    wc.addWc("A.codiceAlt="+l_codiceAlt);
    
	try {
		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
		findFirstRecord(stmt) ;
	} catch (SQLException e) {
		removeCPConnection();
		handleDebug(e);
	} 
}

}
