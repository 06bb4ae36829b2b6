/*
 * Carries an id and a status flag mirroring Esercizio. Esercizio.findByCR, however, reads only the
 * inherited search text from it.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class EsercizioCR extends CRAdapter
 {
	private long id_esercizio;
	private long flgStato;
	public EsercizioCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	public EsercizioCR()
	{
	}
	public void setId_esercizio(long newId_esercizio)
	{
		id_esercizio=newId_esercizio;
	}
	public void setFlgStato(long newFlgStato)
	{
		flgStato=newFlgStato;
	}
	public long getId_esercizio()
	{
		return (id_esercizio);
	}
	public long getFlgStato()
	{
		return (flgStato);
	}
}
