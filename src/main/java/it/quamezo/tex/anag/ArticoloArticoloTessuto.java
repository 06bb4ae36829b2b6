/*
 * Links an Articolo, and optionally one of its ArticoloVariante, to an ArticoloTessuto and
 * optionally a colour of it. It stores rows of ARTICOLO_ARTICOLO_TESSUTO with a border width, a
 * length in millimetres and a principal flag. Each id setter clears the matching held object, and
 * each getter passes that object and its id to getSecondaryObject. The finders build where clauses
 * from ids and then page the results, list them ordered by fabric description, or load the first
 * match into this object. save clears the principal flag on sibling rows before writing a row that
 * has it set.
 */
package it.quamezo.tex.anag;

import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ArticoloArticoloTessuto extends DBAdapter implements Serializable
{
	private static final long serialVersionUID = 1553527279921L;
	private long id_articoloArticoloTessuto;
	private long id_articolo;
	private long id_articoloTessuto;
	private ArticoloVariante articoloVariante;
	private ArticoloTessuto articoloTessuto;
	/**
	 * Zero means no variante. The descriptions and the principal reset then fall back to the
	 * articolo and to the base rows.
	 */
	private long id_articoloVariante;
	private Articolo articolo;
	private long bordaturaMm;
	private ArticoloTessutoColore articoloTessutoColore;
	/**
	 * 1 marks the principal row. save reacts only to 1, and the reset writes null, not 0, on the
	 * sibling rows.
	 */
	private long flgPrincipale;
	/**
	 * Length in millimetres, from which getMtATT derives metres.
	 */
	private long mmATT;
	private long id_articoloTessutoColore;
   
	public ArticoloArticoloTessuto(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public ArticoloArticoloTessuto()
	{
	}

	public void setId_articoloArticoloTessuto(long newId_articoloArticoloTessuto)
	{
		id_articoloArticoloTessuto = newId_articoloArticoloTessuto;
	}

	public void setId_articolo(long newId_articolo)
	{
		id_articolo = newId_articolo;
		// Drops the held Articolo, so getArticolo passes null with the new id to
		// getSecondaryObject instead of the object tied to the old id.
		setArticolo(null);
	}

	public void setId_articoloTessuto(long newId_articoloTessuto)
	{
		id_articoloTessuto = newId_articoloTessuto;
		setArticoloTessuto(null);
	}

	public long getId_articoloArticoloTessuto()
	{
		return id_articoloArticoloTessuto;
	}

	public long getId_articolo()
	{
		return id_articolo;
	}

	public long getId_articoloTessuto()
	{
		return id_articoloTessuto;
	}
   
	// converte i millimetri in metri
	public double getMtATT() {
		// Example: mmATT 2345 gives 2.345. The operator is set to 4 decimals before the division.
		DoubleOperator dop = new DoubleOperator(getMmATT());
		dop.setScale(4, 1);
		dop.divide(1000f);
		return dop.getResult();
	}
   
   public void setArticolo(Articolo newArticolo)
   {
      articolo=newArticolo;
   }
   public Articolo getArticolo()
   {
      // The field is overwritten with whatever getSecondaryObject returns for the current id, and
      // later calls pass that object back in.
      articolo=(Articolo) getSecondaryObject(articolo,Articolo.class,getId_articolo());
      return articolo;
   }

   public void setArticoloTessuto(ArticoloTessuto newArticoloTessuto)
   {
      articoloTessuto=newArticoloTessuto;
   }
   public ArticoloTessuto getArticoloTessuto()
   {
      articoloTessuto=(ArticoloTessuto) getSecondaryObject(articoloTessuto,ArticoloTessuto.class,getId_articoloTessuto());
      return articoloTessuto;
   }
   protected ResParm checkDeleteCascade()
   {
      return new ResParm(true);
   }
   protected void deleteCascade()
   {
   }
   
   public Vectumerator<ArticoloArticoloTessuto> findByCR(ArticoloArticoloTessutoCR CR, int pageNumber, int pageRows)
   {
      String s_Sql_Find = "select A.* from ARTICOLO_ARTICOLO_TESSUTO AS A";
      String s_Sql_Order = "";
      WcString wc = new WcString();
      // The tessuto and articolo filters apply only when the id is greater than 0, so criteria
      // left at 0 do not narrow either one.
      if (CR.getId_articoloTessuto()>0)
      {
    	  wc.addWc("A.id_articoloTessuto="+CR.getId_articoloTessuto());
      }
      // Variante has three cases. A value greater than 0 matches exactly. 0 selects base rows
      // stored as null or 0. A negative value, such as the criteria's default of -1, adds no
      // variante condition.
      if (CR.getId_articoloVariante()>0)
      {
    	  wc.addWc("A.id_articoloVariante="+CR.getId_articoloVariante());
      }
      else if (CR.getId_articoloVariante()==0)
      {
    	  wc.addWc("(A.id_articoloVariante is null or A.id_articoloVariante=0)");
      }
      if (CR.getId_articolo()>0)
      {
    		   wc.addWc("A.id_articolo="+CR.getId_articolo());
      }
      PreparedStatement stmt = null;
      try
      {
         stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
         return findRows(stmt,pageNumber,pageRows);
      }
      catch (SQLException e)
      {
         // On failure the connection is removed and an empty enumeration is returned.
         removeCPConnection();
         handleDebug(e);
         return AB_EMPTY_VECTUMERATOR;
      }
   }
   
	public ArticoloVariante getArticoloVariante() {
		articoloVariante=(ArticoloVariante) getSecondaryObject(articoloVariante,ArticoloVariante.class,getId_articoloVariante());
		return articoloVariante;
	}

	public void setArticoloVariante(ArticoloVariante articoloVariante) {
		this.articoloVariante = articoloVariante;
	}

	public long getId_articoloVariante() {
		return id_articoloVariante;
	}

	public void setId_articoloVariante(long id_articoloVariante) {
		this.id_articoloVariante = id_articoloVariante;
		setArticoloVariante(null);
	}

	public Vectumerator<ArticoloArticoloTessuto> findByArticolo(long l_id_articolo) {
		// The inner join exists to sort by fabric description. Rows whose tessuto has no
		// ARTICOLO_TESSUTO row are left out.
		String s_Sql_Find = "select A.* from ARTICOLO_ARTICOLO_TESSUTO AS A inner join ARTICOLO_TESSUTO as B ON A.id_articoloTessuto= B.id_articoloTessuto";
		String s_Sql_Order = " order by B.descrizione";
		WcString wc = new WcString();
		wc.addWc("A.id_articolo="+l_id_articolo);
		// Here only null counts as a base row, so rows stored with variante 0 are not returned.
		wc.addWc("A.id_articoloVariante is null");
		 PreparedStatement stmt = null;
      try
      {
         stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
         return findRows(stmt);
      }
      catch (SQLException e)
      {
         removeCPConnection();
         handleDebug(e);
         return AB_EMPTY_VECTUMERATOR;
      }
	}

	public Vectumerator<ArticoloArticoloTessuto> findByArticoloVariante(long l_id_articoloVariante) {
		String s_Sql_Find = "select A.* from ARTICOLO_ARTICOLO_TESSUTO AS A inner join ARTICOLO_TESSUTO as B ON A.id_articoloTessuto= B.id_articoloTessuto";
		String s_Sql_Order = " order by B.descrizione";
		WcString wc = new WcString();
		// Filters on the variante alone without checking the articolo, so rows of any articolo
		// with this variante id come back.
		wc.addWc("A.id_articoloVariante="+l_id_articoloVariante);
		 PreparedStatement stmt = null;
      try
      {
         stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
         return findRows(stmt);
      }
      catch (SQLException e)
      {
         removeCPConnection();
         handleDebug(e);
         return AB_EMPTY_VECTUMERATOR;
      }
	}
	
	public long getId_articoloTessutoColore() {
		return id_articoloTessutoColore;
	}

	public void setId_articoloTessutoColore(long id_articoloTessutoColore) {
		this.id_articoloTessutoColore = id_articoloTessutoColore;
		setArticoloTessutoColore(null);
	}

	public ArticoloTessutoColore getArticoloTessutoColore() {
		articoloTessutoColore = (ArticoloTessutoColore) getSecondaryObject(articoloTessutoColore,ArticoloTessutoColore.class,getId_articoloTessutoColore());
		return articoloTessutoColore;
	}

	public void setArticoloTessutoColore(
			ArticoloTessutoColore articoloTessutoColore) {
		this.articoloTessutoColore = articoloTessutoColore;
	}

	/**
	 * Loads the first match into this object, in fabric-description order. Variante 0 finds the
	 * base rows (null or 0), as findByCR does. Tessuto and colore filter only when >0.
	 */
	public void findByArticoloVarianteArticoloTessutoColore(long l_id_articoloVariante,long l_id_articolotessuto , long l_id_articolotessutoColore) {
		findByArticoloVarianteArticoloTessutoColore(0, l_id_articoloVariante, l_id_articolotessuto, l_id_articolotessutoColore);
	}

	/**
	 * As above, kept to the rows of that articolo when l_id_articolo is >0.
	 */
	public void findByArticoloVarianteArticoloTessutoColore(long l_id_articolo, long l_id_articoloVariante,long l_id_articolotessuto , long l_id_articolotessutoColore) {
		String s_Sql_Find = "select A.* from ARTICOLO_ARTICOLO_TESSUTO AS A inner join ARTICOLO_TESSUTO as B ON A.id_articoloTessuto= B.id_articoloTessuto";
		String s_Sql_Order = " order by B.descrizione";
		WcString wc = new WcString();
		wc.addWc(l_id_articoloVariante==0 ? "(A.id_articoloVariante is null or A.id_articoloVariante=0)" : "A.id_articoloVariante="+l_id_articoloVariante);
		if (l_id_articolotessuto>0)
		{
		  wc.addWc("A.id_articoloTessuto="+l_id_articolotessuto);
		}
		if (l_id_articolotessutoColore>0)
		{
		  wc.addWc("A.id_articoloTessutoColore="+l_id_articolotessutoColore);
		}
		if (l_id_articolo>0)
		{
		  // The articolo id is the only bound parameter, so it is always index 1. The other ids
		  // are concatenated into the SQL.
		  wc.addWc("A.id_articolo=?");
		}
		 PreparedStatement stmt = null;
      try
      {
         stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
         // This test must mirror the one that added the placeholder. Otherwise the statement would
         // carry an unbound parameter or a bind with no placeholder.
         if (l_id_articolo>0)
            stmt.setLong(1, l_id_articolo);
         findFirstRecord(stmt);
      }
      catch (SQLException e)
      {
         removeCPConnection();
         handleDebug(e);
      }
	}
	
	/**
	 * Loads the base link for one articolo and one tessuto: no colour (null or 0) and variante
	 * null. The first row by fabric description wins.
	 */
	public void findByArticoloArticoloTessutoBase(long l_id_articolo,long l_id_articolotessuto ) {
		String s_Sql_Find = "select A.* from ARTICOLO_ARTICOLO_TESSUTO AS A inner join ARTICOLO_TESSUTO as B ON A.id_articoloTessuto= B.id_articoloTessuto";
		String s_Sql_Order = " order by B.descrizione";
		WcString wc = new WcString();

		wc.addWc("A.id_articolo="+l_id_articolo);
		wc.addWc("A.id_articoloTessuto="+l_id_articolotessuto);
		wc.addWc("(A.id_articoloTessutoColore is null or A.id_articoloTessutoColore=0) ");		
		wc.addWc("A.id_articoloVariante is null");
		 PreparedStatement stmt = null;
      try
      {
         stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
         findFirstRecord(stmt);
      }
      catch (SQLException e)
      {
         removeCPConnection();
         handleDebug(e);
      }
	}
	
	/**
	 * Loads the base link for an articolo and a specific colour, with variante null and no
	 * condition on the tessuto id.
	 */
	public void findByArticoloArticoloTessutoColoreBase (long l_id_articolo,long l_id_articolotessutoColore) {
		String s_Sql_Find = "select A.* from ARTICOLO_ARTICOLO_TESSUTO AS A inner join ARTICOLO_TESSUTO as B ON A.id_articoloTessuto= B.id_articoloTessuto";
		String s_Sql_Order = " order by B.descrizione";
		WcString wc = new WcString();
		wc.addWc("A.id_articolo="+l_id_articolo);
		wc.addWc("A.id_articoloTessutoColore="+l_id_articolotessutoColore);
		wc.addWc("A.id_articoloVariante is null");
				 PreparedStatement stmt = null;
      try
      {
         stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
         findFirstRecord(stmt);
      }
      catch (SQLException e)
      {
         removeCPConnection();
         handleDebug(e);
      }
	}
	
	public String getDescrizioneTessuto(String lang) {
		// The colour takes precedence over the tessuto. With colore 12 and tessuto 5, the colour's
		// full description is returned. When neither id is greater than 0, the result is "".
		if(getId_articoloTessutoColore()>0)
			return getArticoloTessutoColore().getDescrizioneCompleta(lang);
		else
			if(getId_articoloTessuto()>0)
				return getArticoloTessuto().getDescrizioneCompleta(lang);
			else
				return "";
	}

	public String getDescrizioneArticolo(String lang) {
		// The variante takes precedence over the articolo in the same way. The result is "" when
		// both ids are 0 or negative.
		if(getId_articoloVariante()>0)
			return getArticoloVariante().getDescrizioneCompleta(lang);
		else
			if(getId_articolo()>0)
				return getArticolo().getDescrizioneCompleta(lang);
			else
				return "";
	}

	public long getFlgPrincipale() {
		return flgPrincipale;
	}

	public void setFlgPrincipale(long flgPrincipale) {
		this.flgPrincipale = flgPrincipale;
	}

	@Override
	public ResParm save() {
		// The reset runs before super.save, so the update clears the sibling rows and the new
		// value is written afterwards. In the reverse order, the update would also clear the row
		// just saved with 1, because it matches the same articolo and variante.
		if(getFlgPrincipale()==1)
			resetPrincipaleByArticolo(getId_articolo(),getId_articoloVariante());
		return super.save();
	}

	// azzera il flag principale sulle altre righe dello stesso articolo/variante
	protected ResParm resetPrincipaleByArticolo(long l_id_articolo, long l_id_articoloVariante) {
		// Example: articolo 7 with variante 0 builds "update ARTICOLO_ARTICOLO_TESSUTO set
		// flgPrincipale = null where id_articolo=7 and (id_articoloVariante is null or
		// id_articoloVariante=0)".
		String sql = "update ARTICOLO_ARTICOLO_TESSUTO set flgPrincipale = null where id_articolo="+l_id_articolo;
		if(l_id_articoloVariante > 0) {
			sql+= " and id_articoloVariante="+l_id_articoloVariante;
		} else {
			sql+=" and (id_articoloVariante is null or id_articoloVariante=0)";
		}
		return update(sql);
	}

  public long getMmATT() {
		return mmATT;
	}

	public void setMmATT(long mmATT) {
		this.mmATT = mmATT;
	}

	public long getBordaturaMm() {
		return bordaturaMm;
	}

	public void setBordaturaMm(long bordaturaMm) {
		this.bordaturaMm = bordaturaMm;
	}
}
