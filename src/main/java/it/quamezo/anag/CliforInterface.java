/*
 * Declares the contract for a Clifor entity. It covers plain accessors for its fields and
 * id/object pairs for related records (payment type, comune, nazione, comune di nascita, listino,
 * cliforDup). It also covers lookups and duplicate checks on CodFisc and PIva, paged searches, and
 * add/delete operations on destinazioni diverse, contratti and allegati that report through
 * ResParm. Several members take a CliforCR, so searches, mailing-list work and message queues are
 * driven by the bean from the same package.
 */
package it.quamezo.anag;

import it.quamezo.db.ResParm;
import it.quamezo.util.Vectumerator;

import java.sql.Date;

public interface CliforInterface {
	public void      setId_clifor(long id_clifor);
	public void      setId_tipoPagamento(long id_tipoPagamento);
	public void      setCodiceAlt(String codiceAlt);
	public void      setFlgValido(long flgValido);
	public void      setFlgTipo(String flgTipo);
	public void      setFlgAzienda(long flgAzienda);
	public void      setCognome(String cognome);
	public void      setContatto(String contatto);
	public void      setNome(String nome);
	public void      setIndirizzo(String indirizzo);
	public void      setNumeroCivico(String numeroCivico);
	public void      setId_comune(long id_comune);
	/**
	 * Here id_nazione is passed and returned as a String, while setId_comune and the other ids use
	 * long.
	 */
	public void      setId_nazione(String id_nazione);
	public void      setDataNascita(Date dataNascita);
	public void      setCodFisc(String codFisc);
	public void      setPIva(String pIva);
	public void      setEMail(String eMail);
	public void      setFax(String fax);
	public void      setTelefono(String telefono);
	public void      setNota(String nota);
	public void      setImgTmst(String imgTmst);
	public void      setFlgPrivComunicazione(long flgPrivComunicazione);
	public void      setFlgPrivSensibili(long flgPrivSensibili);
	public void      setFlgPrivTrattamento(long flgPrivTrattamento);
	public void      setFlgSesso(long flgSesso);
	public void      setWww(String www);
	public void      setDataRegistrazioneDI(Date dataRegistrazioneDI);
	public void      setDichiarazioneIntento(String dichiarazioneIntento);
	public void      setFlgArt8(long flgArt8);
	public long      getId_clifor();
	public long      getId_tipoPagamento();
	public String    getCodiceAlt();
	public long      getFlgValido();
	public String    getFlgTipo();
	public String    getTipo();
	public long      getFlgAzienda();
	public String    getDescrizioneCompleta();
	public String    getCognomeNome();
	public String    getContatto();
	public String    getNome();
	public String    getIndirizzo();
	public String    getIndirizzoCompleto();
	public String    getIndirizzoCompletoHtml();
	public String    getNumeroCivico();
	public long      getId_comune();
	public String    getId_nazione();
	public Date      getDataNascita();
	public String    getCodFisc();
	public String    getPIva();
	public String    getEMail();
	public String    getFax();
	public String    getTelefono();
	public String    getNota();
	public String    getImgTmst();
	public long      getFlgPrivComunicazione();
	public long      getFlgPrivSensibili();
	public long      getFlgPrivTrattamento();
	public long      getFlgSesso();
	public String    getWww();
	public Date      getDataRegistrazioneDI();
	public String    getDichiarazioneIntento();
	public long      getFlgArt8();
	public void      setTipoPagamento(TipoPagamento newTipoPagamento);
	public TipoPagamento  getTipoPagamento();
	
	public void      setComune(Comune newComune);
	public Comune getComune();

	public void      setNazione(Nazione newNazione);
	public Nazione getNazione();

	/**
	 * Both finders return nothing, so no match is handed back by value; the extra condition is
	 * passed as a separate String.
	 */
	public void      findByCF(String codFisc, String condition);
	public void      findByPIva(String pIva, String condition);
	public String getCodFiscCalc();
	/**
	 * The three duplicate checks cover CodFisc alone, PIva alone, and the two together.
	 */
	public boolean   isCodFiscDuplicated();
	public boolean   isPIvaDuplicated();
	public boolean   isPIvaCodfiscDuplicated();
	public boolean   isCodFiscOk();
	/**
	 * The id and the object are set through separate methods, as with comune, nazione, listino and
	 * cliforDup.
	 */
	public long      getId_comuneNascita();
	public void      setId_comuneNascita(long id_comuneNascita);
	
	public Comune getComuneNascita();
	public void      setComuneNascita(Comune newComuneNascita);

	public String getSesso();

	/**
	 * startRow and maxRows bound the page returned in the Vectumerator, as startRow and maxRow do
	 * in findByCR.
	 */
	public Vectumerator findUsers(int startRow, int maxRows);

	public String getCognome();

	public String getIban();

	public void setIban(String string);

	public String getAbi();

	public String getCab();

	public String getConto();

	public String getCapZona();

	public void setCapZona(String string);

	/**
	 * Collections are read as a Vectumerator and changed through add/del calls that return a
	 * ResParm; contratti and allegati follow the same shape.
	 */
	public Vectumerator getDestinazioniDiverse();

	public ResParm addDestinazioneDiversa(DestinazioneDiversa destinazioneDiversa);

	public ResParm delDestinazioneDiversa(DestinazioneDiversa destinazioneDiversa);

	public String getCellulare();

	public void setCellulare(String cellulare);

	public String getBancaDesc();

	public void setBancaDesc(String bancaDesc);

	public String getBancaCompleto();

	public long getId_listino();

	public void setId_listino(long id_listino);

	public Listino getListino();

	public void setListino(Listino listino);

	public long getCloseCommand();

	public void setCloseCommand(long closeCommand);

	public Clifor getCliforDup();

	public void setId_cliforDup(long id_cliforDup);
	
	public long getId_cliforDup();

	public void setCliforDup(Clifor cliforDup);
	
	public Vectumerator getContratti();

	public ResParm addContratto(Contratto contratto);

	public ResParm delContratto(Contratto contratto);

	/**
	 * creaMailingListCR takes the CliforCR bean and returns a ResParm. The mailing-list file can
	 * be reset, and appended to through a call that returns a boolean.
	 */
	public ResParm creaMailingListCR(CliforCR clifor);

	public void resetMailingListFileCR();
	
	public boolean addToMailingListFileCR();

	public String getMailingMailCR(); 

	public long getFlgMl();

	public void setFlgMl(long flgMl);

	public Vectumerator findByCR(CliforCR cliforCR, int startRow, int maxRow);

	public String getDescrizioneComune();

	public void setDescrizioneComune(String descrizioneComune);

	public String getProvinciaComune();

	public void setProvinciaComune(String provinciaComune);

	public String getCapComune() ;

	public void setCapComune(String string) ;
	
	public String getPathAllegato();

	/**
	 * Takes the clifor id as an argument instead of using getId_clifor.
	 */
	public Vectumerator getAllegati(long id_clifor);

	public ResParm addAllegato( AllegatoClifor allegato);
	public ResParm delAllegato( AllegatoClifor allegato);

	/**
	 * flgTipo is a long here, unlike the String taken by setFlgTipo; setFlgRC also names its
	 * parameter flgTipo.
	 */
	public void creaCodaMessaggi(CliforCR cliforCR, long flgTipo); 

	public long getFlgRC(); 

	public void setFlgRC( long flgTipo);
}
