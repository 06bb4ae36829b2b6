/*
 * Carries search values for VAT register records over a CRAdapter base. These are the year, last
 * print date, page and line counters, register type and liquidation and printed-period flags. Each
 * value has a plain setter and getter pair. Nothing here validates or combines the values. Each
 * getter returns what its setter stored, except the register type, which is normalized on read.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Date;

/**
 * Unlike the other criteria classes in this package, it does not implement Serializable.
 */
public class RegistroIvaCR extends CRAdapter {
    
    private long id_registroIva;
    private long anno;
    /**
     * Stays null until set, because getDataUltimaStampa applies no default.
     */
    private java.sql.Date dataUltimaStampa;
    private long ultimaPagina;
    /**
     * Stored as text, unlike the other flags, which are numbers.
     */
    private String flgTipoRegistro;
    private long ultimaRiga;
    /**
     * These numeric flags stay 0 until set.
     */
    private long flgTipoLiquidazione;
    private long flgMeseStampato;
    private long flgAnnoStampato;
    private long flgTrimestreStampato;
    
    
    public RegistroIvaCR( ApplParmFull newApplParmFull ){
        super( newApplParmFull );
    }

    public RegistroIvaCR() {}
    
  
    public void setId_registroIva(long newId_registroIva) {
    	id_registroIva = newId_registroIva;
    }


    public void setAnno(long newAnno) {
    	anno = newAnno;
    }


    public void setDataUltimaStampa(java.sql.Date newDataUltimaStampa) {
    	dataUltimaStampa = newDataUltimaStampa;
    }


    public void setUltimaPagina(long newUltimaPagina) {
    	ultimaPagina = newUltimaPagina;
    }


    public void setFlgTipoRegistro(String newFlgTipoRegistro) {
    	flgTipoRegistro = newFlgTipoRegistro;
    }


    public void setUltimaRiga(long newUltimaRiga) {
    	ultimaRiga = newUltimaRiga;
    }


    public void setFlgTipoLiquidazione(long newFlgTipoLiquidazione) {
    	flgTipoLiquidazione = newFlgTipoLiquidazione;
    }


    public void setFlgMeseStampato(long newFlgMeseStampato) {
    	flgMeseStampato = newFlgMeseStampato;
    }


    public void setFlgAnnoStampato(long newFlgAnnoStampato) {
    	flgAnnoStampato = newFlgAnnoStampato;
    }


    public void setFlgTrimestreStampato(long newFlgTrimestreStampato) {
    	flgTrimestreStampato = newFlgTrimestreStampato;
    }


    
    public long getId_registroIva() {
        return id_registroIva;
    }


    public long getAnno() {
        return anno;
    }


    public java.sql.Date getDataUltimaStampa() {
        return dataUltimaStampa;
    }


    public long getUltimaPagina() {
        return ultimaPagina;
    }


    public String getFlgTipoRegistro() {
    	// Null becomes an empty string, and other values lose leading and trailing whitespace, so
    	// " A " is returned as "A". The field itself keeps the untrimmed value.
    	return flgTipoRegistro == null ? "" : flgTipoRegistro.trim();
    	
    }


    public long getUltimaRiga() {
        return ultimaRiga;
    }


    public long getFlgTipoLiquidazione() {
        return flgTipoLiquidazione;
    }


    public long getFlgMeseStampato() {
        return flgMeseStampato;
    }


    public long getFlgAnnoStampato() {
        return flgAnnoStampato;
    }


    public long getFlgTrimestreStampato() {
        return flgTrimestreStampato;
    }


}
