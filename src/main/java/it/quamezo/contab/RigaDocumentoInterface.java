/*
 * Declares the accessors a document row implements: an IvaInterface, several double totals, two
 * boolean tests, one String and the ApplParmFull.
 */
package it.quamezo.contab;

import it.quamezo.anag.IvaInterface;
import it.quamezo.db.ApplParmFull;

public interface RigaDocumentoInterface {
	IvaInterface getIva();

	double getRDITotImponibile();

	double getRDITotImposta();

	double getRDITotCosto();

	boolean isRDIPIva();

	boolean isRDINotaCredito();

	double getRDITotImponibileRM();

	String getFEEsigibilitaIva();

	ApplParmFull getApFull();
}
