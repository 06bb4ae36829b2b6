package it.quamezo.contab;

import it.quamezo.anag.MagFisico;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDettaglioLineeInterface;
import it.quamezo.util.AbMessages;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Row of a document. The save paths set the stock movement fields (segnoMov, id_magFisico,
 * id_causaleMagazzino, id_clifor) on the row right before superSave, so the stored row is the
 * movement.
 */
public class RigaDocumento extends _ContabAdapter implements Serializable, FEDettaglioLineeInterface, RigaDocumentoInterface
	{

	/*
	 * Segno del movimento di magazzino
	 */
	private long 	segnoMov;
	
	/*
	 * Flag reso: inverte il segno del movimento di magazzino
	 */
	private long	flgReso;
	
	
	/**
	 * Ottieni quantita dei trasferimenti in arrivo di un articolo selezionato
	 * @param l_id_articolo
	 * @return
	 */
	public double getQuantitaInArrivoByArticolo(long l_id_articolo)
		{
		// Do the query
		MagFisico mf = new MagFisico(getApFull());
		// If no ordered warehouse is found (id 0), the method returns 0 without querying
		// availability.
		mf.findMagazzinoOrdinato();
		if (mf.getId_magFisico() > 0)
			{
			RigaDocumento rd = new RigaDocumento(getApFull());
			rd.findMagDisponibilitaPuntuale(l_id_articolo,0,0,null,mf.getId_magFisico(),0,0);
			return rd.getQuantita();
			}
		else
			return 0;
		
		}
	
	/**
	 * Ottieni quantita dei filati in arrivo di un articoloFilatoColoreSeriale selezionato
	 * @param l_id_articoloFilatoColore,l_id_articolofilato,l_id_colore
	 * @return
	 */
	public double getQuantitaFilatoInArrivoByArticoloFilatoColoreSeriale(long l_id_articoloFilatoColore,long l_id_articolofilato,long l_id_colore,String l_seriale)
		{
		// Do the query
		MagFisico mf = new MagFisico(getApFull());
		mf.findMagazzinoOrdinato();
		if (mf.getId_magFisico() > 0)
			{
			RigaDocumento rd = new RigaDocumento(getApFull());
			rd.findMagFilatoDisponibilitaPuntuale(l_id_articoloFilatoColore,l_id_articolofilato,l_id_colore,l_seriale,mf.getId_magFisico(),0,0,"F");
			return rd.getQuantita();
			}
		else
			return 0;
		
		}
	
	/**
	 * Ottieni quantita dei tessuti in arrivo di un articoloTessutoColoreSeriale selezionato
	 * @param l_id_articoloTessutoColore,l_id_articolotessuto,l_id_colore
	 * @return
	 */
	public double getQuantitaTessutoInArrivoByArticoloTessutoColoreSeriale(long l_id_articoloTessutoColore,long l_id_articoloTessuto,long l_id_colore,String l_seriale)
	{
	// Do the query
	MagFisico mf = new MagFisico(getApFull());
	mf.findMagazzinoOrdinato();
	if (mf.getId_magFisico() > 0)
		{
		RigaDocumento rd = new RigaDocumento(getApFull());
        rd.findMagTessutoDisponibilita(l_id_articoloTessuto,l_id_articoloTessutoColore,l_seriale,mf.getId_magFisico(),0,-1,0,"F",DATA_NULL);
		return rd.getQuantita();
		}
	else
		return 0;
	
	}
	
	
	/**
	 * Ottieni quantita dei tessuti in lavorazione di un articoloTessutoColoreSeriale selezionato
	 * @param l_id_articoloTessutoColore, l_id_articoloTessuto, l_id_colore
	 * @return
	 */
	public double getQuantitaTessutoLavorazioneByArticoloTessutoColoreSeriale(long l_id_articoloTessutoColore,long l_id_articoloTessuto,long l_id_colore,String l_seriale)
		{
		// Do the query
				RigaDocumento rd = new RigaDocumento(getApFull());
				// No ordered-warehouse lookup here. The warehouse argument is 0, unlike the
				// arrival variant.
				rd.findMagTessutoDisponibilita(l_id_articoloTessuto,l_id_articoloTessutoColore,l_seriale,0,0,20,0,"",DATA_NULL);
				return rd.getQuantita();
		
		}
		
	/**
	 * Ottieni quantita dei trasferimenti in arrivo di un articolo selezionato
	 * @param l_id_articolo
	 * @return
	 */
	public double getQuantitaInArrivoByArticoloM(long l_id_articolo)
	{
	// Do the query
	MagFisico mf = new MagFisico(getApFull());
	// Unlike the other arrival getters, this one has no guard, so a warehouse id of 0 is passed on
	// to the movement query.
	mf.findMagazzinoOrdinato();
	
	Movimento mov = new Movimento(getApFull());
	mov.findDisponibilitaPuntuale(l_id_articolo,0,0,null,mf.getId_magFisico(),0);
	return mov.getQuantita();
	}
	

	/**
	 * Ottieni la quantità ordinata e quella prelevata delle righe legate alla riga di prenotazione
	 * @param 
	 * @return
	 */

	public double[] getQtaOrdinataPrelevataByRigaPrenotazione ()
		{
		// Dichiarzioni rapide
		final String s_Sql_Find = "SELECT Sum(A.quantita) as quantita, Sum(A.quantitaPrelevata) AS quantitaPrelevata " +
				" FROM RIGA_DOCUMENTO as A inner join RIGA_DOCUMENTO_P_M AS B ON A.id_rigaDocumento=B.id_rigaDocumento";
		final String s_Sql_Order = "  ";

		// variabili locali
		double [] res = new double[] { 0, 0}; // della quantità da sottrarre e quella prelevata
		
		// A row that has not been saved yet (id 0) has no linked rows. It returns {0, 0} without a
		// query.
		if (getId_rigaDocumento() == 0)
		  	{
			return res;
		  	}
		
		WcString wc = new WcString();
		wc.addWc("B.id_rigaDocumentoPrelevata=" + getId_rigaDocumento());
	    try
			{	// scrivi la sql e la lancia agli stmt
			// The id is a long concatenated into the WHERE clause, so only digits and a sign reach
			// the SQL.
			final PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);

			// repeat query
			final Vectumerator vec = findRows(stmt);
			// The SUM query without GROUP BY gives a single row, so only the first element is
			// read. If the query fails, the {0, 0} default is returned.
			if (vec.hasMoreElements())
				{
				final RigaDocumento r = (RigaDocumento) vec.nextElement();
			  	// Element 0 e' una quantità
				res[0] = r.getQuantita();
			  	// Element 1 e' una quantitaPrelevata (evasa) 
				res[1] = r.getQuantitaPrelevata();
				}
			}
		catch (final SQLException e)
			{
			handleDebug(e);
			}
		return res;
			
		}	
	
	/*
	 * Salva rigadoc con modifica magazzino
	 * e aggiornamento costo ultimo fornitore
	 */
private synchronized static ResParm synchroSaveMagArticolo(RigaDocumento bean)
	{
	ResParm rp = new ResParm();
	rp=bean.superSave();
	if (rp.getStatus())
		{
		// aggiorna costo ultimo fornitore
		rp.append(bean.aggiornaCostoUltimoFornitore());
		}
	return rp;
	}

	
	/**
	 * synchro save Standard 
	 * 
	 * @param bean
	 * @return
	 */
	private synchronized static ResParm synchroSave(RigaDocumento bean)
		{
		// Solo se il padre è in modifica
		ResParm rp = bean.getDocumento().checkEMSTA();
		// The parent document must pass checkEMSTA. Otherwise the method returns before anything
		// is written.
		if (!rp.getStatus())
			{
			return new ResParm(false, "ATTENZIONE! Tentativo di modificare una riga documento: " + rp.getMsg());
			}
		
		// Con il parametro USA_MAGAZZINO salva la riga e aggiorna solo il costo ultimo fornitore
		if (bean.getParm("USA_MAGAZZINO").isTrue())
			{
			// With USA_MAGAZZINO on, the row is saved and the last supplier cost is updated. No
			// quantity checks, movement fields, document save, flag sync or booking review run in
			// that case.
			return synchroSaveMagArticolo(bean);
			}
		
		// Recupera il valore flgRigaPrelevato attuale
		RigaDocumento rd = new RigaDocumento(bean.getApFull());
		// The stored flag is read before the bean is changed. The comparison after saving then
		// detects whether this save opened or closed the row.
		rd.findByPrimaryKey(bean.getId_rigaDocumento());
		long l_flgRigaPrelevata = rd.getFlgRigaPrelevata();
		
		// La quantità della riga non può essere minore della quantità gia' prelevata (ORDINI e simili)
		if (bean.getDBState() == 1)
			{
			if (bean.getFlgRigaPrelevata() == 1)
				{
				return new ResParm(false, "ERRORE! Non puoi modificare una riga chiusa!");
				}
			if (bean.getQuantitaPrelevata() > 0 && bean.getQuantita() < bean.getQuantitaPrelevata())
				{
				return new ResParm(false, "ERRORE! La quantit\u00e0 prelevata \u00e8 maggiore della quantit\u00e0 della riga");
				}
			}
		
		// Se la quantità prelevata è maggiore o uguale della quantità ordinata e quella prelevata > 0  setto il flgRigaPrelevata=1
		// per servizio: alcune volte le righe non vengono chiuse... 
		if (bean.getQuantitaPrelevata() >= bean.getQuantita() && bean.getQuantitaPrelevata() > 0 && bean.getQuantita() > 0)
			{
			bean.setFlgRigaPrelevata(1);
			}
		
		// Verifica la quantità prelevata se l'articolo usa il magazzino
		double quantitaPrelevata1 = 0;
		if (bean.getArticolo().usaMagazzino())
			{
			// La quantità della riga non può essere minore della quantità gia' prelevata (ORDINI e simili)
			RigaDocumentoP rdp = new RigaDocumentoP(bean.getApFull());
			rd.getMagQuantitaPrelevatoByRigaDocumento(bean.getId_rigaDocumento());
			quantitaPrelevata1= rd.getQuantita();
			
			// Valore prelevato preso dalle righe prelevate
			double quantitaPrelevata2 = rdp.getQuantitaPrelevatoByRigaDocumento(bean.getId_rigaDocumento());
			// Two sources give the picked quantity. On a mismatch, the value from the
			// RigaDocumentoP rows is used and the difference goes only to stdout.
			if (quantitaPrelevata1 != quantitaPrelevata2)
				{
				System.out.println("Rigadocumento.synchroSave: ERRORE calcolo quantit\u00e0 prelevate" + quantitaPrelevata1 + "!= " + quantitaPrelevata2);
				quantitaPrelevata1 = quantitaPrelevata2; // uso questa
				}
			
			// This check runs on every save of a warehouse article, including new rows, not only
			// when DBState is 1.
			if (bean.getQuantita() < quantitaPrelevata1)
					{
					return new ResParm(false, "ERRORE! La quantit\u00e0 prelevata \u00e8 maggiore della quantit\u00e0 della riga");
					}
			}
		RigaDocumento beanRB = null;
		if (bean.getId_rigaDocumento() != 0)
			{
			beanRB = new RigaDocumento(bean.getApFull());
			beanRB.findByPrimaryKey(bean.getId_rigaDocumento());
			}
		rp = new ResParm(true);
		//Tentativo di gestire come se fosse un movimento 
		
		//Gestione movimenti magazzino con la stessa logica dei filati
		if ((bean.getId_articolo()!=0) && bean.getArticolo().usaMagazzino()) {
			long magPartenza=0;
			long magArrivo=0;
			long flgInternoPartenza=0;
			long flgInternoArrivo=0;
			//Recupera i dati dei magazzini considerando eventuale inversione
			if (bean.getDocumento().getId_magFisicoPartenza()==0)
		    	 {
				 if (bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoPartenza()>0)
					{
					magPartenza=bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoPartenza();
					//Per sapere se clifor esterno o interno serve il flag di mag partenza
					flgInternoPartenza=bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getMagFisicoPartenza().getFlgTipo();
					}
		    	 }
			else
				{
				magPartenza=bean.getDocumento().getId_magFisicoPartenza();
				//Per sapere se clifor esterno o interno serve il flag di mag partenza
				flgInternoPartenza=bean.getDocumento().getMagFisicoPartenza().getFlgTipo();
				}
			if (bean.getDocumento().getId_magFisicoArrivo()==0)
				{
				if (bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo()>0)
					{
					magArrivo=bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo();
					//Per sapere se clifor esterno o interno serve il flag di mag arrivo
					flgInternoArrivo=bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getMagFisicoArrivo().getFlgTipo();
					}
				}
			else
				{
				magArrivo=bean.getDocumento().getId_magFisicoArrivo();
				//Per sapere se clifor esterno o interno serve il flag di mag arrivo
				flgInternoArrivo=bean.getDocumento().getMagFisicoArrivo().getFlgTipo();
				}
			
			// The departure leg runs when there is a departure warehouse, and also when neither
			// warehouse is set. Example: departure 3, arrival 0 gives sign -1, or +1 with
			// flgReso=1. Departure 0 and arrival 0 gives sign 0, so the row is saved with no
			// effect on stock.
			if (magPartenza!=0 || (magPartenza==0 && magArrivo==0)) {
				long segnoMov=-1;
				//Vecchio controllo reso
				if (bean.getFlgReso()==1) segnoMov=1;
				//Se in e out sono vuoti metto 0 per non influire sul magazzino
				if (magPartenza==0 && magArrivo==0) segnoMov=0;
				bean.setSegnoMov(segnoMov);
				bean.setId_causaleMagazzino(bean.getDocumento().getTipoDocumento().getId_causaleMagazzino());
				bean.setId_magFisico(magPartenza);
				//Se movimento tra interni non salvo il clifor
				if (flgInternoPartenza==1)
					bean.setId_clifor(0);
				else bean.setId_clifor(bean.getDocumento().getId_clifor());
				rp=bean.superSave();
			}	
			// rp starts out true, so the arrival leg runs either after a successful departure save
			// or when there was no departure leg. The row itself takes the arrival warehouse only
			// when there is no departure warehouse.
			if (rp.getStatus() && magArrivo!=0) {
				long segnoMov=1;
				if (bean.getFlgReso()==1) segnoMov=-1;
				if (magPartenza==0) {
					//Se non ho un mag partenza salvo il magarrivo con il + e non salvo accoppio
					bean.setSegnoMov(segnoMov);
					bean.setId_causaleMagazzino(bean.getDocumento().getTipoDocumento().getId_causaleMagazzino());
					bean.setId_magFisico(magArrivo);
					//Se movimento tra interni non salvo il clifor
					if (flgInternoArrivo==1)
						bean.setId_clifor(0);
					else bean.setId_clifor(bean.getDocumento().getId_clifor());
					rp=bean.superSave();
					
				}	
				else {
					// preparo accoppio col + se ho partenza e arrivo
					RigaDocumento rd2 = null;							
					try {
						rd2=(RigaDocumento)bean.clone();
						// DBState 0 and id 0 make the clone a separate row from the bean.
						// id_rigaDocumentoMov links it back to the departure row.
						rd2.setDBState(0);
						rd2.setId_rigaDocumento(0);
						rd2.setId_rigaDocumentoMov(bean.getId_rigaDocumento());
						rd2.setSegnoMov(segnoMov);
						rd2.setId_magFisico(magArrivo);
						//Se movimento tra interni non salvo il clifor
						if (flgInternoArrivo==1)
							rd2.setId_clifor(0);
						else rd2.setId_clifor(bean.getDocumento().getId_clifor());
						rd2.setId_rigaDocumentoMov(bean.getId_rigaDocumento());
						//Salvo comunque anche la riga ma non cambio neanche il segno
						rp=bean.superSave();
						
						}
					catch (Exception e) {
						bean.handleDebug(e,0);
						rp.setException(e);
						}
				}
			}
		} else {
			// Se articolo non di magazzino non salvo id_clifor
			bean.setId_clifor(0);
			// Articles without stock management are saved with clifor 0 and no movement fields
			// set.
			rp = bean.superSave();
			}
		
		// Se ho successo (come si puo' non averlo) rileggo l'aspetto globale del documento
		if (rp.getStatus())
			{
			// Aggiorna documento
			rp.append(bean.getDocumento().save());	
			
			// Aggiornamento costo ultimo fornitore
			rp.append(bean.aggiornaCostoUltimoFornitore());
			
			// Aggiorna flgDicumentoPrelevato
			if (l_flgRigaPrelevata != bean.getFlgRigaPrelevata())
				{
				// Aggiorno solo se ho delta di flgRigaPrelevata
				if (bean.getFlgRigaPrelevata() == 0)
					{
					if (bean.getDocumento().getFlgDocumentoPrelevato() == 1)
						{
						// Ho un flg settato non serve controllare
						bean.getDocumento().aggiornaFlgDocumentoPrelevato(0);
						}
					}
				else
					{
					// Se ho una riga settata prelevata, controllo se e' tutto a posto
					bean.getDocumento().verificaEAggiornaFlgDocumentoPrelevato();
					}
				}
			// Revisiono dati prenotazioni per gli articoli di magazzino
			if (bean.getArticolo().usaMagazzino() && (bean.getDocumento().getTipoDocumento().getId_causaleMagazzino() > 0 || bean.getDocumento().getTipoDocumento().getFlgTipologia() == 4) )
				{
				bean.resetStatoPrenotazioneByArticolo(bean.getId_articolo(),bean.getId_articoloVariante(), bean.getId_articoloTaglia());
				bean.checkStatoPrenotazione();
				}
			}
		if (rp.getStatus())
			{
			// This replaces the message text collected through append with the generic save
			// message.
			rp.setMsg(AbMessages.getMessage("SAVE_OK"));
			}
		return rp;
		}

	/**
	 * synchro save per le righe di FILATO 
	 * 
	 * @param bean
	 * @return
	 */
	private synchronized static ResParm synchroSaveFilato(RigaDocumento bean)
		{
		// Solo se il padre è in modifica
		ResParm rp = bean.getDocumento().checkEMSTA();
		if (!rp.getStatus())
			{
			return new ResParm(false, "ATTENZIONE! Tentativo di modificare una riga documento: " + rp.getMsg());
			}
		
		// Recupera il valore flgRigaPrelevato attuale
		RigaDocumento rd = new RigaDocumento(bean.getApFull());
		rd.findByPrimaryKey(bean.getId_rigaDocumento());
		long l_flgRigaPrelevata = rd.getFlgRigaPrelevata();
		
		// La quantità della riga non può essere minore della quantità gia' prelevata (ORDINI e simili)
		if (bean.getDBState() == 1)
			{
			if (bean.getFlgRigaPrelevata() == 1)
				{
				return new ResParm(false, "ERRORE! Non puoi modificare una riga chiusa!");
				}
			if (bean.getQuantitaPrelevata() > 0 && bean.getQuantita() < bean.getQuantitaPrelevata())
				{
				return new ResParm(false, "ERRORE! La quantit\u00e0 prelevata \u00e8 maggiore della quantit\u00e0 della riga");
				}
			}
		
		// Se la quantità prelevata è maggiore o uguale della quantità ordinata e quella prelevata > 0  setto il flgRigaPrelevata=1
		// per servizio: alcune volte le righe non vengono chiuse... 
		if (bean.getQuantitaPrelevata() >= bean.getQuantita() && bean.getQuantitaPrelevata() > 0 && bean.getQuantita() > 0)
			{
			bean.setFlgRigaPrelevata(1);
			}		 
		
		// Verifica la quantità prelevata se il filato usa il magazzino
		double quantitaPrelevata1 = 0;
		System.out.println(bean.getId_articoloFilatoColore());
		if ((bean.getArticoloFilatoColore().isUsaMagazzino()))
			{
			rd.getMagQuantitaPrelevatoByRigaDocumento(bean.getId_rigaDocumento());
			quantitaPrelevata1= rd.getQuantita();
			if (bean.getQuantita() < quantitaPrelevata1)
					{
					return new ResParm(false, "ERRORE! La quantit\u00e0 prelevata \u00e8 maggiore della quantit\u00e0 della riga");	
					}
			}
		RigaDocumento beanRB = null;
		if (bean.getId_rigaDocumento() != 0)
			{
			beanRB = new RigaDocumento(bean.getApFull());
			beanRB.findByPrimaryKey(bean.getId_rigaDocumento());
			}
		rp = new ResParm(true);
				
		// Logica movimento magazzino
		long magPartenza=0;
		long magArrivo=0;
		long flgTipoMagFisicoPartenza=0;
		long flgTipoMagFisicoArrivo=0;
		long l_id_causalemagazzino=0;
		//Recupera i dati dei magazzini considerando eventuale inversione
		if (bean.getFlgCodiceRiga()==0)
		{
		l_id_causalemagazzino=bean.getDocumento().getTipoDocumento().getId_causaleMagazzino();
		if (bean.getDocumento().getId_magFisicoPartenza()==0)			
			{
			if (bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoPartenza()>0)
				{
				magPartenza=bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoPartenza();
				flgTipoMagFisicoPartenza=bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getMagFisicoPartenza().getFlgTipo();
				}
			}
		else
			{
			magPartenza=bean.getDocumento().getId_magFisicoPartenza();
			flgTipoMagFisicoPartenza=bean.getDocumento().getMagFisicoPartenza().getFlgTipo();
			}
		if (bean.getDocumento().getId_magFisicoArrivo()==0)
			{
			if (bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo()>0)
				{
				magArrivo=bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo();
				flgTipoMagFisicoArrivo=bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getMagFisicoArrivo().getFlgTipo();
				}
			}
		else
			{
			magArrivo=bean.getDocumento().getId_magFisicoArrivo();
			flgTipoMagFisicoArrivo=bean.getDocumento().getMagFisicoArrivo().getFlgTipo();
			}
		}
		else //Se Filati Special Code uso campi "2"
			{
			l_id_causalemagazzino=bean.getDocumento().getTipoDocumento().getId_causaleMagazzino2();
			if (bean.getDocumento().getId_magFisicoPartenza2()==0)			
				{
				if (bean.getDocumento().getTipoDocumento().getCausaleMagazzino2().getId_magFisicoPartenza()>0)
					{
					magPartenza=bean.getDocumento().getTipoDocumento().getCausaleMagazzino2().getId_magFisicoPartenza();
					flgTipoMagFisicoPartenza=bean.getDocumento().getTipoDocumento().getCausaleMagazzino2().getMagFisicoPartenza().getFlgTipo();
					}
				}
			else
				{
				magPartenza=bean.getDocumento().getId_magFisicoPartenza2();
				flgTipoMagFisicoPartenza=bean.getDocumento().getMagFisicoPartenza2().getFlgTipo();
				}
			if (bean.getDocumento().getId_magFisicoArrivo2()==0)
				{
				if (bean.getDocumento().getTipoDocumento().getCausaleMagazzino2().getId_magFisicoArrivo()>0)
					{
					magArrivo=bean.getDocumento().getTipoDocumento().getCausaleMagazzino2().getId_magFisicoArrivo();
					flgTipoMagFisicoArrivo=bean.getDocumento().getTipoDocumento().getCausaleMagazzino2().getMagFisicoArrivo().getFlgTipo();
					}
				}
			else
				{
				magArrivo=bean.getDocumento().getId_magFisicoArrivo2();
				flgTipoMagFisicoArrivo=bean.getDocumento().getMagFisicoArrivo2().getFlgTipo();
				}
			}
				
		// The yarn save writes movement fields only when at least one warehouse is set. Otherwise
		// it falls into the plain save with clifor 0, and there is no sign-0 row as in the
		// standard save.
		if ((bean.getId_articoloFilatoColore()!=0) && bean.getArticoloFilatoColore().usaMagazzino() && ( magArrivo>0 || magPartenza>0)) {
			
			// Same signs as the standard save: departure -1 and arrival +1, both reversed when
			// flgReso is 1.
			if (magPartenza!=0) {
				long segnoMov=-1;
				//Vecchio controllo reso
				if (bean.getFlgReso()==1) segnoMov=1;
				bean.setSegnoMov(segnoMov);
				bean.setId_causaleMagazzino(l_id_causalemagazzino);
				bean.setId_magFisico(magPartenza);
				//Se movimento tra interni non salvo il clifor
				if (flgTipoMagFisicoPartenza==1)
					bean.setId_clifor(0);
				else bean.setId_clifor(bean.getDocumento().getId_clifor());
				rp=bean.superSave();
				}	
			// The arrival leg needs a successful departure save, or no departure leg at all.
			if (rp.getStatus() && magArrivo!=0) {
				
				long segnoMov=1;
				if (bean.getFlgReso()==1) segnoMov=-1;
				if (magPartenza==0) {
					//Se non ho un mag partenza salvo il magarrivo con il + e non salvo accoppio
					bean.setSegnoMov(segnoMov);
					bean.setId_causaleMagazzino(l_id_causalemagazzino);
					bean.setId_magFisico(magArrivo);
					//Se movimento tra interni non salvo il clifor
					if (flgTipoMagFisicoArrivo==1)
						bean.setId_clifor(0);
					else bean.setId_clifor(bean.getDocumento().getId_clifor());
					rp=bean.superSave();					
				}	
				else {
					// preparo accoppio con il + se ho partenza e arrivo
					RigaDocumento rd2 = null;							
					try {
						rd2=(RigaDocumento)bean.clone();
						rd2.setDBState(0);
						rd2.setId_rigaDocumento(0);
						rd2.setId_rigaDocumentoMov(bean.getId_rigaDocumento());
						rd2.setSegnoMov(segnoMov);
						rd2.setId_magFisico(magArrivo);
						//Se movimento tra interni non salvo il clifor
						if (flgTipoMagFisicoArrivo==1)
							rd2.setId_clifor(0);
						else rd2.setId_clifor(bean.getDocumento().getId_clifor());
						rd2.setId_rigaDocumentoMov(bean.getId_rigaDocumento());
						//Salvo comunque anche la riga ma non cambio neanche il segno
						rp=bean.superSave();						
						}
					catch (Exception e) {
						bean.handleDebug(e,0);
						rp.setException(e);
						}
				}
			}
		} else {
			// Se articolo non di magazzino non salvo id_clifor
			bean.setId_clifor(0);
			rp = bean.superSave();
			}
		
		// Se ho successo (come si puo' non averlo) rileggo l'aspetto globale del documento
		if (rp.getStatus())
			{
			// Aggiorna documento
			rp.append(bean.getDocumento().save());	
			
			// Aggiornamento costo ultimo fornitore
			rp.append(bean.aggiornaCostoUltimoFornitore());
			
			// Aggiorna flgDicumentoPrelevato
			if (l_flgRigaPrelevata != bean.getFlgRigaPrelevata())
				{
				// Aggiorno solo se ho delta di flgRigaPrelevata
				if (bean.getFlgRigaPrelevata() == 0)
					{
					if (bean.getDocumento().getFlgDocumentoPrelevato() == 1)
						{
						// Ho un flg settato non serve controllare
						bean.getDocumento().aggiornaFlgDocumentoPrelevato(0);
						}
					}
				else
					{
					// Se ho una riga settata prelevata, controllo se e' tutto a posto
					bean.getDocumento().verificaEAggiornaFlgDocumentoPrelevato();
					}
				}
			}
			if (rp.getStatus())
			{
				// The row is already saved at this point. A missing yarn colour id changes only
				// the message.
				if (bean.getId_articoloFilatoColore()>0) {
					rp.setMsg(AbMessages.getMessage("SAVE_OK"));
				
					// Vado a forzare i campi quantita se già calcolati per permettere un ricalcolo della quantità
					bean.getArticoloFilatoColore().getArticoloFilato().setQuantitaCalcolate(false);
					bean.getArticoloFilatoColore().getArticoloFilato().superSave();
					bean.getArticoloFilatoColore().setQuantitaCalcolate(false);
					bean.getArticoloFilatoColore().superSave();
				}
				else {
					rp.setMsg("Attenzione! Articolo non in anagrafica!");
				}
			}
		return rp;
		}
	
	/*
	 * Flag reso
	 */
	public long getFlgReso() {
		return flgReso;
	}
	public void setFlgReso(long flgReso) {
		this.flgReso = flgReso;
	}	
}
