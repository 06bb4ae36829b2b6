/*
 * Models one wishlist row (user, article with optional variant and size, the price and
 * availability level when saved, and the last-notice price, level and time) and runs the queries
 * that load such rows. Foreign ids are kept as longs next to lazily loaded objects: each id setter
 * clears the cached object, and each object getter refills it through getSecondaryObject from the
 * current id. The derived getters pick the most specific of size, variant and article, and compare
 * the stored last-notice values with live ones. The finders build a WHERE clause in a WcString and
 * prepare it on getConn(); on SQLException they drop the pooled connection and report through
 * handleDebug.
 */
package it.quamezo.art;

import it.quamezo.anag.Users;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Wishlist
 */
public class Wishlist extends DBAdapter implements Serializable
 {
	private static final long serialVersionUID = 1594898932312L;
	private long id_wishlist;
	private long id_users;
	private long id_articolo;
	private long id_articoloVariante;
	private long id_articoloTaglia;
	/**
	 * Compared with 1 by findByUser when only rows with notices enabled are wanted.
	 */
	private long flgAbilitaAvviso;
	private double prezzoWL;
	private Date dataWL;
	private Time oraWL;
	/**
	 * Zero means no notice has been recorded; getPrezzoUltimoAvviso then falls back to prezzoWL.
	 */
	private double prezzoUltimoAvviso;
	private long dispoLevelWL;
	private long dispoLevelUltimoAvviso;
	private Timestamp tmstUltimoAvviso;
	/**
	 * Lazily loaded counterparts of the id fields, null until first requested or after the
	 * matching id setter runs.
	 */
	private Users users;
	private Articolo articolo;
	private ArticoloVariante articoloVariante;
	private ArticoloTaglia articoloTaglia;
	
	/**
	 * Wishlist - Costruttore
	 * 
	 * @param ApplParmFull newApplParmFull
	 */	
	public Wishlist(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	/**
	 * Wishlist - Costruttore
	 */	
	public Wishlist()
	{
		super();
	}

	public void setId_wishlist(long newId_wishlist)
	{
		id_wishlist = newId_wishlist;
	}
	public void setId_users(long newId_users)
	{
		id_users = newId_users;
		// Clearing the cached user makes getUsers load it for the new id instead of returning the
		// previous one.
		setUsers(null);
	}
	public void setId_articolo(long newId_articolo)
	{
		id_articolo = newId_articolo;
		setArticolo(null);
	}
	public void setId_articoloVariante(long newId_articoloVariante)
	{
		id_articoloVariante = newId_articoloVariante;
		setArticoloVariante(null);
	}
	public void setId_articoloTaglia(long newId_articoloTaglia)
	{
		id_articoloTaglia = newId_articoloTaglia;
		setArticoloTaglia(null);
	}
	public void setFlgAbilitaAvviso(long newFlgAbilitaAvviso)
	{
		flgAbilitaAvviso = newFlgAbilitaAvviso;
	}
	public void setPrezzoWL(double newPrezzoWL)
	{
		prezzoWL = newPrezzoWL;
	}
	public void setDataWL(Date newDataWL)
	{
		dataWL = newDataWL;
	}
	public void setOraWL(Time newOraWL)
	{
		oraWL = newOraWL;
	}
	public void setPrezzoUltimoAvviso(double newPrezzoUltimoAvviso)
	{
		prezzoUltimoAvviso = newPrezzoUltimoAvviso;
	}
	public void setTmstUltimoAvviso(Timestamp newTmstUltimoAvviso)
	{
		tmstUltimoAvviso = newTmstUltimoAvviso;
	}

	public long getId_wishlist()
	{
		return id_wishlist;
	}
	public long getId_users()
	{
		return id_users;
	}
	public long getId_articolo()
	{
		return id_articolo;
	}
	public long getId_articoloVariante()
	{
		return id_articoloVariante;
	}
	public long getId_articoloTaglia()
	{
		return id_articoloTaglia;
	}
	public long getFlgAbilitaAvviso()
	{
		return flgAbilitaAvviso;
	}
	public double getPrezzoWL()
	{
		return prezzoWL;
	}
	public Date getDataWL()
	{
		return dataWL;
	}
	public Time getOraWL()
	{
		return oraWL;
	}

	public double getPrezzoUltimoAvvisoIva()
	{
		// Goes through getPrezzoUltimoAvviso, so with no notice recorded the VAT figure is based
		// on prezzoWL; this loads the article and needs its Iva to be present.
		return conIva(getPrezzoUltimoAvviso(), getArticolo().getIva().getAliquota());
	}
	public Timestamp getTmstUltimoAvviso()
	{
		return tmstUltimoAvviso;
	}

	public void setUsers(Users newUsers)
	{
		users = newUsers;
	}

	public Users getUsers()
	{
		// Passes the cached object, its class and the current id to getSecondaryObject, and keeps
		// whatever comes back as the new cache.
		users = (Users)getSecondaryObject(users, Users.class, getId_users());
		return users;
	}
	public void setArticolo(Articolo newArticolo)
	{
		articolo = newArticolo;
	}

	public Articolo getArticolo()
	{
		articolo = (Articolo)getSecondaryObject(articolo, Articolo.class, getId_articolo());
		return articolo;
	}
	public void setArticoloVariante(ArticoloVariante newArticoloVariante)
	{
		articoloVariante = newArticoloVariante;
	}

	public ArticoloVariante getArticoloVariante()
	{
		articoloVariante = (ArticoloVariante)getSecondaryObject(articoloVariante, ArticoloVariante.class, getId_articoloVariante());
		return articoloVariante;
	}
	public void setArticoloTaglia(ArticoloTaglia newArticoloTaglia)
	{
		articoloTaglia = newArticoloTaglia;
	}

	public ArticoloTaglia getArticoloTaglia()
	{
		articoloTaglia = (ArticoloTaglia)getSecondaryObject(articoloTaglia, ArticoloTaglia.class, getId_articoloTaglia());
		return articoloTaglia;
	}

	/**
	 * Wishlist rows have no dependants here: the check always allows deletion and deleteCascade
	 * does nothing.
	 */
	protected ResParm checkDeleteCascade()
	{
		return new ResParm(true);
	}
	
	protected void deleteCascade()
	{
		return;
	}

	public Vectumerator<Wishlist> findByCR(WishlistCR CR, int pageNumber, int pageRows)
	{
		String s_Sql_Find = "select A.* from WISHLIST AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		List<String> tokens = new ArrayList<String>();
		// Blank search text adds no condition, so every wishlist row is selected, subject to
		// paging.
		if (!CR.getSearchTxt().trim().isEmpty())
		{
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim()," ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens())
			{
				String token = st.nextToken();
				tokens.add(token);
				// Each token adds a pair of placeholders, both on id_wishlist; for "12 7" the
				// clause is ((A.id_wishlist like ? or A.id_wishlist like ?) and (A.id_wishlist
				// like ? or A.id_wishlist like ?)) with four parameters.
				txt.append("(A.id_wishlist like ? or A.id_wishlist like ?)");
				if (st.hasMoreTokens()) txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		// **** Find ****
		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			int parmIndex = 1;
			// Binds in the order the placeholders were appended, two per token, each as %token% so
			// the token may match anywhere in the id.
			for (String token : tokens)
			{
				// each token is matched against id_wishlist
				stmt.setString(parmIndex++, "%" + token + "%");
				stmt.setString(parmIndex++, "%" + token + "%");
			}
			return findRows(stmt, pageNumber, pageRows);
		}
		catch (SQLException e)
		{
			// On failure the pooled connection is discarded and an empty result is returned
			// instead of an exception.
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public void findByUserItem(long l_id_users, Wishlist item)
	{
		String s_Sql_Find = "select A.* from WISHLIST AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();

		// The ids are longs, so they are concatenated straight into the SQL text.
		wc.addWc("A.id_users="+l_id_users);
		
		wc.addWc("A.id_articolo="+item.getId_articolo());
		// A zero variant or size id on the item matches rows whose column is null or 0, so an
		// article saved without a variant or size is still found.
		if (item.getId_articoloVariante()==0)
			wc.addWc("(A.id_articoloVariante is null or A.id_articoloVariante=0)");
		else
			wc.addWc("A.id_articoloVariante="+item.getId_articoloVariante());
		if (item.getId_articoloTaglia()==0)
			wc.addWc("(A.id_articoloTaglia is null or A.id_articoloTaglia=0)");
		else
			wc.addWc("A.id_articoloTaglia="+item.getId_articoloTaglia());

		// **** Find ****
		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// Nothing is returned here; the outcome is whatever findFirstRecord does with the
			// first matching row.
			findFirstRecord(stmt);
		}
		catch (SQLException e)
		{
			removeCPConnection();
			handleDebug(e);
		}
	}


	public double getPrezzoWLIva()
	{
		return conIva(getPrezzoWL(), getArticolo().getIva().getAliquota());
	}

	public double getPrezzoUltimoAvviso()
	{
		// Example: prezzoWL 20.0 with prezzoUltimoAvviso 0 gives 20.0; after a notice at 18.5 it
		// gives 18.5.
		return (prezzoUltimoAvviso == 0D) ? getPrezzoWL() : prezzoUltimoAvviso;
	}


	public long getDispoLevel()
	{
		// Size wins over variant, and variant over article: with size 0 and variant 5, the
		// variant's level is returned.
		if ( getId_articoloTaglia() > 0)
			return getArticoloTaglia().getDispoLevel();
		else if ( getId_articoloVariante() > 0)
			return getArticoloVariante().getDispoLevel();
		else
			return getArticolo().getDispoLevel();
	}
	public long getId_item()
	{
		// Uses the same precedence as getDispoLevel, so the id names the object whose level is
		// reported.
		if ( getId_articoloTaglia() > 0)
			return getId_articoloTaglia();
		else if ( getId_articoloVariante() > 0)
			return getId_articoloVariante();
		else
			return getId_articolo();
	}
	public String getCCLinkDettaglio(ArticoloCR CR)
	{
		return getArticolo().getCCLinkDettaglio(CR);
	}
	public long getFlgPrezzoModificato()
	{
		// An unsaved wishlist (id 0) reports no change.
		if (getId_wishlist()==0) return 0;
		// Returns -1 when the last-notice price is below the article's current public price for
		// the user's clifor, and 1 when it is above; for example, a notice at 18.0 against a
		// public price of 20.0 gives -1. The final return 0 is reached only when no comparison
		// holds, as with NaN.
		if (getPrezzoUltimoAvviso() < getArticolo().getPrezzoPubblico(getUsers().getClifor()))
			return -1;
		else if (getPrezzoUltimoAvviso() > getArticolo().getPrezzoPubblico(getUsers().getClifor()))
			return 1;
		else if (getPrezzoUltimoAvviso() == getArticolo().getPrezzoPubblico(getUsers().getClifor()))
			return 0;	
		return 0;
	}

	public boolean isDispoLevelModificata()
	{
		// An unsaved wishlist never reports a change.
		if (getId_wishlist()==0) return false;
		// Compares with the item's own level and the stored last-notice level.
		if (getDispoLevelUltimoAvviso()!=getDispoLevel())
			return true;
		else
			return false;
	}

	
	
	public Vectumerator<Wishlist> findByUser(long l_id_users, boolean conAvviso)
	{
		String s_Sql_Find = "select A.* from WISHLIST AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();

		wc.addWc("A.id_users="+l_id_users);
		// With conAvviso, only rows whose notice flag is exactly 1 are kept; no paging is applied,
		// so all matching rows come back.
		if (conAvviso)
		{
			wc.addWc("A.flgAbilitaAvviso=1");
		}

		// **** Find ****
		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt);
		}
		catch (SQLException e)
		{
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	
	public long getDispoLevelWL()
	{
		return dispoLevelWL;
	}
	public void setDispoLevelWL(long dispoLevelWL)
	{
		this.dispoLevelWL = dispoLevelWL;
	}
	public long getDispoLevelUltimoAvviso()
	{
		return dispoLevelUltimoAvviso;
	}
	public void setDispoLevelUltimoAvviso(long dispoLevelUltimoAvviso)
	{
		this.dispoLevelUltimoAvviso = dispoLevelUltimoAvviso;
	}
}
