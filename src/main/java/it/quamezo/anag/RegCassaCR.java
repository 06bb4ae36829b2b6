/*
 * Holds the criterion values for RegCassa searches, mirroring the bean's id, description, ipCassa
 * and port, next to the search text inherited from CRAdapter.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

/** Criteri di ricerca su {@link RegCassa} */
public class RegCassaCR extends CRAdapter {
	private long id_regCassa;
	private String descrizione;
	private String ipCassa;
	private long porta;

	/** Costruttore da Application parameters */
	public RegCassaCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public RegCassaCR() {
		super();
	}
	/* parameters set */

	public void setId_regCassa(long newId_regCassa) {
		id_regCassa = newId_regCassa;
	}

	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	public void setIpCassa(String newIpCassa) {
		ipCassa = newIpCassa;
	}

	public void setPorta(long newPorta) {
		porta = newPorta;
	}

	/* parameters get */

	public long getId_regCassa() {
		return id_regCassa;
	}

	public String getDescrizione() {
		// Null text reads back as an empty string and other text is trimmed; getIpCassa does the
		// same, while the long fields return 0 until set.
		return descrizione == null ? "" : descrizione.trim();
	}

	public String getIpCassa() {
		return ipCassa == null ? "" : ipCassa.trim();
	}

	public long getPorta() {
		return porta;
	}

}
