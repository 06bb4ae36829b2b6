/*
 * Holds the criteria for searching holidays, chiefly a date range dataDa to dataA.
 * Festivita.findByCR reads the range through the year, month and day helpers. Each helper builds a
 * fresh Calendar from the stored date and returns 0 (day, year) or -1 (month) when that end of the
 * range is unset.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;

import java.sql.Date;
import java.util.Calendar;

public class FestivitaCR extends CRAdapter
 {
	private long id_festivita;
	private String descrizione;
	private long giorno;
	private long mese;
	private Date dataDa;
	private Date dataA;
	private long anno;
	private long flgTipo;
	private Date dataFine;
	private Date dataInizio;
	
	public FestivitaCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	public FestivitaCR()
	{
	}
	public void setId_festivita(long newId_festivita)
	{
		id_festivita=newId_festivita;
	}
	public void setDescrizione(String newDescrizione)
	{
		descrizione=newDescrizione;
	}
	public void setGiorno(long newGiorno)
	{
		giorno=newGiorno;
	}
	public void setMese(long newMese)
	{
		mese=newMese;
	}
	public void setAnno(long newAnno)
	{
		anno=newAnno;
	}
	public void setFlgTipo(long newFlgTipo)
	{
		flgTipo=newFlgTipo;
	}
	public long getId_festivita()
	{
		return (id_festivita);
	}
	public String getDescrizione()
	{
		return (descrizione==null?"":descrizione);
	}
	public long getGiorno()
	{
		return (giorno);
	}
	public long getMese()
	{
		return (mese);
	}
	public long getAnno()
	{
		return (anno);
	}
	public long getFlgTipo()
	{
		return (flgTipo);
	}
	public Date getDataA() {
		// se non impostata imposto al 31-12
		if(dataA == null)
		{
			java.util.Calendar cal = java.util.Calendar.getInstance();
			// The default is stored in the field, not just returned. Later calls then keep the
			// same date, and the dataA-based helpers, which test the field directly, start seeing
			// it only after this getter has run once.
			dataA = DBAdapter.getLastOfYear(cal.get(java.util.Calendar.YEAR));
		}
		return dataA;
	}
	public void setDataA(Date dataA) {
		this.dataA = dataA;
	}
	public Date getDataDa() {
		return dataDa;
	}
	/**
	 * The result is 0 while dataA is still null, including before getDataA has filled in its
	 * default.
	 */
	public int getGiornoDataA() {
		if(dataA != null)
			return getCalendarDataA().get(java.util.Calendar.DAY_OF_MONTH);
		else
			return 0;
	}
	/**
	 * Calendar months run from 0 to 11, so +1 gives 1 to 12. The -1 for an unset date can never
	 * equal a stored month.
	 */
	public int getMeseDataDa() {
		if(dataDa != null)
			return getCalendarDataDa().get(java.util.Calendar.MONTH)+1;
		else
			return -1;
	}
	public int getAnnoDataDa() {
		if(dataDa != null)
			return getCalendarDataDa().get(java.util.Calendar.YEAR);
		else
			return 0;
	}
	/**
	 * A new instance in the default time zone is made on each call, so callers may modify it
	 * freely. The result is null when dataDa is unset.
	 */
	public Calendar getCalendarDataDa() {
		java.util.Calendar calDa = null;
		if(dataDa != null)
		{
			calDa = java.util.Calendar.getInstance();
			calDa.setTime(getDataDa());
		}
		return calDa;
	}
	public Calendar getCalendarDataA() {
		java.util.Calendar calA = null;
		if(dataA != null)
		{
			calA = java.util.Calendar.getInstance();
			calA.setTime(getDataA());
		}
		return calA;
	}
	public void setDataDa(Date dataDa) {
		this.dataDa = dataDa;
	}
	public int getAnnoDataA() {
		if(dataA != null)
			return getCalendarDataA().get(java.util.Calendar.YEAR);
		else
			return 0;
	}
	public int getGiornoDataDa() {
		if(dataDa != null)
			return getCalendarDataDa().get(java.util.Calendar.DAY_OF_MONTH);
		else
			return 0;
	}
	public int getMeseDataA() {
		if(dataA != null)
			return getCalendarDataA().get(java.util.Calendar.MONTH)+1;
		else
			return -1;
	}
	public Date getDataFine() {
		return dataFine;
	}
	public Date getDataInizio() {
		return dataInizio;
	}
	/**
	 * dataInizio and dataFine are only stored here; the date-part helpers ignore them.
	 */
	public void setDataFine(Date dataA) {
		this.dataFine = dataA;
	}
	public void setDataInizio(Date dataDa) {
		this.dataInizio = dataDa;
	}
}
