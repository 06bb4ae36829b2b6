package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;

public class Festivita extends _AnagAdapter implements Serializable
{
	private static final long serialVersionUID = -6806543963513972058L;
	private long id_festivita;
	private String descrizione;
	private long giorno;
	private long mese;
	private long anno;
	private Date dataEsclusione;
	private long flgTipo;
	private Date dataInizio;
	private Date dataFine;
	
	/**
	 * flgTipo values for findByData and isFestivo. TIPO_CALCOLO_FRATELLI matches only fixed
	 * day/month rows; the other values also match rows whose dataInizio..dataFine covers the date.
	 */
	public static final long TIPO_CALCOLO_FRATELLI = 0; 
	public static final long TIPO_FESTIVITA_AMBULATORIO = 1;
	public static final long TIPO_FESTIVITA_LAVORATIVI = 2;
	
	public Festivita(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	public Festivita()
	{
	}
	public void setId_festivita(long newId_festivita)
	{
		id_festivita = newId_festivita;
	}
	public void setDescrizione(String newDescrizione)
	{
		descrizione = newDescrizione;
	}
	public void setGiorno(long newGiorno)
	{
		giorno = newGiorno;
	}
	public void setMese(long newMese)
	{
		mese = newMese;
	}
	public void setAnno(long newAnno)
	{
		anno = newAnno;
	}
	public void setFlgTipo(long newFlgTipo)
	{
		flgTipo = newFlgTipo;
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
	/**
	 * Builds this row's day and month in year l_anno; 0 or less keeps the current year. The time
	 * of day is the current one, because the Calendar is not cleared.
	 */
	public Date getDataAnno(int l_anno)
	{
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.set(java.util.Calendar.DATE, (int) getGiorno());
		// Calendar months start at 0, so mese 12 is set as 11.
		cal.set(java.util.Calendar.MONTH, (int) getMese()-1);
		if(l_anno>0) cal.set(java.util.Calendar.YEAR,l_anno);
		return new Date(cal.getTimeInMillis());
	}
	public Date getDataAnno()
	{
		return getDataAnno((int) getAnno());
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

	/** Nothing to delete in cascade.
	 */
	protected void deleteCascade()
	{
	}

	/** 
	 *	Searches the holidays falling between CR's dataDa and dataA.
	 *	The paging parameters are not applied: all matching rows are returned.
	 */
	public Vectumerator<Festivita> findByCR(FestivitaCR CR, int pageNumber, int pageRows)
	{
		String	s_Sql_Find	= "select A.* from FESTIVITA AS A";
		String	s_Sql_Order	= " order by A.anno, A.mese, A.giorno";
		WcString wc = new WcString();
		if (CR.getDataDa()!=null)
			wc.addWc("(A.anno=0 or A.anno is null or A.anno>="+CR.getAnnoDataDa()+")");
		// getDataA() never returns null. When unset, it stores 31 December of the current year, so
		// this bound always applies and the day/month getters below see that default.
		if (CR.getDataA()!=null)
			wc.addWc("(A.anno=0 or A.anno is null or A.anno<="+CR.getAnnoDataA()+")");
		try
		{
			/*
			 * ATTENZIONE - IL FILTRO MESE SARA' REALIZZATO DOPO, IMPOSTANDO IL vec
			 * PERCHE' ALTRIMENTI NON SO FILTRARE IL PERIODO SU MESI DIVERSI
			 * TIPO 20/08 - 2/11
			 * */
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			Vectumerator<Festivita> vec = findRows(stmt,0,0);
			Vectumerator<Festivita> result = new Vectumerator<Festivita>();
			//filtro MESE
			while(vec.hasMoreElements()) {
				Festivita row = vec.nextElement();
				// Within one month, the day must lie between the two days. Across months, rows
				// kept are the start month from giornoDa on, any month strictly between, and the
				// end month up to giornoA. For example, 20/08–02/11 keeps 25/08, any day in
				// September or October, and 01/11.
				// When the range crosses a year end, months wrap from the start date to the end date;
				// a row with its own year is checked against the start or end date of that year.
				long anniDiff = CR.getDataDa() != null ? CR.getAnnoDataA() - CR.getAnnoDataDa() : 0;
				if(anniDiff > 0) {
					boolean dopoInizio = row.getMese() > CR.getMeseDataDa() || (row.getMese() == CR.getMeseDataDa() && row.getGiorno() >= CR.getGiornoDataDa());
					boolean primaFine = row.getMese() < CR.getMeseDataA() || (row.getMese() == CR.getMeseDataA() && row.getGiorno() <= CR.getGiornoDataA());
					if(row.getAnno() > 0
							? (row.getAnno() != CR.getAnnoDataDa() || dopoInizio) && (row.getAnno() != CR.getAnnoDataA() || primaFine)
							: (anniDiff > 1 || dopoInizio || primaFine))
						result.addElement(row);
				}
				else if(CR.getMeseDataDa() == CR.getMeseDataA()) {
					if(row.getMese() == CR.getMeseDataDa() && row.getGiorno() >= CR.getGiornoDataDa() && row.getGiorno() <=CR.getGiornoDataA())
						result.addElement(row);
				}
				else
					if( (row.getMese() == CR.getMeseDataDa() && row.getGiorno() >= CR.getGiornoDataDa() )
							||
							(row.getMese() > CR.getMeseDataDa() && row.getMese() < CR.getMeseDataA()) 
							||
							(row.getMese() == CR.getMeseDataA() && row.getGiorno() <= CR.getGiornoDataA())
							)
						result.addElement(row);
			}
			return result;
		}
		catch (SQLException e)
		{
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	public void findByData(Date l_data, long flgTipo)
	{
		String	s_Sql_Find	= "select A.* from FESTIVITA AS A";
		String	s_Sql_Order	= " order by A.anno, A.mese, A.giorno";
		WcString wc = new WcString();
		
		long l_giorno = 0;
		long l_mese = 0;
		long l_anno = 0;
		
		if (l_data!=null) {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(l_data);
		l_giorno=cal.get(java.util.Calendar.DATE);
		// Calendar months start at 0; the +1 matches the 1–12 stored in mese.
		l_mese=cal.get(java.util.Calendar.MONTH)+1;
		l_anno=cal.get(java.util.Calendar.YEAR);
		}
		// A row with a year matches only that year; a row with anno 0 or null matches the day
		// every year.
		if(flgTipo==TIPO_CALCOLO_FRATELLI)
			wc.addWc("((A.anno=0 or A.anno is null)" +
					" and A.giorno="+l_giorno+" and A.mese="+l_mese+")" +
					" or (A.anno="+l_anno+" and A.giorno="+l_giorno+" and A.mese="+l_mese+")"
					);
		else
			wc.addWc("((A.anno=0 or A.anno is null)" +
					" and A.giorno="+l_giorno+" and A.mese="+l_mese+")" +
					" or (A.anno="+l_anno+" and A.giorno="+l_giorno+" and A.mese="+l_mese+")" +
					" OR (A.dataInizio <= ? AND A.dataFine >= ?)"
					);
			
		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			int dataCount = 0;
			// Exactly two placeholders exist, and only in the non-TIPO_CALCOLO_FRATELLI clause.
			// The binding must stay in step with that clause.
			if(flgTipo != TIPO_CALCOLO_FRATELLI) {
				dataCount++;
				stmt.setDate(dataCount, l_data);
				dataCount++;
				stmt.setDate(dataCount, l_data);
			}
			// Loads the first match into this object. Callers read the outcome from getDBState.
			findFirstRecord(stmt);
		}
		catch (SQLException e)
		{
			handleDebug(e);
		}
	}
	public Date getDataEsclusione() {
		return dataEsclusione;
	}
	public void setDataEsclusione(Date dataEsclusione) {
		this.dataEsclusione = dataEsclusione;
		// Also overwrites giorno, mese and anno with the parts of the exclusion date. A null date
		// leaves them unchanged.
		if(dataEsclusione != null)
		{
			java.util.Calendar cal = java.util.Calendar.getInstance();
			cal.setTime(dataEsclusione);
			setGiorno(cal.get(java.util.Calendar.DATE));
			setMese(cal.get(java.util.Calendar.MONTH)+1);
			setAnno(cal.get(java.util.Calendar.YEAR));
		}
	}
	/*
	 * Ritorna true se la data è festiva (informazione che leggerà da db)
	 * Considera sempre domenica festiva
	 * Se tipo festività = TIPO_FESTIVITA_LAVORATIVI
	 *  Considera anche sabato festivo
	 * 
	 */
	public boolean isFestivo(Date l_data, long flgTipo) {
		// l_data must not be null.
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(l_data);
		if(cal.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY)
			return true;
		if(flgTipo == Festivita.TIPO_FESTIVITA_LAVORATIVI && cal.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY)
			return true;

		// The lookup runs on a separate instance, so this object's fields are not overwritten.
		Festivita festivita = new Festivita(getApFull());
		festivita.findByData(l_data,flgTipo);
		// 1 = single record found
		if(festivita.getDBState() == 1)
			return true;
		else
			return false;
	}
	public Date getDataInizio() {
		return dataInizio;
	}
	public void setDataInizio(Date dataDa) {
		this.dataInizio = dataDa;
	}
	public Date getDataFine() {
		return dataFine;
	}
	public void setDataFine(Date dataA) {
		this.dataFine = dataA;
	}
	/**
	 * Walks one day at a time from dataDa while getDateDiff to dataA is not negative. It counts
	 * days that isFestivo with TIPO_FESTIVITA_LAVORATIVI does not flag, so Saturdays and Sundays
	 * never count. Each weekday costs one query.
	 */
	public long getTotGiorniLavorativiFraDueDate(Date dataDa, Date dataA)
	{
		long totGg=0;
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(dataDa);
		while(getDateDiff(new Date(cal.getTimeInMillis()),dataA)>=0)
		{
			if(!isFestivo(new Date(cal.getTimeInMillis()), TIPO_FESTIVITA_LAVORATIVI))
				totGg++;
			cal.add(java.util.Calendar.DAY_OF_YEAR, 1);
		}
		return totGg;
	}
}
