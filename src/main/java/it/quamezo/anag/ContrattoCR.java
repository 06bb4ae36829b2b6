/*
 * Carries search criteria for Contratto: copies of the contract's fields, an expiry range and a
 * message template id, with the search text inherited from CRAdapter. Contratto.findByCR reads
 * only the search text. Contratto.creaCodaMessaggiSms also reads the template id. The type and
 * customer objects are cached and cleared the same way as in Contratto, and the state label comes
 * from Contratto.getStato.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Date;
import java.sql.Timestamp;

public class ContrattoCR extends CRAdapter {

	private long id_contratto;
	private long id_tipoContratto;
	private long id_clifor;
	private String descrizione;
	private Date dataInizioContratto;
	private Date dataScadenzaContratto;
	private long flgStato;
	private long lastUpdId_user;
	private Timestamp lastUpdTmst;
	private TipoContratto tipoContratto;
	private Clifor clifor;
	/**
	 * Lower and upper expiry bounds. Contratto.findByCR does not read them, so setting them does
	 * not narrow its results.
	 */
	private Date dataScadenzaContrattoDa;
	private Date dataScadenzaContrattoA;

	/**
	 * Template id that Contratto.creaCodaMessaggiSms looks up once; its text replaces the type's
	 * SMS text for every matching row.
	 */
	private long id_templateMsg;

	public ContrattoCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public ContrattoCR() {
		super();

	}

	public void setId_contratto(long newId_contratto) {
		id_contratto = newId_contratto;
	}

	public void setId_tipoContratto(long newId_tipoContratto) {
		id_tipoContratto = newId_tipoContratto;
		// Drops the cached type, so getTipoContratto does not pass getSecondaryObject an object
		// for the previous id.
		setTipoContratto(null);
	}

	public void setId_clifor(long newId_clifor) {
		id_clifor = newId_clifor;
		// Same cache reset, for the customer object.
		setClifor(null);
	}

	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	public void setDataInizioContratto(Date newDataInizioContratto) {
		dataInizioContratto = newDataInizioContratto;
	}

	public void setDataScadenzaContratto(Date newDataScadenzaContratto) {
		dataScadenzaContratto = newDataScadenzaContratto;
	}

	public void setFlgStato(long newFlgStato) {
		flgStato = newFlgStato;
	}

	public void setLastUpdId_user(long newLastUpdId_user) {
		lastUpdId_user = newLastUpdId_user;
	}

	public void setLastUpdTmst(Timestamp newLastUpdTmst) {
		lastUpdTmst = newLastUpdTmst;
	}

	public long getId_contratto() {
		return id_contratto;
	}

	public long getId_tipoContratto() {
		return id_tipoContratto;
	}

	public long getId_clifor() {
		return id_clifor;
	}

	public String getDescrizione() {
		return descrizione == null ? "" : descrizione.trim();
	}

	public Date getDataInizioContratto() {
		return dataInizioContratto;
	}

	public Date getDataScadenzaContratto() {
		return dataScadenzaContratto;
	}

	public long getFlgStato() {
		return flgStato;
	}

	public long getLastUpdId_user() {
		return lastUpdId_user;
	}

	public Timestamp getLastUpdTmst() {
		return lastUpdTmst;
	}

	public void setTipoContratto(TipoContratto newTipoContratto) {
		tipoContratto = newTipoContratto;
	}

	public TipoContratto getTipoContratto() {
		tipoContratto = (TipoContratto) getSecondaryObject(tipoContratto, TipoContratto.class, getId_tipoContratto());
		return tipoContratto;
	}

	public void setClifor(Clifor newClifor) {
		clifor = newClifor;
	}

	public Clifor getClifor() {
		clifor = (Clifor) getSecondaryObject(clifor, Clifor.class, getId_clifor());
		return clifor;
	}

	public Date getDataScadenzaContrattoDa() {
		return dataScadenzaContrattoDa;
	}

	public void setDataScadenzaContrattoDa(Date dataScadenzaContrattoDa) {
		this.dataScadenzaContrattoDa = dataScadenzaContrattoDa;
	}

	public Date getDataScadenzaContrattoA() {
		return dataScadenzaContrattoA;
	}

	public void setDataScadenzaContrattoA(Date dataScadenzaContrattoA) {
		this.dataScadenzaContrattoA = dataScadenzaContrattoA;
	}

	public static final String getStato(long l_flgStato) {
		// Delegates so the labels, including ?? for unknown values, match Contratto exactly.
		return Contratto.getStato(l_flgStato);
	}

	public String getStato() {
		// Uses this criteria object's own flgStato, which defaults to 0 and so reads Non Attivo
		// until set.
		return Contratto.getStato(getFlgStato());
	}

	public long getId_templateMsg() {
		return id_templateMsg;
	}

	public void setId_templateMsg(long id_templateMsg) {
		this.id_templateMsg = id_templateMsg;
	}

}
