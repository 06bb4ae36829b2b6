/*
 * Holds filter values for RigaCausaleContabile searches: the row id, parent causale id,
 * chart-of-accounts id and dare/avere flag. RigaCausaleContabile.findByCR uses only the inherited
 * search text, so these fields are carried without narrowing that query.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.io.Serializable;

public class RigaCausaleContabileCR extends CRAdapter implements Serializable {
    
	private static final long serialVersionUID = 5861166998559498673L;
	
	private long id_rigaCausaleContabile;
    private long id_causaleContabile;
    private long id_pianoConti;
    /**
     * Meant for RigaCausaleContabile.DARE (0) or AVERE (1), with no check made here.
     */
    private long flgDA;
   
    public RigaCausaleContabileCR( ApplParmFull newApplParmFull ){
        super( newApplParmFull );
    }

    public RigaCausaleContabileCR() {}
        
    public long getId_causaleContabile() {
		return id_causaleContabile;
	}

	public void setId_causaleContabile(long newId_causaleContabile) {
		id_causaleContabile = newId_causaleContabile;
	}

	public long getId_rigaCausaleContabile() {
		return id_rigaCausaleContabile;
	}

	public void setId_rigaCausaleContabile(long id_rigaCausaleContabile) {
		this.id_rigaCausaleContabile = id_rigaCausaleContabile;
	}

	public long getId_pianoConti() {
		return id_pianoConti;
	}

	public void setId_pianoConti(long id_pianoConti) {
		this.id_pianoConti = id_pianoConti;
	}

	public long getFlgDA() {
		return flgDA;
	}

	public void setFlgDA(long flgDA) {
		this.flgDA = flgDA;
	}

	
}
