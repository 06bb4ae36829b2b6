/*
 * Criteria record for attachment searches, with the same fields as AllegatoDocumento, a null-safe
 * trimmed file name, and a lazily resolved Documento and TipoAllegatoDocumento.
 * AllegatoDocumento.findByCR reads only the search text it inherits from CRAdapter.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

@SuppressWarnings("serial")
public class AllegatoDocumentoCR extends CRAdapter {
      //entity
	private long 							 id_allegatoDocumento; //PrimaryKey
	private long 							 id_documento; //FK
	private long 							 id_tipoAllegatoDocumento; //FK
	private String 							 nomeFile;
	
	//foreign entities
	private Documento documento; //FK getter
	private TipoAllegatoDocumento tipoAllegatoDocumento; //FK getter

	//constructors
	public AllegatoDocumentoCR (ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	public AllegatoDocumentoCR() {
		super();
	}	
		
	//setters
	public void setId_allegatoDocumento(long  newId_allegatoDocumento){
		this.id_allegatoDocumento = newId_allegatoDocumento;
	}
	
	public void setId_documento(long  newId_documento){
		this.id_documento = newId_documento;
		// Changing the id drops the cached Documento, so getDocumento hands getSecondaryObject the
		// new id rather than the object of the old one.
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
		// Null becomes an empty string and the value is trimmed, so callers can test isEmpty
		// without a null check.
		return nomeFile==null?"":nomeFile.trim();
	}
//FK getter and setter
	public void setDocumento(Documento  newDocumento){
		this.documento = newDocumento;
	}
		
	public Documento getDocumento(){
		// The result is stored back in the field, so later calls pass it to getSecondaryObject
		// together with the current id.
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

	
}
