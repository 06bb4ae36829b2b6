package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.util.Vectumerator;

/**
 * Record di rubrica 
 */

public class Rubrica extends Clifor {

	private static final long serialVersionUID = 1085261265605689583L;
	private long id_rubrica;

	/**
	 * Costruttore per determinazione del bean di origine dati
	 */
	public Rubrica() {
		super();

	}
	/**
	 * Costruttore 
	 */
	public Rubrica(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
		
	/** nome del bean per la persistenza del dato */
	@Override
	public String getTableBeanName() {
		// Rows are read and written in the CLIFOR table, the same table as Clifor.
		return "CLIFOR";
	}

	/**
	 * Carica i record di rubrica a partire dal criterio di ricerca
	 */
	public Vectumerator findByCR(RubricaCR CR, int pageNumber, int pageRows) {
		return super.findByCR(CR,pageNumber,pageRows);
	}

	/**
	 * @return   ritorna id_rubrica
	 */
	public long getId_rubrica() {
		// The rubrica id is the clifor id; both getter and setter go through id_clifor.
		return getId_clifor();
	}

	/** 
	 * @param id_rubrica  id_rubrica da impostare
	 */
	public void setId_rubrica(long id_rubrica) {
		setId_clifor(id_rubrica);
	}

	/** ritorna il tipo di CLIFOR = 'R' */
	public String getFlgTipo() {
		// Always "R", whatever type was set through Clifor.
		return "R";
	}


}
