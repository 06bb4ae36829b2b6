/*
 * Holds search criteria for clifor/tipo-clifor link records. CliforTipoClifor.findByCR reads only
 * two of them: the clifor id, where 0 adds no filter, and flgTipoClifor. The linked Clifor and
 * TipoClifor are fetched from their ids through getSecondaryObject.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.io.Serializable;

/**
 * Gestione CliforTipoClifor
 * 
 *
 */

public class CliforTipoCliforCR extends CRAdapter implements Serializable {
	private long id_cliforTipoClifor;
	private long id_clifor;
	private long id_tipoClifor;
	private Clifor clifor;
	private TipoClifor tipoClifor;
    /**
     * Starts null, so a fresh criteria object adds no type filter; a non-empty value is bound as
     * the parameter of B.flgTipo in findByCR.
     */
    private String flgTipoClifor = null;

    /**
	 * Constructor ab
	 */
	public CliforTipoCliforCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	/**
	 * Constructor ab
	 */
	public CliforTipoCliforCR() {
		super();
	}

	/**
	 * Definizione dell'identificativo del tipo clifor
	 * 
	 * @param newId_causaleMagazzino
	 * 			Identificativo del tipo clifor
	 */
	public void setId_tipoClifor(long newId_causaleMagazzino) {
		id_tipoClifor = newId_causaleMagazzino;
	}

	/**
	 * Recupero dell'identificativo del tipo clifor
	 * 
	 * @return id_tipoClifor: identificativo del tipo clifor
	 */
	public long getId_tipoClifor() {
		return id_tipoClifor;
	}

	public long getId_cliforTipoClifor() {
		return id_cliforTipoClifor;
	}

	public void setId_cliforTipoClifor(long id_cliforTipoClifor) {
		this.id_cliforTipoClifor = id_cliforTipoClifor;
	}

	public long getId_clifor() {
		return id_clifor;
	}

	public void setId_clifor(long id_clifor) {
		this.id_clifor = id_clifor;
	}

	public Clifor getClifor() {
		// The result of getSecondaryObject is stored back into the field, so later calls pass it
		// in again.
		clifor = (Clifor) this.getSecondaryObject(clifor, Clifor.class, getId_clifor());
		return clifor;
	}

	public void setClifor(Clifor clifor) {
		this.clifor = clifor;
	}

	public TipoClifor getTipoClifor() {
		tipoClifor = (TipoClifor) this.getSecondaryObject(tipoClifor, TipoClifor.class, getId_tipoClifor());
		return tipoClifor;
	}

	public void setTipoClifor(TipoClifor tipoClifor) {
		this.tipoClifor = tipoClifor;
	}

    /**
     * May return null; findByCR treats null and the empty string alike and skips the filter.
     */
    public String getFlgTipoClifor() {
      return flgTipoClifor;
    }

    public void setFlgTipoClifor(String flgTipoClifor) {
      this.flgTipoClifor = flgTipoClifor;
    }
}
