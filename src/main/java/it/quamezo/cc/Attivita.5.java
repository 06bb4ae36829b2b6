package it.quamezo.cc;

import it.quamezo.anag.Users;
import it.quamezo.common.CrontabInterface;
import it.quamezo.contab.Documento;
import it.quamezo.contab.DocumentoCR;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.mail.MailMessage;
import it.quamezo.mail.MailProperties;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.Timestamp;
import java.text.NumberFormat;
import javax.servlet.http.HttpServletRequest;

public class Attivita extends DBAdapter implements Serializable, AddImgInterface, CrontabInterface {

	/*
	 * Builds and sends the order e-mails (to the customer and to the
	 * administrator) for a document.
	 */
	public ResParm sendOrderMailMessageCC(Documento l_documento, Users l_user, String lang, boolean mailAdmin, boolean mailUser, boolean isPagamentoVariato, boolean isSpedito, HttpServletRequest req) {
		lang = "it";
		ResParm rp = new ResParm(true);
		if (l_documento.getId_tipoDocumento() == l_documento.getId_docOrdineWWW()) {
			if (l_documento.getTmstInvioMailOrdine() == null) {
			}
		}
		NumberFormat nf = getNf();
		String RIGA_RIEPILOGO = " <tr>\n" +
				"                    <td colspan=\"4\" style=\"font-size:13px;border-right:1px solid #dddddd;border-bottom:1px solid #dddddd;text-align:right;padding:7px\"><strong>##desc##</strong></td>\n" +
				"                    <td style=\"font-size:13px;border-right:1px solid #dddddd;border-bottom:1px solid #dddddd;text-align:right;padding:7px\"> Eu ##prezzo##</td>\n" +
				"                  </tr>";
		String rigaRiepilogoAltreSpese = "";
		if (l_documento.getSpeseAltre() > 0) {
			rigaRiepilogoAltreSpese = (" <tr>\n" +
					"                    <td colspan=\"4\" style=\"font-size:13px;border-right:1px solid #dddddd;border-bottom:1px solid #dddddd;text-align:right;padding:7px\"><strong>##desc##</strong></td>\n" +
					"                    <td style=\"font-size:13px;border-right:1px solid #dddddd;border-bottom:1px solid #dddddd;text-align:right;padding:7px\"> Eu ##prezzo##</td>\n" +
					"                  </tr>").replace("##desc##", translate(l_documento.getDescSpeseAltre(), lang));
			rigaRiepilogoAltreSpese = rigaRiepilogoAltreSpese.replace("##prezzo##", nf.format(l_documento.getSpeseAltre()));
		}
		String urlBase = getWwwAddress();
		MailProperties mp = new MailProperties();
		if (l_documento.getId_documento() == 0) {
			rp.setStatus(false);
			rp.setMsg(translate("ERRORE! Codice Documento nullo! Contattare l'amministratore del sito", lang));
			handleDebug(rp.getMsg(), 0);
			return rp;
		}

		try {
			int ordineInverso = l_documento.getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1 ? 1 : 0;
			Documento fattura = null;
			if (isSpedito) {
				if (l_documento.isFatturaONotaDiCredito()) {
					fattura = l_documento.getDocumentoFiglioUno();
				} else {
					fattura = l_documento;
				}
			}
			String subject = getMailSubject();
			String notePagamento = "";
			String statoPagamento = "";
			String notaStato = " " + translate(l_documento.getStatoOrdineWww(), lang) + " ";
			String linkOrdineDiretto = "";
			String orderLine = "";
			String orderLine2 = "";

			DoubleOperator totaleCosto = new DoubleOperator();
			double totaleQta = 0;
			statoPagamento = translate("Metodo di pagamento scelto ", lang) + ": " + l_documento.getTipoPagamento().getDescrizione();
			if (l_documento.getStatoPagato() >= 1) {
				statoPagamento += "<br>" + translate("Transazione n. ", lang) + l_documento.getDescTransaction() + " " + translate("del", lang) + " " + getDataFormat().format(l_documento.getDataTransaction());
			}
			if (l_user.isProfileNoReg()) {
				linkOrdineDiretto = "<br>" + translate("Per accedere direttamente all'ordine: ", lang);
				linkOrdineDiretto += "<a href=\"" + l_documento.getLinkOrdineWwwNoReg(l_user) + "\">" + translate("Clicca qui", lang) + "</a>";
			} else {
				linkOrdineDiretto = "<br>" + translate("Per accedere direttamente all'ordine: ", lang);
				linkOrdineDiretto += "<a href=\"" + l_documento.getLinkOrdineWww() + "\">" + translate("Clicca qui", lang) + "</a>";
			}

			if (l_documento.getStatoPagato() == 0) {
				if (l_documento.getFlgProcediPagamento() == 1) { // il metodo di pagamento procede

					notePagamento = l_documento.getTipoPagamento().getMsgMailProcedi(lang);
					if (l_documento.getTipoPagamento().getFlgTipoPagamento() != 5) {
					}
					notePagamento += linkOrdineDiretto;
				} else {
					notePagamento = l_documento.getTipoPagamento().getMsgMailAspetta(lang);
				}

			} else {
				notePagamento = "";
			}

			if (l_documento.getFlgStatoOrdineWww() == 2) {
				notaStato = translate(getParm("MSG_ORDINE_SPEDITO").getTesto(), lang);
			}
			if (mailUser || isPagamentoVariato) {
				String mmFile = l_documento.getCheckOutMailMessage(lang);
				if (isSpedito) {
					mmFile = mmFile.replace(".html", "_spedito.html");
				}
				MailMessage mf = new MailMessage(getApFull(), mmFile);

				if (isSpedito) {
					if (fattura.getDataSpedizione() == null) {
						fattura.setDataSpedizione(getToday());
					}
					mf.setString("dataSpedizione", getDataFormat().format(fattura.getDataSpedizione()));
					mf.setString("corriere", fattura.getVettore().getDescrizione());
					mf.setString("nColli", String.valueOf(fattura.getNColli()));
					String temp = "";
					if (!l_documento.getNotaSpedizione().isEmpty()) {
						temp += "<br><br>" + fattura.getNotaSpedizione();
					}
					mf.setString("notaContrassegno", temp);
					//Tracking
					if (!fattura.getVettore().getLinkTracking().isEmpty() && !fattura.getTrackingSpedizione().isEmpty()) {
						crypt(String.valueOf(fattura.getId_documento()));
						String link = fattura.getVettore().getLinkTracking() + fattura.getTrackingSpedizione();
						String track = translate("Potra' verificare la spedizione al seguente", lang) + " <a href=\"" + link + "\">link</a> ";
						mf.setString("tracking", track);
					}
				}
				mf.setQuestionMark(false);
				mf.setLong("id_ordine", l_documento.getProgOrdineWww());
				mf.setString("stato", translate(l_documento.getStatoOrdineWww(), lang));
				mf.setString("dataOrdine", getDataFormat().format(l_documento.getDataDocumento()));
				mf.setString("statoPagamento", statoPagamento);
				mf.setString("notaPagamento", notePagamento);
				mf.setLong("id_users", l_documento.getClifor().getId_clifor());
				mf.setString("nome", escapeMailHtml(l_documento.getClifor().getNome()));
				mf.setString("cognome", escapeMailHtml(l_documento.getClifor().getCognome()));
				//CLIENTE
				mf.setString("indirizzo", escapeMailHtml(l_documento.getClifor().getIndirizzo()));
				mf.setString("numero", escapeMailHtml(l_documento.getClifor().getNumeroCivico()));
				if (l_documento.getClifor().getCapZona().isEmpty()) {
					mf.setString("cap", l_documento.getClifor().getCapComune());
				} else {
					mf.setString("cap", l_documento.getClifor().getCapZona());
				}
				mf.setString("citta", l_documento.getClifor().getDescrizioneComune());
				mf.setString("provincia", l_documento.getClifor().getProvinciaComune());
				mf.setString("codfisc", escapeMailHtml(l_documento.getClifor().getCodFisc()));
				mf.setString("codSDI", escapeMailHtml(l_documento.getClifor().getCodiceIdentificativoFE()));
				mf.setString("pec", escapeMailHtml(l_documento.getClifor().getPec()));
				mf.setString("piva", escapeMailHtml(l_documento.getClifor().getPIva()));
				mf.setString("email", escapeMailHtml(l_documento.getClifor().getEMail()));
				mf.setString("nazione", l_documento.getClifor().getNazione().getDescrizione(lang));
				//SPEDIZIONE
				if (l_documento.getIndirizzoSped().trim().equals("")) {
					if (l_documento.getPresso().isEmpty()) {
						mf.setString("indirizzoSped", escapeMailHtml(l_documento.getClifor().getIndirizzo()));
					} else {
						mf.setString("indirizzoSped", "c/o " + escapeMailHtml(l_documento.getPresso()) + "<br>" + escapeMailHtml(l_documento.getClifor().getIndirizzo()));
					}
					mf.setString("numeroSped", escapeMailHtml(l_documento.getClifor().getNumeroCivico()));
					if (l_documento.getClifor().getCapZona().isEmpty()) {
						mf.setString("capSped", l_documento.getClifor().getCapComune());
					} else {
						mf.setString("capSped", l_documento.getClifor().getCapZona());
					}
					mf.setString("cittaSped", l_documento.getClifor().getDescrizioneComune());
					mf.setString("provinciaSped", l_documento.getClifor().getProvinciaComune());
					mf.setString("nazioneSped", l_documento.getClifor().getNazione().getDescrizione(lang));
				} else {
					//indirizzo di spedizione
					if (l_documento.getPresso().isEmpty()) {
						mf.setString("indirizzoSped", escapeMailHtml(l_documento.getIndirizzoSped()));
					} else {
						mf.setString("indirizzoSped", " c/o " + escapeMailHtml(l_documento.getPresso()) + "<br>" + escapeMailHtml(l_documento.getIndirizzoSped()));
					}
					mf.setString("numeroSped", escapeMailHtml(l_documento.getNumeroCivicoSped()));
					mf.setString("capSped", escapeMailHtml(l_documento.getCapSped()));
					mf.setString("cittaSped", escapeMailHtml(l_documento.getCittaSped()));
					mf.setString("provinciaSped", escapeMailHtml(l_documento.getProvinciaSped()));
					mf.setString("nazioneSped", l_documento.getNazioneSped().getDescrizione(lang));
				}
				Vectumerator enu = l_documento.findRigheDocumento(0, 0, ordineInverso);
				while (enu.hasMoreElements()) {
					RigaDocumento row = (RigaDocumento) enu.nextElement();
					String imgSrc;
					if (row.getId_articolo() > 0) {
						imgSrc = "<img src=\"" + urlBase + row.getArticolo().getPathImg() + row.getArticolo().getImgFileName(1) + "\" width=\"50\" height=\"50\" />";
					} else {
						imgSrc = "";
					}

					orderLine += " <tr class=\"rigaTabella\" > <tr> <td class=\"rigaArticolo\">" + imgSrc + row.getDescrizioneRigaCompleta() + "</td>" +
							"<td class=\"rigaArticolo destra\">&euro; " + nf.format(row.getImponibile()) + "</td>" +
							"<td class=\"rigaArticolo destra\">" + row.getQuantita() + "</td>" +
							"<td class=\"rigaArticolo destra\">" + (row.getSconto() == 0 ? "" : nf.format(row.getSconto()) + " %") + "</td>" +
							"<td class=\"rigaArticolo destra\">&euro; " + nf.format(row.getTotImponibileRigaConSconto()) + "</td>" +
							"</tr>\n";
					totaleQta += row.getQuantita();
				}
				mf.setString("orderline", orderLine);
				if (l_documento.getTotaleScontiAbbuoniConIva() > 0) {
					mf.setString("descSconto", "**** " + translate("SCONTO INCONDIZIONATO", lang) + " *****");
					mf.setString("scontoInc", " - " + nf.format(l_documento.getTotaleScontiAbbuoni()));
				}
				mf.setString("qta", nf.format(totaleQta));

				mf.setString("totale", nf.format(l_documento.getImponibileTotale()));
				mf.setString("totaleOrdine", nf.format(l_documento.getTotaleDocumento()));
				mf.setString("iva", nf.format(l_documento.getImportoIvaTotale()));
				if (l_documento.isSpeseSpedizioneWwwPreventivo()) {
					mf.setString("speseSped", " " + translate("da preventivare", lang));
				} else {
					mf.setString("speseSped", nf.format(l_documento.getSpeseTrasporto()));
				}

				if (l_documento.getSpeseAltre() > 0) {
					mf.setString("rigaRiepilogo1", rigaRiepilogoAltreSpese);
				}
				String temp;
				if (l_documento.getNotePagamento().isEmpty()) {
					temp = escapeMailHtml(l_documento.getNotaAggiuntiva());
				} else {
					temp = "<b>" + l_documento.getNotePagamento() + "</b><br> " + escapeMailHtml(l_documento.getNotaAggiuntiva());
				}
				if (!l_documento.getNotaMail().isEmpty()) {
					temp += "<br>" + l_documento.getNotaMail();
				}
				mf.setString("nota", temp);
				mf.setLong("codiceOrdine", l_documento.getProgOrdineWww());

				mf.setString("telefono", escapeMailHtml(l_documento.getClifor().getCellulare() + " " + l_documento.getClifor().getTelefono()));
				mf.setString("linkOrdineDiretto", linkOrdineDiretto);
				sendMailStandardData(mf, lang, req);

				String theSubject = translate(subject, lang);
				String l_email = l_documento.getClifor().getEMail();
				if (mailUser) {
					theSubject += " - " + translate("Ordine n.", lang) + " " + l_documento.getProgOrdineWww() + " - " + translate(l_documento.getStatoOrdineWww(), lang);
					if (l_documento.getFlgPagata() == 1) {
						theSubject += " - " + translate("Pagato tramite ", lang) + " " + l_documento.getTipoPagamento().getDescrizione(lang);
					}
				}
				if (isPagamentoVariato) {
					theSubject += translate("Ordine n.", lang) + " " + l_documento.getProgOrdineWww() + " - " + translate(l_documento.getStatoPrenotazione(), lang) + " - ";
					theSubject += translate("PAGAMENTO VARIATO ", lang);
					theSubject += l_documento.getTipoPagamento().getDescrizione();
				}
				mp.put("TO", l_email);
				if (!getMailBcc().isEmpty()) {
					mp.put("BCC", getEmailAttivita() + "," + getMailBcc());
				} else {
					mp.setProperty("BCC", getEmailAttivita());
				}
				mp.setProperty("FROM", getMailFrom());

				if (l_documento.hasDocumentiFiglio()) {
					Documento fatturaAll = l_documento.getDocumentoFiglioUno();
					if (fatturaAll.getId_documento() > 0 && fatturaAll.getFlgStato() != 0) {
						DocumentoCR CRf = new DocumentoCR(getApFull());
						CRf.setId_documentoS(fatturaAll.getId_documento());
						fatturaAll.creaDocumentoPdf(CRf, true);
						mp.put("FILES", CRf.getFilePdf());
					}
				}
				mp.put("SUBJECT", theSubject);
				mp.put("MSG", mf.getMessage());
				System.out.println(mf.getMessage());
				mp.setProperty("ISHTML", "true");
				rp = sendMailMessage(mp);

				if (rp.getStatus()) {
					if (isSpedito) {
						fattura.setDataInvioMailSped(getToday());
						fattura.save();
					}
				}
			}
			if (mailAdmin) {
				String mmfAdmMessage = l_documento.getCheckOutMailMessage("it");
				mmfAdmMessage = mmfAdmMessage.replace(".html", "_Adm.html");
				MailMessage mfAdm = new MailMessage(getApFull(), mmfAdmMessage);
				mfAdm.setQuestionMark(false);
				mfAdm.setLong("id_ordine", l_documento.getProgOrdineWww());
				mfAdm.setString("stato", l_documento.getStato());
				mfAdm.setString("dataOrdine", getDataFormat().format(l_documento.getDataDocumento()));
				mfAdm.setString("statoPagamento", statoPagamento);
				mfAdm.setString("notaPagamento", notePagamento);
				mfAdm.setLong("id_users", l_documento.getClifor().getId_clifor());
				mfAdm.setLong("id_clifor", l_documento.getClifor().getId_clifor());
				mfAdm.setString("nominativo", escapeMailHtml(l_documento.getClifor().getCognome()));
				mfAdm.setString("nome", escapeMailHtml(l_documento.getClifor().getNome()));
				mfAdm.setString("cognome", escapeMailHtml(l_documento.getClifor().getCognome()));
				mfAdm.setString("indirizzo", escapeMailHtml(l_documento.getClifor().getIndirizzo()));
				mfAdm.setString("numero", escapeMailHtml(l_documento.getClifor().getNumeroCivico()));
				if (l_documento.getClifor().getCapZona().isEmpty()) {
					mfAdm.setString("cap", l_documento.getClifor().getCapComune());
				} else {
					mfAdm.setString("cap", l_documento.getClifor().getCapZona());
				}
				mfAdm.setString("citta", l_documento.getClifor().getDescrizioneComune());
				mfAdm.setString("provincia", l_documento.getClifor().getProvinciaComune());
				mfAdm.setString("codfisc", escapeMailHtml(l_documento.getClifor().getCodFisc()));
				mfAdm.setString("codSDI", escapeMailHtml(l_documento.getClifor().getCodiceIdentificativoFE()));
				mfAdm.setString("pec", escapeMailHtml(l_documento.getClifor().getPec()));
				mfAdm.setString("piva", escapeMailHtml(l_documento.getClifor().getPIva()));
				mfAdm.setString("email", escapeMailHtml(l_documento.getClifor().getEMail()));
				if (l_documento.getIndirizzoSped().trim().equals("")) {
					if (l_documento.getPresso().isEmpty()) {
						mfAdm.setString("indirizzoSped", escapeMailHtml(l_documento.getClifor().getIndirizzo()));
					} else {
						mfAdm.setString("indirizzoSped", "c/o " + escapeMailHtml(l_documento.getPresso()) + "<br>" + escapeMailHtml(l_documento.getClifor().getIndirizzo()));
					}
					mfAdm.setString("numeroSped", escapeMailHtml(l_documento.getClifor().getNumeroCivico()));
					if (l_documento.getClifor().getCapZona().isEmpty()) {
						mfAdm.setString("capSped", l_documento.getClifor().getCapComune());
					} else {
						mfAdm.setString("capSped", l_documento.getClifor().getCapZona());
					}
					mfAdm.setString("cittaSped", l_documento.getClifor().getDescrizioneComune());
					mfAdm.setString("provinciaSped", l_documento.getClifor().getProvinciaComune());
					mfAdm.setString("nazioneSped", l_documento.getClifor().getNazione().getDescrizione(lang));
				} else {
					//indirizzo di spedizione
					if (l_documento.getPresso().isEmpty()) {
						mfAdm.setString("indirizzoSped", escapeMailHtml(l_documento.getIndirizzoSped()));
					} else {
						mfAdm.setString("indirizzoSped", "c/o " + escapeMailHtml(l_documento.getPresso()) + "<br>" + escapeMailHtml(l_documento.getIndirizzoSped()));
					}
					mfAdm.setString("numeroSped", escapeMailHtml(l_documento.getNumeroCivicoSped()));
					mfAdm.setString("capSped", escapeMailHtml(l_documento.getCapSped()));
					mfAdm.setString("cittaSped", escapeMailHtml(l_documento.getCittaSped()));
					mfAdm.setString("provinciaSped", escapeMailHtml(l_documento.getProvinciaSped()));
					mfAdm.setString("nazioneSped", l_documento.getNazioneSped().getDescrizione(lang));
				}
				orderLine2 = "";
				totaleCosto = new DoubleOperator();
				totaleQta = 0;
				String stileRicarico = "";
				Vectumerator enu = l_documento.findRigheDocumento(0, 0, ordineInverso);

				while (enu.hasMoreElements()) {
					RigaDocumento row = (RigaDocumento) enu.nextElement();
					StringBuilder sbLinkAdmin = new StringBuilder();
					sbLinkAdmin.append("<br><a target='_blank' href='").append(row.getArticolo().getCCLinkAdmin()).append("'>").append(row.getArticolo().getCodice()).append("</a>");
					String fornitoreUltimoCosto = "<br>" + row.getArticolo().getFornitoreCostoNuovo().getCognomeNome();
					orderLine2 += " <tr>" +
							"<td>" + row.getCodiceArticolo() + sbLinkAdmin.toString() + "</td>" +
							"<td class=\"rigaArticolo\">" + row.getDescrizioneRigaCompleta() + " " + row.getArticolo().getCodiciAlternativi() + "</td>" +
							"<td>" + getNf0().format(row.getArticolo().getQuantita()) + (row.getArticolo().getFlgEbay() == 1 ? " EBAY " : "") + "</td>" +
							"<td class=\"rigaArticolo destra\">" + nf.format(row.getArticolo().getCostoNetto()) + fornitoreUltimoCosto + "</td>" +
							"<td class=\"rigaArticolo destra\">" + row.getArticolo().getRicaricoEffettivoDaCostoNetto() + "</td>" +
							"<td class=\"rigaArticolo destra\">" + nf.format(row.getImponibile()) + "</td>" +
							"<td class=\"rigaArticolo destra\">" + getNf0().format(row.getQuantita()) + "</td>" +
							"<td class=\"rigaArticolo destra\">" + (row.getSconto() == 0 ? "" : nf.format(row.getSconto()) + " %") + "</td>" +
							"<td class=\"rigaArticolo destra\">" + nf.format(row.getTotImportoRigaConSconto()) + "</td>" +
							"</tr>\n";
					DoubleOperator totaleArticolo = new DoubleOperator(row.getImponibile());
					totaleArticolo.multiply(row.getQuantita());
					totaleCosto.add(totaleArticolo);
					totaleQta += row.getQuantita();
				}

				mfAdm.setString("orderline", orderLine2);
				mfAdm.setString("qta", nf.format(totaleQta));

				mfAdm.setString("iva", nf.format(l_documento.getImportoIvaTotale()));
				if (l_documento.isSpeseSpedizioneWwwPreventivo()) {
					mfAdm.setString("speseSped", " " + translate("da preventivare", lang));
				} else {
					mfAdm.setString("speseSped", nf.format(l_documento.getSpeseTrasporto()));
				}

				if (l_documento.getSpeseAltre() > 0) {
					mfAdm.setString("rigaRiepilogo1", rigaRiepilogoAltreSpese);
				}

				mfAdm.setString("totale", nf.format(l_documento.getImponibileTotale()));
				mfAdm.setString("totaleOrdine", nf.format(l_documento.getTotaleDocumento()));
				String temp;
				if (l_documento.getNotePagamento().isEmpty()) {
					temp = "Nota su Ordine: " + escapeMailHtml(l_documento.getNotaAggiuntiva());
				} else {
					temp = "<b>Nota Pagamento: " + l_documento.getNotePagamento() + "</b><br> Nota su Ordine: " + escapeMailHtml(l_documento.getNotaAggiuntiva());
				}
				if (!l_documento.getNotaMail().isEmpty()) {
					temp += "<br>Nota Mail: " + l_documento.getNotaMail();
				}
				mfAdm.setString("nota", temp);
				mfAdm.setString("notaAmm", "Nota su cliente: " + l_documento.getClifor().getNota());
				mfAdm.setLong("codiceOrdine", l_documento.getProgOrdineWww());

				mfAdm.setString("telefono", escapeMailHtml(l_documento.getClifor().getCellulare() + " " + l_documento.getClifor().getTelefono()));
				mfAdm.setString("orderline", orderLine2);
				mfAdm.setString("notaStato", notaStato);

				sendMailStandardData(mfAdm, lang, req);
				String sbjAdmin = subject + " - Adm Ordine n. " + String.valueOf(l_documento.getProgOrdineWww()) + " - " + l_documento.getNominativoDocumento()
						+ " - " + l_documento.getStatoOrdineWww() + " - ";
				if (isPagamentoVariato) {
					sbjAdmin += "PAGAMENTO VARIATO ";
				}
				if (l_documento.getFlgPagata() == 1) {
					sbjAdmin += translate("Pagato tramite ", lang) + " " + l_documento.getTipoPagamento().getDescrizione(lang);
				} else {
					sbjAdmin += l_documento.getTipoPagamento().getDescrizione();
				}
				mp = new MailProperties();
				mp.put("TO", getEmailAttivita());
				if (!getMailBcc().isEmpty()) {
					mp.put("BCC", getMailBcc());
				}
				mp.setProperty("FROM", getMailFrom());
				mp.put("SUBJECT", sbjAdmin);
				mp.put("MSG", mfAdm.getMessage());
				mp.setProperty("ISHTML", "true");
				rp.append(sendMailMessage(mp));
			}
		} catch (Exception e) {
			handleDebug(e);
			rp.setStatus(false);
			rp.setMsg(e);
			System.out.println("sendOrderMailMessageCC ERRORE INVIO EMAIL:");
			e.printStackTrace();
		}
		if (!rp.getStatus()) {
			handleDebug(rp.getMsg(), 2);
			System.out.println("sendOrderMailMessageCC ERRORE INVIO EMAIL:" + rp.getMsg());
		} else {
			Timestamp tmst = getTimestamp();
			l_documento.setTmstInvioMailOrdine(tmst);
			l_documento.superSave();
		}
		return rp;
	}

	private static String escapeMailHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
