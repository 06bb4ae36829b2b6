package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;

/**
 * Criteri di ricerca su {@link Rubrica}
 */
public class RubricaCR  extends CliforCR {
	private long id_cliente;



	public RubricaCR() {
		super();
	}
	/** Costruttore da Application parameters */
	public RubricaCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	
	/* parameters get */


	/**
	 * @return Returns the id_clifor.
	 */
	public long getId_cliente() {
		// id_cliente is the inherited id_clifor under another name.
		return getId_clifor();
	}

	/**
	 * @param id_cliente
	 *            id_cliente da impostare
	 */
	public void setId_cliente(long id_cliente) {
		setId_clifor(id_cliente);
	}
	/** ritorna il tipo di CLIFOR = 'R'  */
	public String getFlgTipo() {
		// Always "R", so this criterion always targets rubrica records.
		return "R";
	}


}
