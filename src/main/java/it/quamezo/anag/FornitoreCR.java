/*
 * Clifor search criteria fixed to the supplier type "F"; id_fornitore is an alias that reads and
 * writes id_clifor.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;

public class FornitoreCR  extends CliforCR {
	private long id_fornitore;
	public FornitoreCR()
	{
	}

	public FornitoreCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public String getFlgTipo()
	{
		return	"F";
	}
	public long getId_fornitore() {
		return getId_clifor();
	}
	public void setId_fornitore(long id_cliente) {
		setId_clifor(id_cliente);
	}

}
