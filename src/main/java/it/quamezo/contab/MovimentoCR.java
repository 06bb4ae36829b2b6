/*
 * Gathers the filters for a Movimento search: ids such as id_articolo, id_magFisico and
 * id_tipoDocumento, a serial, three quantities, a year and two Da/A date ranges. Related objects
 * such as Articolo, MagFisico or TipoDocumento are rebuilt from their ids through the inherited
 * getSecondaryObject helper, and some id setters null the cached object so it follows the new id.
 * getDescrizioneCR treats 0, null, the empty string and negative flags as "not set" and renders
 * the remaining filters as one summary line. getTipoReport maps the report-type constants to
 * labels.
 */
package it.quamezo.contab;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.MagFisico;
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloTaglia;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.art.Marca;
import it.quamezo.art.Tipo;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.util.SimpleDateFormat;

import java.io.Serializable;
import java.sql.Date;

/**
 * Classe che modella e implementa un set di criteri di ricerca per
 * <code>Movimento</code>
 * 
 */
public class MovimentoCR extends CRAdapter implements Serializable {

	/**
	 * Definisco una costante per il campo serialVersionUID richiesto dallo
	 * standard java Serializable
	 */
	private static final long serialVersionUID = -4078728447478246886L;

	/**
	 * In getDescrizioneCR an id field counts as a filter only when it is non-zero.
	 */
	private long id_movimento;

	private long id_rigaDocumento;

	private long id_articolo;

	private long id_articoloVariante;

	private long id_articoloTaglia;

	private long id_magFisico;

	private long id_clifor;

	private String seriale;

	private double kg;

	private double mt;

	private double nr;

	// oggetti correlati
	private RigaDocumento rigaDocumento;

	private Articolo articolo;

	private ArticoloVariante articoloVariante;

	private ArticoloTaglia articoloTaglia;

	private MagFisico magFisico;

	private Clifor clifor;

	/**
	 * -1 marks the flag as not set: getDescrizioneCR prints the In Magazzino part only for values
	 * of 0 or more, so a new object adds nothing there.
	 */
	private long flgInMagazzino = -1;

	private long flgTipoMagazzino;

	private CausaleMagazzino causaleMagazzino;

	private long id_causaleMagazzino;

	private Date dataDocumentoA;

	private Date dataDocumentoDa;

	private String descrizioneCompletaArticolo;

	private long id_tipoDocumento;

	private long id_documento;

	private long id_documento2;

	private Date dataRiferimentoA;

	private Date dataRiferimentoDa;

	/**
	 * Starts at -1, not 0. getDescrizioneCR lists "Anno" only when this value is above 0.
	 */
	private long id_esercizio = -1;

	private String fileName;

	private long id_marca;

	private long id_tipo;

	private Tipo tipo;

	private Marca marca; // not db field

	private TipoDocumento tipoDocumento; // not db field

	/**
	 * Values for flgInMagazzino. getDescrizioneCR has labels for 1 (SI) and 2 (negativo) but none
	 * for 3, which yields the bare "In Magazzino:" label with no value after it.
	 */
	public static final long IN_MAGAZZINO = 1;

	public static final long MAGAZZINO_NEGATIVO = 2;
	
	public static final long IN_MAGAZZINO_O_NEGATIVO = 3;
	
	// costanti tipologia report
	public static final int TIPO_REPORT_STD = 0;
	public static final int TIPO_REPORT_COMPATTO = 1;
	
	public MovimentoCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public MovimentoCR() {
	}

	public long getId_movimento() {
		return id_movimento;
	}

	public void setId_movimento(long id_movimento) {
		this.id_movimento = id_movimento;
	}

	public long getId_rigaDocumento() {
		return id_rigaDocumento;
	}

	public void setId_rigaDocumento(long id_rigaDocumento) {
		this.id_rigaDocumento = id_rigaDocumento;
	}

	public long getId_articolo() {
		return id_articolo;
	}

	public void setId_articolo(long id_articolo) {
		this.id_articolo = id_articolo;
	}

	public long getId_articoloVariante() {
		return id_articoloVariante;
	}

	public void setId_articoloVariante(long id_articoloVariante) {
		this.id_articoloVariante = id_articoloVariante;
	}

	public long getId_articoloTaglia() {
		return id_articoloTaglia;
	}

	public void setId_articoloTaglia(long id_articoloTaglia) {
		this.id_articoloTaglia = id_articoloTaglia;
	}

	public long getId_magFisico() {
		return id_magFisico;
	}

	public void setId_magFisico(long id_magFisico) {
		this.id_magFisico = id_magFisico;
		// Nulls the cached MagFisico, so getMagFisico gives getSecondaryObject a null field and
		// the new id instead of the object read for the previous id.
		setMagFisico(null);
	}

	public void setId_clifor(long id_clifor) {
		this.id_clifor = id_clifor;
	}

	public String getSeriale() {
		// Null becomes AB_EMPTY_STRING and other values are trimmed, so a serial made only of
		// spaces counts as empty in getDescrizioneCR.
		return (seriale == null) ? AB_EMPTY_STRING : seriale.trim();
	}

	public void setSeriale(String seriale) {
		this.seriale = seriale;
	}

	public double getKg() {
		return kg;
	}

	public void setKg(double kg) {
		this.kg = kg;
	}

	public double getMt() {
		return mt;
	}

	public void setMt(double mt) {
		this.mt = mt;
	}

	public double getNr() {
		return nr;
	}

	public void setNr(double nr) {
		this.nr = nr;
	}

	public RigaDocumento getRigaDocumento() {
		// rigaDocumento and articoloTaglia are plain fields: their getters return what the setters
		// stored and never derive an object from id_rigaDocumento or id_articoloTaglia.
		return rigaDocumento;
	}

	public void setRigaDocumento(RigaDocumento rigaDocumento) {
		this.rigaDocumento = rigaDocumento;
	}

	public Articolo getArticolo() {
		// Each getter built on getSecondaryObject follows this pattern: the current field and the
		// id go in, and the returned object is stored back into the field for the next call.
		articolo = (Articolo) getSecondaryObject(articolo, Articolo.class, getId_articolo());
		return articolo;
	}

	public void setArticolo(Articolo articolo) {
		this.articolo = articolo;
	}

	public ArticoloVariante getArticoloVariante() {
		articoloVariante = (ArticoloVariante) getSecondaryObject(articoloVariante, ArticoloVariante.class, getId_articoloVariante());
		return articoloVariante;
	}

	public void setArticoloVariante(ArticoloVariante articoloVariante) {
		this.articoloVariante = articoloVariante;
	}

	public ArticoloTaglia getArticoloTaglia() {
		return articoloTaglia;
	}

	public void setArticoloTaglia(ArticoloTaglia articoloTaglia) {
		this.articoloTaglia = articoloTaglia;
	}

	public MagFisico getMagFisico() {
		magFisico = (MagFisico) getSecondaryObject(magFisico, MagFisico.class, getId_magFisico());
		return magFisico;
	}

	public void setMagFisico(MagFisico magFisico) {
		this.magFisico = magFisico;
	}

	public Clifor getClifor() {
		// setId_clifor does not reset clifor, so after an id change the previous object is still
		// the one passed to getSecondaryObject.
		clifor = (Clifor) getSecondaryObject(clifor, Clifor.class, getId_clifor());
		return clifor;
	}

	public void setClifor(Clifor clifor) {
		this.clifor = clifor;
	}

	public long getFlgInMagazzino() {
		return flgInMagazzino;
	}

	public void setFlgInMagazzino(long flgInMagazzino) {
		this.flgInMagazzino = flgInMagazzino;
	}

	public long getFlgTipoMagazzino() {
		return flgTipoMagazzino;
	}

	public void setFlgTipoMagazzino(long flgTipoMagazzino) {
		this.flgTipoMagazzino = flgTipoMagazzino;
	}

	public CausaleMagazzino getCausaleMagazzino() {
		// setId_causaleMagazzino likewise leaves causaleMagazzino untouched.
		causaleMagazzino = (CausaleMagazzino) getSecondaryObject(causaleMagazzino, CausaleMagazzino.class, getId_causaleMagazzino());
		return causaleMagazzino;
	}

	public long getId_causaleMagazzino() {
		return id_causaleMagazzino;
	}

	public void setCausaleMagazzino(CausaleMagazzino causaleMagazzino) {
		this.causaleMagazzino = causaleMagazzino;
	}

	public void setId_causaleMagazzino(long id_causaleMagazzino) {
		this.id_causaleMagazzino = id_causaleMagazzino;
	}

	public Date getDataDocumentoA() {
		return dataDocumentoA;
	}

	public void setDataDocumentoA(Date dataDocumentoA) {
		this.dataDocumentoA = dataDocumentoA;
	}

	public Date getDataDocumentoDa() {
		return dataDocumentoDa;
	}

	public void setDataDocumentoDa(Date dataDocumentoDa) {
		this.dataDocumentoDa = dataDocumentoDa;
	}

	public String getDescrizioneCompletaArticolo() {
		// Picks the most specific source. It uses the variant's full description when
		// id_articoloVariante is non-zero, otherwise the article's, otherwise the stored text
		// trimmed (empty if null). With id_articoloVariante 7 and id_articolo 3 the variant wins,
		// even though an article id is present.
		if (getId_articoloVariante() != 0) {
			return getArticoloVariante().getDescrizioneCompleta();
		} else if (getId_articolo() != 0) {
			return getArticolo().getDescrizioneCompleta();
		} else {
			return (descrizioneCompletaArticolo == null) ? AB_EMPTY_STRING : descrizioneCompletaArticolo.trim();
		}
	}

	public long getId_tipoDocumento() {
		return id_tipoDocumento;
	}

	public void setId_tipoDocumento(long id_tipoDocumento) {
		this.id_tipoDocumento = id_tipoDocumento;
		// Nulls the cached TipoDocumento so the next getTipoDocumento call starts from the new id.
		setTipoDocumento(null);
	}

	public long getId_documento() {
		return id_documento;
	}

	public void setId_documento(long id_documento) {
		this.id_documento = id_documento;
	}

	public long getId_documento2() {
		return id_documento2;
	}

	public void setId_documento2(long id_documento2) {
		this.id_documento2 = id_documento2;
	}

	public long getId_clifor() {
		return id_clifor;
	}

	public Date getDataRiferimentoA() {
		return dataRiferimentoA;
	}

	public void setDataRiferimentoA(Date dataRiferimentoA) {
		this.dataRiferimentoA = dataRiferimentoA;
	}

	public Date getDataRiferimentoDa() {
		return dataRiferimentoDa;
	}

	public void setDataRiferimentoDa(Date dataRiferimentoDa) {
		this.dataRiferimentoDa = dataRiferimentoDa;
	}

	public long getId_esercizio() {
		return id_esercizio;
	}

	public void setId_esercizio(long id_esercizio) {
		this.id_esercizio = id_esercizio;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return long
	 */
	public long getId_marca() {
		return id_marca;
	}

	/**
	 * @return long
	 */
	public long getId_tipo() {
		return id_tipo;
	}

	public Tipo getTipo() {
		tipo = (Tipo) getSecondaryObject(tipo, Tipo.class, getId_tipo());
		return tipo;
	}

	/**
	 * Sets the id_marca.
	 * 
	 * @param newId_marca
	 *            The id_marca to set
	 */
	public void setId_marca(long newId_marca) {
		this.id_marca = newId_marca;
		// Nulls marca, as the other id setters here null their cached objects.
		setMarca(null);
	}

	/**
	 * Sets the id_tipo.
	 * 
	 * @param id_tipo
	 *            The id_tipo to set
	 */
	public void setId_tipo(long id_tipo) {
		this.id_tipo = id_tipo;
		setTipo(null);
	}

	/**
	 * Returns the marca.
	 * 
	 * @return Marca
	 */
	public Marca getMarca() {
		// Wraps the id in a Long and returns the getSecondaryObject result without storing it in
		// marca. Unlike the other lookups, marca changes only through setMarca and setId_marca.
		return (Marca) getSecondaryObject(marca, Marca.class, new Long(getId_marca()));
	}

	/**
	 * Sets the marca.
	 * 
	 * @param newMarca
	 *            The marca to set
	 */
	public void setMarca(Marca newMarca) {
		this.marca = newMarca;
	}

	public void setTipo(Tipo tipo) {
		this.tipo = tipo;
	}

	public String getTipoReport(long l_flgTipoReport) {
		// The long is narrowed to int before matching: 0 gives Standard, 1 gives Compatto, and any
		// other value gives ??.
		switch ((int) l_flgTipoReport) {
		case TIPO_REPORT_STD:
			return "Standard";
		case TIPO_REPORT_COMPATTO:
			return "Compatto";
		default:
			return "??";
		}
	}

	@Override
	public String getDescrizioneCR() {
		// Each filter that is set adds a "Label: value - " piece in a fixed order, and unset ones
		// add nothing, so a fresh object yields an empty string. For example, search text "vite"
		// with id_esercizio 3 gives "Descrizione: vite - Anno: 3 - ". Dates are printed as
		// dd/MM/yyyy.
		StringBuilder temp = new StringBuilder();
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

		// dati generali
		if (!getSearchTxt().isEmpty()) {
			temp.append("Descrizione: " + getSearchTxt() + " - ");
		}
		if (getId_esercizio() > 0) {
			temp.append("Anno: " + getId_esercizio() + " - ");
		}
		// With both bounds the range reads "dal X al Y". With only one bound, just that side is
		// printed, prefixed by "dal" or "al".
		if (getDataDocumentoDa() != null && getDataDocumentoA() != null) {
			temp.append("Data Documento: dal " + df.format(getDataDocumentoDa()) + " al " + df.format(getDataDocumentoA()) + " - ");
		} else {
			if (getDataDocumentoDa() != null) {
				temp.append("Data Documento: dal " + df.format(getDataDocumentoDa()) + " - ");
			}
			if (getDataDocumentoA() != null) {
				temp.append("Data Documento: al " + df.format(getDataDocumentoA()) + " - ");
			}
		}

		if (getFlgInMagazzino() >= 0) {
			// flgInMagazzino 0 prints NO, 1 prints SI and 2 prints negativo; a larger value prints
			// only the label followed by the separator.
			temp.append(" - In Magazzino:");
			if (getFlgInMagazzino() == 0) {
				temp.append(" NO");
			}
			if (getFlgInMagazzino() == 1) {
				temp.append(" SI");
			}
			if (getFlgInMagazzino() == 2) {
				temp.append(" negativo");
			}
			temp.append(" - ");
		}

		// Each related object is fetched through its getter only when its id is non-zero, so unset
		// filters trigger no lookup.
		if (getId_magFisico() != 0)
			temp.append("Magazzino: " + getMagFisico().getDescrizione() + " - ");
		if (getId_tipoDocumento() != 0)
			temp.append("Tipo Documento: " + getTipoDocumento().getDescrizioneCompleta() + " - ");

		// Goes through getDescrizioneCompletaArticolo. When id_articoloVariante is also non-zero,
		// this line shows the variant's full description and the next line adds the variant's
		// plain description.
		if (getId_articolo() != 0)
			temp.append("Articolo: " + getDescrizioneCompletaArticolo() + " - ");
		if (getId_articoloVariante() != 0)
			temp.append("Variante: " + getArticoloVariante().getDescrizione() + " - ");
		if (!getSeriale().isEmpty())
			temp.append("Seriale: " + getSeriale() + " - ");
		if (getId_tipo() != 0)
			temp.append("Tipo: " + getTipo().getDescrizioneCompleta() + " - ");

		// Applies the same two-bound logic as the document dates to dataRiferimentoDa and
		// dataRiferimentoA, which are printed as the last piece.
		if (getDataRiferimentoDa() != null && getDataRiferimentoA() != null) {
			temp.append("Data Riferimento: dal " + df.format(getDataRiferimentoDa()) + " al " + df.format(getDataRiferimentoA()) + " - ");
		} else {
			if (getDataRiferimentoDa() != null) {
				temp.append("Data Riferimento: dal " + df.format(getDataRiferimentoDa()) + " - ");
			}
			if (getDataRiferimentoA() != null) {
				temp.append("Data Riferimento: al " + df.format(getDataRiferimentoA()) + " - ");
			}
		}

		return temp.toString();
	}

	/**
	 * @return tipoDocumento
	 */
	public TipoDocumento getTipoDocumento() {
		// Stores the getSecondaryObject result back in the field, as getTipo does;
		// setId_tipoDocumento resets it to null whenever the id changes.
		tipoDocumento = (TipoDocumento) getSecondaryObject(tipoDocumento, TipoDocumento.class, getId_tipoDocumento());
		return tipoDocumento;
	}

	public void setTipoDocumento(TipoDocumento tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}

}
