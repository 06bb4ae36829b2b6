/*
 * Criteria for Ottoxmille.findByCR, which reads only the inherited search text; the id and
 * description held here are not used by that query.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class OttoxmilleCR extends CRAdapter {
	private long id_ottoxmille;
	private String descrizione;

	public OttoxmilleCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	} // constructor

	public OttoxmilleCR() {
		super();
	} // constructor

	public void setId_ottoxmille(long newId_ottoxmille) {
		id_ottoxmille = newId_ottoxmille;
	} // setId_ottoxmille

	
	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	} // setDescrizione


	public long getId_ottoxmille() {
		return id_ottoxmille;
	} // getId_ottoxmille

	public String getDescrizione() {
		// A null description reads as ""; otherwise it is trimmed.
		return (descrizione==null?"":descrizione.trim());
	} // getDescrizione


}
