package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

/**
 * Search criteria for Tipo lookups. Most long flags start at -1 rather than 0, so a flag left
 * unset stays distinct from one set to 0.
 */
public class TipoCR extends CRAdapter
{
	private long id_tipo;
	private String flg_evidenziato;
	private String descrizione;
	private long ricaricoBase;
	private long id_tipoPadre;
	private long livello;
	private String indici;
	private Tipo tipoPadre;
	private long flgNascondi = -1;
	private String codCdc;
	private long id_reparto;
	private long flgPresente = -1;
	private long flgPresenteOfferte = -1;
	private long flgPresenteStock = -1;
	private long flgPresenteUsato = -1;
	private long flgEscludiWeb = -1;
	/**
	 * Starts at -1, which equals TipologiaArticolo.AFT_NON_IMPOSTATO and has no label in getAFT.
	 */
	private long flgAFT = -1;
	private long flgSoloFoglie = -1;
	/**
	 * Both limit and start default to 0 (start has no initializer).
	 */
	private long limit = 0;
	private long start;
	private String tag;
	private String id_marche;
	private long flgMainPage = -1;
	
	public TipoCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	public TipoCR()
	{
	}

	/**
	 * Valorizza l'attributo id_tipo con il parametro attuale.
	 * @param newId_tipo long
	 */
	public void setId_tipo(long newId_tipo)
	{
		id_tipo = newId_tipo;
	}

	/**
	 * Valorizza l'attributo flg_evidenziato con il parametro attuale.
	 * @param newFlg_evidenziato String
	 */
	public void setFlg_evidenziato(String newFlg_evidenziato)
	{
		flg_evidenziato = newFlg_evidenziato;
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
	 * Valorizza l'attributo ricaricoBase con il parametro attuale.
	 * @param newRicaricoBase long
	 */
	public void setRicaricoBase(long newRicaricoBase)
	{
		ricaricoBase = newRicaricoBase;
	}

	/**
	 * Valorizza l'attributo id_tipoPadre con il parametro attuale.
	 * @param newId_tipoPadre long
	 */
	public void setId_tipoPadre(long newId_tipoPadre)
	{
		id_tipoPadre = newId_tipoPadre;
		// Clearing the cached parent makes getTipo look it up again for the new id instead of
		// returning the previous parent.
		setTipo(null);
	}

	/**
	 * Valorizza l'attributo livello con il parametro attuale.
	 * @param newLivello long
	 */
	public void setLivello(long newLivello)
	{
		livello = newLivello;
	}

	/**
	 * Valorizza l'attributo indici con il parametro attuale.
	 * @param newIndici String
	 */
	public void setIndici(String newIndici)
	{
		indici = newIndici;
	}

	/**
	 * @return id_tipo
	 */
	public long getId_tipo()
	{
		return id_tipo;
	}

	/**
	 * @return flg_evidenziato
	 */
	public String getFlg_evidenziato()
	{
		// String getters turn null into an empty string, so callers can compare without null
		// checks.
		return flg_evidenziato == null? "" : flg_evidenziato;
	}

	/**
	 * @return descrizione
	 */
	public String getDescrizione()
	{
		return descrizione == null? "" : descrizione;
	}

	/**
	 * @return ricaricoBase
	 */
	public long getRicaricoBase()
	{
		return ricaricoBase;
	}

	/**
	 * @return id_tipoPadre
	 */
	public long getId_tipoPadre()
	{
		return id_tipoPadre;
	}

	/**
	 * @return livello
	 */
	public long getLivello()
	{
		return livello;
	}

	/**
	 * @return indici
	 */
	public String getIndici()
	{
		return indici == null? "" : indici;
	}

	public void setTipo(Tipo newTipo)
	{
		tipoPadre = newTipo;
	}

	public Tipo getTipo()
	{
		// The cached parent and the current parent id go to getSecondaryObject, and its result
		// replaces the cached field on every call.
		tipoPadre = (Tipo) getSecondaryObject(tipoPadre , Tipo.class , getId_tipoPadre());
		
		return tipoPadre;
	}
	/**
	 * @return the codCdc
	 */
	public String getCodCdc() 
	{
		return codCdc == null ? AB_EMPTY_STRING:codCdc;
	}
	/**
	 * @param codCdc the codCdc to set
	 */
	public void setCodCdc(String codCdc) 
	{
		this.codCdc = codCdc;
	}
	/**
	 * @return the flgNascondi
	 */
	public long getFlgNascondi() 
	{
		return flgNascondi;
	}
	/**
	 * @param flgNascondi the flgNascondi to set
	 */
	public void setFlgNascondi(long flgNascondi) 
	{
		this.flgNascondi = flgNascondi;
	}
	/**
	 * @return the id_reparto
	 */
	public long getId_reparto() 
	{
		return id_reparto;
	}
	/**
	 * @param id_reparto the id_reparto to set
	 */
	public void setId_reparto(long id_reparto) 
	{
		this.id_reparto = id_reparto;
	}
	/**
	 * @return the flgPresente
	 */
	public long getFlgPresente() 
	{
		return flgPresente;
	}
	/**
	 * @param flgPresente the flgPresente to set
	 */
	public void setFlgPresente(long flgPresente) 
	{
		this.flgPresente = flgPresente;
	}
	/**
	 * @return the flgPresenteOfferte
	 */
	public long getFlgPresenteOfferte() 
	{
		return flgPresenteOfferte;
	}
	/**
	 * @param flgPresenteOfferte the flgPresenteOfferte to set
	 */
	public void setFlgPresenteOfferte(long flgPresenteOfferte) 
	{
		this.flgPresenteOfferte = flgPresenteOfferte;
	}
	/**
	 * @return the flgPresenteStock
	 */
	public long getFlgPresenteStock() 
	{
		return flgPresenteStock;
	}
	/**
	 * @param flgPresenteStock the flgPresenteStock to set
	 */
	public void setFlgPresenteStock(long flgPresenteStock) 
	{
		this.flgPresenteStock = flgPresenteStock;
	}
	/**
	 * @return the flgPresenteUsato
	 */
	public long getFlgPresenteUsato() 
	{
		return flgPresenteUsato;
	}
	/**
	 * @param flgPresenteUsato the flgPresenteUsato to set
	 */
	public void setFlgPresenteUsato(long flgPresenteUsato) 
	{
		this.flgPresenteUsato = flgPresenteUsato;
	}
	
	/**
	 * @return the flgEscludiWeb
	 */
	public long getFlgEscludiWeb() 
	{
		return flgEscludiWeb;
	}
	/**
	 * @param flgEscludiWeb the flgEscludiWeb to set
	 */
	public void setFlgEscludiWeb(long flgEscludiWeb) 
	{
		this.flgEscludiWeb = flgEscludiWeb;
	}
	
	public String getAFT()
	{
		// Delegates the label to TipologiaArticolo. With the default flgAFT of -1 the label is
		// "??", since only 0 to 3 have names.
		return TipologiaArticolo.getAFT(getFlgAFT());
	}
	
	public static final String getAFT(long l_flgAFT)
	{
		return TipologiaArticolo.getAFT(l_flgAFT);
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
	
	public long getFlgSoloFoglie() 
	{
		return flgSoloFoglie;
	}
	public void setFlgSoloFoglie(long flgSoloFoglie) 
	{
		this.flgSoloFoglie = flgSoloFoglie;
	}
	public long getLimit() 
	{
		return limit;
	}
	public void setLimit(long limit) 
	{
		this.limit = limit;
	}
	public long getStart() 
	{
		return start;
	}
	public void setStart(long start) 
	{
		this.start = start;
	}

	public String getTag() 
	{
		// The tag is trimmed on read; null reads as an empty string.
		return tag == null?AB_EMPTY_STRING:tag.trim();
	}
	public void setTag(String tag) 
	{
		this.tag = tag;
	}
	
	/**
	 * Static delegate to Tipo, so the label can be had without a TipoCR instance.
	 */
	public static final String getTipoMagazzino(long l_flgTipoMagazzino)
	{
		return Tipo.getTipoMagazzino(l_flgTipoMagazzino);
	}
	public String getId_marche() 
	{
		// The brand ids are kept as one string, trimmed on read; null reads as an empty string.
		return id_marche == null?AB_EMPTY_STRING:id_marche.trim();
	}
	public void setId_marche(String id_marche) 
	{
		this.id_marche = id_marche;
	}
	public long getFlgMainPage() 
	{
		return flgMainPage;
	}
	public void setFlgMainPage(long flgMainPage) 
	{
		this.flgMainPage = flgMainPage;
	}
}
