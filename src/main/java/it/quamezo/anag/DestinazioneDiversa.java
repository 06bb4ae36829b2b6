/*
 * Represents an alternate destination address belonging to a customer record (Clifor), with its
 * own contact fields and a flag marking the customer's default destination. The town can come from
 * a linked Comune row or from free-text cap, town and province fields; when id_comuneDD is
 * non-zero the linked Comune wins. getIndirizzoCompleto assembles one address line from these.
 * Finders return destinations by search text or by customer, and findDefaultByClifor looks up the
 * flagged one. save clears the flag on all of the customer's rows before writing this one.
 */
package it.quamezo.anag;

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

public class DestinazioneDiversa extends _AnagAdapter implements Serializable {

	private static final long serialVersionUID = 2321576096013980457L;

	private long id_destinazioneDiversa;
	private long id_clifor;
	private long id_comuneDD;
	private String id_nazioneDD;
	private String descrizioneDD;
	private String pressoDD;
	private String indirizzoDD;
	private String numeroCivicoDD;
	private String capZonaDD;
	private String telefonoDD;
	private String faxDD;
	private String eMailDD;
	private Clifor clifor;
	private Comune comuneDD;
	private Nazione nazioneDD;

	/**
	 * Free-text town data, read only while id_comuneDD is 0.
	 */
	private String capComuneDD;
	private String descrizioneComuneDD;
	private String provinciaComuneDD;

	/**
	 * A value of 1 marks the default destination; when a row is saved with 1, save first clears
	 * the flag on the customer's other rows.
	 */
	private long flgDDDefault;

	public DestinazioneDiversa(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public DestinazioneDiversa() {
		super();

	}

	public void setId_destinazioneDiversa(long newId_destinazioneDiversa) {
		id_destinazioneDiversa = newId_destinazioneDiversa;
	}

	public void setId_clifor(long newId_clifor) {
		id_clifor = newId_clifor;
		setClifor(null);
	}

	public void setId_comuneDD(long newId_comuneDD) {
		id_comuneDD = newId_comuneDD;
		// Clears the cached Comune. The cap, town and province getters switch on id_comuneDD, so
		// setting it to 0 makes them fall back to the free-text fields.
		setComuneDD(null);
	}

	public void setId_nazioneDD(String newId_nazioneDD) {
		id_nazioneDD = newId_nazioneDD;
		// Same cache reset for the nation object; the key is stored as given and trimmed only by
		// the getter.
		setNazioneDD(null);
	}

	public void setDescrizioneDD(String newDescrizione) {
		descrizioneDD = newDescrizione;
	}

	public void setPressoDD(String newPresso) {
		pressoDD = newPresso;
	}

	public void setIndirizzoDD(String newIndirizzoDD) {
		indirizzoDD = newIndirizzoDD;
	}

	public void setNumeroCivicoDD(String newNumeroCivicoDD) {
		numeroCivicoDD = newNumeroCivicoDD;
	}

	public void setCapZonaDD(String newCapZonaDD) {
		capZonaDD = newCapZonaDD;
	}

	public void setTelefonoDD(String newTelefonoDD) {
		telefonoDD = newTelefonoDD;
	}

	public void setFaxDD(String newFaxDD) {
		faxDD = newFaxDD;
	}

	public void setEMailDD(String newEMailDD) {
		eMailDD = newEMailDD;
	}

	public long getId_destinazioneDiversa() {
		return id_destinazioneDiversa;
	}

	public long getId_clifor() {
		return id_clifor;
	}

	public long getId_comuneDD() {
		return id_comuneDD;
	}

	public String getId_nazioneDD() {
		return id_nazioneDD == null ? "" : id_nazioneDD.trim();
	}

	public String getDescrizioneDD() {
		return descrizioneDD == null ? "" : descrizioneDD.trim();
	}

	public String getPressoDD() {
		return pressoDD == null ? "" : pressoDD.trim();
	}

	public String getIndirizzoDD() {
		return indirizzoDD == null ? "" : indirizzoDD.trim();
	}

	public String getNumeroCivicoDD() {
		return numeroCivicoDD == null ? "" : numeroCivicoDD.trim();
	}

	public String getCapZonaDD() {
		return capZonaDD == null ? "" : capZonaDD.trim();
	}

	public String getTelefonoDD() {
		return telefonoDD == null ? "" : telefonoDD.trim();
	}

	public String getFaxDD() {
		return faxDD == null ? "" : faxDD.trim();
	}

	public String getEMailDD() {
		return eMailDD == null ? "" : eMailDD.trim();
	}

	public void setClifor(Clifor newClifor) {
		clifor = newClifor;
	}

	public Clifor getClifor() {
		clifor = (Clifor) getSecondaryObject(clifor, Clifor.class, getId_clifor());
		return clifor;
	}

	public void setComuneDD(Comune newComune) {
		comuneDD = newComune;
	}

	public Comune getComuneDD() {
		comuneDD = (Comune) getSecondaryObject(comuneDD, Comune.class, getId_comuneDD());
		return comuneDD;
	}

	public void setNazioneDD(Nazione newNazione) {
		nazioneDD = newNazione;
	}

	public Nazione getNazioneDD() {
		// The lookup uses the trimmed key, so a null key is passed as an empty string.
		nazioneDD = (Nazione) getSecondaryObject(nazioneDD, Nazione.class, getId_nazioneDD());
		return nazioneDD;
	}

	@Override
	protected void deleteCascade() {
	}

	/**
	 * Same token search as Contratto.findByCR: every token must match descrizioneDD or pressoDD.
	 */
	public Vectumerator<DestinazioneDiversa> findByCR(DestinazioneDiversaCR CR, int pageNumber, int pageRows) {

		String s_Sql_Find = "select A.* from DESTINAZIONE_DIVERSA AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		List<String> params = new ArrayList<>();

		/**
		 * RICERCA PER TESTO
		 */

		if (!CR.getSearchTxt().trim().isEmpty()) {

			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");

			StringBuffer txt = new StringBuffer("(");

			while (st.hasMoreTokens()) {

				String token = st.nextToken();

				// Each token may match either the destination's description or its presso field.
				txt.append("(A.descrizioneDD like ? or A.pressoDD like ?)");
				params.add("%" + token + "%");
				params.add("%" + token + "%");

				if (st.hasMoreTokens()) {

					txt.append(" and ");
				}

			}

			txt.append(")");

			wc.addWc(txt.toString());

		}

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public String getIndirizzoCompleto() {
		// The cap comes from capZonaDD when present, else from getCapComuneDD. For example,
		// indirizzo X, civico 5 and an empty capZonaDD give X n.5 - followed by the town's cap,
		// its name and the province in brackets. Empty parts still leave their separators, such as
		// n. and ().
		return this.getIndirizzoDD() + " n." + this.getNumeroCivicoDD() + " - "
				+ (this.getCapZonaDD().isEmpty() ? this.getCapComuneDD() : this.getCapZonaDD()) + " "
				+ this.getDescrizioneComuneDD() + " " + "(" + this.getProvinciaComuneDD() + ")";
	}

	public String getContatti() {
		// Returns the trimmed fax alone, or an empty string when there is none.
		return this.faxDD == null ? "" : this.faxDD.trim();
	}

	public Vectumerator<DestinazioneDiversa> findByClifor(long l_id_clifor, int pageNumber, int pageRows) {

		String s_Sql_Find = "select A.* from DESTINAZIONE_DIVERSA AS A";
		String s_Sql_Order = " order by A.descrizioneDD";

		WcString wc = new WcString();

		// The id is a long, so concatenating it into the SQL needs no parameter binding.
		wc.addWc("A.id_clifor=" + l_id_clifor);

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public void seteMailDD(String eMailDD) {
		// Sets the same field as setEMailDD.
		this.eMailDD = eMailDD;
	}

	public String getCapComuneDD() {
		// A non-zero id_comuneDD makes the linked Comune's cap win even when capComuneDD is
		// filled.
		if (this.id_comuneDD != 0L)
			return this.getComuneDD().getCap();
		else
			return this.capComuneDD == null ? "" : this.capComuneDD.trim();
	}

	public void setCapComuneDD(String capComuneDD) {
		this.capComuneDD = capComuneDD;
	}

	public String getDescrizioneComuneDD() {
		// Same switch as getCapComuneDD, for the town name.
		if (this.id_comuneDD != 0L)
			return this.getComuneDD().getDescrizione();
		else
			return this.descrizioneComuneDD == null ? "" : this.descrizioneComuneDD.trim();
	}

	public void setDescrizioneComuneDD(String descrizioneComuneDD) {
		this.descrizioneComuneDD = descrizioneComuneDD;
	}

	public String getProvinciaComuneDD() {

		// Same switch, for the province.
		if (this.id_comuneDD != 0L)
			return this.getComuneDD().getProvincia();
		else
			return this.provinciaComuneDD == null ? "" : this.provinciaComuneDD.trim();

	}

	public void setProvinciaComuneDD(String provinciaComuneDD) {
		this.provinciaComuneDD = provinciaComuneDD;
	}

	public long getFlgDDDefault() {
		return flgDDDefault;
	}

	public void setFlgDDDefault(long flgDDDefault) {
		this.flgDDDefault = flgDDDefault;
	}

	public void findDefaultByClifor(long l_id_clifor) {
		String s_Sql_Find = "select A.* from DESTINAZIONE_DIVERSA AS A";
		String s_Sql_Order = " order by A.descrizioneDD";

		WcString wc = new WcString();

		wc.addWc("A.id_clifor=" + l_id_clifor);
		// Adds the flag test to the customer filter. If several rows carry the flag, the order by
		// descrizioneDD decides which one comes first.
		wc.addWc("A.flgDDDefault=1");

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// Returns nothing; on SQLException it only calls handleDebug.
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	@Override
	public ResParm save() {

		/*
		 * Eseguo un aggiornamento di tutte le destinazioni come NON DEFAULT
		 */
		if (this.getFlgDDDefault() == 1L) {
			// Runs before super.save, so this row's own flag, if stored by an earlier save, is
			// reset too and then written back as 1. Done the other way round, the update would
			// clear the row just saved. Saving with flag 0 touches no other row.
			update("update DESTINAZIONE_DIVERSA SET flgDDDefault=0 where id_clifor=" + this.getId_clifor());
		}

		return super.save();
	}

}
