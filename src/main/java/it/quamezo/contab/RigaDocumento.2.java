package it.quamezo.contab;

import it.quamezo.anag.MagFisico;
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloProgettista;
import it.quamezo.art.ArticoloUsato;
import it.quamezo.art.TipologiaArticolo;
import it.quamezo.db.DbInterface;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDettaglioLineeInterface;
import it.quamezo.tex.lav.LavPezza;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class RigaDocumento extends _ContabAdapter implements Serializable, FEDettaglioLineeInterface, RigaDocumentoInterface
{

	private double sconto;

	private Articolo articolo;

	public double getSconto()
	{
		return sconto;
	}

	public void setSconto(double sconto)
	{
		this.sconto = sconto;
	}

	public static String getUdm(long l_flgUdm)
	{
		return TipologiaArticolo.getUdm(l_flgUdm);

	}

	public String getUdm()
	{
		return getUdm(getFlgUdm());

	}


	public String getUdmQuantita()
	{
		return getUdm() + " " + getNf().format(getQuantita());
	}


	/**
	 * Only movement rows (id_rigaDocumentoMov > 0) can be deleted here; any other row is refused.
	 */
	public ResParm deleteMov()
	{

		if (getId_rigaDocumentoMov() > 0)
		{
			return super.delete();
		}
		else
		{
			return new ResParm(false, "ERRORE! Tentativo di cancellare riga documento tramite deleteMov!!!");
		}
	}

	private static final synchronized ResParm deleteMagArticolo(RigaDocumento rd)
	{
		ResParm rp = new ResParm(true);
		rp = deleteUsato(rd);
		if (rp.getStatus())
		{
			// Stock is touched only when the article uses the warehouse, the document type moves
			// stock, the document has flgStato 1 and flgStatoOrdineWww is not 99.
			if (rd.getArticolo().usaMagazzino() && rd.getDocumento().getTipoDocumento().getFlgMovMagazzino() != 0 && rd.getDocumento().getFlgStato() == 1L && rd.getDocumento().getFlgStatoOrdineWww() != 99L)
			{

				// Reverses the stock movement: new quantity = stock - flgMovMagazzino * nr. For
				// example, with flgMovMagazzino 1, nr 5 and stock 12 the result is 7; with
				// flgMovMagazzino -1 it is 17.
				DoubleOperator dop = new DoubleOperator(rd.getDocumento().getTipoDocumento().getFlgMovMagazzino());
				dop.multiply(-1);

				dop.multiply(rd.getNr());

				dop.add(rd.getArticolo().getQuantita());
				rd.getArticolo().setQuantita(dop.getResult());
				rd.getArticolo().handleQuantitaDebugBeforeSave("rigaDocumento.deleteMagArticolo");

				rp = rd.getArticolo().superSave();
			}
			// The row is deleted only if the used-article step and the article save both
			// succeeded.
			if (rp.getStatus())
			{
				rp.append(rd.superDelete());
			}

		}
		return rp;
	}

    /**
     * Acts only on articles with flgUsato > 0. For document types with flgUsato 1 the article must
     * currently be sold; for other types it must not be. If the condition fails, deletion is
     * refused. Each matching ArticoloUsato is deleted and the article's web exclusion is set to 0
     * or 1 accordingly.
     */
    private static final synchronized ResParm deleteUsato(RigaDocumento rd)
    {
        ResParm rp=new ResParm(true);
        if (rd.getArticolo().getFlgUsato() > 0)
        {
            Documento doc = rd.getDocumento();
            long idx = rd.getId_documento();
            if (doc.getTipoDocumento().getFlgUsato() == 1)
            {
                if (rd.getArticolo().isArticoloUsatoVenduto())
                {
                    ArticoloUsato au = new ArticoloUsato(rd.getApFull());
                    Vectumerator vec = au.findByRigaDocumento(rd.getId_rigaDocumento());
                    while (vec.hasMoreElements())
                    {
                        au = (ArticoloUsato) vec.nextElement();

                        if (au.getId_rigaDocumento() == rd.getId_rigaDocumento())
                        {
                            Articolo articolo = au.getArticolo();
                            rp = au.delete();
                            if(rp.getStatus()){
                                articolo.setFlgEscludiWebArt(0);
                                articolo.save();
                            }
                        }
                        else
                        {
                            rp.setStatus(false);
                            rp.setMsg("ERRORE! Impossibile eliminare, esistono movimenti successivi dell'articolo " + rd.getId_articolo() + "!");

                        }
                    }
                }
                else
                {
                    rp.setStatus(false);
                    rp.setMsg("ERRORE! Impossibile eliminare, esistono movimenti  successivi dell'articolo " + rd.getId_articolo() + "!");
                }
            }
            else
            {
                if (!rd.getArticolo().isArticoloUsatoVenduto())
                {

                    ArticoloUsato au = new ArticoloUsato(rd.getApFull());
                    Vectumerator vec = au.findByRigaDocumento(rd.getId_rigaDocumento());
                    while (vec.hasMoreElements())
                    {
                        au = (ArticoloUsato) vec.nextElement();

                        if (au.getId_rigaDocumento() == rd.getId_rigaDocumento())
                        {
                            Articolo articolo = au.getArticolo();
                            rp = au.delete();
                            if(rp.getStatus()){
                                articolo.setFlgEscludiWebArt(1);
                                articolo.save();
                            }
                        }
                        else
                        {
                            rp.setStatus(false);
                            rp.setMsg("ERRORE! Impossibile eliminare, esistono movimenti successivi dell'articolo " + rd.getId_articolo() + "!");

                        }
                    }
                }
                else
                {
                    rp.setStatus(false);
                    rp.setMsg("ERRORE! Impossibile eliminare, esistono movimenti successivi dell'articolo " + rd.getId_articolo() + "!");
                }
            }
        }
        return rp;
    }

	/**
	 * metodo per cancellare una riga di un documento contabile
	 */
	@Override
	public ResParm delete()
	{

		// An id of 0 means the row was never stored.
		if (getId_rigaDocumento() == 0)
		{
			return new ResParm(false, "ATTENZIONE! Tentativo di cancellare una riga documento nulla!!!");
		}

		// checkEMSTA must pass before anything is deleted.
		ResParm rp = getDocumento().checkEMSTA();
		if (!rp.getStatus())
		{
			return new ResParm(false, "ATTENZIONE! Tentativo di cancellare una riga documento: " + rp.getMsg());
		}

		if (getParm("USA_MAGAZZINO").isTrue())
		{
			return deleteMagArticolo(this);
		}
		else
		{

			// Locks only this instance. The USA_MAGAZZINO path instead locks on the class through
			// deleteMagArticolo.
			synchronized (this)
			{
				try
				{
					rp=deleteUsato(this);
					if (rp.getStatus())
					{
						if (getId_articolo() > 0
								&& (getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo() > 0 || getDocumento().getTipoDocumento().getCausaleMagazzino().getFlgPartenzaInterno() == 1 || getDocumento().getTipoDocumento().getCausaleMagazzino().getFlgPartenzaLavorazione() == 1))
						{

							// verifico se quell'articolo è in magazzino
							RigaDocumento rd = new RigaDocumento(getApFull());
							// If the available quantity across internal warehouses is lower than
							// this row's quantity, part of the load has already been unloaded and
							// deletion is refused.
							if (rd.getDocumento().getTipoDocumento().getCausaleMagazzino().isMagArrivo())
							{
								rd.findMagDisponibilitaPuntualeMagazziniInterni(getId_articolo(), getId_articoloVariante(), getId_articoloTaglia(), getSeriale(), 0);
								if (rd.getQuantita() < getQuantita())
								{
									return new ResParm(false, "ERRORE RD! Quantità non più disponibile in magazzino. E' stato effettuato uno scarico!");
								}
							}

							// verifico se quell'articolo è stato prenotato
							rd = new RigaDocumento(getApFull());
							rd.findRigaImpegnoBySeriale(getId_articolo(), getId_articoloVariante(), getSeriale());
							// A reservation found for the same article, variant and serial blocks
							// deletion.
							if (rd.getDBState() == 1)
							{
								return new ResParm(false, "ERRORE!  Esiste una prenotazione per questo seriale!");
							}
						}

						// The clone keeps the parent-row id and document readable after
						// super.delete().
						RigaDocumento bean = (RigaDocumento) clone();
						if (getDocumento().getTipoDocumento().getFlgTipologia() == 3L)
						{
							RigaDocumentoPM rdPM = new RigaDocumentoPM(getApFull());
							rdPM.findByRigaDocumento(getId_rigaDocumento());
							if (rdPM.getDBState() == 1)
							{
								rdPM.delete();
							}
						}
						if (getDocumento().getTipoDocumento().getFlgTipologia() == 4L)
						{
							RigaDocumentoPM rdPM = new RigaDocumentoPM(getApFull());
							// trovo le righe prelevate
							Vectumerator vec = rdPM.findByRigaDocumentoPrelevata(getId_rigaDocumento());
							while (vec.hasMoreElements())
							{
								// non riapro nulla, semplicemente cancello
								DbInterface row = (DbInterface) vec.nextElement();
								row.delete();
							}

						}

                    // For type-0 customer documents, pieces linked to this delivery row are
                    // detached, not deleted.
                    if (getDocumento().getTipoDocumento().getFlgTipologia() == 0L && getDocumento().getTipoDocumento().getFlgClienteFornitore().equals("C")) {
                        LavPezza rowLP = new LavPezza(getApFull());
                        Vectumerator<LavPezza> vecLP = rowLP.findByRigaDocumentoBolla(getId_rigaDocumento());
                        while (vecLP.hasMoreElements()) {
                            LavPezza row = vecLP.nextElement();
                            row.setId_rigaDocumentoBolla(0);
                            row.save();

                        }
                    }


						// Child rows lose their parent link. They are selected by this row's
						// document id, not by the row id.
						if (getDocumento().isDocumentoFiglioCreabile())
						{
							Vectumerator<RigaDocumento> vecRDFigli = new RigaDocumento(getApFull()).findByDocumentoPadre(getId_documento(), 0, 0);
							while (vecRDFigli.hasMoreElements())
							{
								RigaDocumento rowFiglio = vecRDFigli.nextElement();
								rowFiglio.setId_documentoPadre(0);
								rowFiglio.setId_rigaDocumentoPadre(0);
								rowFiglio.superSave();
							}
						}

						// Movement rows pointing to this row are deleted first. The row itself is
						// removed only if that step succeeds.
						String sql_delete_mov = "DELETE FROM RIGA_DOCUMENTO WHERE id_rigaDocumentoMov=" + getId_rigaDocumento();
						rp = delete(sql_delete_mov);
						if (rp.getStatus())
						{
							// The variant, size, yarn and fabric ids are copied before
							// super.delete() and written back after it, so that aggiornaDispo()
							// can still tell which item's availability to recompute.
							getId_articolo();
							long l_id_articoloVariante = getId_articoloVariante();
							long l_id_articoloTaglia = getId_articoloTaglia();
							long l_id_articoloFilatoColore = getId_articoloFilatoColore();
							long l_id_articoloTessuto = getId_articoloTessuto();
							long l_id_articoloTessutoColore = getId_articoloTessutoColore();

							rp = super.delete();
							setId_articolo(getId_articolo());
							setId_articoloVariante(l_id_articoloVariante);
							setId_articoloTaglia(l_id_articoloTaglia);
							setId_articoloFilatoColore(l_id_articoloFilatoColore);
							setId_articoloTessuto(l_id_articoloTessuto);
							setId_articoloTessutoColore(l_id_articoloTessutoColore);

							rp = aggiornaDispo();
						}
						if (rp.getStatus())
						{
							// Reopens the parent row and its document: the picked flag is cleared,
							// along with the closing date and the document-picked flag.
							if (bean.getId_rigaDocumentoPadre() != 0)
							{
								RigaDocumento beanPadre = new RigaDocumento(getApFull());
								beanPadre.findByPrimaryKey(bean.getId_rigaDocumentoPadre());
								beanPadre.setFlgRigaPrelevata(0);
								rp = beanPadre.superSave();

								Documento doc = new Documento(getApFull());
								doc.findByPrimaryKey(beanPadre.getId_documento());
								doc.setDataChiusura(null);
								doc.setFlgDocumentoPrelevato(0);
								doc.superSave();
							}

							// The reservation status is rechecked on the clone, because this bean
							// has already been deleted.
							if ((bean.getDocumento().getTipoDocumento().getId_causaleMagazzino() > 0) || (bean.getDocumento().getTipoDocumento().getFlgTipologia() == 4L))
							{
								bean.checkStatoPrenotazione();
							}

						}
					}
				}
				catch (Exception e)
				{
					// Any exception becomes a failed ResParm carrying the exception message.
					return new ResParm(false, e.getMessage());
				}
			}
		}
		return rp;
	}

	/**
	 * No loom gives state 0 and resets all fields. With a loom: no initial stroke gives 10, an
	 * initial stroke only gives 20, both strokes give 100.
	 */
	public void calcolaStatoLavorazioneRiga()
	{

		if (getId_telaio() == 0)
		{
			setFlgStatoLavorazioneRiga(0L);
			setTsInizioLavorazioneRiga(null);
			setTsFineLavorazioneRiga(null);
			setColpoFinaleRiga(0);
			setColpoInizialeRiga(0);
		}
		else
		{

			if (getColpoInizialeRiga() > 0)
			{
				// Timestamps are set only when null, so later saves keep the first time.
				if (getTsInizioLavorazioneRiga() == null)
				{
					setTsInizioLavorazioneRiga(getTimestamp());
				}
			}
			else
			{
				// Clearing the initial stroke also clears the end time and the final stroke.
				setTsInizioLavorazioneRiga(null);
				setTsFineLavorazioneRiga(null);
				setColpoFinaleRiga(0);
			}

			if (getColpoInizialeRiga() > 0 && getColpoFinaleRiga() > 0)
			{
				setFlgStatoLavorazioneRiga(100L);
				if (getTsFineLavorazioneRiga() == null)
				{
					setTsFineLavorazioneRiga(getTimestamp());
				}
			}
			else if (getColpoInizialeRiga() > 0)
			{
				setFlgStatoLavorazioneRiga(20L);
			}
			else
			{
				setFlgStatoLavorazioneRiga(10L);
			}
		}

	}

	@Override
	public ResParm save()
	{
		ResParm rp = getDocumento().checkEMSTA();
		if (!rp.getStatus())
		{
			// The check message is copied into the info message before returning.
			rp.setInfoMsg(rp.getMsg());
			return rp;
		}
		// old id_articolo
		long id_articoloPrecedente = getId_articoloPrecedente();

		// The state is computed before synchroSave so that it is stored with the row.
		calcolaStatoLavorazioneRiga();

		rp = synchroSave(this);

		if (rp.getStatus())
		{
			rp = aggiornaDispo();
			if (getDocumento().isFatturaONotaDiCredito())
			{
				// Designer rows are rebuilt from the article's designers on every save, so old
				// ones are removed first to avoid duplicates.
				if (getId_rigaDocumento() > 0)
				{
					new RigaDocumentoProgettista(getApFull()).deleteByRigaDocumento(getId_rigaDocumento());
				}
				Vectumerator vecPro = getArticolo().getProgettistiArticolo();
				while (vecPro.hasMoreElements())
				{
					ArticoloProgettista rowAP = (ArticoloProgettista) vecPro.nextElement();
					RigaDocumentoProgettista da = new RigaDocumentoProgettista(getApFull());
					da.setId_rigaDocumento(getId_rigaDocumento());
					da.setId_cliforRDA(rowAP.getId_progettista());
					da.setPercRDA(rowAP.getPercProvvigione());
					da.save();
				}
			}
			// Any ArticoloUsato records of this line are replaced by a single new one: type 3 for
			// a sales credit note, 2 otherwise.
			if (getDocumento().getTipoDocumento().getFlgUsato() == 1 && getArticolo().getFlgUsato() > 0)
			{
				ArticoloUsato au = new ArticoloUsato(getApFull());
				Vectumerator vecAu = au.findByRigaDocumento(getId_rigaDocumento());
				while (vecAu.hasMoreElements())
				{
					DbInterface daAg = (DbInterface) vecAu.nextElement();
					daAg.delete();
				}
				au.setId_articolo(getId_articolo());
				au.setDataDocumento(getDocumento().getDataDocumento());
				au.setNumeroDocumento(getDocumento().getNumeroDocumento());

				if (!getDocumento().getTipoDocumento().isNotaCreditoVendita())
				{
					au.setFlgTipoDocumento(2);
				}
				else
				{
					au.setFlgTipoDocumento(3);
				}
				au.setId_rigaDocumento(getId_rigaDocumento());
				au.setId_cliente(getDocumento().getId_clifor());
				au.setImporto(getImponibile());
				rp = au.save();

				if (rp.getStatus())
				{
					// A credit note shows the article on the web again; any other document hides
					// it.
					if (getDocumento().getTipoDocumento().isNotaCreditoVendita())
					{

						au.getArticolo().setFlgEscludiWebArt(0);
					}
					else
					{

						au.getArticolo().setFlgEscludiWebArt(1);
					}
				}
				au.getArticolo().save();
			}
		}
		return rp;
	}

	/**
	 * The first match wins, in the order article, fabric, yarn. With none of them it returns
	 * success.
	 */
	private ResParm aggiornaDispo()
	{
		if (getId_articolo() > 0 && getArticolo().usaMagazzino())
		{

			return aggiornaDispo(getApFull(), getId_articolo(), getId_articoloVariante(), getId_articoloTaglia(), getLastUpdId_user());

		}
		else if (getId_articoloTessuto() > 0 && getArticoloTessuto().usaMagazzino())
		{
			return aggiornaDispoTessuto(getApFull(), getId_articoloTessuto(), getId_articoloTessutoColore(), getLastUpdId_user());

		}
		else if (getId_articoloFilatoColore() > 0 && getArticoloFilatoColore().usaMagazzino())
		{
			return aggiornaDispoFilato(getApFull(), getId_articoloFilatoColore(), getLastUpdId_user());

		}
		else
		{
			return new ResParm(true);
		}
	}

	public ResParm saveFilato()
	{
		// salvataggio speciale per articoli filato

		// dimentico l'articolo fittizio e ne forzo il corretto salvataggio
		ResParm rp = synchroSaveFilato(this);
		if (rp.getStatus() && getArticoloFilatoColore().usaMagazzino())
		{
			rp = aggiornaDispoFilato(getApFull(), getId_articoloFilatoColore(), getLastUpdId_user());
		}
		return rp;
	}

	public ResParm saveTessuto()
	{
		// salvataggio speciale per articoli tessuto

		// dimentico l'articolo fittizio e ne forzo il corretto salvataggio
		ResParm rp = synchroSaveTessuto(this);
		if (rp.getStatus() && getArticoloTessuto().usaMagazzino())
		{
			rp = aggiornaDispoTessuto(getApFull(), getId_articoloTessuto(), getId_articoloTessutoColore(), getLastUpdId_user());
		}
		return rp;
	}

	// inizio per usare il magazzino
	private double quantitaOld;

	public double getQuantitaOld()
	{
		return quantitaOld;
	}

	public void setQuantitaOld(double quantitaOld)
	{
		this.quantitaOld = quantitaOld;
	}

	// fine per usare il magazzino

	@Override
	protected void fillFields(ResultSet rst)
	{
		super.fillFields(rst);

		if (getParm("USA_MAGAZZINO").isTrue())
		{
			// Keeps the loaded quantity so the stock change can be computed when the row is saved.
			setQuantitaOld(getQuantita());
		}
		setId_articoloPrecedente(getId_articolo());
		try
		{
			resetRstColumns();

			// Only one optional column is read: when id_articoloFilato is present,
			// id_articoloTessutoColore is skipped.
			if (isColumnInResultSet(rst, "id_articoloFilato"))
			{
				setId_articoloFilato(rst.getLong("id_articoloFilato"));
			}
			else if (isColumnInResultSet(rst, "id_articoloTessutoColore"))
			{
				setId_articoloTessutoColore(rst.getLong("id_articoloTessutoColore"));
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		
		try
		{
			// For VAT-inclusive document types, the stored importo is the VAT-inclusive price.
			if (getDocumento().getTipoDocumento().getFlgImportoIva() == 1L)
			{
				setPrezzoPubblicoConIva(getImporto());
			}
		}
		catch (Exception e)
		{
			String temp = "######### RIGADOCUMENTO FILLFIELD EXCEPTION  ######\n";
			temp += "id_rigadocumento: " + getId_rigaDocumento() + " id_documento: " + getId_documento() + "\n";
			temp += "AP: " + getApFull().getApDescription() + "\n";
			System.out.println(temp);
			e.printStackTrace();
			System.out.println("***************************************************************");
			handleDebug(temp + "*********************************", 0);
		}

	}

	@Override
	protected void initFields()
	{
		super.initFields();
		setQuantitaOld(0);
		setId_iva(getCodiceIvaVendStd());
		// -1 means the reservation status has not been computed yet.
		setStatoPrenotazione(-1);
		setId_articoloFilato(0);
		setId_articoloPrecedente(0);
		setRifTipoArticolo(1L);
		setNumeroTeliRiga(null);
	}

	public String getDescrizioneTipoMovimento()
	{
		if (getFlgReso() == 1)
		{
			return "RESO";
		}
		return getDocumento().getTipoDocumento().getCausaleMagazzino().getDescrizione();
	}

	@Override
	protected void prepareSave(PreparedStatement ps) throws SQLException
	{
		if(getDocumento().getTipoDocumento().getFlgTipologia()==201L){
			
		}
		
		if (getDocumento().getTipoDocumento().getFlgTipologia() == 200L && getDocumento().getFlgBarcodeType() != 100 && !getCodiceCartellinoIniziale().isEmpty())
		{
			try
			{
				if (this.getDocumento().getFlgBarcodeType() == 0L)
				{
					// Example for barcode type 0: code "AB0042", 4 sequence digits and 3 stacchi
					// give pre "AB" and numbers 42..44, so the codes run "AB0042" to "AB0044",
					// built with zeroLeft at width 4.
					String start = this.getCodiceCartellinoIniziale().substring(0, this.getCodiceCartellinoIniziale().length());
					String pre = start.substring(0, start.length() - (int) this.getDocumento().getFlgBarcodeSequenzaNumeri());
					long numeroIniziale = Long.valueOf(start.substring(start.length() - (int) this.getDocumento().getFlgBarcodeSequenzaNumeri(), start.length()));
					long numeroFinale = numeroIniziale + this.getStacchi() - 1;

					this.setCodiceCartellinoStart(pre + zeroLeft(numeroIniziale, (int) this.getDocumento().getFlgBarcodeSequenzaNumeri()));
					this.setCodiceCartellinoStop(pre + zeroLeft(numeroFinale, (int) this.getDocumento().getFlgBarcodeSequenzaNumeri()));
				}
				else if (this.getDocumento().getFlgBarcodeType() == 1L)
				{
					// l'ultimo carattere del codice iniziale viene escluso
					String start = this.getCodiceCartellinoIniziale().substring(0, this.getCodiceCartellinoIniziale().length() - 1);
					String pre = start.substring(0, start.length() - (int) this.getDocumento().getFlgBarcodeSequenzaNumeri());
					long numeroIniziale = Long.valueOf(start.substring(start.length() - (int) this.getDocumento().getFlgBarcodeSequenzaNumeri(), start.length()));
					long numeroFinale = numeroIniziale + this.getStacchi() - 1;

					this.setCodiceCartellinoStart(pre + zeroLeft(numeroIniziale, (int) this.getDocumento().getFlgBarcodeSequenzaNumeri()));
					this.setCodiceCartellinoStop(pre + zeroLeft(numeroFinale, (int) this.getDocumento().getFlgBarcodeSequenzaNumeri()));
				}
			}
			catch (Exception e)
			{
			}

		}
		// mt = stacchi * metriStacchi, scaled to 2 decimals; for example 4 × 2.5 = 10.00.
		if (getStacchi() > 0 && this.getMetriStacchi() > 0)
		{
			DoubleOperator dop = new DoubleOperator(getStacchi());
			dop.multiply(this.getMetriStacchi());
			dop.setScale(2, 5);
			setMt(dop.getResult());
		}
		
		// In VAT-inclusive mode importo is the price with VAT and imponibile has the VAT stripped;
		// otherwise importo comes from getImportoCalc().
		if (getDocumento().getTipoDocumento().getFlgImportoIva() == 1L)
		{
			setImporto(getPrezzoPubblicoConIva());	
			setImponibile(Documento.scorporaIva(getPrezzoPubblicoConIva(), getIva()));
		}
		else  {
			setImporto(getImportoCalc());	
		}


		// Called last so that every value set above is bound into the statement.
		super.prepareSave(ps);

	}

	public MagFisico getMagFisicoPartenza()
	{
		return getDocumento().getTipoDocumento().getCausaleMagazzino().getMagFisicoPartenza();
	}

	public MagFisico getMagFisicoArrivo()
	{
		return getDocumento().getTipoDocumento().getCausaleMagazzino().getMagFisicoArrivo();
	}

	public long getFlgSingleLineArt()
	{
		return flgSingleLineArt;
	}

	public void setFlgSingleLineArt(long flgSingleLineArt)
	{
		this.flgSingleLineArt = flgSingleLineArt;
	}

	private long flgSingleLineArt;

	/**
	 * No ORDER BY is used, so "first" is whatever row the database returns. Errors are only
	 * logged.
	 */
	public void findFirstByDocumentoArticoloVariante(long l_id_documento, long l_id_articoloVariante)
	{

		String s_Sql_Find = "select A.* from RIGA_DOCUMENTO AS A ";
		String s_Sql_order = "";

		WcString wc = new WcString();

		wc.addWc("A.id_documento=" + l_id_documento);

		wc.addWc("A.id_articoloVariante=" + l_id_articoloVariante);

		try
		{

			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
			findFirstRecord(stmt);

		}
		catch (Exception e)
		{
			handleDebug(e, 0);
		}
	}

}
