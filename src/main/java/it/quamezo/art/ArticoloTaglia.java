/*
 * Represents one size row of an article, optionally tied to a variant, backed by the
 * ARTICOLO_TAGLIA table and joined to TAGLIA for size order. It serves as a cart item by
 * delegating price, VAT, discount and shipping to the parent Articolo, and by delegating
 * description, image, tag and unit to the ArticoloVariante whenever the variant id is non-zero.
 * Stock figures are computed lazily by calcolaQuantita from RigaDocumento queries, cached in
 * fields, written back to ARTICOLO_TAGLIA and guarded by the quantitaCalcolateAt flag.
 * resetCalcoloQuantita clears that flag in the table and in memory, so the next quantity getter
 * recomputes.
 */
package it.quamezo.art;

import it.quamezo.cart.CartItemId;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.contab.Movimento;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ArticoloTaglia extends _ArtAdapter implements CartItemIterface
{

	private long id_articoloTaglia;
	private long id_articolo;
	private long id_articoloVariante;
	private long id_taglia;
	private String codiceAT;

	/**
	 * Cached size; getTaglia passes it with id_taglia to getSecondaryObject and stores the result
	 * back here.
	 */
	private Taglia taglia;

	/**
	 * Cached parent article, handled by getArticolo like taglia; most cart methods delegate to it.
	 */
	private Articolo articolo;

	/**
	 * Cached variant, used only where id_articoloVariante is non-zero.
	 */
	private ArticoloVariante articoloVariante;

	private long flgDispo;

	private long flgUdmAv;

	private double qtaAttribuitaT;

	private double qtaInProduzioneT;

	private double quantitaAt; // quantita nell'articoloTaglia

	private double quantitaAtW; // quantita nell'articoloTaglia

	/**
	 * When true, the quantity getters return the cached fields instead of calling calcolaQuantita;
	 * calcolaQuantita sets it and resetCalcoloQuantita clears it.
	 */
	private boolean quantitaCalcolateAt;

	private double quantitaEffettivaAt; // quantita nell'articoloTaglia calcolata considerando la
	// quantita in arrivo e la quantita impegnata

	private double quantitaImpegnataAt;

	/**
	 * Filled only by calcolaQuantita or the setter; its getter does not trigger a calculation.
	 */
	private double quantitaInArrivoAt;

	/**
	 * HTML summary of the stock figures built in calcolaQuantita and persisted with them.
	 */
	private String quantitaMagazzinoMovimentoHtml;

	private String codiciMagazzino; // elenco codici magazzino

	/**
	 * Default constructor.
	 */
	public ArticoloTaglia()
	{
		super();
	}

	/**
	 * @param newApplParmFull
	 */
	public ArticoloTaglia(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	/**
	 * @return Returns the id_articoloTaglia.
	 */
	public long getId_articoloTaglia()
	{
		return id_articoloTaglia;
	}

	/**
	 * @param id_articolotaglia
	 *                          The id_articoloTaglia to set.
	 */
	public void setId_articoloTaglia(long id_articolotaglia)
	{
		id_articoloTaglia = id_articolotaglia;
	}

	/**
	 * @return Returns the id_articolo.
	 */
	public long getId_articolo()
	{
		return id_articolo;
	}

	/**
	 * @param id_articolo
	 *                    The id_articolo to set.
	 */
	public void setId_articolo(long id_articolo)
	{
		this.id_articolo = id_articolo;
	}

	/**
	 * @return Returns the id_articoloVariante.
	 */
	public long getId_articoloVariante()
	{
		return id_articoloVariante;
	}

	/**
	 * @param id_articoloVariante
	 *                            The id_articoloVariante to set.
	 */
	public void setId_articoloVariante(long id_articoloVariante)
	{
		this.id_articoloVariante = id_articoloVariante;
	}

	/**
	 * @return Returns the id_taglia.
	 */
	public long getId_taglia()
	{
		return id_taglia;
	}

	/**
	 * @param id_taglia
	 *                  The id_taglia to set.
	 */
	public void setId_taglia(long id_taglia)
	{
		this.id_taglia = id_taglia;
	}

	/**
	 * @return the codiceAT
	 */
	public String getCodiceAT()
	{
		return codiceAT == null ? "" : codiceAT;
	}

	/**
	 * @param codiceAT
	 *                 the codiceAT to set
	 */
	public void setCodiceAT(String codiceAT)
	{
		this.codiceAT = codiceAT;
	}

	/**
	 * @param l_id_articolo
	 * @param l_id_articoloVariante
	 * @param l_id_taglia
	 */
	public void findByArticoloTaglia(long l_id_articolo, long l_id_articoloVariante, long l_id_taglia)
	{
		// Looks up the single row for an article, variant and size; a variant id of 0 also matches
		// rows whose variant column is NULL.
		String s_Sql_Find = "select A.* from "
					+ "ARTICOLO_TAGLIA AS A ";
		WcString wc = new WcString();
		wc.addWc("id_articolo=" + l_id_articolo);
		if (l_id_articoloVariante == 0)
			wc.addWc("(id_articoloVariante=0 OR id_articoloVariante IS NULL)");
		else
			wc.addWc("id_articoloVariante=" + l_id_articoloVariante);
		wc.addWc("id_taglia=" + l_id_taglia);

		PreparedStatement stmt;
		try
		{
			// The ids are longs concatenated into the where clause, so only numeric text reaches
			// the SQL.
			stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());
			findFirstRecord(stmt);
		} catch (SQLException e)
		{
			// An SQLException goes to handleDebug and is not rethrown to the caller.
			handleDebug(e);
		}
	}

	/**
	 * @param cii
	 */
	@Override
	public void findByCartitemId(CartItemId cii)
	{
		// Cart item lookup is handed entirely to the parent article.
		getArticolo().findByCartitemId(cii);
	}

	/**
	 * @param l_id_articoloVariante
	 * @return
	 */
	public Vectumerator findByArticoloVariante(long l_id_articoloVariante)
	{
		// Page number and page rows of 0 are passed to the paged overload.
		return findByArticoloVariante(l_id_articoloVariante, 0, 0);
	}

	/**
	 * @param l_id_articoloVariante
	 * @param pageNumber
	 * @param pageRows
	 * @return
	 */
	public Vectumerator<ArticoloTaglia> findByArticoloVariante(long l_id_articoloVariante,
				int pageNumber,
				int pageRows)
	{
		// TAGLIA is joined only so that rows come back in the size's configured order.
		String s_Sql_Find = "select A.* from "
					+ "ARTICOLO_TAGLIA AS A, TAGLIA AS B ";
		String s_Sql_Order = " order by B.ordine ";
		WcString wc = new WcString();
		wc.addWc("A.id_taglia=B.id_taglia");
		// Unlike findByArticoloTaglia, a variant id of 0 here matches only rows storing 0, not
		// NULL.
		wc.addWc("A.id_articoloVariante=" + l_id_articoloVariante);

		PreparedStatement stmt;
		try
		{

			stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);

			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e)
		{
			handleDebug(e);
		}
		// Reached after an SQLException, so callers get an empty result rather than null.
		return AB_EMPTY_VECTUMERATOR;
	}

	/**
	 * @return the taglia
	 */
	public Taglia getTaglia()
	{
		taglia = (Taglia) getSecondaryObject(taglia, Taglia.class, getId_taglia());
		return taglia;
	}

	/**
	 * @param taglia
	 *               the taglia to set
	 */
	public void setTaglia(Taglia taglia)
	{
		this.taglia = taglia;
	}

	/**
	 * @param l_id_articolo
	 * @return
	 */
	public Vectumerator findByArticolo(long l_id_articolo)
	{
		String s_Sql_Find = "select A.* from "
					+ "ARTICOLO_TAGLIA AS A, TAGLIA AS B ";
		String s_Sql_Order = " order by B.ordine ";
		WcString wc = new WcString();
		wc.addWc("A.id_taglia=B.id_taglia");
		wc.addWc("A.id_articolo=" + l_id_articolo);
		// Restricts the result to sizes of the base article, excluding sizes attached to any
		// variant.
		wc.addWc("(A.id_articoloVariante=0 or A.id_articoloVariante is null)");

		PreparedStatement stmt;
		try
		{
			stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt);
		} catch (SQLException e)
		{
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}

	/**
	 * @return
	 */
	public double getQuantitaT()
	{
		// Articles that do not use the warehouse report 0 regardless of movements.
		if (!getArticolo().usaMagazzino())
			return 0d;

		// This path checks the numeric value of USA_MAGAZZINO for 0, while getQuantitaAt tests the
		// same parameter with isFalse.
		if (getParm("USA_MAGAZZINO").getNumeroLong() == 0)
		{
			Movimento mov = new Movimento(getApFull());
			mov.findDisponibilita(getId_articolo(),
						getId_articoloVariante(),
						getId_articoloTaglia(), null,
						1L,
						0,
						null);
			return mov.getQuantita();
		}
			// Any non-zero USA_MAGAZZINO value yields -99 instead of a computed quantity.
			return -99d;
	}

	/**
	 * @return the articolo
	 */
	public Articolo getArticolo()
	{
		articolo = (Articolo) getSecondaryObject(articolo, Articolo.class, getId_articolo());
		return articolo;
	}

	/**
	 * @param newArticolo
	 *                    the articolo to set
	 */
	public void setArticolo(Articolo newArticolo)
	{
		articolo = newArticolo;
	}

	/*
	 * (non-Javadoc)
	 * @see it.quamezo.cart.CartItemIterface#getItemId()
	 */
	@Override
	public Object getItemId()
	{
		// The cart identifies this item by the size row id, boxed as a Long.
		return new Long(getId_articoloTaglia());
	}

	/*
	 * (non-Javadoc)
	 * @see it.quamezo.cart.CartItemIterface#getPrice()
	 */
	@Override
	public double getPrice()
	{
		return getArticolo().getPrice();
	}

	/*
	 * (non-Javadoc)
	 * @see it.quamezo.cart.CartItemIterface#getPriceWVat()
	 */
	@Override
	public double getPriceWVat()
	{
		return getArticolo().getPriceWVat();
	}

	/*
	 * (non-Javadoc)
	 * @see it.quamezo.cart.CartItemIterface#isSale()
	 */
	@Override
	public boolean isSale()
	{
		return getArticolo().isSale();
	}

	/*
	 * (non-Javadoc)
	 * @see it.quamezo.cart.CartItemIterface#isRM()
	 */
	@Override
	public boolean isRM()
	{
		return getArticolo().isRM();
	}

	@Override
	public double getDiscount()
	{
		return getArticolo().getDiscount();
	}

	@Override
	public double getCost()
	{
		return getArticolo().getCost();
	}

	@Override
	public String getCartItemDescriptionUrl()
	{
		// Variant-level data takes precedence whenever a variant id is set; the same pattern
		// repeats in the other cart description methods below.
		if ((getId_articoloVariante() != 0))
			return getArticoloVariante().getCartItemDescriptionUrl();

		return getArticolo().getCartItemDescriptionUrl();
	}

	@Override
	public String getCartItemDescription2(String lang)
	{
		// The second description line is always the size description, with or without a variant.
		return getTaglia().getDescrizione(lang);
	}

	@Override
	public String getCartItemDescription3(String lang)
	{
		if ((getId_articoloVariante() != 0))
			return getArticoloVariante().getCartItemDescription3(lang);

		return getArticolo().getCartItemDescription3(lang);
	}

	@Override
	public long getCartItemUdm()
	{
		if ((getId_articoloVariante() != 0))
			return getArticoloVariante().getCartItemUdm();

		return getArticolo().getCartItemUdm();
	}

	@Override
	public double getAvail()
	{
		// Availability for the cart is read from physical warehouse 1.
		return getQuantitaAtByMagFisico(1L);
	}

	/*
	 * (non-Javadoc)
	 * @see it.quamezo.cart.CartItemIterface#getIvaAliquota(long)
	 */
	@Override
	public double getIvaAliquota(long l_id_users)
	{
		return getArticolo().getIvaAliquota(l_id_users);
	}

	/*
	 * (non-Javadoc)
	 * @see it.quamezo.cart.CartItemIterface#getIvaItemId(long)
	 */
	@Override
	public long getIvaItemId(long l_id_users)
	{
		return getArticolo().getIvaItemId(l_id_users);
	}

	/*
	 * (non-Javadoc)
	 * @see it.quamezo.cart.CartItemIterface#getCartItemImage()
	 */
	@Override
	public String getCartItemImage()
	{
		if ((getId_articoloVariante() != 0))
			return getArticoloVariante().getCartItemImage();

		return getArticolo().getCartItemImage();
	}

	@Override
	public String getCartItemDescription(String lang)
	{
		// Example: variant description "Shirt red", the translation of "taglia" and size code "M"
		// give "Shirt red <taglia> M".
		if ((getId_articoloVariante() != 0))
			return getArticoloVariante().getCartItemDescription(lang) + " " + translate("taglia", lang) + " "
						+ getTaglia()
									.getCodice();

		return getArticolo().getNome() + " " + translate("taglia", lang) + " " + getTaglia().getCodice();
	}

	/*
	 * (non-Javadoc)
	 * @see it.quamezo.cart.CartItemIterface#getPrice(long)
	 */
	@Override
	public double getPrice(long l_id_users)
	{
		return getArticolo().getPrice(l_id_users);
	}

	@Override
	public String getCartItemTag()
	{
		if ((getId_articoloVariante() != 0))
			return getArticoloVariante().getCartItemTag();

		return getArticolo().getCartItemTag();
	}

	/**
	 * @return the articoloVariante
	 */

	public ArticoloVariante getArticoloVariante()
	{
		articoloVariante = (ArticoloVariante) getSecondaryObject(articoloVariante, ArticoloVariante.class,
					getId_articoloVariante());
		return articoloVariante;
	}

	/**
	 * @param articoloVariante
	 *                         the articoloVariante to set
	 */

	public void setArticoloVariante(ArticoloVariante articoloVariante)
	{
		this.articoloVariante = articoloVariante;
	}

	public Vectumerator findArticoloTagliaDisponibile(long l_id_articolo, long l_id_articoloVariante)
	{
		String s_Sql_Find = "select A.* from "
					+ "ARTICOLO_TAGLIA AS A ";
		WcString wc = new WcString();
		// Same variant rule as findByArticoloTaglia but with no size filter, so every size of the
		// article or variant is returned unordered.
		wc.addWc("A.id_articolo=" + l_id_articolo);
		if (l_id_articoloVariante == 0)
			wc.addWc("(A.id_articoloVariante=0 OR A.id_articoloVariante IS NULL)");
		else
			wc.addWc("A.id_articoloVariante=" + l_id_articoloVariante);

		PreparedStatement stmt;
		try
		{
			stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());

			return findRows(stmt);
		} catch (SQLException e)
		{
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}

	/**
	 * @return the codicePromozione
	 */


	public String getCodicePromozione()
	{
		// Uses > 0 instead of != 0, so a negative id falls through to the next check and, if both
		// ids are non-positive, yields "".
		if (getId_articoloVariante() > 0)
			return getArticoloVariante().getCodicePromozione();

		if (getId_articolo() > 0)
			return getArticolo().getCodicePromozioneA();

		return "";
	}

	/**
	 * @param lang
	 * @return
	 */
	public String getDescrizioneCompleta(String lang)
	{
		if ((getId_articoloVariante() != 0))
			return getArticoloVariante().getDescrizione(lang) + " " + "[" + getTaglia().getDescrizione(lang) + "] ";

		return getArticolo().getDescrizione(lang) + " " + "[" + getTaglia().getDescrizione(lang) + "] ";
	}

	/**
	 * @return the flgDispo
	 */
	public long getFlgDispo()
	{
		return flgDispo;
	}

	/**
	 * @param flgDispo
	 *                 the flgDispo to set
	 */
	public void setFlgDispo(long flgDispo)
	{
		this.flgDispo = flgDispo;
	}

	@Override
	public double getPriceWVat(long l_id_users)
	{
		return getArticolo().getPriceWVat(l_id_users);
	}

	/**
	 * @return the flgUdmAv
	 */
	public long getFlgUdmAv()
	{
		return flgUdmAv;
	}

	/**
	 * @param flgUdmAv
	 *                 the flgUdmAv to set
	 */
	public void setFlgUdmAv(long flgUdmAv)
	{
		this.flgUdmAv = flgUdmAv;
	}

	/**
	 * @return Returns the qtaAttribuitaT.
	 */
	public double getQtaAttribuitaT()
	{
		return qtaAttribuitaT;
	}

	/**
	 * @param qtaAttribuitaT
	 *                       The qtaAttribuitaT to set.
	 */
	public void setQtaAttribuitaT(double qtaAttribuitaT)
	{
		this.qtaAttribuitaT = qtaAttribuitaT;
	}

	/**
	 * @return Returns the qtaInProduzioneT.
	 */
	public double getQtaInProduzioneT()
	{
		return qtaInProduzioneT;
	}

	/**
	 * @param qtaInProduzioneT
	 *                         The qtaInProduzioneT to set.
	 */
	public void setQtaInProduzioneT(double qtaInProduzioneT)
	{
		this.qtaInProduzioneT = qtaInProduzioneT;
	}

	/**
	 * @param dataA
	 * @return
	 */
	public double getQuantitaAt(Date dataA)
	{
		// When the warehouse parameter is false, the quantity is queried from document rows for
		// warehouse 1 up to dataA; otherwise the stored quantitaAt field is returned unchanged.
		if (getParm("USA_MAGAZZINO").isFalse())
		{
			RigaDocumento mov = new RigaDocumento(getApFull());
			mov.findMagDisponibilita(getId_articolo(),
						getId_articoloVariante(),
						getId_articoloTaglia(), null,
						1L,
						0,
						dataA);
			return mov.getQuantita();
		} else
			return quantitaAt;
	}

	/**
	 * @param l_id_magFisico
	 * @return
	 */
	public double getQuantitaAtByMagFisico(long l_id_magFisico)
	{
		// Same as getQuantitaAt but for the given physical warehouse and with no date passed.
		if (getParm("USA_MAGAZZINO").isFalse())
		{
			RigaDocumento mov = new RigaDocumento(getApFull());
			mov.findMagFisicoDisponibilita(getId_articolo(),
						getId_articoloVariante(),
						getId_articoloTaglia(), null,
						l_id_magFisico, 0, null);
			return mov.getQuantita();
		} else
			return quantitaAt;
	}

	/**
	 * @return
	 */
	public double getQuantitaAt()
	{
		// A null date is passed through to the document-row query.
		return getQuantitaAt(null);
	}

	/**
	 * @param quantita
	 */
	public void setQuantitaAt(double quantita)
	{
		quantitaAt = quantita;
	}

	/**
	 * @return Returns the quantitaAtW.
	 */
	public double getQuantitaAtW()
	{
		return quantitaAtW;
	}

	/**
	 * @param quantitaAtW
	 *                    The quantitaAtW to set.
	 */
	public void setQuantitaAtW(double quantitaAtW)
	{
		this.quantitaAtW = quantitaAtW;
	}

	public boolean isQuantitaCalcolateAt()
	{
		return quantitaCalcolateAt;
	}

	public void setQuantitaCalcolateAt(boolean quantitaCalcolateAt)
	{
		this.quantitaCalcolateAt = quantitaCalcolateAt;
	}

	/**
	 * @return
	 */

	public double getQuantitaEffettivaAt()
	{
		// The first call runs calcolaQuantita, which also writes to the database; later calls
		// return the cached value until resetCalcoloQuantita is called.
		if (!isQuantitaCalcolateAt())
			calcolaQuantita();

		return quantitaEffettivaAt;
	}

	public void setQuantitaEffettivaAt(double quantitaEffettiva)
	{
		quantitaEffettivaAt = quantitaEffettiva;
	}

	/**
	 * @return
	 */

	public double getQuantitaImpegnataAt()
	{
		if (!isQuantitaCalcolateAt())
			calcolaQuantita();

		return quantitaImpegnataAt;
	}

	public void setQuantitaImpegnataAt(double quantitaImpegnata)
	{
		quantitaImpegnataAt = quantitaImpegnata;
	}

	/**
	 * @return Returns the quantitaInArrivo.
	 */

	public double getQuantitaInArrivoAt()
	{
		return quantitaInArrivoAt;
	}

	/**
	 * @param quantitaInArrivo
	 *                         The quantitaInArrivo to set.
	 */
	public void setQuantitaInArrivoAt(double quantitaInArrivo)
	{
		quantitaInArrivoAt = quantitaInArrivo;
	}

	/**
	 * @return
	 */
	public String getQuantitaMagazzinoMovimentoHtml()
	{
		// With the warehouse parameter true, only the plain quantity is formatted and the HTML
		// field is ignored.
		if (getParm("USA_MAGAZZINO").isTrue())
			return getNf().format(getQuantitaAt());

		// Unsaved rows (id 0) skip the calculation and return the stored HTML or "".
		if (!isQuantitaCalcolateAt() && id_articoloTaglia != 0)
			calcolaQuantita();

		return quantitaMagazzinoMovimentoHtml == null ? "" : quantitaMagazzinoMovimentoHtml;
	}

	/**
	 * @param str
	 *            The quantitaMagazzinoMovimentoHtml to set.
	 */
	public void setQuantitaMagazzinoMovimentoHtml(String str)
	{
		quantitaMagazzinoMovimentoHtml = str;
	}

	/**
	 * Calcola le quantita di magazzino dell'articoloTaglia e le salva su ARTICOLO_TAGLIA.
	 */
	private synchronized void calcolaQuantita()
	{

		// Computes and stores the stock figures only if not already done and the row has an id;
		// synchronized so two threads on the same object do not both run it.
		if (!isQuantitaCalcolateAt() & getId_articoloTaglia() != 0)
		{
			RigaDocumento rd = new RigaDocumento(getApFull());
			rd.findMagDisponibilita(getId_articolo(),
						getId_articoloVariante(),
						getId_articoloTaglia(), null,
						1L,
						0,
						null);

			// The base quantity from warehouse 1 plus its nr, kg and mt breakdown feed the HTML
			// summary built below.
			double q = rd.getQuantita();
			double nr = rd.getNr();
			double kg = rd.getKg();
			double mt = rd.getMt();

			setQuantitaAtW(q);
			// Both quantitaAtW and quantitaAt receive the same base quantity.
			setQuantitaAt(rd.getQuantita());

			double quantitaImpegnata = new
						RigaDocumento(getApFull())
									.getQuantitaImpegnataByArticoloTaglia(getId_articoloTaglia());

			setQuantitaImpegnataAt(quantitaImpegnata);

			double quantitaInArrivoWHD = new RigaDocumento(getApFull()).getQuantitaInArrivoByArticoloTaglia(this);
			double quantitaInArrivo = quantitaInArrivoWHD;

			setQuantitaInArrivoAt(quantitaInArrivo);

			// Articles that do not use the warehouse have an effective quantity of 0.
			if (getArticolo().usaMagazzino() == false)

			{
				setQuantitaEffettivaAt(0);
			} else
			{
				// Effective quantity is stock plus incoming minus committed; e.g. 10 in stock, 5
				// arriving and 3 committed give 12.
				DoubleOperator dop = new DoubleOperator(rd.getQuantita());
				dop.add(quantitaInArrivoAt);
				dop.subtract(quantitaImpegnata);
				setQuantitaEffettivaAt(dop.getResult());
			}

			// The HTML is built from the article type and every figure just computed, so it must
			// come after the effective quantity is set.
			quantitaMagazzinoMovimentoHtml = Articolo.getMovimentoHtmlDesc(getArticolo().getTipologiaArticolo(),
						q,
						nr,
						kg,
						mt, quantitaInArrivo,
						quantitaImpegnata,
						quantitaEffettivaAt,
						getArticolo().usaMagazzino(),
						getParm("USA_MAGAZZINO")
									.isTrue(),
						getNf());

		}

		// Single quotes are doubled so the HTML can sit inside the SQL string literal.
		String htmlSql = quantitaMagazzinoMovimentoHtml == null ? null
					: quantitaMagazzinoMovimentoHtml.replace("'", "''");
		// This update sits outside the if block, so it also runs when the calculation was skipped,
		// writing whatever the fields currently hold.
		String temp = "update ARTICOLO_TAGLIA set quantitaMagazzinoMovimentoHtml='" + htmlSql
					+ "', quantitaInArrivoAt=" + quantitaInArrivoAt + ", quantitaImpegnataAt=" + quantitaImpegnataAt
					+ ", quantitaAt=" + quantitaAt + ", quantitaEffettivaAt=" + quantitaEffettivaAt
					+ ",quantitaCalcolateAt=true where id_articoloTaglia=" + getId_articoloTaglia();
		update(temp);
		// Marking the object as calculated after the update makes later getters return the cached
		// fields.
		setQuantitaCalcolateAt(true);

	}

	public void resetCalcoloQuantita()
	{
		if (getId_articoloTaglia() > 0)

		{
			// Clears the flag in the table and in memory so the next quantity getter recomputes
			// and rewrites the row.
			update("update ARTICOLO_TAGLIA set quantitaCalcolateAt=false where id_articoloTaglia="
						+ getId_articoloTaglia());
			setQuantitaCalcolateAt(false);
		}
	}

	/**
	 * @return the codiciMagazzino
	 */
	public String getCodiciMagazzino()
	{
		// Returns "" for null and removes surrounding whitespace.
		return codiciMagazzino == null ? "" : codiciMagazzino.trim();
	}

	/**
	 * @param codiciMagazzino
	 *                        the codiciMagazzino to set
	 */
	public void setCodiciMagazzino(String codiciMagazzino)
	{
		this.codiciMagazzino = codiciMagazzino;
	}

	/**
	 * @return
	 */
	public String getDescrizioneCompleta()
	{
		if ((getId_articoloVariante() != 0))
			return getArticoloVariante().getDescrizione() + " " + "[" + getTaglia().getDescrizione() + "] ";

		return getArticolo().getDescrizione() + " " + "[" + getTaglia().getDescrizione() + "] ";
	}

	/**
	 * Maps the effective quantity to 0 (none), 1 (below CC_QTA_LOW) or 2 (at or above it); e.g.
	 * with CC_QTA_LOW 5, a quantity of 3 gives 1 and 5 gives 2.
	 */
	public int getDispoLevel()
	{
		// Reading the effective quantity may trigger calcolaQuantita and its database update.
		double qt = getQuantitaEffettivaAt();
		double dispoLevelScarsa = getParm("CC_QTA_LOW").getNumero();

		if (qt <= 0)
			return 0;

		if (qt > 0 && qt < dispoLevelScarsa)
			return 1;

		if (qt >= dispoLevelScarsa)
			return 2;

		// Reached only when none of the comparisons hold, for example when the quantity is NaN.
		return 0;
	}

	/**
	 * @param CR
	 * @return
	 */
	public String getCCLinkDettaglioTK(ArticoloCR CR)
	{
		// Sets this row's variant on the shared Articolo instance; that change stays on the
		// article after the call.
		getArticolo().setId_articoloVariante(getId_articoloVariante());

		// CR's size id is saved, replaced with this row's size for link building, and put back
		// afterwards.
		long l_id_taglia = CR.getId_taglia();
		CR.setId_taglia(getId_taglia());
		getArticolo().setId_articoloVarianteKit(CR.getId_articoloVarianteKit());

		String temp = getArticolo().getCCLinkDettaglioTK(CR);

		CR.setId_taglia(l_id_taglia);

		return temp;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * it.quamezo.cart.CartItemIterface#getCartItemDescriptionCC(java.
	 * lang.String)
	 */
	@Override
	public String getCartItemDescriptionCC(String lang)
	{
		// The CC description is the same text as getCCNome.
		return getCCNome(lang);
	}

	/**
	 * @param lang
	 * @return
	 */
	public String getCCNome(String lang)
	{
		// Same layout as getCartItemDescription but built from the CC names of the variant or
		// article.
		if (getId_articoloVariante() != 0)
			return getArticoloVariante().getCCNome(lang) + " " + translate("taglia", lang) + " " + getTaglia()
						.getCodice();

		return getArticolo().getCCNome(lang) + " " + translate("taglia", lang) + " " + getTaglia().getCodice();
	}

	@Override
	public boolean isCostoSpedizionePreventivo(String l_id_nazione)
	{
		// Shipping rules are taken from the parent article; the size and variant have no effect on
		// them.
		return getArticolo().isCostoSpedizionePreventivo(l_id_nazione);
	}

	@Override
	public double getDeliveryCost(String l_id_nazione)
	{
		return getArticolo().getDeliveryCost(l_id_nazione);
	}
	
	@Override
	public long getPercentileSpedizione()
	{
		return getArticolo().getPercentileSpedizione();
	}

	@Override
	public boolean isScontoTroppoAlto()
	{
		// The excessive-discount check is also decided by the parent article alone.
		return getArticolo().isScontoTroppoAlto();
	}
	
}
