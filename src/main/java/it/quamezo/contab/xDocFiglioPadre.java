/*
 * Maps a DOC_FIGLIO_PADRE row that links a parent document to a child document. The related
 * Documento objects are cached, and setting either id clears the matching cache so the next getter
 * call resolves it again through getSecondaryObject. The finders build their SQL with WcString and
 * hand the statement to findRows or findFirstRecord. On SQLException they drop the pooled
 * connection, pass the error to handleDebug, and return an empty result where they return a list.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class xDocFiglioPadre extends _ContabAdapter implements Serializable {

	private long id_documentoPadre;
	private long id_documentoFiglio;
	private Documento documentoPadre;
	private Documento documentoFiglio;
	private long id_docFiglioPadre;

public xDocFiglioPadre() {
	super();
}

public xDocFiglioPadre(ApplParmFull newApplParmFull) {	super(newApplParmFull);}

/**
 * Clearing the cached parent makes getDocumentoPadre resolve it for the new id rather than keep
 * the old object.
 */
public void setId_documentoPadre(long newId_documentoPadre) {
	id_documentoPadre = newId_documentoPadre;
	setDocumentoPadre(null);
}

public void setId_documentoFiglio(long newId_documentoFiglio) {
	id_documentoFiglio = newId_documentoFiglio;
	setDocumentoFiglio(null);
}

public long getId_documentoPadre() { return id_documentoPadre; }

public long getId_documentoFiglio() {return id_documentoFiglio;	}

public void setDocumentoPadre(Documento newDocumentoPadre) {documentoPadre = newDocumentoPadre;	}

/**
 * getSecondaryObject receives the current cache together with the id, and its result replaces the
 * cache.
 */
public Documento getDocumentoPadre() {
	documentoPadre =  (Documento) getSecondaryObject(documentoPadre, Documento.class, getId_documentoPadre());
	return documentoPadre;
}

public void setDocumentoFiglio(Documento newDocumentoFiglio) {
	documentoFiglio = newDocumentoFiglio;
}

public Documento getDocumentoFiglio() {
	documentoFiglio = (Documento) getSecondaryObject(documentoFiglio, Documento.class, getId_documentoFiglio());
	return documentoFiglio;
}

protected void deleteCascade() {
}

/**
 * A criterion is applied only when its id is greater than zero, so a CR with both ids at zero
 * matches every row. The results are paged by pageNumber and pageRows.
 */
public Vectumerator findByCR(xDocFiglioPadreCR CR, int pageNumber, int pageRows) {
	String s_Sql_Find = "select A.* from DOC_FIGLIO_PADRE AS A";
	String s_Sql_Order = "";
	WcString wc = new WcString();
	if (CR.getId_documentoPadre() > 0) wc.addWc("A.id_documentoPadre=?");
	if (CR.getId_documentoFiglio() > 0) wc.addWc("A.id_documentoFiglio=?");

	try {
		PreparedStatement p_stmt;
		p_stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
		int i = 1;
		// The parameter index advances only for the criteria actually added, which keeps it in
		// line with the placeholders. With only the child id set, that id is bound at index 1.
		if (CR.getId_documentoPadre() > 0) p_stmt.setLong(i++, CR.getId_documentoPadre());
		if (CR.getId_documentoFiglio() > 0) p_stmt.setLong(i++, CR.getId_documentoFiglio());
		return findRows(p_stmt, pageNumber, pageRows);

	} catch(SQLException e) {
		removeCPConnection();
		handleDebug(e);
	}
	return AB_EMPTY_VECTUMERATOR;
}

/**
 * Lists the links from one parent, joined to the child DOCUMENTO rows so the children come back
 * ordered by esercizio and then by document number. The id is placed directly into the SQL text
 * rather than bound as a parameter.
 */
public Vectumerator findByDocumentoPadre(long l_id_documentoPadre) {
	String s_Sql_Find = "select A.* from DOC_FIGLIO_PADRE AS A, DOCUMENTO as B";
	String s_Sql_Order = " order by B.id_esercizio, B.progDocumento";
	WcString wc = new WcString();

	wc.addWc("A.id_documentoFiglio=B.id_documento");
	wc.addWc("A.id_documentoPadre=" + l_id_documentoPadre);

	try {
		PreparedStatement p_stmt;
		p_stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
		return findRows(p_stmt);

	} catch(SQLException e) {
		removeCPConnection();
		handleDebug(e);
	}
	return AB_EMPTY_VECTUMERATOR;
}

/**
 * Looks up the single link between a given child and parent and passes the statement to
 * findFirstRecord. The method returns nothing itself.
 */
public void findByDocumentoFiglioPadre(long l_id_documentoFiglio, long l_id_documentoPadre) {
	String s_Sql_Find = "select A.* from DOC_FIGLIO_PADRE AS A";
	WcString wc = new WcString();

		wc.addWc("A.id_documentoFiglio=" + l_id_documentoFiglio);
		wc.addWc("A.id_documentoPadre=" + l_id_documentoPadre);

	try {
		PreparedStatement stmt;
		stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());
		findFirstRecord(stmt);
	} catch(SQLException e) {
		removeCPConnection();
		handleDebug(e);
	}
}

public void setId_docFiglioPadre(long l_id_docFiglioPadre)	{
	this.id_docFiglioPadre=l_id_docFiglioPadre;
}

public long getId_docFiglioPadre() {
		return id_docFiglioPadre;
}

/**
 * Finds the first child of the given parent whose document type matches, by joining the child to
 * DOCUMENTO on its type id.
 */
public void findByDocumentoPadreTipoFiglio(long l_id_documentoPadre, long l_id_tipoDocumentoFiglio) {
	String s_Sql_Find = "select A.* from DOC_FIGLIO_PADRE AS A, DOCUMENTO AS B";
	String s_Sql_Order = "";
	WcString wc = new WcString();

	wc.addWc("A.id_documentoFiglio=B.id_documento");
	wc.addWc("A.id_documentoPadre=" + l_id_documentoPadre);
	wc.addWc("B.id_tipoDocumento=" + l_id_tipoDocumentoFiglio);

	try {
		PreparedStatement stmt;
		stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
		findFirstRecord(stmt);
	} catch(SQLException e) {
		removeCPConnection();
		handleDebug(e);
	}
}

/**
 * This is the mirror of findByDocumentoPadre: it lists the parents of one child, joined on the
 * parent id, in the same esercizio and document-number order.
 */
public Vectumerator findByDocumentoFiglio(long l_id_documentoFiglio) {
	String s_Sql_Find = "select A.* from DOC_FIGLIO_PADRE AS A, DOCUMENTO as B";
	String s_Sql_Order = " order by B.id_esercizio, B.progDocumento";
	WcString wc = new WcString();

	wc.addWc("A.id_documentoPadre=B.id_documento");
	wc.addWc("A.id_documentoFiglio=" + l_id_documentoFiglio);

	try {
		PreparedStatement p_stmt;
		p_stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
		return findRows(p_stmt);

	} catch(SQLException e) {
		removeCPConnection();
		handleDebug(e);
	}
	return AB_EMPTY_VECTUMERATOR;
}



}
