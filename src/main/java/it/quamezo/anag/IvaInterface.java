/*
 * Declares the contract that Iva implements: rates, description, type flag with its label and
 * nature code, exemption note, export code, and the margin-scheme link through isRegimeMargine and
 * getIvaStdRM.
 */
package it.quamezo.anag;

public interface IvaInterface
{
	public abstract long getAliquota();
	public abstract long getAliquotaIndetraibile();
	public abstract String getDescrizione();
	public abstract String getFlgTipo();
	public abstract String getFENatura();
	public abstract String getTipo();
	public abstract long getId_iva();
	public abstract String getNotaEsenzione();
	public abstract void setAliquota(long newAliquota);
	public abstract void setAliquotaIndetraibile(long newAliquotaIndetraibile);
	public abstract void setDescrizione(String newDescrizione);
	public abstract void setFlgTipo(String newFlgTipo);
	public abstract void setId_iva(long newId_iva);
	public abstract void setNotaEsenzione(String newNotaEsenzione);
	
	public abstract String getCodiceExport();
	public abstract void setCodiceExport(String newCodiceExport);
	
	public abstract long getAliquotaFE();
	
	public abstract boolean isRegimeMargine();
	/**
	 * Returns the concrete Iva class, so any implementer must supply an Iva object.
	 */
	public abstract Iva getIvaStdRM();
}
// End of IvaInterface
