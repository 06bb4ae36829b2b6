/*
 * Carries the values of one Clifor record as a plain bean on top of CRAdapter, which supplies the
 * ApplParmFull constructor, AB_EMPTY_STRING and getSecondaryObject. Most String getters turn null
 * into an empty string, and many also trim, so callers rarely get null text; a few alternate
 * getters return the raw field instead. Related objects (payment type, comune, nazione, the
 * shipping comune and nazione, agente, resp. commerciale and two Users) are held beside their ids,
 * and every getter for them passes through getSecondaryObject. Several id setters clear the held
 * object so the next read starts from the new id, and some flags start at -1 instead of 0.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Date;

public class CliforCR extends CRAdapter {

	private long id_clifor;
	private long id_tipoPagamento;
	private String codiceAlt;
	private long flgValido;
	private String flgTipo;
	/**
	 * Starts at -1 rather than Java's default 0, so an instance whose flag was never set can be
	 * told apart from one set to 0; flgMl, flgNascondiWeb, flgPA, flgSplitPayment, flgTaxFree,
	 * flgStatoConfermaDati and flgEscludi use the same start value.
	 */
	private long flgAzienda = -1;
	private String cognome;
	private String contatto;
	private String nome;
	private String testoMessaggio; // Usato per memorizzare il testo
	// del messaggio da spedire
	private String numeroCivico;
	private long id_comune;
	private long id_nazione;
	private Date dataNascita; /* date */
	private String codFisc;
	private String pIva;
	private String eMail;
	private String fax;
	private String telefono;
	private String nota;
	private String imgTmst;
	private long flgPrivComunicazione;
	private long flgPrivSensibili;
	private long flgPrivTrattamento;
	private long flgSesso;
	private String indirizzoSped;
	private String numeroCivicoSped;
	private String presso;
	private long id_nazioneSped;
	private long id_comuneSped;
	private Date dataRegistrazioneDI;
	private String dichiarazioneIntento;
	/**
	 * Kept apart from flgTipo but written together with it by setFlgCF; unlike getFlgTipo, its
	 * getter does not trim.
	 */
	private String flgCF;
	private long flgArt8;
	private long flgTipologiaClifor;

	/**
	 * Held object for id_tipoPagamento: getTipoPagamento stores back whatever getSecondaryObject
	 * returns, and setId_tipoPagamento resets it to null.
	 */
	private TipoPagamento tipoPagamento;

	private Comune comune;

	private Nazione nazione;

	private Nazione nazioneSped;

	private Comune comuneSped;

	private long id_cliforEscludi;
	private String indirizzo;

	private long flgMlCreata = 0L;
	private String mailingListEmail; // Mailing List delle controparte
	private long flgMl = -1;

	private String searchTxt2;

	private String numeroDocumento;
	private Date DataScadenzaDocumento;
	private double percProvvigione;
	private long flgNascondiWeb = -1;
	private String fileName;

	private String descrizioneComune;
	private String provinciaComune;

	private Clifor agente; // Agente clifor
	private long id_agente;
	private long id_respCommerciale; // Resp. commerciale
	private Clifor respCommerciale;

	private long id_tipoClifor; // Tipologia

	private long flgPA = -1;
	private long flgSplitPayment = -1;
	private long flgTaxFree = -1;
	private long id_usersResponsabile;
	private Users usersResponsabile;
	private long flgStatoConfermaDati = -1;
	private long id_usersAttivita;
	private Users usersAttivita;
	private long flgEscludi = -1;
  
	/** Creates new CliforCR */
	public CliforCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public CliforCR() {
		super();
	}

	public void setId_clifor(long newId_cliFor) {
		id_clifor = newId_cliFor;
	}

	/**
	 * Clearing the held TipoPagamento means the next getTipoPagamento call hands
	 * getSecondaryObject null together with the new id, instead of an object loaded for the
	 * previous id.
	 */
	public void setId_tipoPagamento(long newId_tipoPagamento) {
		id_tipoPagamento = newId_tipoPagamento;
		this.setTipoPagamento((TipoPagamento) null);

	}

	public void setCodiceAlt(String newCodiceAlt) {
		codiceAlt = newCodiceAlt;

	}

	public void setFlgValido(long newFlgValido) {
		flgValido = newFlgValido;

	}

	public void setFlgTipo(String newFlgTipo) {
		flgTipo = newFlgTipo;

	}

	public void setFlgAzienda(long newFlgAzienda) {
		flgAzienda = newFlgAzienda;
	}  

	public void setCognome(String newCognome) {
		cognome = newCognome;

	}

	public void setContatto(String newContatto) {
		contatto = newContatto;

	}

	public void setNome(String newNome) {
		nome = newNome;

	}

	public void setIndirizzo(String newIndirizzo) {
		indirizzo = newIndirizzo;

	}

	public void setNumeroCivico(String newNumeroCivico) {
		numeroCivico = newNumeroCivico;

	}

	/**
	 * Clears comune in the same way setId_tipoPagamento clears its object; setId_nazione does the
	 * same for nazione.
	 */
	public void setId_comune(long newId_comune) {
		id_comune = newId_comune;
		this.setComune((Comune) null);
	}

	public void setId_nazione(long newId_nazione) {
		id_nazione = newId_nazione;
		this.setNazione((Nazione) null);
	}

	public void setDataNascita(Date newDataNascita) {
		dataNascita = newDataNascita;

	}

	public void setCodFisc(String newCodFisc) {
		codFisc = newCodFisc;

	}

	public void setPIva(String newPIva) {
		pIva = newPIva;

	}

	public void setEMail(String newEMail) {
		eMail = newEMail;

	}

	public void setFax(String newFax) {
		fax = newFax;

	}

	public void setTelefono(String newTelefono) {
		telefono = newTelefono;

	}

	public void setNota(String newNota) {
		nota = newNota;

	}

	public void setImgTmst(String newImgTmst) {
		imgTmst = newImgTmst;

	}

	public void setFlgPrivComunicazione(long newFlgPrivComunicazione) {
		flgPrivComunicazione = newFlgPrivComunicazione;

	}

	public void setFlgPrivSensibili(long newFlgPrivSensibili) {
		flgPrivSensibili = newFlgPrivSensibili;

	}

	public void setFlgPrivTrattamento(long newFlgPrivTrattamento) {
		flgPrivTrattamento = newFlgPrivTrattamento;

	}

	public void setFlgSesso(long newFlgSesso) {
		flgSesso = newFlgSesso;

	}

	public void setIndirizzoSped(String newIndirizzoSped) {
		indirizzoSped = newIndirizzoSped;

	}

	public void setNumeroCivicoSped(String newNumeroCivicoSped) {
		numeroCivicoSped = newNumeroCivicoSped;

	}

	public void setPresso(String newPresso) {
		presso = newPresso;

	}

	/**
	 * Both shipping id setters clear their held object, so getNazioneSped and getComuneSped
	 * resolve from the new ids.
	 */
	public void setId_nazioneSped(long newId_nazioneSped) {
		id_nazioneSped = newId_nazioneSped;
		this.setNazioneSped((Nazione) null);

	}

	public void setId_comuneSped(long newId_comuneSped) {
		id_comuneSped = newId_comuneSped;
		this.setComuneSped((Comune) null);

	}

	public void setDataRegistrazioneDI(Date newDataRegistrazioneDI) {
		dataRegistrazioneDI = newDataRegistrazioneDI;

	}

	public void setDichiarazioneIntento(String newDichiarazioneIntento) {
		dichiarazioneIntento = newDichiarazioneIntento;

	}

	public void setFlgArt8(long newFlgArt8) {
		flgArt8 = newFlgArt8;

	}

	public long getId_clifor() {
		return id_clifor;
	}

	public long getId_tipoPagamento() {
		return id_tipoPagamento;
	}

	/**
	 * Null becomes an empty string and other values are trimmed, so "  A12 " comes back as "A12";
	 * most String getters below follow this rule.
	 */
	public String getCodiceAlt() {
		return (codiceAlt == null ? "" : codiceAlt.trim());
	}

	public long getFlgValido() {
		return flgValido;
	}

	public String getFlgTipo() {
		return (flgTipo == null ? "" : flgTipo.trim());
	}

	/**
	 * Works on the trimmed flag from getFlgTipo, so a flag written through setFlgCF is also
	 * resolved here by Clifor.getTipo.
	 */
	public String getTipo() {
		return Clifor.getTipo(getFlgTipo());
	}

	public long getFlgAzienda() {
		return flgAzienda;
	}

	public String getCognome() {
		return (cognome == null ? "" : cognome.trim());
	}

	public String getContatto() {
		return (contatto == null ? "" : contatto.trim());
	}

	public String getNome() {
		return (nome == null ? "" : nome.trim());
	}

	public String getIndirizzo() {
		return (indirizzo == null ? "" : indirizzo.trim());
	}

	public String getNumeroCivico() {
		return (numeroCivico == null ? "" : numeroCivico.trim());
	}

	public long getId_comune() {
		return id_comune;
	}

	public long getId_nazione() {
		return id_nazione;
	}

	public Date getDataNascita() {
		return dataNascita;
	}

	public String getCodFisc() {
		return (codFisc == null ? "" : codFisc.trim());
	}

	public String getPIva() {
		return (pIva == null ? "" : pIva.trim());
	}

	public String getEMail() {
		return (eMail == null ? "" : eMail.trim());
	}

	public String getFax() {
		return (fax == null ? "" : fax.trim());
	}

	public String getTelefono() {
		return (telefono == null ? "" : telefono.trim());
	}

	public String getNota() {
		return (nota == null ? "" : nota.trim());
	}

	public String getImgTmst() {
		return (imgTmst == null ? "" : imgTmst.trim());
	}

	public long getFlgPrivComunicazione() {
		return flgPrivComunicazione;
	}

	public long getFlgPrivSensibili() {
		return flgPrivSensibili;
	}

	public long getFlgPrivTrattamento() {
		return flgPrivTrattamento;
	}

	public long getFlgSesso() {
		return flgSesso;
	}

	public String getIndirizzoSped() {
		return (indirizzoSped == null ? "" : indirizzoSped.trim());
	}

	public String getNumeroCivicoSped() {
		return (numeroCivicoSped == null ? "" : numeroCivicoSped.trim());
	}

	public String getPresso() {
		return (presso == null ? "" : presso.trim());
	}

	public long getId_nazioneSped() {
		return id_nazioneSped;
	}

	public long getId_comuneSped() {
		return id_comuneSped;
	}

	public Date getDataRegistrazioneDI() {
		return dataRegistrazioneDI;
	}

	public String getDichiarazioneIntento() {
		return (dichiarazioneIntento == null ? "" : dichiarazioneIntento
				.trim());
	}

	public long getFlgArt8() {
		return flgArt8;
	}

	public void setTipoPagamento(TipoPagamento newTipoPagamento) {
		tipoPagamento = newTipoPagamento;

	}

	/**
	 * Each call passes the current held object, the class to load and id_tipoPagamento to
	 * getSecondaryObject, and the result replaces the held field; the other related-object getters
	 * below follow the same pattern with their own ids.
	 */
	public TipoPagamento getTipoPagamento() {
		tipoPagamento = (TipoPagamento) this.getSecondaryObject(tipoPagamento,
				TipoPagamento.class, this.getId_tipoPagamento());
		return tipoPagamento;
	}

	public void setComune(Comune newComune) {
		comune = newComune;
	}

	public Comune getComune() {
		comune = (Comune) this.getSecondaryObject(comune, Comune.class,
				this.getId_comune());
		return comune;
	}

	public void setNazione(Nazione newNazione) {
		nazione = newNazione;
	}

	public Nazione getNazione() {
		nazione = (Nazione) this.getSecondaryObject(nazione, Nazione.class,
				this.getId_nazione());
		return nazione;
	}

	public void setNazioneSped(Nazione newNazione) {
		nazioneSped = newNazione;
	}

	public Nazione getNazioneSped() {
		nazioneSped = (Nazione) this.getSecondaryObject(nazioneSped,
				Nazione.class, this.getId_nazioneSped());
		return nazioneSped;
	}

	public void setComuneSped(Comune newComune) {
		comuneSped = newComune;
	}

	public Comune getComuneSped() {
		comuneSped = (Comune) this.getSecondaryObject(comuneSped, Comune.class,
				this.getId_comuneSped());
		return comuneSped;
	}

	/**
	 * Null becomes AB_EMPTY_STRING, but a non-null value is returned untrimmed.
	 */
	public String getFlgCF() {
		return (flgCF == null ? CliforCR.AB_EMPTY_STRING : flgCF);
	}
 
	/**
	 * Compares the untrimmed flag: "C" gives "Cliente" and "F" gives "Fornitore". Anything else,
	 * including " C" or lower-case "c", falls through to AB_EMPTY_STRING.
	 */
	public String getCF() {
		if (getFlgCF().equals("C"))
			return "Cliente";
		if (getFlgCF().equals("F"))
			return "Fornitore";
		return CliforCR.AB_EMPTY_STRING;
	}

	/**
	 * Also writes flgTipo, so setFlgCF(" C") leaves getFlgCF at " C" and getCF empty, while
	 * getFlgTipo returns "C".
	 */
	public void setFlgCF(String flgCF) {
		this.flgCF = flgCF;
		setFlgTipo(flgCF);
	}

	public long getId_cliforEscludi() {
		return id_cliforEscludi;
	}

	public void setId_cliforEscludi(long id_cliforEscludi) {
		this.id_cliforEscludi = id_cliforEscludi;
	}

	public String getTestoMessaggio() {
		return (testoMessaggio == null ? CliforCR.AB_EMPTY_STRING
				: testoMessaggio.trim());
	}

	public void setTestoMessaggio(String testoMessaggio) {
		this.testoMessaggio = testoMessaggio;
  }
 
	public long getFlgMlCreata() {
		return this.flgMlCreata;
	}

	public void setFlgMlCreata(long flgMlCreata) {
		this.flgMlCreata = flgMlCreata;
	}

	/**
	 * Returns the field exactly as set, null included and untrimmed; getNumeroDocumento behaves
	 * the same way.
	 */
	public String getMailingListEmail() {
		return this.mailingListEmail;
	}

	public void setMailingListEmail(String mailingListEmail) {
		this.mailingListEmail = mailingListEmail;
	}

	public long getFlgMl() {
		return this.flgMl;
	}

	public void setFlgMl(long flgMl) {
		this.flgMl = flgMl;
	}

	/**
	 * Null becomes AB_EMPTY_STRING but the text is not trimmed; getDescrizioneComune and
	 * getProvinciaComune follow the same rule.
	 */
	public String getSearchTxt2() {
		return searchTxt2 == null ? AB_EMPTY_STRING : searchTxt2;
	}

	public void setSearchTxt2(String string) {
		searchTxt2 = string;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public Date getDataScadenzaDocumento() {
		return DataScadenzaDocumento;
	}

	public void setDataScadenzaDocumento(Date dataScadenzaDocumento) {
		DataScadenzaDocumento = dataScadenzaDocumento;
	}

	public double getPercProvvigione() {
		return percProvvigione;
	}

	public void setPercProvvigione(double d) {
		percProvvigione = d;
	}

	public long getFlgNascondiWeb() {
		return flgNascondiWeb;
	}

	public void setFlgNascondiWeb(long l) {
		flgNascondiWeb = l;
	}

	public long getFlgTipologiaClifor() {
		return flgTipologiaClifor;
	}

	public void setFlgTipologiaClifor(long l) {
		flgTipologiaClifor = l;
	}

	/**
	 * Overrides the CRAdapter accessor. Null becomes AB_EMPTY_STRING and any other value is
	 * trimmed.
	 */
	@Override
	public String getFileName() {
		return fileName == null ? AB_EMPTY_STRING : fileName.trim();
	}

	@Override
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Reads the same pIva field as getPIva but returns it raw: with pIva null, getPIva gives ""
	 * while getpIva gives null.
	 */
	public String getpIva() {
		return pIva;
	}

	public void setpIva(String string) {
		pIva = string;
	}

	/**
	 * Raw counterpart of getEMail over the same eMail field, with no null handling and no
	 * trimming.
	 */
	public String geteMail() {
		return eMail;
	}

	public void seteMail(String string) {
		eMail = string;
	}

	public String getDescrizioneComune() {
		return descrizioneComune == null ? AB_EMPTY_STRING : descrizioneComune;
	}

	public void setDescrizioneComune(String string) {
		descrizioneComune = string;
	}

	public String getProvinciaComune() {
		return provinciaComune == null ? AB_EMPTY_STRING : provinciaComune;
	}

	public void setProvinciaComune(String string) {
		provinciaComune = string;
	}

	/**
	 * Resolved through getSecondaryObject as a Clifor keyed by id_agente; getRespCommerciale does
	 * the same with id_respCommerciale.
	 */
	public Clifor getAgente() {
		agente = (Clifor) this.getSecondaryObject(agente, Clifor.class, this
				.getId_agente());
		return agente;
	}

	public long getId_agente() {
		return id_agente;
	}

	public long getId_respCommerciale() {
		return id_respCommerciale;
	}

	public Clifor getRespCommerciale() {
		respCommerciale = (Clifor) this.getSecondaryObject(respCommerciale,
				Clifor.class, this.getId_respCommerciale());
		return respCommerciale;
	}

	public void setAgente(Clifor agente) {
		this.agente = agente;
	}

	public void setId_agente(long id_agente) {
		this.id_agente = id_agente;
	}

	public void setId_respCommerciale(long id_respCommerciale) {
		this.id_respCommerciale = id_respCommerciale;
	}

	public void setRespCommerciale(Clifor respCommerciale) {
		this.respCommerciale = respCommerciale;
	}

	public long getId_tipoClifor() {
		return id_tipoClifor;
	}

	public void setId_tipoClifor(long id_tipoClifor) {
		this.id_tipoClifor = id_tipoClifor;
	}

	public long getFlgPA() {
		return flgPA;
	}

	public void setFlgPA(long l) {
		flgPA = l;
	}

	public long getFlgSplitPayment() {
		return flgSplitPayment;
	}

	public void setFlgSplitPayment(long l) {
		flgSplitPayment = l;
	}

	public long getFlgTaxFree() {
		return flgTaxFree;
	}

	public void setFlgTaxFree(long l) {
		flgTaxFree = l;
	}

	public long getId_usersResponsabile() {
		return id_usersResponsabile;
	}

	public Users getUsersResponsabile() {
		usersResponsabile = (Users) this.getSecondaryObject(usersResponsabile,
				Users.class, this.getId_usersResponsabile());
		return usersResponsabile;
	}

	/**
	 * Clears usersResponsabile so getUsersResponsabile resolves from the new id;
	 * setId_usersAttivita does the same for usersAttivita.
	 */
	public void setId_usersResponsabile(long l) {
		id_usersResponsabile = l;
		this.setUsersResponsabile(null);
	}

	public void setUsersResponsabile(Users users) {
		usersResponsabile = users;
	}

	public long getFlgStatoConfermaDati() {
		return flgStatoConfermaDati;
	}

	public void setFlgStatoConfermaDati(long l) {
		flgStatoConfermaDati = l;
	}

	/**
	 * The static form turns any flag value into its text through Clifor.getStatoConfermaDati
	 * without needing an instance. The instance form below passes in flgStatoConfermaDati, which
	 * stays at -1 until it is set.
	 */
	static public final String getStatoConfermaDati(long l_flgStatoConfermaDati) {
		return Clifor.getStatoConfermaDati(l_flgStatoConfermaDati);
	}

	final public String getStatoConfermaDati() {
		return getStatoConfermaDati(getFlgStatoConfermaDati());
	}

	public long getId_usersAttivita() {
		return id_usersAttivita;
	}

	public Users getUsersAttivita() {
		usersAttivita = (Users) this.getSecondaryObject(usersAttivita,
				Users.class, this.getId_usersAttivita());
		return usersAttivita;
	}

	public void setId_usersAttivita(long l) {
		id_usersAttivita = l;
		this.setUsersAttivita(null);
	}

	public void setUsersAttivita(Users users) {
		usersAttivita = users;
	}

	public long getFlgEscludi() {
		return flgEscludi;
	}

	public void setFlgEscludi(long l) {
		flgEscludi = l;
	}
  
}
