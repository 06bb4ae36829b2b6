/*
 * Holds search criteria for wishlist queries, mirroring the columns of Wishlist and its lazily
 * loaded related objects. Each id setter clears the matching cached object, so the getter asks
 * getSecondaryObject again with the new id. Wishlist.findByCR reads only the search text, obtained
 * through getSearchTxt from the CRAdapter base; the column fields here play no part in that query.
 */
package it.quamezo.art;

import it.quamezo.anag.Users;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * WishlistCR
 */
public class WishlistCR extends CRAdapter 
{
	private static final long serialVersionUID = 7453705089191781116L;
	private long id_wishlist;
	private long id_users;
	private long id_articolo;
	private long id_articoloVariante;
	private long id_articoloTaglia;
	private long flgAbilitaAvviso;
	private double prezzoWL;
	private Date dataWL;
	private Time oraWL;
	private double prezzoUltimoAvviso;
	private Timestamp tmstUltimoAvviso;
	/**
	 * Cached related objects, null until their getter runs or after the id setter resets them;
	 * unlike Wishlist, no availability-level fields are kept.
	 */
	private Users users;
	private Articolo articolo;
	private ArticoloVariante articoloVariante;
	private ArticoloTaglia articoloTaglia;
	
	public WishlistCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public WishlistCR()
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
	/**
	 * Returned as stored: unlike Wishlist, there is no fallback to prezzoWL when this is zero.
	 */
	public double getPrezzoUltimoAvviso()
	{
		return prezzoUltimoAvviso;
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
		// Refills the cache from getSecondaryObject using the cached value, the class and the
		// current id; the other three object getters follow the same pattern.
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
}
