package it.quamezo.fattele;

/**
 * Reference to one transport document: its number, date and a line number. Fields are mutable and
 * are not checked.
 */
public class FEDatiDDT {

	private String numero;
	private long numLinea;
	private java.sql.Date data;
	
	public FEDatiDDT (String numero,java.sql.Date data,long numLinea) {
		this.numero = numero;
		this.data = data;
		this.numLinea = numLinea;
	}

	/**
	 * This form leaves numero and data null and numLinea at 0 until the setters run.
	 */
	public FEDatiDDT () {
	}

	/**
	 * @return the numero
	 */
	public String getNumero() {
		// Null reads as empty and surrounding blanks are dropped, so callers never get null here.
		return numero == null ? "" : numero.trim();
	}

	/**
	 * @param numero the numero to set
	 */
	public void setNumero(String numero) {
		this.numero = numero;
	}

	/**
	 * @return the numLinea
	 */
	public long getNumLinea() {
		return numLinea;
	}

	/**
	 * @param numLinea the numLinea to set
	 */
	public void setNumLinea(long numLinea) {
		this.numLinea = numLinea;
	}

	/**
	 * @return the data
	 */
	public java.sql.Date getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(java.sql.Date data) {
		this.data = data;
	}
}
