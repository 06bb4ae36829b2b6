/*
 * Describes an article typology read from TIPOLOGIA_ARTICOLO, carrying a unit-of-measure code and
 * an AFT code that static helpers turn into display labels. getUdm maps the UDM_ constants to
 * short unit strings, and getDescrizioneCompleta appends that label in brackets. getAFT maps AFT
 * codes to names and is also called by TipoCR. findByCR pages the table's rows through findRows.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class TipologiaArticolo extends _ArtAdapter implements Serializable
{
	private long id_tipologiaArticolo;
	private String descrizione;
	private long flgUdm;
	private long flgKg;
	private long flgMt;
	private long flgNr;
	/**
	 * Starts at AFT_ARTICOLO, so an instance with a non-zero id labels as "Articolo" until the
	 * flag is set.
	 */
	private long flgAFT = 0;
	
	/**
	 * Only the codes 0 to 3 have a name in getAFT; -1 and the codes from 20 upward fall to "??".
	 */
	public static final long AFT_NON_IMPOSTATO = 	-1;
	public static final long	AFT_ARTICOLO = 		0;
	public static final long	AFT_FILATO = 		1;
	public static final long	AFT_TESSUTO = 		2;
	public static final long	AFT_CONFEZIONE = 	3;
	public static final long AFT_ANNODATURA = 21;
	public static final long AFT_COLPI_DISPOSIZIONE = 20;
	public static final long AFT_CATENA = 22;
	public static final long AFT_CR_ARTICOLO_E_CONFEZIONE = 30;

	/**
	 * These are the codes read by getUdm, and each maps to one label; for example, UDM_MT2 maps to
	 * "mq.".
	 */
	public static final int		UDM_NR = 			1;
	public static final int		UDM_KG = 			2;
	public static final int		UDM_MT = 			3;
	public static final int		UDM_LT = 			4;
	public static final int		UDM_MT2 = 		5;

	public TipologiaArticolo(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	public TipologiaArticolo()
	{
		super();
	}

	/**
	 * Valorizza l'attributo descrizione con il parametro attuale.
	 * @param newDescrizione String
	 */
	public void setDescrizione(String newDescrizione)
	{
		descrizione = newDescrizione;
	}

	/**
	 * @return descrizione
	 */
	public String getDescrizione()
	{
		return descrizione == null ? "": descrizione;
	}

	@Override
	protected void deleteCascade()
	{
	}
	
	public Vectumerator findByCR(TipologiaArticoloCR CR , int pageNumber , int pageRows)
	{
		String s_Sql_Find = "select A.* from TIPOLOGIA_ARTICOLO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();

		try{
			// No condition is added to wc, so every row of the table is queried and then paged.
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);

			return findRows(stmt , pageNumber , pageRows);
		}
		catch(SQLException e)
		{
			handleDebug(e);
		}

		return AB_EMPTY_VECTUMERATOR;
	}
	public long getId_tipologiaArticolo()
	{
		return id_tipologiaArticolo;
	}
	public void setId_tipologiaArticolo(long id_tipologiaArticolo)
	{
		this.id_tipologiaArticolo = id_tipologiaArticolo;
	}
	public long getFlgUdm()
	{
		return flgUdm;
	}
	public void setFlgUdm(long flgUdm)
	{
		this.flgUdm = flgUdm;
	}
	public long getFlgKg()
	{
		return flgKg;
	}
	public void setFlgKg(long flgKg)
	{
		this.flgKg = flgKg;
	}
	public long getFlgMt()
	{
		return flgMt;
	}
	public void setFlgMt(long flgMt)
	{
		this.flgMt = flgMt;
	}
	public long getFlgNr()
	{
		return flgNr;
	}
	public void setFlgNr(long flgNr)
	{
		this.flgNr = flgNr;
	}
	
	public static String getUdm(long l_flgUdm)
	{
		if(l_flgUdm == UDM_NR)
			return "nr.";
		
		if(l_flgUdm == UDM_KG)
			return "kg.";
		
		if(l_flgUdm == UDM_MT)
			return "mt.";
		
		if(l_flgUdm == UDM_MT2)
			return "mq.";

		if(l_flgUdm == UDM_LT)
			return "l.";
		
		// Any code outside 1 to 5, including 0, yields an empty label.
		return "";
	}
	
	public String getUdm()
	{
		return getUdm(getFlgUdm());
	}
	public String getDescrizioneCompleta() 
	{
		// For description "Filo" and flgUdm 2 this gives "Filo (kg.)"; an unknown unit gives "Filo
		// ()".
		return getDescrizione()+" ("+getUdm(getFlgUdm())+")";
	}
	public String getAFT()
	{
		// An id of 0 gives an empty label whatever flgAFT holds.
		if(getId_tipologiaArticolo() == 0)
			return "";
		return getAFT(getFlgAFT());
	}
	public static final String getAFT(long l_flgAFT)
	{
		// The long is narrowed to int before matching, because a switch cannot take a long.
		switch((int) l_flgAFT)
		{
			case (int) 	AFT_ARTICOLO 	: 	return "Articolo";
			case (int) 	AFT_FILATO 	: 	return "Filato";
			case (int) 	AFT_TESSUTO 	: 	return "Tessuto";
			case (int) 	AFT_CONFEZIONE 	: 	return "Confezione";
			default: return "??";
		}
	}
	/**
	 * @return the flgAFT
	 */
	public long getFlgAFT() 
	{
		return flgAFT;
	}
	/**
	 * @param flgAFT the flgAFT to set
	 */
	public void setFlgAFT(long flgAFT) 
	{
		this.flgAFT = flgAFT;
	}

	public boolean useDescLangTables()
	{
		return true;
	}
}
