/*
 * Maps CAUSALE_MAGAZZINO rows that configure a partenza side and an arrivo side. Each side is
 * either fixed by a MagFisico id or, when the id is 0, left open and described by its Interno and
 * Lavorazione flags. The MagFisico objects are obtained lazily through getSecondaryObject and
 * reset when their id changes. save enforces that a side with an open flag carries no fixed id,
 * and the is... methods and description getters read the same rule back. findByCR searches the
 * description token by token and sorts by it.
 */
package it.quamezo.contab;

import it.quamezo.anag.MagFisico;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class CausaleMagazzino extends _ContabAdapter implements Serializable {
	private static final long serialVersionUID = 1393916760598955841L;
	//entity
	private long 							id_causaleMagazzino; //PrimaryKey

	private String descrizione;
	private long id_magFisicoPartenza;
	private long id_magFisicoArrivo;
	private long flgVisualizzazioneArrivo;
	private long flgVisualizzazionePartenza;
	private long flgScaricoPartenza;
	private long flgScaricoArrivo;
	//foreign objects
	private MagFisico magFisicoPartenza;
	private MagFisico magFisicoArrivo;
	private long flgCaricoArrivo;
	private long flgCaricoPartenza;
	
	/**
	 * These flags are numbers; every test in this class compares the Interno and Lavorazione flags
	 * with exactly 1, so any other value counts as off.
	 */
	private long flgPartenzaInterno;
	private long flgArrivoInterno;
	private long flgArrivoLavorazione;
	private long flgPartenzaLavorazione;
	private String nota;

	// constructors
	public CausaleMagazzino(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public CausaleMagazzino() {
		super();
	}

	public void setId_causaleMagazzino(long newId_causaleMagazzino) {
		this.id_causaleMagazzino = newId_causaleMagazzino;
	}

	@Override
	public void setDescrizione(String newDescrizione) {
		this.descrizione = newDescrizione;
	}

	public void setId_magFisicoPartenza(long newId_magFisicoPartenza) {
		this.id_magFisicoPartenza = newId_magFisicoPartenza;
		// Drops the cached MagFisico so that getMagFisicoPartenza resolves the new id. save relies
		// on this when it sets the id to 0.
		this.setMagFisicoPartenza(null);
	}

	public void setId_magFisicoArrivo(long newId_magFisicoArrivo) {
		this.id_magFisicoArrivo = newId_magFisicoArrivo;
		this.setMagFisicoArrivo(null);
	}

	public void setFlgVisualizzazioneArrivo(long newFlgVisualizzazioneArrivo) {
		this.flgVisualizzazioneArrivo = newFlgVisualizzazioneArrivo;
	}

	public void setFlgVisualizzazionePartenza(long newFlgVisualizzazionePartenza) {
		this.flgVisualizzazionePartenza = newFlgVisualizzazionePartenza;
	}

	public void setFlgCaricoPartenza(long newFlgCaricoPartenza) {
		this.flgCaricoPartenza = newFlgCaricoPartenza;
	}
	
	public void setFlgScaricoPartenza(long newFlgScaricoPartenza) {
		this.flgScaricoPartenza = newFlgScaricoPartenza;
	}

	public void setFlgCaricoArrivo(long newFlgCaricoArrivo) {
		this.flgCaricoArrivo = newFlgCaricoArrivo;
	}
	
	public void setFlgScaricoArrivo(long newFlgScaricoArrivo) {
		this.flgScaricoArrivo = newFlgScaricoArrivo;
	}

	// getters
	public long getId_causaleMagazzino() {
		return id_causaleMagazzino;
	}

	/**
	 * @return il campo Descrizione
	 */
	@Override
	public String getDescrizione() {
		// Null becomes an empty string, and spaces are trimmed.
		return descrizione==null?"":descrizione.trim();
	}

	public String getDescrizionePartenza() {
		// An id of 0 means no fixed warehouse, so the text is built from the flags. With both
		// flags at 1 it is "Qualsiasi magazzino interno - Qualsiasi magazzino Lav. ", and with
		// neither it is an empty string. Otherwise the MagFisico's own description is returned.
		if (getId_magFisicoPartenza()==0) {
			StringBuilder sb=new StringBuilder();
			if(getFlgPartenzaInterno()==1)
				sb.append("Qualsiasi magazzino interno - ");
			if(getFlgPartenzaLavorazione()==1)
				sb.append("Qualsiasi magazzino Lav. ");
			return sb.toString();
		} else
		return getMagFisicoPartenza().getDescrizione();
	}
	
	public String getDescrizioneArrivo() {
		// Same rule for the arrivo side, driven by id_magFisicoArrivo and the arrivo flags.
		if (getId_magFisicoArrivo()==0) {
			StringBuilder sb=new StringBuilder();
			if(getFlgArrivoInterno()==1)
				sb.append("Qualsiasi magazzino interno - ");
			if(getFlgArrivoLavorazione()==1)
				sb.append("Qualsiasi magazzino Lav. ");
			return sb.toString();
		} else
		return getMagFisicoArrivo().getDescrizione();
	}
	
	public long getId_magFisicoPartenza() {
		return id_magFisicoPartenza;
	}

	public long getId_magFisicoArrivo() {
		return id_magFisicoArrivo;
	}

	public long getFlgVisualizzazioneArrivo() {
		return flgVisualizzazioneArrivo;
	}

	public long getFlgVisualizzazionePartenza() {
		return flgVisualizzazionePartenza;
	}
	
	public long getFlgCaricoPartenza() {
		return flgCaricoPartenza;
	}
	
	public long getFlgScaricoPartenza() {
		return flgScaricoPartenza;
	}

	public long getFlgCaricoArrivo() {
		return flgCaricoArrivo;
	}
	
	public long getFlgScaricoArrivo() {
		return flgScaricoArrivo;
	}
	
	// FK getter and setter
	public void setMagFisicoPartenza(MagFisico newMagFisicoPartenza) {
		this.magFisicoPartenza = newMagFisicoPartenza;
	}

	public MagFisico getMagFisicoPartenza() {
		// The resolved object is kept in the field and passed back on each call, with the current
		// id, to getSecondaryObject.
		magFisicoPartenza = (MagFisico) getSecondaryObject(magFisicoPartenza, MagFisico.class,this.getId_magFisicoPartenza());
		return magFisicoPartenza;
	}

	public void setMagFisicoArrivo(MagFisico newMagFisicoArrivo) {
		this.magFisicoArrivo = newMagFisicoArrivo;
	}

	public MagFisico getMagFisicoArrivo() {
		magFisicoArrivo = (MagFisico) getSecondaryObject(magFisicoArrivo, MagFisico.class, this.getId_magFisicoArrivo());
		return magFisicoArrivo;
	}

	/**
	 * Deleting a causal deletes nothing else, because this cascade hook is empty.
	 */
	@Override
	protected void deleteCascade() {
	}

	// finder by CR
	public Vectumerator<CausaleMagazzino> findByCR(CausaleMagazzinoCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from CAUSALE_MAGAZZINO AS A";
		String s_Sql_Order = " order by A.descrizione";
		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();
		// Unlike the CausaleContabile search, each token adds a single LIKE. For example, "carico
		// interno" binds %carico% and %interno% to ((A.descrizione like ?) and (A.descrizione like
		// ?)).
		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				txt.append("(A.descrizione like ?)");
				params.add("%" + token + "%");
				if (st.hasMoreTokens()) {
					txt.append(" and ");
				}
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		try {
			PreparedStatement stmt =  getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// Placeholders are numbered from 1 and bound in token order.
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}
			return (Vectumerator<CausaleMagazzino>) findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			// On SQLException the error goes to handleDebug, and the empty vectumerator is
			// returned below.
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR; // vector vuoto
	}

	public long getFlgPartenzaInterno() {
		return flgPartenzaInterno;
	}

	public void setFlgPartenzaInterno(long flgPartenzaInterno) {
		this.flgPartenzaInterno = flgPartenzaInterno;
	}

	public long getFlgArrivoInterno() {
		return flgArrivoInterno;
	}

	public void setFlgArrivoInterno(long flgArrivoInterno) {
		this.flgArrivoInterno = flgArrivoInterno;
	}

	public long getFlgArrivoLavorazione() {
		return flgArrivoLavorazione;
	}

	public void setFlgArrivoLavorazione(long flgArrivoLavorazione) {
		this.flgArrivoLavorazione = flgArrivoLavorazione;
	}

	public long getFlgPartenzaLavorazione() {
		return flgPartenzaLavorazione;
	}

	public void setFlgPartenzaLavorazione(long flgPartenzaLavorazione) {
		this.flgPartenzaLavorazione = flgPartenzaLavorazione;
	}

	public String getNota() {
		return nota==null?"":nota.trim();
	}

	public void setNota(String nota) {
		this.nota = nota;
	}
	
	@Override
	public ResParm save() {
		// A side marked Interno or Lavorazione is chosen when the document is written, so its
		// fixed id is cleared to 0 before saving. For example, id_magFisicoArrivo 5 with
		// flgArrivoInterno 1 is stored as 0, and the setter also drops the cached MagFisico.
		if(getFlgArrivoInterno()==1 || getFlgArrivoLavorazione()==1)
			setId_magFisicoArrivo(0);
		if(getFlgPartenzaInterno()==1 || getFlgPartenzaLavorazione()==1)
			setId_magFisicoPartenza(0);
		return super.save();
	}

	/**
	 * @return true se è scelto il magazzino di arrivo
	 */
	public boolean isMagArrivo() {
		// True when the arrivo side has a fixed warehouse (id above 0) or is open to be chosen.
		// False when the id is 0 and both arrivo flags differ from 1.
		if(getId_magFisicoArrivo()>0 || isMagArrivoDaScegliere())
			return true;
		else
			return false;
	}

	/**
	 * @return true se è scelto il magazzino di partenza
	 */
	public boolean isMagPartenza() {
		// Mirror of isMagArrivo for the partenza side.
		if(getId_magFisicoPartenza()>0 || isMagPartenzaDaScegliere())
			return true;
		else
			return false;
	}

	/**
	 * @return true se il campo Arriva deve essere deciso al momento della scrittura del documento
	 */
	public boolean isMagArrivoDaScegliere() {
		// Same flag test that save uses to clear the fixed arrivo id.
		if(getFlgArrivoInterno()==1 || getFlgArrivoLavorazione()==1)
			return true;
		else
			return false;
	}

	/**
	 * @return true se il campo Parte deve essere deciso al momento della scrittura del documento
	 */
	public boolean isMagPartenzaDaScegliere() {
		// Same flag test that save uses on the partenza side.
		if(getFlgPartenzaInterno()==1 || getFlgPartenzaLavorazione()==1)
			return true;
		else
			return false;
	}
}
