/*
 * Holds search criteria for accounting movement rows, mirroring the fields of RigaMovContabile on
 * top of CRAdapter. RigaMovContabile.findByCR reads only the search text from it, through
 * getSearchTxt. As in the entity, each id setter clears the matching cached object. Each object
 * getter refreshes that cache through getSecondaryObject using the current id.
 */
package it.quamezo.contab;

import it.quamezo.anag.Banca;
import it.quamezo.anag.Clifor;
import it.quamezo.anag.Iva;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.io.Serializable;

public class RigaMovContabileCR extends CRAdapter implements Serializable
{
	private static final long		serialVersionUID = -639622181326860331L;

	// Private properties
	private long					id_rigaMovContabile;
	/**
	 * Holds 0 until setId_movContabile runs, and every other id field here starts the same way.
	 */
	private long					id_movContabile;
	private double					importo;
	private long					flgDA;
	private long					id_pianoConti;
	private long					id_clifor;
	private long					id_banca;
	private long					id_documento;
	private long					id_iva;

	/**
	 * Related objects resolved on demand and paired with the id fields above. The id setters null
	 * them.
	 */
	private MovContabile			movContabile;
	private PianoConti				pianoConti;
	private Clifor					clifor;
	private Banca					banca;
	private Documento				documento;
	private Iva						iva;

	// Constructors
	public RigaMovContabileCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	public RigaMovContabileCR()
	{
		super();
	}

	// Getters/Setters

	public long getId_rigaMovContabile()
	{
		return id_rigaMovContabile;
	}
	public void setId_rigaMovContabile(long id_rigaMovContabile)
	{
		this.id_rigaMovContabile = id_rigaMovContabile;
	}

	public long getId_movContabile()
	{
		return id_movContabile;
	}
	/**
	 * Records the parent id and nulls movContabile, so the next getMovContabile call passes null
	 * and the new id to getSecondaryObject.
	 */
	public void setId_movContabile(long id_incassoPagamento)
	{
		this.id_movContabile = id_incassoPagamento;
		setMovContabile(null);
	}

	public double getImporto()
	{
		return importo;
	}
	/**
	 * importo is a double, so stored amounts carry binary floating-point rounding; for example,
	 * 0.1 is held only approximately.
	 */
	public void setImporto(double importo)
	{
		this.importo = importo;
	}

	public long getFlgDA()
	{
		return flgDA;
	}
	public void setFlgDA(long flgDA)
	{
		this.flgDA = flgDA;
	}

	public long getId_pianoConti()
	{
		return id_pianoConti;
	}
	public void setId_pianoConti(long id_pianoConti)
	{
		this.id_pianoConti = id_pianoConti;
		setPianoConti(null);
	}

	public long getId_clifor()
	{
		return id_clifor;
	}
	public void setId_clifor(long id_clifor)
	{
		this.id_clifor = id_clifor;
		setClifor(null);
	}

	public long getId_banca()
	{
		return id_banca;
	}
	public void setId_banca(long id_banca)
	{
		this.id_banca = id_banca;
		setBanca(null);
	}

	public long getId_documento()
	{
		return id_documento;
	}
	public void setId_documento(long id_documento)
	{
		this.id_documento = id_documento;
		setDocumento(null);
	}

	public long getId_iva()
	{
		return id_iva;
	}
	public void setId_iva(long id_iva)
	{
		this.id_iva = id_iva;
		setIva(null);
	}

	public MovContabile getMovContabile()
	{
		// Calls getSecondaryObject with the cached value and getId_movContabile(), then keeps the
		// returned object for later calls.
		movContabile = (MovContabile) getSecondaryObject(movContabile, MovContabile.class, getId_movContabile());
		return movContabile;
	}
	public void setMovContabile(MovContabile movContabile)
	{
		this.movContabile = movContabile;
	}

	public PianoConti getPianoConti()
	{
		pianoConti = (PianoConti) getSecondaryObject(pianoConti, PianoConti.class, getId_pianoConti());
		return pianoConti;
	}
	public void setPianoConti(PianoConti pianoConti)
	{
		this.pianoConti = pianoConti;
	}

	public Clifor getClifor()
	{
		clifor = (Clifor) getSecondaryObject(clifor, Clifor.class, getId_clifor());
		return clifor;
	}
	public void setClifor(Clifor clifor)
	{
		this.clifor = clifor;
	}

	public Banca getBanca()
	{
		banca = (Banca) getSecondaryObject(banca, Banca.class, getId_banca());
		return banca;
	}
	public void setBanca(Banca banca)
	{
		this.banca = banca;
	}

	public Documento getDocumento()
	{
		documento = (Documento) getSecondaryObject(documento, Documento.class, getId_documento());
		return documento;
	}
	public void setDocumento(Documento documento)
	{
		this.documento = documento;
	}

	public Iva getIva()
	{
		iva = (Iva) getSecondaryObject(iva, Iva.class, getId_iva());
		return iva;
	}
	public void setIva(Iva iva)
	{
		this.iva = iva;
	}

}
