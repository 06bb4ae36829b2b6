/*
 * Link in table KIT between a primary article (id_articolo) and a secondary one
 * (id_articoloSecondario), each of which can also carry a variant id. Related articles and
 * variants are loaded lazily from their ids through getSecondaryObject and cached in fields; the
 * setter for each related id clears the matching cache. The finders select kits by primary
 * article, by variant on either side, by available secondary variant, or by an article pair in
 * either order. They write numeric ids straight into the SQL and, after an SQLException is logged,
 * either return the shared empty result or leave this object unloaded. The associated-article
 * helpers take one article id and give the other side of the link.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Kit extends _ArtAdapter implements Serializable {
	
	private static final long serialVersionUID = 805638952521639067L;
	private long id_kit;
	private long id_articoloSecondario;
	private Articolo articoloSecondario;
	private ArticoloVariante articoloVariante;
	private long id_articolo; 
	private long id_articoloVariante; 
	private long id_articoloVarianteSecondario; 
	private Articolo articolo; 
	private ArticoloVariante articoloVarianteSecondario; 
	private long flgEstendiVarianteKit;

	public Kit(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	
	public Kit(){}

	public void setId_kit(long newId_kit){
		this.id_kit = newId_kit;
	}
	
	/**
	 * Drops the cached secondary article, so the next getArticoloSecondario call loads the one for
	 * the new id.
	 */
	public void setId_articoloSecondario(long newId_articolo){
		this.id_articoloSecondario = newId_articolo;
		this.setArticoloSecondario(null);
	}
	
	public long getId_articoloSecondario(){
		return this.id_articoloSecondario;
	}
	
	public void setArticoloSecondario(Articolo newArticolo){
		this.articoloSecondario = newArticolo;
	}
	
	public Articolo getArticoloSecondario(){
		 // The cached object, the class and the id go to getSecondaryObject, and the result is
		 // kept for the next call.
		 this.articoloSecondario = (Articolo) getSecondaryObject(this.articoloSecondario, Articolo.class, getId_articoloSecondario());
		 return this.articoloSecondario;
	}

	/**
	 * Deleting a kit removes nothing else.
	 */
	protected void deleteCascade() {}
	
	/**
	 * No criteria are applied: every kit is returned, paged, in database order.
	 */
	public Vectumerator<Kit> findByCR(KitCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from KIT AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}

	public long getId_kit() {
		return id_kit;
	}

	/**
	 * Lists the kits whose primary article is the given one, joined to ARTICOLO on the secondary
	 * id so they sort by the secondary article's name. Kits where the given article is only the
	 * secondary side are not found.
	 */
	public Vectumerator<Kit> findByArticoloPrimario(long l_id_articoloPrimario, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* , B.nome from KIT AS A, ARTICOLO AS B";
		String s_Sql_Order = " order by B.nome";
		WcString wc = new WcString();
		wc.addWc("A.id_articoloSecondario=B.id_articolo");
		wc.addWc("A.id_articolo="+l_id_articoloPrimario);
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			Vectumerator<Kit> vec = findRows(stmt, pageNumber, pageRows);
			return vec;
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}
	
	public Vectumerator<Kit> findById_articoloVariante(long l_id_articoloVariante, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from KIT AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// Matches the variant on either side of the link, so a variant used as primary in one kit
		// and as secondary in another returns both rows.
		wc.addWc("(id_articoloVariante="+l_id_articoloVariante+" or id_articoloVarianteSecondario="+l_id_articoloVariante+")");
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}
	
	/**
	 * Keeps kits whose primary variant is the given one and whose secondary variant has a
	 * DISPONIBILITA row with quantitaD above 0.
	 */
	public Vectumerator<Kit> findById_articoloVarianteDisponibile(long l_id_articoloVariante, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from KIT AS A,  DISPONIBILITA AS C";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("A.id_articoloVarianteSecondario=C.id_articoloVarianteD");
		wc.addWc("A.id_articoloVariante="+l_id_articoloVariante);
		wc.addWc("C.quantitaD>0");
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}

	public void setArticolo(Articolo articoloPrimario) {
		this.articolo = articoloPrimario;
	}

	public long getId_articolo() {
		return id_articolo;
	}

	public void setId_articolo(long id_articolo) {
		this.id_articolo = id_articolo;
		// Drops the cached primary article, so getArticolo reloads it for the new id.
		setArticolo(null);
	}

	public ArticoloVariante getArticoloVariante() {
		this.articoloVariante  = (ArticoloVariante) getSecondaryObject(articoloVariante, ArticoloVariante.class, this.getId_articoloVariante());
		return articoloVariante;
	}

	public void setArticoloVariante(ArticoloVariante articoloVariantePrimario) {
		this.articoloVariante= articoloVariantePrimario;
	}
	
	public ArticoloVariante getArticoloVarianteSecondario() {
		this.articoloVarianteSecondario  = (ArticoloVariante) getSecondaryObject(articoloVarianteSecondario, ArticoloVariante.class, this.getId_articoloVarianteSecondario());
		return articoloVarianteSecondario;
	}
	
	public void setArticoloVarianteSecondario(ArticoloVariante articoloVarianteSecondario) {
		this.articoloVarianteSecondario = articoloVarianteSecondario;
	}

	public long getId_articoloVariante() {
		return id_articoloVariante;
	}
	
	public void setId_articoloVariante(long id_articoloVariante) {
		this.id_articoloVariante = id_articoloVariante;
		// Drops the cached primary variant, so getArticoloVariante reloads it for the new id.
		setArticoloVariante(null);
	}

	public long getId_articoloVarianteSecondario() {
		return id_articoloVarianteSecondario;
	}

	public void setId_articoloVarianteSecondario(long id_articoloVarianteSecondario) {
		this.id_articoloVarianteSecondario = id_articoloVarianteSecondario;
		// Drops the cached secondary variant, so getArticoloVarianteSecondario reloads it for the
		// new id.
		setArticoloVarianteSecondario(null);
	}

	public Articolo getArticolo() {
		this.articolo = (Articolo) getSecondaryObject(articolo, Articolo.class, getId_articolo());
		return articolo;
	}
	
	/**
	 * Gives the id at the other end of the link. For a kit linking 5 to 8, passing 8 gives 5 and
	 * passing 5 gives 8; any other id gives 0.
	 */
	public long getId_articoloAssociato(long l_id){
		if(l_id==getId_articoloSecondario())return getId_articolo();
		if(l_id==getId_articolo())return getId_articoloSecondario();
		return 0;
	}
	

	/**
	 * Loads into this object the first kit linking the two articles in either direction, so the
	 * pair (3, 7) also finds a kit stored as 7 to 3.
	 */
	public void findById_articoloPrimarioId_articoloSecondario(long l_id_articoloPrimario, long l_id_articoloSecondario) {
		String s_Sql_Find = "select A.* from KIT AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("((id_articolo="+l_id_articoloPrimario+" and id_articoloSecondario="+l_id_articoloSecondario+") or(id_articolo="+l_id_articoloSecondario+" and id_articoloSecondario="+l_id_articoloPrimario+"))");
		try {
			PreparedStatement st = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			findFirstRecord(st);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}
	
	/**
	 * Same matching as getId_articoloAssociato, but returns the lazily loaded article. An id that
	 * matches neither side gives a new empty Articolo built from getApFull() instead of null.
	 */
	public Articolo getArticoloAssociato(long l_id){
		if(l_id==getId_articoloSecondario())return getArticolo();
		if(l_id==getId_articolo())return getArticoloSecondario();
		return new Articolo(this.getApFull());
	}

	public long getFlgEstendiVarianteKit() {
		return flgEstendiVarianteKit;
	}

	public void setFlgEstendiVarianteKit(long flgEstendiVariante) {
		this.flgEstendiVarianteKit = flgEstendiVariante;
	}
}
