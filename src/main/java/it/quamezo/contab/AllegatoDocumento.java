/*
 * Holds one ALLEGATO_DOCUMENTO row: a file name linked by id to a Documento and a
 * TipoAllegatoDocumento. Those two objects are fetched lazily through getSecondaryObject and
 * dropped whenever their id changes. The finders join a fixed select with conditions gathered in a
 * WcString, bind text through placeholders, and pass the statement to findRows or findFirstRecord.
 * The file on disk is named from the document id and the trimmed file name.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class AllegatoDocumento extends _ContabAdapter implements Serializable {
	//entity
	private long 							 id_allegatoDocumento; //PrimaryKey
	private long 							 id_documento; //FK
	private long 							 id_tipoAllegatoDocumento; //FK
	private String 							 nomeFile;
	
	//foreign entities
	private Documento documento; //FK getter
	private TipoAllegatoDocumento tipoAllegatoDocumento; //FK getter
	
	//constructors
	public AllegatoDocumento (ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	public AllegatoDocumento() {
		super();
	}	
		
	//setters
	public void setId_allegatoDocumento(long  newId_allegatoDocumento){
		this.id_allegatoDocumento = newId_allegatoDocumento;
	}
	
	public void setId_documento(long  newId_documento){
		this.id_documento = newId_documento;
		// Drops the cached Documento so that getDocumento hands getSecondaryObject the new id
		// instead of the object that belonged to the old one.
		this.setDocumento(null);
	}
	
	public void setId_tipoAllegatoDocumento(long  newId_tipoAllegatoDocumento){
		this.id_tipoAllegatoDocumento = newId_tipoAllegatoDocumento;
		this.setTipoAllegatoDocumento(null);
	}
	
	public void setNomeFile(String newNomeFile){
		nomeFile=newNomeFile;
	}
		
	//getters
	public long getId_allegatoDocumento(){
		return id_allegatoDocumento;
	}
	public long getId_documento(){
		return id_documento;
	}
	public long getId_tipoAllegatoDocumento(){
		return id_tipoAllegatoDocumento;
	}
	public String getNomeFile(){
		// Never returns null: a missing name becomes an empty string, and surrounding spaces are
		// trimmed.
		return nomeFile==null?"":nomeFile.trim();
	}
//FK getter and setter
	public void setDocumento(Documento  newDocumento){
		this.documento = newDocumento;
	}
		
	public Documento getDocumento(){
		documento=(Documento) getSecondaryObject(documento,Documento.class,this.getId_documento());
		return documento;
	}


	public void setTipoAllegatoDocumento(TipoAllegatoDocumento  newTipoAllegatoDocumento){
		this.tipoAllegatoDocumento = newTipoAllegatoDocumento;
	}
		
	public TipoAllegatoDocumento getTipoAllegatoDocumento(){
		tipoAllegatoDocumento=(TipoAllegatoDocumento) getSecondaryObject(tipoAllegatoDocumento,TipoAllegatoDocumento.class,this.getId_tipoAllegatoDocumento());
		return tipoAllegatoDocumento;
	}

	

	//cascade operation
	
	@Override
	protected void deleteCascade() {
	}

	//finder
	
	public Vectumerator findByCR(AllegatoDocumentoCR CR,int pageNumber,int pageRows) {
		String s_Sql_Find = "select A.* from ALLEGATO_DOCUMENTO AS A";
		String s_Sql_Order = "";
		WcString wc=new WcString();
		List<String> params=new ArrayList<String>();

		
		// Only the search text filters here, and every space-separated token must match. For
		// example, "fattura scan" yields ((A.nomeFile like ? or A.nomeFile like ?) and (A.nomeFile
		// like ? or A.nomeFile like ?)) with parameters %fattura%, %fattura%, %scan%, %scan%.
		if(!CR.getSearchTxt().trim().isEmpty()){
			StringTokenizer st=new StringTokenizer(CR.getSearchTxt().trim()," ");
			StringBuffer txt=new StringBuffer("(");
			while(st.hasMoreTokens()){
				String token=st.nextToken();
				txt.append("(A.nomeFile like ? or A.nomeFile like ?)");
				params.add("%"+token+"%");
				params.add("%"+token+"%");
				if(st.hasMoreTokens()){txt.append(" and ");}
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		
		try {
			PreparedStatement stmt =  getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			// JDBC placeholders count from 1, so list entry i binds to placeholder i+1, in the
			// order the tokens were appended.
			for(int i=0;i<params.size();i++){stmt.setString(i+1,params.get(i));}
			return findRows(stmt,pageNumber,pageRows);
		} catch (SQLException e) {
			// On failure the pooled connection is removed before the error goes to handleDebug,
			// and the caller receives the empty vectumerator.
			removeCPConnection();
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;  //vector vuoto
	}

	public void findByDocumentoNomeFile(long l_id_documento, String l_id_nomeFile) {
		String s_Sql_Find = "select A.* from ALLEGATO_DOCUMENTO AS A";
		String s_Sql_Order = "";
		WcString wc=new WcString();
		// The id is a long, so it is written into the SQL as a plain number, while the file name
		// goes through a placeholder.
		wc.addWc("A.id_documento="+l_id_documento);
		wc.addWc("A.nomeFile=?");
		
		try {
			PreparedStatement stmt =  getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			stmt.setString(1,l_id_nomeFile);
			// Nothing is returned; the outcome of the lookup is left to findFirstRecord.
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}

	}

	public Vectumerator findByDocumentoTipo(long l_id_documento, long l_id_tipoAllegatoDocumento,int pageNumber,int pageRows) {
		String s_Sql_Find = "select A.* from ALLEGATO_DOCUMENTO AS A";
		String s_Sql_Order = " order by A.nomeFile";
		WcString wc=new WcString();
		wc.addWc("A.id_documento="+l_id_documento);
		// A type id of 0 or less adds no type condition, so all attachments of the document are
		// listed, sorted by file name.
		if(l_id_tipoAllegatoDocumento>0) wc.addWc("A.id_tipoAllegatoDocumento="+l_id_tipoAllegatoDocumento);
		
		try {
			PreparedStatement stmt =  getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			return findRows(stmt,pageNumber,pageRows);
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;  //vector vuoto
	}

	public String getNomeFileSuDisco(){
		// For example, id_documento 42 with file name " a.pdf " gives "42_a.pdf", and a null name
		// gives "42_".
		return getId_documento()+"_"+getNomeFile();
	}

	/** The file on disk: in the document's attachment folder, under getNomeFileSuDisco. */
	public String getNomeFileCompleto(){
		return getDocumento().getPathAllegato()+"/"+getNomeFileSuDisco();
	}

}
