/*
 * Holds the search criteria that ArticoloFornitore.findByCR reads to filter ARTICOLO_FORNITORE
 * rows. In findByCR a zero id or flag adds no filter, while the cost check flag starts at -1 so
 * that 0 remains a value it can search for.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Date;

public class ArticoloFornitoreCR extends CRAdapter  {
    /**
     * Matched against the A.id_clifor column by findByCR.
     */
    private long id_fornitore;
    private long id_articolo;
    /**
     * Cost, price date and new cost are not read by findByCR.
     */
    private double costo;
    private Date dataUltimoPrezzo;
    private double costoNuovo;
    private long flgAbituale;
	private long id_articoloFornitore;

	private long id_articoloTessuto;
	private long id_articoloTessutoColore;
	private long id_articoloVariante;
	/**
	 * Starts at -1 so the filter is off by default; findByCR filters on this flag only when it is
	 * 0 or more.
	 */
	private long flgControlloCostoAggAF=-1;
    public ArticoloFornitoreCR(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    public ArticoloFornitoreCR() {
    }

    public void setId_fornitore(long newId_fornitore) {
        id_fornitore = newId_fornitore;
    }

    public void setId_articolo(long newId_articolo) {
        id_articolo = newId_articolo;
    }

    public void setCosto(double newCosto) {
        costo = newCosto;
    }

    public void setDataUltimoPrezzo(Date newDataUltimoPrezzo) {
        dataUltimoPrezzo = newDataUltimoPrezzo;
    }

    public void setCostoNuovo(double newCostoNuovo) {
        costoNuovo = newCostoNuovo;
    }

    public long getId_fornitore() {
        return id_fornitore;
    }

    public long getId_articolo() {
        return id_articolo;
    }

    public double getCosto() {
        return costo;
    }

    public Date getDataUltimoPrezzo() {
        return dataUltimoPrezzo;
    }

    public double getCostoNuovo() {
        return costoNuovo;
    }

	public long getFlgAbituale() {
		return flgAbituale;
	}

	public void setFlgAbituale(long flgAbituale) {
		this.flgAbituale = flgAbituale;
	}

	public long getId_articoloFornitore() {
		return id_articoloFornitore;
	}

	public void setId_articoloFornitore(long id_articoloFornitore) {
		this.id_articoloFornitore = id_articoloFornitore;
	}

	public long getId_articoloTessuto() {
		return id_articoloTessuto;
	}

	public void setId_articoloTessuto(long id_articoloTessuto) {
		this.id_articoloTessuto = id_articoloTessuto;
	}

	public long getId_articoloTessutoColore() {
		return id_articoloTessutoColore;
	}

	public void setId_articoloTessutoColore(long id_articoloTessutoColore) {
		this.id_articoloTessutoColore = id_articoloTessutoColore;
	}

	public long getId_articoloVariante() {
		return id_articoloVariante;
	}

	public void setId_articoloVariante(long id_articoloVariante) {
		this.id_articoloVariante = id_articoloVariante;
	}

	public long getFlgControlloCostoAggAF() {
		return flgControlloCostoAggAF;
	}

	public void setFlgControlloCostoAggAF(long flgControlloCostoAggAF) {
		this.flgControlloCostoAggAF = flgControlloCostoAggAF;
	}

}
