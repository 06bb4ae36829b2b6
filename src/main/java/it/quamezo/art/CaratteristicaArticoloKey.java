/*
 * Holds the pair of an article id and a characteristic id as one serializable value. The
 * constructor sets both ids through the setters, so any change to a setter also changes
 * construction.
 */
package it.quamezo.art;

import java.io.Serializable;

public class CaratteristicaArticoloKey implements Serializable{
	
	private static final long serialVersionUID = -8061445306807842473L;
	private long id_articolo;
	private long id_caratteristica;
	
	public CaratteristicaArticoloKey(long newId_articolo, long newId_caratteristica) {
		setId_articolo(newId_articolo);
		setId_caratteristica(newId_caratteristica);
	}
	
	public void setId_articolo(long newId_articolo){
		this.id_articolo = newId_articolo;
	}
	
	public void setId_caratteristica(long newId_caratteristica){
		this.id_caratteristica = newId_caratteristica;
	}
	
	public long getId_articolo(){
		return this.id_articolo;
	}
	
	public long getId_caratteristica(){
		return this.id_caratteristica;
	}
	
}
