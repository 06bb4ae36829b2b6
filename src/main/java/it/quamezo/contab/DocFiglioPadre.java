/*
 * Maps DOC_FIGLIO_PADRE rows, each linking an id_documentoPadre to an id_documentoFiglio, on top
 * of DBAdapter. Both Documento objects are fetched on demand through getSecondaryObject and
 * cached, and each cache is cleared when its id changes. The finders build a select over the table
 * with WcString conditions and prepare it on getConn. findByFiglioPadre hands the statement to
 * findFirstRecord, while the other finders return a Vectumerator and fall back to
 * AB_EMPTY_VECTUMERATOR after an SQLException, once the connection is removed and the error
 * logged. delete resets a flag on the child document in one case before the link row itself is
 * deleted.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DocFiglioPadre extends DBAdapter implements Serializable {
	
	/**
	 * Fixed serialVersionUID, so a change to the fields does not by itself alter the serialized
	 * class version.
	 */
	private static final long serialVersionUID = 1564387437366L;
	private long	id_docFiglioPadre;
	private	long	id_documentoPadre;
	private long	id_documentoFiglio;
	
	/**
	 * Cached documents filled by the getters; the id setters reset them to null.
	 */
	private Documento	documentoPadre;
	private Documento	documentoFiglio;
	
	public DocFiglioPadre(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	public DocFiglioPadre() {
		
	}
	
	
		public void setId_docFiglioPadre(long newId_documentoPF) {
			this.id_docFiglioPadre = newId_documentoPF;
		}

		
		/**
		 * Clearing documentoPadre makes getDocumentoPadre pass null, not the object tied to the
		 * previous id, to getSecondaryObject.
		 */
		public void setId_documentoPadre(long newId_documentoPadre) {
			this.id_documentoPadre = newId_documentoPadre;
			setDocumentoPadre(null);
		}	
		
		/**
		 * Same reset for the child document, so getDocumentoFiglio works from the new id.
		 */
		public void setId_documentoFiglio(long newId_documentoFiglio) {
			this.id_documentoFiglio = newId_documentoFiglio;
			setDocumentoFiglio(null);
		}	

		
		public long getId_docFiglioPadre () {
			return id_docFiglioPadre;
		}
		
		public long getId_documentoPadre () {
			return id_documentoPadre;
		}
		
		public long getId_documentoFiglio () {
			return id_documentoFiglio;
		}

		
		public void    setDocumentoPadre(Documento newDocumentoPadre) {
			this.documentoPadre = newDocumentoPadre;
		}
		public Documento  getDocumentoPadre() {
			// Stores the result of getSecondaryObject back into the field, so later calls start
			// from the cached object.
			documentoPadre = (Documento)getSecondaryObject(documentoPadre,Documento.class,getId_documentoPadre());
			return documentoPadre;
		}
		
		public void    setDocumentoFiglio(Documento newDocumentoFiglio) {
			this.documentoFiglio = newDocumentoFiglio;
		}
		
		public Documento  getDocumentoFiglio() {
			documentoFiglio = (Documento)getSecondaryObject(documentoFiglio,Documento.class,getId_documentoFiglio());
			return documentoFiglio;
		}
		
		/**
		 * Always reports true, so no condition here blocks a delete; deleteCascade is empty, so
		 * this class removes nothing else alongside the row.
		 */
		protected ResParm checkDeleteCascade() {
			ResParm ret = new ResParm(true);
		return ret;
		}

		protected void deleteCascade() {
		}
		
		public Vectumerator<DocFiglioPadre> findByCR(DocFiglioPadreCR CR,int pageNumber, int pageRows) {
	 		String s_Sql_Find = "select A.* from DOC_FIGLIO_PADRE AS A";
			String s_Sql_Order = "";
			WcString wc = new  WcString();
			// search tokens are bound as statement parameters
			List<String> searchParms = new ArrayList<String>();
			
				
				// getSearchTxt must not return null. Each space-separated token adds a
				// pair of placeholders, and the pairs are joined with "and", so every token must
				// match. For "ro bi" the clause is ((A.id_docFiglioPadre like ? or
				// A.id_docFiglioPadre like ?) and (...)) with parameters %ro%, %ro%, %bi%, %bi%.
				if(!CR.getSearchTxt().trim().isEmpty()){
					StringTokenizer st=new StringTokenizer(CR.getSearchTxt().trim(), " ");
					StringBuffer txt=new StringBuffer("(");
					while (st.hasMoreTokens()) {
						String token=st.nextToken();
						txt.append("(A.id_docFiglioPadre like ? or A.id_docFiglioPadre like ?)");
						searchParms.add("%"+token+"%");
						searchParms.add("%"+token+"%");
						if(st.hasMoreTokens()){
							txt.append(" and ");
						}
					}
					txt.append(")");
					wc.addWc(txt.toString());	
				}
				// Id filters are added only for values above 0, so 0 means no filter. Their
				// parameters come after the search tokens, matching the placeholder order in the
				// finished where clause.
				if(CR.getId_documentoPadre()>0){
					wc.addWc("A.id_documentoPadre = ?");
					searchParms.add(String.valueOf(CR.getId_documentoPadre()));
				}
				if(CR.getId_documentoFiglio()>0){
					wc.addWc("A.id_documentoFiglio = ?");
					searchParms.add(String.valueOf(CR.getId_documentoFiglio()));
				}
			
			try {
				PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
				// Parameters are bound 1-based in list order, all as strings. For "ro" with
				// documentoPadre 7 the bindings are %ro%, %ro% and "7".
				for (int i = 0; i < searchParms.size(); i++) {
					stmt.setString(i + 1, searchParms.get(i));
				}
			return (findRows(stmt,pageNumber,pageRows));
			} catch (SQLException e) {
				// On failure the connection is removed and the error logged, and the caller gets
				// the shared empty result instead of an exception.
				removeCPConnection();
				handleDebug(e);
				return AB_EMPTY_VECTUMERATOR;
			}
		}
		
		/**
		 * Requires both ids to match and returns nothing. The statement goes to findFirstRecord,
		 * and on an SQLException only the connection cleanup and logging happen.
		 */
		public void findByFiglioPadre(long  l_id_documentoFiglio,long  l_id_documentoPadre ) {
			String s_Sql_Find = "select A.* from DOC_FIGLIO_PADRE AS A";
			String s_Sql_Order = "";
			WcString wc = new WcString();				
			wc.addWc("A.id_documentoFiglio="+ l_id_documentoFiglio);
			wc.addWc("A.id_documentoPadre="+ l_id_documentoPadre);
			try{
				PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
				findFirstRecord(stmt);
			} catch (SQLException e) {
				removeCPConnection();
				handleDebug(e);
			}
		}
				
		/**
		 * Lists every row for one id_documentoFiglio, with no paging and no ordering.
		 */
		public Vectumerator<DocFiglioPadre> findByFiglio(long  l_id_documentoFiglio) {
			String s_Sql_Find = "select A.* from DOC_FIGLIO_PADRE AS A";
			String s_Sql_Order = "";
			WcString wc = new WcString();				
			wc.addWc("A.id_documentoFiglio="+ l_id_documentoFiglio);
			try {
				PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return (findRows(stmt));
			} catch (SQLException e) {
				removeCPConnection();
				handleDebug(e);
				return AB_EMPTY_VECTUMERATOR;
			}
		}
		
		/**
		 * Lists every row for one id_documentoPadre, with no paging and no ordering.
		 */
		public Vectumerator<DocFiglioPadre> findByPadre(long l_id_documentoPadre) {
			String s_Sql_Find = "select A.* from DOC_FIGLIO_PADRE AS A";
			String s_Sql_Order = "";
			WcString wc = new WcString();				
			wc.addWc("A.id_documentoPadre="+ l_id_documentoPadre);
			try {
				PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return (findRows(stmt));
			} catch (SQLException e) {
				removeCPConnection();
				handleDebug(e);
				return AB_EMPTY_VECTUMERATOR;
			}
		}	
		
		public ResParm delete() {
			// When the child document's TipoDocumento has flgTipologia 210, its
			// flgStatoLavorazione is set to 0 and saved with superSave before super.delete removes
			// this row. Each getDocumentoFiglio call goes through getSecondaryObject again.
			if(getDocumentoFiglio().getTipoDocumento().getFlgTipologia()==210){
				getDocumentoFiglio().setFlgStatoLavorazione(0);
				getDocumentoFiglio().superSave();
			}
			return super.delete();
		}
		
		/**
		 * Only delegates to the superclass.
		 */
		protected void afterDelete() {
			super.afterDelete();
		}
}
