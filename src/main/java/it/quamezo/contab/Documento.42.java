package it.quamezo.contab;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.Users;
import it.quamezo.common.CrontabInterface;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Documento extends _ContabAdapter  implements Serializable , AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {
	private long flgTipoGenerazione;

	/**
	 * Crea & Salva il riga di RigaDocumento e il doc padre collegato
	 * flgTipoCreazioneRiga=0 righe del documento base,
	 * flgTipoCreazioneRiga=1 unica riga con importo totale
	 *
	 */
	@Override
	public ResParm creaDocumentoFiglio(long l_id_clifor, long l_id_tipoDocumentoDaGenerare, Users operatore, boolean creaBozza, long l_flgTipoCreazione) {
		final String TAG_THREAD_MSG="CREAZIONE DOCUMENTO FIGLIO";

		StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "inizio....");
		ResParm rp=new ResParm(true);


		if (getTipoDocumento().getTipologiaDocumento().getCodice()==200L) {
			rp.append(creaDocumentoFiglioDaDisposizioniTessitura(l_id_clifor, l_id_tipoDocumentoDaGenerare, operatore, creaBozza, l_flgTipoCreazione));
		} else {

			// The code returned here chooses the children. 0 takes the standard path. 2, 4 and 6
			// create a normal child of the requested type. 1, 2, 5 and 6 create a child of the
			// used type with seUsatoCreaRm true. 3, 4, 5 and 6 create one with seUsatoCreaRm
			// false. One call can therefore create up to three documents, and all their results
			// are appended to rp.
			long resRigheUsato=hasRigheConUsato();

			//STANDARD
			if (resRigheUsato==0) {
				rp.append(creaDocumentoFiglioConControlloUsato(l_id_clifor, l_id_tipoDocumentoDaGenerare, operatore, creaBozza, l_flgTipoCreazione, false));
			} else {
				TipoDocumento tdDaGenerare=new TipoDocumento(getApFull());
				tdDaGenerare.findByPrimaryKey(l_id_tipoDocumentoDaGenerare);
				Vectumerator<DocPrel> vecDP;
				// An unknown requested type yields no used type, and so ends in the error below.
				if (tdDaGenerare.getId_tipoDocumento()==0) {
					vecDP=AB_EMPTY_VECTUMERATOR;
				} else {
					// Only the first matching used document type is used.
					vecDP=getTipoDocumento().findDocGen(2L, tdDaGenerare.getId_tipologiaDocumento(), 1, 1);
				}
				if (vecDP.hasMoreElements()) {
					DocPrel dpUsato=(DocPrel)vecDP.nextElement();
					long l_id_tipoDocumentoUSATO=dpUsato.getId_tipoDocumento();
					if ((resRigheUsato==2L) || (resRigheUsato==4L) || (resRigheUsato==6L)) {
						//Creo con i normali
						rp.append(creaDocumentoFiglioConControlloUsato(l_id_clifor, l_id_tipoDocumentoDaGenerare, operatore, creaBozza, l_flgTipoCreazione, false));
					}
					if ((resRigheUsato==2L) || (resRigheUsato==1L) || (resRigheUsato==6L) || (resRigheUsato==5L)) {
						//Creo con gli usati
						rp.append(creaDocumentoFiglioConControlloUsato(l_id_clifor, l_id_tipoDocumentoUSATO, operatore, false, l_flgTipoCreazione, true));
					}

					if ((resRigheUsato==3L) || (resRigheUsato==4L) || (resRigheUsato==6L) || (resRigheUsato==5L)) {
						//Creo con gli usati
						rp.append(creaDocumentoFiglioConControlloUsato(l_id_clifor, l_id_tipoDocumentoUSATO, operatore, false, l_flgTipoCreazione, false));
					}

				} else {
					rp.setStatus(false);
					rp.setMsg("ERRORE! Non ho documenti di tipo usato come figlio.");
				}
			}
		}
		StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, rp.getMsg());
		// The status message is removed right after its last update.
		StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
		return rp;

	}


	private ResParm creaDocumentoFiglioConControlloUsato(long l_id_clifor, long l_id_tipoDocumentoFiglio, Users operatore, boolean creaBozza, long l_flgTipoCreazioneRiga, boolean seUsatoCreaRm) {
		// A clifor of 0 falls back to this document's own.
		if (l_id_clifor==0) l_id_clifor=getId_clifor();

		if (getTipoDocumento().getFlgObbligoPrelievo()==1L) return new ResParm(false, "ERRORE! Figlio non generabile. Documento con obbligo di prelievo");

		long righeCreate=0;
		ResParm rp=new ResParm();
		ResParm rpRow=new ResParm();
		// This only acts on a loaded record. Otherwise an empty ResParm is returned.
		if (getDBState()==1) {

			TipoDocumento tdGen=new TipoDocumento(getApFull());
			tdGen.findByPrimaryKey(l_id_tipoDocumentoFiglio);

			boolean isDocUsato=tdGen.getFlgUsato()==1;
			long resRigheUsato=hasRigheConUsato();
			if(!this.isDocumentoFiglioCreabile()){
				rp.setStatus(false);
				rp.setMsg("Errore! Documento figlio non creabile...");
			}else if (!this.getTipoDocumento().isTipoDocGenerabile(l_id_tipoDocumentoFiglio)) {
				rp.setStatus(false);
				rp.setMsg("Errore! Il tipo di documento "+tdGen.getDescrizioneCompleta()+" non è generabile!");
			} else {
				TipoDocumento tdf = new TipoDocumento(this.getApFull());
				tdf.findByPrimaryKey(l_id_tipoDocumentoFiglio);

				// When the child unloads stock and nothing is available, no child is created.
				if (tdf.getId_causaleMagazzino()!=0L && this.hasRigheDisponibili()==0L) {
					rp.setMsg("Errore! L'attuale documento non ha articoli disponibili per lo scarico mentre il documento figlio prevede lo scarico dal magazzino.");
				} else {
					Documento doc = new Documento(this.getApFull());
					if (creaBozza) {
						doc.findDocumentoBozza(l_id_tipoDocumentoFiglio, l_id_clifor);
					}
					// A draft found by findDocumentoBozza is reused as is, so its header fields
					// here are not reset.
					if (doc.getDBState()==0) { //non c'è il documento da creare quindi uno nuovo
						doc.setId_tipoDocumento(l_id_tipoDocumentoFiglio);
						Clifor clienteDoc;
						// For a cash child, a parent with flgTipologia 4 keeps its own clifor only
						// when it is above 1. In every other case the child gets clifor 1, and the
						// price list comes from l_id_clifor.
						if (tdf.getId_tipoDocumento()==getId_docCassa()) {
							if (getTipoDocumento().getFlgTipologia()==4L) {
								if (this.getId_clifor()>1) {
									doc.setId_clifor(this.getId_clifor());
									doc.setId_cliforListino(this.getId_clifor());
									clienteDoc=doc.getCliforListino();
								} else clienteDoc=new Clifor(getApFull());
							} else {
								doc.setId_clifor(1L);
								doc.setId_cliforListino(l_id_clifor);
								clienteDoc=doc.getCliforListino();
							}
						} else {
							doc.setId_clifor(l_id_clifor);
							clienteDoc=doc.getClifor();
						}
						if (operatore!=null) {
							if (this.getId_tipoDocumento()==this.getId_docCassa()) {
								Vectumerator vecp=this.findDocumentiPadre();
								// The user is inherited only from a single parent with tipologia
								// code 4. With one parent of any other code, no user is set.
								if (vecp.size()==1) {
									Documento docp=(Documento)vecp.nextElement();
									if (docp.getTipoDocumento().getTipologiaDocumento().getCodice()==4L) {
										doc.setId_users(docp.getId_users());
									}
								} else {
									doc.setId_users(operatore.getId_users());
								}
							} else {
								if (getTipoDocumento().getFlgTipologia()==4L) doc.setId_users(0L);
								else doc.setId_users(operatore.getId_users());
							}
						} else {
							doc.setId_users(this.getId_users());
						}
						doc.setNominativoDocumento(this.getNominativoDocumento());

						if (clienteDoc.getId_tipoPagamento()!=0) {
							doc.setId_tipoPagamento(clienteDoc.getId_tipoPagamento());
						} else {
							doc.setId_tipoPagamento(this.getId_tipoPagamento());
						}
						// The child is dated today, not with the parent's date.
						doc.setDataDocumento(this.getToday());
						if (this.getFlgPagata()==1L) {
							doc.setFlgPagata(1L);
							doc.setDescTransaction(this.getDescTransaction());
						}
					}
					if (creaBozza) {
						doc.setFlgStato(0L);
					}
					double accontiDiff=0.0;
					double importiRighe=0;
					double totAcconti=this.getTotAccontiByDocumentoPadre(this.getId_documento());
					// This is the deposit not yet carried to earlier children. For example, an
					// acconto of 100 with 30 already carried gives 70.
					if (this.getAcconto()>totAcconti) accontiDiff=this.getAcconto()-totAcconti;
					doc.setNote(this.getNote());
					doc.setDataScadenzaPagamento(this.getDataScadenzaPagamento());
					doc.setFlgPagamentoDataFissa(this.getFlgPagamentoDataFissa());
					doc.setIban(this.getIban());
					doc.setBic(this.getBic());
					doc.setId_destinazioneDiversa(this.getId_destinazioneDiversa());
					doc.setPresso(this.getPresso());
					doc.setIndirizzoSped(this.getIndirizzoSped());
					doc.setNumeroCivicoSped(this.getNumeroCivicoSped());
					doc.setCittaSped(this.getCittaSped());
					doc.setProvinciaSped(this.getProvinciaSped());
					doc.setCapSped(this.getCapSped());
					doc.setId_nazioneSped(this.getId_nazioneSped());
					doc.setNColli(this.getNColli());
					doc.setKgLordo(this.getKgLordo());
					doc.setKgNetto(this.getKgNetto());
					doc.setVolume(this.getVolume());
					doc.setId_causaleTrasporto(this.getId_causaleTrasporto());
					doc.setId_vettore(this.getId_vettore());
					doc.setFlgTrasporto(this.getFlgTrasporto());
					doc.setId_aspetto(this.getId_aspetto());
					doc.setId_porto(this.getId_porto());
					doc.setNotePagamento(this.getNotePagamento());
					doc.setNotaSpedizione(this.getNotaSpedizione());
					doc.setNote(this.getNote());
					doc.setNotaAggiuntiva(this.getNotaAggiuntiva());
					doc.setNotaMail(this.getNotaMail());
					doc.setRiferimento(this.getRiferimento());
					doc.setDataRiferimento(this.getDataRiferimento());
					doc.setFlgDeliveryType(this.getFlgDeliveryType());
					doc.setPudoId(getPudoId());
					doc.setPudoDesc(getPudoDesc());

					DoubleOperator totCosti=new DoubleOperator();

					// 0: copia spese e sconti, 1: spese riportate sulla prima riga, 2: nessuna spesa
					long speseStd=0;
					if (isDocUsato) {
						if ((resRigheUsato==2L) || (resRigheUsato==4L) || (resRigheUsato==6L) ) {
							speseStd=2;
						} else if (seUsatoCreaRm) {
							if (resRigheUsato==1L) {
								speseStd=1L;
							} else {
								speseStd=2;
							}
						} else if ((resRigheUsato==3L) || (resRigheUsato==5L)) {
							speseStd=0;
						} else {
							speseStd=2;
						}
					} else {
						speseStd=0;
					}


					if (speseStd==0) { //Spese  e sconti presenti
						doc.setSpeseTrasporto(this.getSpeseTrasporto());
						doc.setSpeseIncasso(this.getSpeseIncasso());
						doc.setSpeseAltre(this.getSpeseAltre());
						doc.setDescSpeseAltre(this.getDescSpeseAltre());

						doc.setId_ivaDoc(this.getId_ivaDoc());
						doc.setScontoIncondizionato(this.getScontoIncondizionato());
						doc.setAbbuono(this.getAbbuono());
					}

					if (speseStd==1) { //Non vuole le spese
						totCosti.add(this.getSpeseAltreConIva());
						totCosti.add(this.getSpeseIncassoConIva());
						totCosti.add(this.getSpeseTrasportoConIva());
					}

					doc.setOrdineCodiceCIG(getOrdineCodiceCIG());
					doc.setOrdineCodiceCUP(getOrdineCodiceCUP());

					// The child must be saved first so its id exists for the rows. It is saved
					// again afterwards once the rows are in place.
					rp = doc.save();

					if (rp.getStatus()) {
						if (l_flgTipoCreazioneRiga==0) {
							Vectumerator vec = this.findRigheDocumento(0, 0, 0);
							// Copying stops at the first failed save.
							while (vec.hasMoreElements()&& rp.getStatus()) {
								RigaDocumento row=(RigaDocumento)vec.nextElement();
								boolean aggiungiRiga=false;

								// A non-used child takes only non-used articles. A used child
								// takes used articles, split by whether the row's VAT flgTipo is
								// "R", according to seUsatoCreaRm.
								if ((!isDocUsato) && (row.getArticolo().getFlgUsato()==0L)) {
									aggiungiRiga=true;
								} else if ((isDocUsato) && (row.getArticolo().getFlgUsato()>0L)) {
									if (seUsatoCreaRm && row.getIva().getFlgTipo().equals("R")) {
										aggiungiRiga=true;
									} else if (!seUsatoCreaRm && !row.getIva().getFlgTipo().equals("R")) {
										aggiungiRiga=true;
									}
								}

								if (aggiungiRiga && row.getFlgRigaPrelevata()==0) {
									boolean isDisponibile=false;
									double qta=row.getQuantita();
									boolean totPrelevata=false;
									// With no warehouse causal there is no stock check, so the
									// whole row quantity is taken and the row is closed.
									if (tdf.getId_causaleMagazzino()==0) {
										totPrelevata=true;
										isDisponibile=true;
									} else {
										// When flgTipoMagazzino is 2, the row is only taken if it
										// has a serial number.
										if ((row.getArticolo().getTipo().getFlgTipoMagazzino()==2L && !row.getSeriale().equals("")) ||
												(row.getArticolo().getTipo().getFlgTipoMagazzino()!=2L)
												) {
											// The quantity is capped to the stock on hand. For
											// example, with a row of 10 and stock of 4, the child
											// gets 4, the parent row drops to 6 and stays open.
											// With stock at 0 or below, the row is skipped
											// entirely.
											if (row.getId_articoloVariante()>0) {
												if (row.getArticoloVariante().getQuantitaAv()>0) {
													if (row.getArticoloVariante().getQuantitaAv()<row.getQuantita()) {
														qta=row.getArticoloVariante().getQuantitaAv();
													} else {
														qta=row.getQuantita();
														totPrelevata=true;
													}
													isDisponibile=true;
												}
											} else {
												if (row.getArticolo().getQuantita()>0) {
													if (row.getArticolo().getQuantita()<row.getQuantita()) {
														qta=row.getArticolo().getQuantita();
													} else {
														qta=row.getQuantita();
														totPrelevata=true;
													}
													isDisponibile=true;
												}
											}
										}
									}
									if (isDisponibile) {
										righeCreate++;
										RigaDocumento rDoc = new RigaDocumento(this.getApFull());
										rDoc.setId_documento(doc.getId_documento());
										rDoc.setId_articolo(row.getId_articolo());
										rDoc.setId_articoloVariante(row.getId_articoloVariante());
										rDoc.setId_iva(row.getId_iva());
										rDoc.setId_magFisico(row.getId_magFisico());
										rDoc.setSeriale(row.getSeriale());

										// Costs with VAT are folded into the first created row
										// only. For example, costs of 10 and 5 with a first-row
										// imponibile of 50 give 65.
										if (righeCreate==1 && totCosti.getResult()>0) {
											totCosti.add(row.getImponibile());
											rDoc.setImponibile(totCosti.getResult());
										} else {
											rDoc.setImponibile(row.getImponibile());
										}
										rDoc.setQuantita(qta);
										rDoc.setQuantitaUdm(qta);

										rDoc.setDescrizioneRiga(row.getDescrizioneRiga());
										rDoc.setNotaRigaDocumento(row.getNotaRigaDocumento());
										rDoc.setNotaBarcode(row.getNotaBarcode());

										rDoc.setSconto(row.getSconto());

										rDoc.setPercL1(row.getPercL1());
										rDoc.setPercL2(row.getPercL2());
										rDoc.setPercL3(row.getPercL3());
										rDoc.setImporto(row.getImporto());

										// This adds the parent row's full discounted total, even
										// when qta was capped to stock.
										importiRighe+=row.getTotImportoRigaConSconto();

										rDoc.setId_documentoPadre(this.getId_documento());
										rDoc.setId_rigaDocumentoPadre(row.getId_rigaDocumento());

										// For repair documents the imponibile is replaced by the
										// final amount when it is above 0, and by the estimate
										// otherwise.
										if (this.getId_tipoDocumento()==getId_docRiparazione()) {
											if (this.getImportoConsuntivo()>0) {
												rDoc.setImponibile(this.getImportoConsuntivo());
											} else {
												rDoc.setImponibile(this.getImportoPreventivo());
											}
										}
										if (doc.getTipoDocumento().getFlgImportoIva()==1L) {
											rDoc.setPrezzoPubblicoConIva(row.getImporto());
										}
										rpRow = rDoc.save();

										// The parent row is marked or reduced only after the child
										// row saved. A failed child row leaves the parent row
										// untouched.
										if (rpRow.getStatus()){
											rp.append(rpRow);

											if (totPrelevata) {
												row.setFlgRigaPrelevata(1L);
												rp.append(row.superSave());
											} else {
												row.setQuantita(row.getQuantita()-qta);
												rp.append(row.superSave());
											}


										}
									}
								}
							}

						} else if (l_flgTipoCreazioneRiga==1) {
							//Crea un riga che contiene tutto il documento generante
							righeCreate++;
							RigaDocumento rDoc = new RigaDocumento(this.getApFull());
							rDoc.setId_documento(doc.getId_documento());
							rDoc.setId_iva(this.getId_ivaDoc());
							rDoc.setImponibile(this.getImponibileTotale());
							rDoc.setNr(1.0);
							rDoc.setDescrizioneRiga("Ns. documento "+this.getNumeroDocumentoCompleto()+" del "+getDataFormat().format(this.getDataDocumento()));

							rDoc.setImporto(this.getTotaleDocumento());

							importiRighe+=this.getTotaleDocumento();

							rDoc.setId_documentoPadre(this.getId_documento());
							if (doc.getTipoDocumento().getFlgImportoIva()==1L) {
								rDoc.setPrezzoPubblicoConIva(this.getTotaleDocumento());
							}
							rpRow = rDoc.save();
							// In single-row mode, every open parent row is marked taken, but only
							// if the summary row saved.
							if (rpRow.getStatus()){
								Vectumerator vec = this.findRigheDocumento(0, 0, 0);
								while (vec.hasMoreElements()&& rp.getStatus()) {
									RigaDocumento row=(RigaDocumento)vec.nextElement();
									if (row.getFlgRigaPrelevata()==0) {
										row.setFlgRigaPrelevata(1L);
										rp.append(row.superSave());
									}
								}
							}


						}

					} // rp

					rp = doc.save();

					if (rp.getStatus()) {

						// With no rows taken, the child is deleted, and this includes a reused
						// draft.
						if (righeCreate==0) {
							rp= new ResParm(false);
							rp.setMsg("ERRORE! Nessun rigo prelevabile!");
							doc.delete();
						} else if (accontiDiff > 0) {
							// The child gets the unused deposit in full once the parent has
							// nothing left to take. Otherwise it gets the smaller of that deposit
							// and the row totals. For example, a remaining 70 against rows of 50
							// gives 50.
							if (findTotRigheDocumentoDaPrelevare()==0) {
								doc.setAcconto(accontiDiff);
							} else if (importiRighe<accontiDiff) {
								doc.setAcconto(importiRighe);
							} else {
								doc.setAcconto(accontiDiff);
							}
							doc.save();
						}
						if (operatore!=null) {
							this.setId_users(operatore.getId_users());

							StringBuffer sb=new StringBuffer();
							sb.append(this.getLogRecord());
							// Log entries are joined with an HTML line break.
							if (!this.getLogRecord().equals("")) {
								sb.append("<br />");
							}
							sb.append("Creato ");
							sb.append("Documento figlio ");
							sb.append(tdGen.getDescrizione());
							sb.append(" da ");
							sb.append(operatore.getCognomeNome());
							sb.append(" il ");
							sb.append(this.getTimestampFormat().format(this.getTimestamp()));
							this.setLogRecord(sb.toString());
							this.save();
						}
						// prima di modificare il documento padre devo controllare che ci siano ancora righe da prelevare
						if (this.findTotRigheDocumentoDaPrelevare()==0) {
							this.setFlgStato(1L);
							this.setFlgDocumentoPrelevato(1L);
							this.setFlgStatoPrenotazione(90L);
							super.save();
						}
					}
				}
			}
		}

		// This reloads the document so its in-memory state matches the saved rows and flags,
		// whatever the outcome.
		this.findByPrimaryKey(this.getId_documento());
		return rp;
	}




	/**
	 * This finds documents with flgStato 1 and tipologia code 210 for this article that appear in
	 * no parent-child link as a child, newest first.
	 */
	public Vectumerator<Documento> findOrdiniTaglioAperti() {
		String s_Sql_Find =  "select A.* from DOCUMENTO AS A";
				s_Sql_Find += " INNER JOIN TIPO_DOCUMENTO AS B ON A.id_tipoDocumento=B.id_tipoDocumento";
				s_Sql_Find += " inner join TIPOLOGIA_DOCUMENTO AS C ON C.id_tipologiaDocumento=B.id_tipologiaDocumento";
				s_Sql_Find += " left join DOC_FIGLIO_PADRE AS E ON A.id_documento=E.id_documentoFiglio";
		String s_Sql_Order = " order by A.dataDocumento desc, A.id_esercizio desc, A.progDocumento desc";

		WcString wc=new WcString();

		wc.addWc("A.flgStato=1");
		wc.addWc("C.codice=210");
		wc.addWc("E.id_docFiglioPadre is null");
		wc.addWc("A.id_articolo="+this.getId_articolo());


		PreparedStatement stmt = null;
		Vectumerator vec = null;

		try {
			stmt = getConn().prepareStatement(s_Sql_Find + wc.toString()+s_Sql_Order);
			System.out.println(s_Sql_Find + wc.toString()+s_Sql_Order);
			vec = findRows(stmt);
		} catch (SQLException e) {
			handleDebug(e);
			// A query failure yields an empty result rather than null.
			vec = AB_EMPTY_VECTUMERATOR;
		}
		return vec;
	}



	public final static String getTipoGenerazione(long l_flgTipoGenerazione) {
		return DocPrel.getTipoGenerazione(l_flgTipoGenerazione);
	}


	public long getFlgTipoGenerazione() {
		return flgTipoGenerazione;
	}

	public String getTipoGenerazione() {
		return getTipoGenerazione(getFlgTipoGenerazione());
	}

	public void setFlgTipoGenerazione(long flgTipoGenerazione) {
		this.flgTipoGenerazione = flgTipoGenerazione;
	}

}
