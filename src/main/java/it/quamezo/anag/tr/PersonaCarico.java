/*
 * Holds one row of PERSONA_CARICO, linked to a customer and to a type. findByCliente lists a
 * customer's rows through a parameterized query and findRows, and deleteCascade removes nothing
 * else along with a row.
 */
package it.quamezo.anag.tr;

import it.quamezo.anag._AnagAdapter;
import it.quamezo.db.ApplParmFull;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Persona a carico di un cliente (id_clifor), del tipo id_tipoPersonaCarico.
 */
public class PersonaCarico extends _AnagAdapter implements Serializable {

	private static final long serialVersionUID = 1L;
	private long id_personaCarico;
	private long id_clifor;
	private long id_tipoPersonaCarico;
	private String cognome;
	private String nome;
	private String codiceFiscale;
	private java.sql.Date dataNascita;

	public PersonaCarico(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public PersonaCarico() {
	}

	protected void deleteCascade() {
	}

	/**
	 * Persone a carico del cliente, per cognome e nome.
	 */
	public Vectumerator<PersonaCarico> findByCliente(long l_id_clifor, int pageNumber, int pageRows) {
		try {
			// On SQLException the error is logged and AB_EMPTY_VECTUMERATOR is returned, so
			// callers get an empty list rather than an exception.
			PreparedStatement stmt = getConn().prepareStatement(
					"select A.* from PERSONA_CARICO AS A where A.id_clifor=? order by A.cognome, A.nome");
			stmt.setLong(1, l_id_clifor);
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}
}
