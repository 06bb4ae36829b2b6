/*
 * Represents one CLIFOR row (a customer, supplier or contact, told apart by flgTipo) on top of
 * _AnagAdapter, which supplies the connection, parameters and the load and save machinery. Finder
 * methods either load the first matching row into this instance through findFirstRecord or return
 * lists of new instances through findRows, with findByCR building the dynamic search that the
 * mailing list, message queue, CSV and PDF exports all reuse. Related records (Comune, Nazione,
 * Listino, Users and others) are cached in fields, fetched on demand through getSecondaryObject,
 * and dropped whenever the matching id setter runs. save fills an empty codFisc from the computed
 * code, then re-saves linked Users and writes a CliforLog row when flgStatoConfermaDati differs
 * from the value captured by fillFields. prepareSave copies comune names into the row so text
 * filters can match them.
 */
package it.quamezo.anag;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import it.quamezo.anag.tr.PersonaCarico;
import it.quamezo.brt.api.json.PudoAddress;
import it.quamezo.cart.Cart;
import it.quamezo.checkVatService.CheckVatClient;
import it.quamezo.contab.Documento;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDatiAnagraficiInterface;
import it.quamezo.fattele.FESedeInterface;
import it.quamezo.newsletter.CodaMessaggi;
import it.quamezo.newsletter.TemplateMsg;
import it.quamezo.util.CodiceFiscale;
import it.quamezo.util.FileMailingListManager;
import it.quamezo.util.FileWr;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Calendar;

public class Clifor extends _AnagAdapter implements Serializable, CliforInterface, AddImgInterface, FEDatiAnagraficiInterface, FESedeInterface
{
	private static final long serialVersionUID = -3173766478494140671L;
	
	/**
	 * Codes for flgDocumentoVerificato; getStatoDocumento turns them into labels and
	 * checkStatoDocumento writes SCADUTO and IN_SCADENZA from the expiry date.
	 */
	public static final long DOCUMENTO_NON_VERIFICATO=  0;  	
	public static final long DOCUMENTO_NON_VALIDO = 10;    			
	public static final long DOCUMENTO_IN_SCADENZA= 15;   			
	public static final long DOCUMENTO_SCADUTO= 20;        	
	public static final long DOCUMENTO_VERIFICATO= 30;

	/**
	 * Codes for flgStatoCivile; getStatoCivile maps NESSUNO, like any unknown code, to an empty
	 * string.
	 */
	public static final long STATO_CIVILE_NESSUNO =0;
	public static final long STATO_CIVILE_CELIBE_NUBILE =1;
	public static final long STATO_CIVILE_CONIUGATO =2;
	public static final long STATO_CIVILE_SEPARATO =3;
	public static final long STATO_CIVILE_DIVORZIATO =4;

	/**
	 * Codes for flgStatoConfermaDati; the gap before 9 is part of the stored values, so compare
	 * against these constants and not against an order.
	 */
	public static final long STATO_CONFERMA_DATI_NON_VERIFICATO= 0;			
	public static final long STATO_CONFERMA_DATI_DA_VERIFICARE= 1;			
	public static final long STATO_CONFERMA_DATI_VERIFICATO= 9; 			
	
	private long id_tipoPagamento;
	private String codiceAlt;
	private long flgValido;
	private String flgTipo;
	private long flgAzienda;
	private String cellulare;
	private String contatto;
	private String nome;
	private String indirizzo;
	private String numeroCivico;
	private long id_comune;
	private long id_comuneNascita;
	private String id_nazione;
	private java.sql.Date dataNascita;
	/**
	 * Values of flgTipo. TIPO_TUTTI is empty, and findByCR adds no flgTipo condition for an empty
	 * value, so it matches every type.
	 */
	public static final String TIPO_TUTTI ="";
	public static final String TIPO_CLIENTE ="C";
	public static final String TIPO_FORNITORE ="F";
	public static final String TIPO_RUBRICA ="R";
	
	private String codFisc;
	private String pIva;
	private String capZona;
	private String fax;
	private String telefono;
	private String nota;
	private String imgTmst;
	private long flgPrivComunicazione;
	private long flgPrivSensibili;
	private long flgPrivTrattamento;
	private long flgSesso;
	private String www;
	private java.sql.Date dataRegistrazioneDI;
	private String dichiarazioneIntento;
	private long flgRC;
	/**
	 * The object fields below cache related records for their id fields; every id setter nulls its
	 * cache so the next getter loads the record for the new id.
	 */
	private TipoPagamento tipoPagamento;
	private Comune comune;
	private Comune comuneNascita;
	private Nazione nazione;
	/**
	 * Computed tax code, filled once by getCodFiscCalc and then reused while non-empty; the name,
	 * sex and birth setters do not clear it.
	 */
	private String codFiscCalc;
	private String iban;
	private String eMail;
	private String descrizioneComune;
	private String bancaDesc;
	private long id_listino;
	private Listino listino;
	private long closeCommand;
	/**
	 * Default DestinazioneDiversa cached by getCurrentDD; initFields and fillFields clear it so a
	 * newly loaded record never shows the previous one's address.
	 */
	private DestinazioneDiversa currentDD;
	private Clifor cliforDup;
	/**
	 * Id of a duplicate record that unisciClifor folds into this one; setting it drops the cached
	 * cliforDup.
	 */
	private long id_cliforDup;
	/**
	 * Starts at 1, so a record built in code is in the mailing list unless a caller or a loaded
	 * row sets otherwise.
	 */
	private long flgMl=1;
	private String provinciaComune;
	private String capComune;
	private String cognome;
	private long flgSplitPayment;
	private String codiceCartaFidelity;
	private String descrizioneComuneNascita;
	private String telefonoAmm;
	private String cellulareAmm;
	private String eMailAmm;
	private String telefonoAltro;
	private String cellulareAltro;
	private String descrizioneAltroContatto;
	private String eMailAltro;
	private String numeroDocumento;
	private java.sql.Date dataScadenzaDocumento;
	private double percProvvigione;
	private long id_clifor;
	private String notaPerCliente;
	private long flgDocumentoVerificato;
	private long flgNascondiWeb;
	private String zona;
	private String importPrefissoCodice;
	private String importLinkFornitore;
	private String importLinkFornitoreEan;
	private long id_bancaAzienda;
	private Banca bancaAzienda;
	private String abi;
	private String bic;
	private String cab;
	private double speseIncasso;
	private long flgUsaContrattoOre;
	private Clifor agente;
	private long id_respCommerciale;
	private Clifor respCommerciale;
	private double percAgente;
	private double percRespCommerciale;
	private String pec;
	private String descAggiuntiva;
	private String codiceIdentificativoFE;
	private long flgPA;
	private double costoOrarioAssistenza;
	private long id_agente;
	private long flgArt8;
	private long flgAbilitaAF;
	private long flgUsato;
	private String provinciaComuneNascita;
	private long flgTaxFree;
	private double valoreMinimoAbilitaAF;
	private long flgStatoCivile;
	private long id_ottoxmille;
	private Ottoxmille ottoxmille;
	private String cf5xmille;
	private String codice2xmille;
	private double costoSpedizioneAggiuntivo;
	private long id_usersResponsabile;
	private Users usersResponsabile;
	private long flgStatoConfermaDati;
	/**
	 * Value of flgStatoConfermaDati as read from the database, set in fillFields and zeroed in
	 * initFields; save compares against it to decide whether to write a CliforLog row.
	 */
	private long flgStatoConfermaDatiDb;
	private double prezzoCatenaAlMt;
	/**
	 * Year used by this record, set from getCurrentYear in initFields and in fillFields when the
	 * loaded value is 0.
	 */
	private long annoCorrente;
	private long id_usersAttivita;
	private Users usersAttivita;
	private long flgEscludi;
	private long flgBlacklist;
	private String notaBlacklist;
	
	/**
	 * The ApplParmFull given here is what getApFull returns, and it is handed to every related
	 * object this class creates.
	 */
	public Clifor(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	
	/**
	 * Agent commission: 0 when no agent is set; a positive percAgente on this record wins;
	 * otherwise the percProvvigione of the agent's CliforTipoClifor row for tipology 1. Example:
	 * percAgente 0 and the agent's row holding 5 gives 5; no such row gives 0.
	 */
	public double getPercentualeProvvigioneAgente()
	{
		double perc =0;
		if (getId_agente()>0)
		{
			if (getPercAgente()>0)
			{
				perc =getPercAgente();
			}
			else{
				CliforTipoClifor ctc = new CliforTipoClifor(getApFull());
				ctc.findByCliforTipologia(getId_agente(),1L);
				// Only a row that was found (DBState 1) supplies the rate; otherwise perc stays 0.
				if (ctc.getDBState()==1)
				{
					perc=ctc.getPercProvvigione();
				}
			}	
		}
		return perc;
	}
	
	/**
	 * Resolves the commercial manager's rate in three tiers: this record's percRespCommerciale,
	 * then the tipology 3 row of this record's own manager, then the agent's record and its
	 * manager. Example: percRespCommerciale 0 and id_respCommerciale 7 uses the rate on manager
	 * 7's tipology 3 row, or 0 if that rate is not positive.
	 */
	public double getPercentualeProvvigioneRespCommerciale()
	{
		double perc =0;
		if (getPercRespCommerciale()>0)
		{
			perc =getPercRespCommerciale();
		}
		else if (getId_respCommerciale()>0)
		{
			CliforTipoClifor ctc = new CliforTipoClifor(getApFull());
			ctc.findByCliforTipologia(getId_respCommerciale(), 3L);
			if (ctc.getPercProvvigione()>0)
			{
				perc=ctc.getPercProvvigione();
			}
		}
		else
		{
			// Neither value is set here, so the agent's tipology 1 row is loaded and its Clifor
			// supplies a percRespCommerciale, or else its own manager's tipology 3 rate.
			CliforTipoClifor ctc = new CliforTipoClifor(getApFull());
			ctc.findByCliforTipologia(getId_agente(),1L);
			if (ctc.getClifor().getPercRespCommerciale()>0)
			{
				perc=ctc.getClifor().getPercRespCommerciale();
			}
			else
			{	
				// The manager id is taken from the agent's record, not from this one.
				long id_respCommerciale=ctc.getClifor().getId_respCommerciale();
				ctc = new CliforTipoClifor(getApFull());
				ctc.findByCliforTipologia(id_respCommerciale, 3L);
				if (ctc.getDBState()==1)
				{
					perc=ctc.getPercProvvigione();
				}
			}
		}
		return perc;
	}
	
	/**
	 * Builds an instance without application parameters; getApFull then has nothing to pass to
	 * related objects.
	 */
	public Clifor()
	{
		super();
	}
	
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setId_clifor(long)
	 */
	public void setId_clifor(long newId_cliFor)
	{
		this.id_clifor = newId_cliFor;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setId_tipoPagamento(long)
	 */
	public void setId_tipoPagamento(long newId_tipoPagamento)
	{
		// The id changes, so the cached TipoPagamento is dropped and getTipoPagamento reloads for
		// the new id.
		this.id_tipoPagamento = newId_tipoPagamento;
		setTipoPagamento(null);
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setCodiceAlt(java.lang.String)
	 */
	public void setCodiceAlt(String newCodiceAlt)
	{
		this.codiceAlt = newCodiceAlt;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setFlgValido(long)
	 */
	public void setFlgValido(long newFlgValido)
	{
		this.flgValido = newFlgValido;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setFlgTipo(java.lang.String)
	 */
	public void setFlgTipo(String newFlgTipo)
	{
		this.flgTipo = newFlgTipo;
	}
	
	public void setFlgEscludi(long newFlgEscludi)
	{
		this.flgEscludi = newFlgEscludi;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setCognome(java.lang.String)
	 */
	public void setCognome(String newCognome)
	{
		this.cognome = newCognome;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setContatto(java.lang.String)
	 */
	public void setContatto(String newContatto)
	{
		this.contatto = newContatto;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setNome(java.lang.String)
	 */
	public void setNome(String newNome)
	{
		this.nome = newNome;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setIndirizzo(java.lang.String)
	 */
	public void setIndirizzo(String newIndirizzo)
	{
		this.indirizzo = newIndirizzo;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setNumeroCivico(java.lang.String)
	 */
	public void setNumeroCivico(String newNumeroCivico)
	{
		this.numeroCivico = newNumeroCivico;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setId_comune(long)
	 */
	public void setId_comune(long newId_comune)
	{
		this.id_comune = newId_comune;
		// Drops the cached Comune; getDescrizioneComune, getProvinciaComune and getCapComune read
		// the Comune whenever id_comune is non-zero.
		setComune(null);
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setId_nazione(java.lang.String)
	 */
	public void setId_nazione(String newId_nazione)
	{
		this.id_nazione = newId_nazione;
		// Drops the cached Nazione so getNazione follows the new code.
		setNazione(null);
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setDataNascita(java.sql.Date)
	 */
	public void setDataNascita(java.sql.Date newDataNascita)
	{
		this.dataNascita = newDataNascita;
	}

	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setCodFisc(java.lang.String)
	 */
	public void setCodFisc(String newCodFisc)
	{
		this.codFisc = newCodFisc;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setPIva(java.lang.String)
	 */
	public void setPIva(String newPIva)
	{
		this.pIva = newPIva;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setEMail(java.lang.String)
	 */
	public void setEMail(String newEMail)
	{
		this.eMail = newEMail;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setFax(java.lang.String)
	 */
	public void setFax(String newFax)
	{
		this.fax = newFax;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setTelefono(java.lang.String)
	 */
	public void setTelefono(String newTelefono)
	{
		this.telefono = newTelefono;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setNota(java.lang.String)
	 */
	public void setNota(String newNota)
	{
		this.nota = newNota;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setImgTmst(java.lang.String)
	 */
	public void setImgTmst(String newImgTmst)
	{
		this.imgTmst = newImgTmst;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setFlgPrivComunicazione(long)
	 */
	public void setFlgPrivComunicazione(long newFlgPrivComunicazione)
	{
		this.flgPrivComunicazione = newFlgPrivComunicazione;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setFlgPrivSensibili(long)
	 */
	public void setFlgPrivSensibili(long newFlgPrivSensibili)
	{
		this.flgPrivSensibili = newFlgPrivSensibili;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setFlgPrivTrattamento(long)
	 */
	public void setFlgPrivTrattamento(long newFlgPrivTrattamento)
	{
		this.flgPrivTrattamento = newFlgPrivTrattamento;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setFlgSesso(long)
	 */
	public void setFlgSesso(long newFlgSesso)
	{
		this.flgSesso = newFlgSesso;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setWww(java.lang.String)
	 */
	public void setWww(String newWww)
	{
		this.www = newWww;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setDataRegistrazioneDI(java.sql.Date)
	 */
	public void setDataRegistrazioneDI(java.sql.Date newDataRegistrazioneDI)
	{
		this.dataRegistrazioneDI = newDataRegistrazioneDI;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setDichiarazioneIntento(java.lang.String)
	 */
	public void setDichiarazioneIntento(String newDichiarazioneIntento)
	{
		this.dichiarazioneIntento = newDichiarazioneIntento;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setFlgArt8(long)
	 */
	public void setFlgArt8(long newFlgArt8)
	{
		this.flgArt8 = newFlgArt8;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getId_clifor()
	 */
	public long getId_clifor()
	{
		return this.id_clifor;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getId_tipoPagamento()
	 */
	public long getId_tipoPagamento()
	{
		return this.id_tipoPagamento;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getCodiceAlt()
	 */
	public String getCodiceAlt()
	{
		// Like the other String getters here, null becomes an empty string and the value is
		// trimmed, so callers can call isEmpty without a null check.
		return codiceAlt == null ? "" : this.codiceAlt.trim();
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getFlgValido()
	 */
	public long getFlgValido()
	{
		return this.flgValido;
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getFlgTipo()
	 */
	public String getFlgTipo()
	{
		// Never null, which keeps getTipo(String) and the flgTipo prefix in getDescrizioneCompleta
		// from failing.
		return this.flgTipo == null ? "" : this.flgTipo.trim();
	}
	
	/**
	 * Maps a flgTipo value to its label and returns "??" for anything else, including TIPO_TUTTI;
	 * a null argument throws, because equals is called on it.
	 */
	public static final String getTipo(String l_flgTipo)
	{
		if (l_flgTipo.equals(Clifor.TIPO_CLIENTE))
		{
			return "Cliente";
		}
		else if (l_flgTipo.equals(Clifor.TIPO_FORNITORE))
		{
			return "Fornitore";
		}
		else if (l_flgTipo.equals(Clifor.TIPO_RUBRICA))
		{
			return "Contatto";
		}
		return "??";
	}
	
	/**
	 * Checks each known code in turn; NESSUNO and unknown codes give an empty string.
	 */
	public static final String getStatoCivile(long l_flgStatoCivile)
	{
		if (l_flgStatoCivile==Clifor.STATO_CIVILE_CELIBE_NUBILE)
		{
			return "Celibe/Nubile";
		}
		if (l_flgStatoCivile==Clifor.STATO_CIVILE_CONIUGATO)
		{
			return "Coniugato";
		}
		if (l_flgStatoCivile==Clifor.STATO_CIVILE_DIVORZIATO)
		{
			return "Divorziato";
		}
		if (l_flgStatoCivile==Clifor.STATO_CIVILE_SEPARATO)
		{
			return "Separato";
		}
		
		return "";
	}
	
	
	/**
	 * Unknown codes give an empty string, which getStatoConfermaDatiIcon uses as the title of its
	 * icon.
	 */
	public static final String getStatoConfermaDati(long l_flgStatoConfermaDati)
	{
		if (l_flgStatoConfermaDati==Clifor.STATO_CONFERMA_DATI_DA_VERIFICARE)
		{
			return "Da Verificare";
		}
		if (l_flgStatoConfermaDati==Clifor.STATO_CONFERMA_DATI_VERIFICATO)
		{
			return "Verificato";
		}
		if (l_flgStatoConfermaDati==Clifor.STATO_CONFERMA_DATI_NON_VERIFICATO)
		{
			return "Non Verificato";
		}
		return "";
	}
	
	public final String getStatoConfermaDati()
	{
		return getStatoConfermaDati(getFlgStatoConfermaDati());
	}


	public String getStatoCivile()
	{
		return getStatoCivile(getFlgStatoCivile());
	}
	
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getTipo()
	 */
	public String getTipo()
	{
		return getTipo(getFlgTipo());
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getFlgAzienda()
	 */
	public long getFlgAzienda()
	{
		return this.flgAzienda;
	}

	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getDescrizioneCompleta()
	 */
	public String getDescrizioneCompleta()
	{
		// Unsaved records (id 0) give an empty string. When parameter ANAG_DESC_COMPLETA_CON_TIPO
		// is true, flgTipo and " - " go first, then codiceAlt and a space if present, then
		// getNominativoCompleto. Example: flgTipo "C", codiceAlt "A12", cognome "Cog", nome "Nom"
		// gives "C - A12 Cog Nom", and "A12 Cog Nom" when the parameter is false.
		if (getId_clifor() != 0)
		{
			if (this.getParm("ANAG_DESC_COMPLETA_CON_TIPO").isTrue())
			{
				StringBuffer temp = new StringBuffer(getFlgTipo() + " - ");
				if (!getCodiceAlt().isEmpty())
		 		{
					 temp.append(getCodiceAlt());
					 temp.append(" ");
				}
				temp.append(getNominativoCompleto());
				return temp.toString();
			}
			else
			{
				StringBuffer temp = new StringBuffer();
				if (!getCodiceAlt().isEmpty())
		 		{
					 temp.append(getCodiceAlt());
					 temp.append(" ");
				}
				temp.append(getNominativoCompleto());
				return temp.toString();
			}
		}
		else
		{
			return "";
		}
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getCognomeNome()
	 */
	public String getCognomeNome()
	{
		// The trim removes the separator when one part is empty: cognome "" and nome "Nom" give
		// "Nom".
		return (getCognome() + " " + getNome()).trim();
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getContatto()
	 */
	public String getContatto()
	{
		return this.contatto == null ? "" : this.contatto.trim();
	}
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getNome()
	 */
	public String getNome()
  {
    return this.nome == null ? "" : this.nome.trim();
  }
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getIndirizzo()
	 */
  public String getIndirizzo()
  {
    return this.indirizzo == null ? "" : this.indirizzo.trim();
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getIndirizzoCompleto()
	 */
  public String getIndirizzoCompleto()
  {
  	// Joins street, number, postal code, comune and provincia with single spaces; capZona takes
  	// priority over the comune's cap. Empty parts are not skipped: street "Via Alta", number "3",
  	// capZona "", cap "00100", comune "Roma", provincia "RM" gives "Via Alta 3 00100 Roma (RM)",
  	// and a missing provincia leaves "()".
  	return getIndirizzo() + " " + getNumeroCivico() + " " + (getCapZona().isEmpty() ? getCapComune() : getCapZona()) + " " + getDescrizioneComune() + " (" + getProvinciaComune() + ")";
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getIndirizzoCompletoHtml()
	 */
  public String getIndirizzoCompletoHtml()
  {
  	// Turns newlines in the stored parts into HTML line breaks for display.
  	return getIndirizzoCompleto().replaceAll("\n", "<br>");
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getNumeroCivico()
	 */
  public String getNumeroCivico()
  {
    return this.numeroCivico == null ? "" : this.numeroCivico.trim();
  }
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getId_comune()
	 */
  public long getId_comune()
  {
    return this.id_comune;
  }
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getId_nazione()
	 */
  public String getId_nazione()
  {
    return this.id_nazione == null ? "" : this.id_nazione.trim();
  }
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getDataNascita()
	 */
  public java.sql.Date getDataNascita()
  {
    return this.dataNascita;
  }
 
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getCodFisc()
	 */
  public String getCodFisc()
  {
    // Upper-cased so that isCodFiscOk can compare it with the computed code, which is upper case.
    return this.codFisc == null ? "" : this.codFisc.trim().toUpperCase();
  }
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getPIva()
	 */
  public String getPIva()
  {
    return this.pIva == null ? "" : this.pIva.trim();
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getEMail()
	 */
  public String getEMail()
  {
    return this.eMail == null ? "" : this.eMail.trim();
  }
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getFax()
	 */
  public String getFax()
  {
	return this.fax == null ? "" : this.fax.trim();
  }
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getTelefono()
	 */
  public String getTelefono()
  {
    return this.telefono == null ? "" : this.telefono.trim();
  }
/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getNota()
	 */
  public String getNota()
  {
    return this.nota == null ? "" : this.nota.trim();
  }
/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getImgTmst()
	 */
  public String getImgTmst()
  {
    return this.imgTmst == null ? "" : this.imgTmst.trim();
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getFlgPrivComunicazione()
	 */
  public long getFlgPrivComunicazione()
  {
    return this.flgPrivComunicazione;
  }
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getFlgPrivSensibili()
	 */
  public long getFlgPrivSensibili()
  {
    return this.flgPrivSensibili;
  }
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getFlgPrivTrattamento()
	 */
  public long getFlgPrivTrattamento()
  {
    return this.flgPrivTrattamento;
  }
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getFlgSesso()
	 */
  public long getFlgSesso()
  {
    return this.flgSesso;
  }
   /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getWww()
	 */
  public String getWww()
  {
	return this.www == null ? "" : this.www.trim();
  }
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getDataRegistrazioneDI()
	 */
  public java.sql.Date getDataRegistrazioneDI()
  {
    return this.dataRegistrazioneDI;
  }
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getDichiarazioneIntento()
	 */
  public String getDichiarazioneIntento()
  {
    return this.dichiarazioneIntento == null ? "" : this.dichiarazioneIntento.trim();
  }
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getFlgArt8()
	 */
  public long getFlgArt8()
  {
    return this.flgArt8;
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setTipoPagamento(it.quamezo.anag.TipoPagamento)
	 */
  public void setTipoPagamento(TipoPagamento newTipoPagamento)
  {
    this.tipoPagamento = newTipoPagamento;
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getTipoPagamento()
	 */
  public TipoPagamento getTipoPagamento()
  {
    // Hands the cached object and the current id to getSecondaryObject and keeps what it returns;
    // the same pattern serves every related-object getter in this class.
    this.tipoPagamento = (TipoPagamento)getSecondaryObject(this.tipoPagamento, TipoPagamento.class, getId_tipoPagamento());
    return this.tipoPagamento;
  }
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setComune(it.quamezo.anag.Comune)
	 */
  public void setComune(Comune newComune)
  {
    this.comune = newComune;
  }
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getComune()
	 */
  public Comune getComune()
  {
    this.comune = (Comune)getSecondaryObject(this.comune, Comune.class, getId_comune());
    return this.comune;
  }
/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setNazione(it.quamezo.anag.Nazione)
	 */
  public void setNazione(Nazione newNazione)
  {
    this.nazione = newNazione;
  }
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getNazione()
	 */
  public Nazione getNazione()
  {
    this.nazione = (Nazione)getSecondaryObject(this.nazione, Nazione.class, getId_nazione());
    return this.nazione;
  }
  
  /**
   * Empty override: deleting a Clifor removes no related rows from here.
   */
  protected void deleteCascade()
  {
  }
    

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#findByCF(java.lang.String, java.lang.String)
	 */
  public void findByCF(String l_codFisc, String l_flgTipo)
  {
    // Loads into this instance the first CLIFOR row with this tax code and type; ordering by
    // cognome and nome decides which row wins when there are several. An SQLException is only
    // passed to handleDebug.
    final String s_Sql_Find = "select A.* from CLIFOR AS A";
    final String s_Sql_Order = " order by  A.cognome, A.nome\t";
    WcString wc = new WcString();
    wc.addWc("A.codFisc=?");
    wc.addWc("A.flgTipo=?");
    
    try {
    	PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
    	stmt.setString(1, l_codFisc);
    	stmt.setString(2, l_flgTipo);
		findFirstRecord(stmt);
	} catch (SQLException e) {
		handleDebug(e);
	}
  }
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#findByPIva(java.lang.String, java.lang.String)
	 */
  public void findByPIva(String l_pIva, String l_flgTipo)
  {
    // Same lookup as findByCF, keyed on the VAT number.
    final String s_Sql_Find = "select A.* from CLIFOR AS A";
    final String s_Sql_Order = " order by  A.cognome, A.nome\t";
    WcString wc = new WcString();
    wc.addWc("A.pIva=?");
    wc.addWc("A.flgTipo=?");
    
    try {
    	PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
    	stmt.setString(1, l_pIva);
    	stmt.setString(2, l_flgTipo);
		findFirstRecord(stmt);
	} catch (SQLException e) {
		handleDebug(e);
	}
  }
  
  /**
   * Matches on importPrefissoCodice alone, with no flgTipo condition.
   */
  public void findByImportPrefissoCodice(String l_importPrefissoCodice)
  {
    final String s_Sql_Find = "select A.* from CLIFOR AS A";
    final String s_Sql_Order = " order by  A.cognome, A.nome\t";
    WcString wc = new WcString();
    wc.addWc("A.importPrefissoCodice =?");
    
    try {
    	PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
    	stmt.setString(1, l_importPrefissoCodice);
		findFirstRecord(stmt);
	} catch (SQLException e) {
		handleDebug(e);
	}
  }
  
  /**
   * Restricted to customers (flgTipo 'C'); the first match by cognome and nome is loaded into this
   * instance.
   */
  public void findByEmail (String l_email)
  {
    final String s_Sql_Find = "select A.* from CLIFOR AS A";
    final String s_Sql_Order = " order by  A.cognome, A.nome\t";
    WcString wc = new WcString();
    wc.addWc("A.flgTipo='C'");
    wc.addWc  ("A.eMail=?");
    
    try {
    	PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
    	stmt.setString(1, l_email);
		findFirstRecord(stmt);
	} catch (SQLException e) {
		handleDebug(e);
	}
  }
  
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getCodFiscCalc()
	 */
  public String getCodFiscCalc()
  {
  	// Computed only while the cache is empty. It stays empty when flgSesso is negative or when
  	// cognome, nome or the birth comune is missing; otherwise CodiceFiscale builds the code from
  	// name, surname, birth date, sex and the birth comune's code.
  	if ((codFiscCalc==null)||(codFiscCalc.isEmpty()))
    {	
    	if ((getFlgSesso() < 0) || getCognome().isEmpty() || getNome().isEmpty() || getId_comuneNascita() == 0)
    	{
    		codFiscCalc = "";
    	} 
    	else
    	{
    		// getSesso returns "M" or "F", so the first character is the sex letter CodiceFiscale
    		// expects.
    		char sesso =getSesso().charAt(0);
	    	CodiceFiscale cf =new CodiceFiscale(getCognome(), getNome(), getDataNascita(), "", sesso);
	    	// The place part of the code comes from the birth Comune's codice, loaded through
	    	// id_comuneNascita.
	    	cf.setCodiceLuogoDiNascita(getComuneNascita().getCodice());
	    	codFiscCalc= cf.getCodicefiscale();
    	}
    }
    return codFiscCalc;
  }
  
  /**
   * True when another row (different id_clifor) of the given type has the same codFisc. An empty
   * codFisc or type gives false without a query, and any exception is logged and also gives false.
   */
  protected boolean isCodFiscDuplicated(String l_flgTipo)
  {
  	if ((!getCodFisc().isEmpty()) && (!l_flgTipo.isEmpty()) )
    {
	    final String s_Sql_Find = "select * from CLIFOR AS A ";
	    final String s_Sql_Order ="";
	    WcString wc = new WcString ();
	    wc.addWc("A.codFisc=?");
	    // The id is concatenated as a number; for a new record it is 0, so every row with that
	    // code counts as a duplicate.
	    wc.addWc("A.id_clifor !=" + getId_clifor());
	    wc.addWc("A.flgTipo =?");
	    
	    try {
	    	PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
	    	stmt.setString(1, getCodFisc());
	    	stmt.setString(2, l_flgTipo);
	    	Clifor bean = (Clifor)getFirstRecord(stmt);
	    	if ((bean!= null) && (bean.getDBState() == 1))
	    	{	
	        	return true;
	        }
	    } catch (Exception e) {
	        handleDebug(e);
	    }
    }
  	return false;
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#isCodFiscDuplicated()
	 */
  public boolean isCodFiscDuplicated()
  {
  	return isCodFiscDuplicated(getFlgTipo());
  }
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#isPIvaDuplicated()
	 */
  public boolean isPIvaDuplicated() 
  {
	return isPIvaDuplicated(getFlgTipo());
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#isPIvaCodfiscDuplicated()
	 */
  public boolean isPIvaCodfiscDuplicated() 
  {
	return isPIvaCodfiscDuplicated(getFlgTipo());
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#isCodFiscOk()
	 */
  public boolean isCodFiscOk()
  {
  	// Companies (flgAzienda 1) always pass. For others the stored code must equal the computed
  	// one, unless there was too little data to compute it: computed "" passes, computed "ABC"
  	// against stored "ABD" fails.
  	if (getFlgAzienda() != 1)
  	{
  		return (getCodFiscCalc().isEmpty() || getCodFiscCalc().equals(getCodFisc()));
  	}
  	return true;
  }
  
  protected boolean isPIvaCodfiscDuplicated(String l_flgTipo)
  {
  	// Runs the VAT check first and the tax code check only when the first finds nothing.
  	return (isPIvaDuplicated(l_flgTipo) || isCodFiscDuplicated(l_flgTipo));
  }

  /**
   * Same rule as isCodFiscDuplicated for pIva, building the where clause with buildWc instead of
   * WcString.
   */
  protected boolean isPIvaDuplicated(String l_flgTipo) 
  {
    if ((!getPIva().isEmpty()) && (!l_flgTipo.isEmpty()))
    {
	    final String s_Sql_Find = "select * from CLIFOR AS A ";
	    final String s_Sql_Order="";
	    String wc = "";
	    wc = buildWc(wc, "A.pIva=?");
	    wc = buildWc(wc, "A.id_clifor  !=" + getId_clifor());
	    wc = buildWc(wc, "A.flgTipo =?");
      
	    try
	    {
	    	PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order);
	    	stmt.setString(1, getPIva());
	    	stmt.setString(2, l_flgTipo);
	    	Clifor bean = (Clifor)getFirstRecord(stmt);
	    	if ((bean != null) && (bean.getDBState()==1))
	    	{	
	    		return true;
	    	}
	    }
	    catch (Exception e)
	    {
	    	handleDebug(e);
	    }
    }
    return false;
  }
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getId_comuneNascita()
	 */
  public long getId_comuneNascita()
  {
    return this.id_comuneNascita;
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setId_comuneNascita(long)
	 */
  public void setId_comuneNascita(long id_comuneNascita)
  {
    this.id_comuneNascita = id_comuneNascita;
    // Drops the cached birth Comune; getCodFiscCalc, getDescrizioneComuneNascita and
    // getProvinciaComuneNascita read it.
    setComuneNascita(null);
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getComuneNascita()
	 */
  public Comune getComuneNascita()
  {
    this.comuneNascita = (Comune)getSecondaryObject(this.comuneNascita, Comune.class, getId_comuneNascita());
    return this.comuneNascita;
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setComuneNascita(it.quamezo.anag.Comune)
	 */
  public void setComuneNascita(Comune comuneNascita)
  {
    this.comuneNascita = comuneNascita;
  }
  
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getSesso()
	 */
  public String getSesso()
  {
  	// Only 0 maps to "M"; every other value, negative ones included, gives "F".
  	return getFlgSesso() == 0 ? "M" : "F";
  }
  
  /**
   * Before the base class writes the columns, copies the comune names into descrizioneComune and
   * descrizioneComuneNascita so the row itself holds the text that the LIKE filter in findByCR
   * searches. The block is synchronized on this instance.
   */
  protected void prepareSave(PreparedStatement ps)
      throws SQLException
  {
    synchronized (this)
    {
      if (getId_comune() > 0)
      {
      	setDescrizioneComune(getComune().getDescrizione());
      }
      if (getId_comuneNascita() > 0)
      {
      	setDescrizioneComuneNascita(getComuneNascita().getDescrizione());
      }
      super.prepareSave(ps);
    }
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#findUsers(int, int)
	 */
  public Vectumerator findUsers(int pageNumber, int pageRows)
  {
  	return new Users(getApFull()).findByClifor(getId_clifor(), pageNumber, pageRows);
  }
  
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getCognome()
	 */
  public String getCognome()
  {
    return this.cognome == null ? "" : this.cognome.trim();
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getIban()
	 */
  public String getIban()
  {
    // Upper-cased, so the ABI, CAB and account slices below are upper case as well.
    return this.iban == null ? "" : this.iban.trim().toUpperCase();
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setIban(java.lang.String)
	 */
  public void setIban(String iban)
  {
    this.iban = iban;
  }

  /**
   * Characters 5 to 9 of the IBAN, or "??" when it is shorter than 11. Example: "IT00X" + "11111"
   * + "22222" + "333333333333" (27 characters) gives "11111".
   */
  public String getAbiIban()
  {
  	if (getIban().length()<11)
  	{
  		return "??";
  	}
  	return getIban().substring(5, 10);
  }

  /**
   * Characters 10 to 14, or "??" when the IBAN is shorter than 16; the example for getAbiIban
   * gives "22222".
   */
  public String getCabIban()
  {
  	if (getIban().length()<16)
  	{
  		return "??";
  	}
    return getIban().substring(10, 15);
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getConto()
	 */
  public String getConto()
  {
  	// Everything from index 15 on, but only for IBANs of at least 27 characters; the same example
  	// gives "333333333333".
  	if (getIban().length()<27)
  	{
  		return "??";
  	}
    return getIban().substring(15);
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getCapZona()
	 */
  public String getCapZona()
  {
    return this.capZona == null ? "" : this.capZona.trim();
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setCapZona(java.lang.String)
	 */
  public void setCapZona(String capZona)
  {
    this.capZona = capZona;
  }
  
  /**
   * Columns whose names start with eMail (eMail, eMailAmm, eMailAltro) get case code 0; all other
   * columns use the base class rule.
   */
  protected int getStringValueCase(String l_columnName)
  {
    if (l_columnName.startsWith("eMail"))
    {
      return 0;
    }
    else
    {
      return super.getStringValueCase(l_columnName);
    }
  }
  
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getDestinazioniDiverse()
	 */
  public Vectumerator getDestinazioniDiverse()
  {
    return new DestinazioneDiversa(getApFull()).findByClifor(getId_clifor(), 0, 0);
  }
 
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#addDestinazioneDiversa(it.quamezo.anag.DestinazioneDiversa)
	 */
  public ResParm addDestinazioneDiversa(DestinazioneDiversa row)
  {
  	// Looks the row up by its id. If it exists, its DBState is copied onto the row so save treats
  	// it as existing; the row is always tied to this record's id_clifor before saving.
  	DestinazioneDiversa bean = new DestinazioneDiversa(getApFull());
    bean.findByPrimaryKey(row.getId_destinazioneDiversa());
    if (bean.getDBState() == 1)
    {
      row.setDBState(bean.getDBState());
    }
    row.setId_clifor(getId_clifor());
    ResParm rp = row.save();

    return rp;
  }
 
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#delDestinazioneDiversa(it.quamezo.anag.DestinazioneDiversa)
	 */
  public ResParm delDestinazioneDiversa(DestinazioneDiversa row)
  {
  	// Deletes a freshly loaded copy found by id, not the object passed in, so only the id of row
  	// matters.
  	DestinazioneDiversa bean = new DestinazioneDiversa(getApFull());
    bean.findByPrimaryKey(row.getId_destinazioneDiversa());
    return bean.delete();
  }
  
/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getCellulare()
	 */
public String getCellulare()
  {
    return this.cellulare == null ? "" : this.cellulare.trim();
  }

	 /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setCellulare(java.lang.String)
	 */
	public void setCellulare(String cellulare)
  {
    this.cellulare = cellulare;
  }

	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getBancaDesc()
	 */
	public String getBancaDesc()
  {
    return this.bancaDesc == null ? "" : this.bancaDesc.trim();
  }

	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setBancaDesc(java.lang.String)
	 */
	public void setBancaDesc(String banca)
  {
    this.bancaDesc = banca;
  }

	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getBancaCompleto()
	 */
	public String getBancaCompleto()
  {
  	return getBancaDesc() + " " + getIban(); 
  }


  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getId_listino()
	 */
  public long getId_listino()
  {
    return this.id_listino;
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setId_listino(long)
	 */
  public void setId_listino(long id_listino)
  {
    this.id_listino = id_listino;
    setListino(null);
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getListino()
	 */
  public Listino getListino()
  {
    this.listino = (Listino)getSecondaryObject(this.listino, Listino.class, getId_listino());
    return this.listino;
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setListino(it.quamezo.anag.Listino)
	 */
  public void setListino(Listino listino)
  {
    this.listino = listino;
  }
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getCloseCommand()
	 */
  public long getCloseCommand()
  {
    return this.closeCommand;
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setCloseCommand(long)
	 */
  public void setCloseCommand(long closeCommand)
  {
    this.closeCommand = closeCommand;
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getCliforDup()
	 */
  public Clifor getCliforDup()
  {
    this.cliforDup = (Clifor)getSecondaryObject(this.cliforDup, Clifor.class, getId_cliforDup());
    return this.cliforDup;
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setId_cliforDup(long)
	 */
  public void setId_cliforDup(long id_cliforDup)
  {
    this.id_cliforDup = id_cliforDup;
    setCliforDup(null);
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getId_cliforDup()
	 */
  public long getId_cliforDup()
  {
    return this.id_cliforDup;
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setCliforDup(it.quamezo.anag.Clifor)
	 */
  public void setCliforDup(Clifor cliforDup)
  {
    this.cliforDup = cliforDup;
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getContratti()
	 */
  public Vectumerator getContratti()
  {
    return new Contratto(getApFull()).findByClifor(getId_clifor(), 0, 0);
  }
  
	public Vectumerator getDocumenti()
	{
		return new Documento(getApFull()).findByClifor(getId_clifor(), 0, 0);
	}
  
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#addContratto(it.quamezo.anag.Contratto)
	 */
  public ResParm addContratto(Contratto row)
  {
  	// Same existing-row check as addDestinazioneDiversa, but id_clifor is not set here, so the row
  	// must already carry it.
  	Contratto bean = new Contratto(getApFull());
    bean.findByPrimaryKey(row.getId_contratto());
    if (bean.getDBState() == 1)
    {
      row.setDBState(bean.getDBState());
    }

    ResParm rp =  row.save();
    return rp;
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#delContratto(it.quamezo.anag.Contratto)
	 */
  public ResParm delContratto(Contratto row)
  {
  	Contratto bean = new Contratto(getApFull());
    bean.findByPrimaryKey(row.getId_contratto());

    return bean.delete();
  }

   
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#creaMailingListCR(it.quamezo.anag.CliforCR)
	 */
  public synchronized ResParm creaMailingListCR(CliforCR CR)
  {
  	// Synchronized because every call writes the same file. The file is cleared, CR is forced to
  	// flgMl 1 (the caller's CR is changed), every match is appended, and only the appends that
  	// succeed are counted and listed. Zero appends make the result fail; otherwise the message
  	// reads "... Inserite N" followed by " email. " and the addresses, each followed by ", ".
  	ResParm rp = new ResParm(true);
  	
  	// Clearing first means the file holds only this run's addresses and none from earlier runs.
  	resetMailingListFileCR();
    CR.setFlgMl(1L);
    
    Vectumerator vec = findByCR(CR, 0, 0);
    
    long numEmail = 0;
    boolean res=true;
    StringBuffer mail = new StringBuffer();
    while (vec.hasMoreElements())
    {
    	Clifor row = (Clifor)vec.nextElement();
      res = row.addToMailingListFileCR();
    	if (res)
    	{
    		mail.append(row.getEMail());
    		mail.append(", ");
    		numEmail++;
    	}
    }
    if (numEmail==0)
    {
    	rp.setStatus(false);
    	rp.setMsg("Errore!! Mailing list vuota. Verificare i criteri di ricerca.");
    }
    else
    {
	    rp.setMsg("Mailing list creata correttamente. Inserite "+ numEmail);
	    rp.setInfoMsg(" email. " + mail.toString());
    }
    
    return rp;
  }
  
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#resetMailingListFileCR()
	 */
  public void resetMailingListFileCR()
  {
    // The path is docBase plus parameter MAIL_LIST_FILE_CR; the result of delete is ignored, so a
    // missing file is not an error.
    File mlFile = new File(getDocBase() + getMailingListFileCR());
    mlFile.delete();
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#addToMailingListFileCR()
	 */
  public synchronized boolean addToMailingListFileCR()
  {
    // An empty email returns false with no warning; a failed append is logged at level 2 and also
    // returns false.
    boolean mlRet = false;
    if (!getEMail().isEmpty())
    {
      mlRet = FileMailingListManager.getInstance(getDocBase() + getMailingListFileCR()).addEmail(getEMail());
      if (!mlRet)
      {
        handleDebug(" Attenzione!! Mailing list non aggiornata. Contattare l'amministratore.", 2);
      }
    }
    return mlRet;
  }

  /**
   * getMailingListFileCR
   *
   * @return String
   */
  protected String getMailingListFileCR()
  {
    return getParm("MAIL_LIST_FILE_CR").getTesto();
  }

  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getMailingMailCR()
	 */
  public String getMailingMailCR()
  {
    return getParm("MAIL_LIST_MAIL_CR").getTesto();
  }


  /**
   * Static and synchronized, so merges run one at a time across all instances. Both ids must be
   * non-zero and different. Every reference to the duplicate in the listed tables is moved to
   * theClifor, and the duplicate CLIFOR row is deleted only if the combined result is still
   * successful. Example: id 10 with duplicate 25 runs "UPDATE DOCUMENTO set id_clifor=10 where
   * id_clifor=25" first.
   */
  public static final synchronized ResParm unisciClifor(Clifor theClifor)
  {
  	ResParm rp = new ResParm(true);
  	if ((theClifor.getId_clifor() != 0) 
  		&& (theClifor.getId_cliforDup() != 0) 
  		&& (theClifor.getId_clifor() != theClifor.getId_cliforDup()))
  	{
	  	if ((theClifor.getId_cliforDup() != 0) && (theClifor.getId_cliforDup() != theClifor.getId_clifor()) && (rp.getStatus()))
	    {
	      String setSql = " set id_clifor=" + theClifor.getId_clifor() + " where id_clifor=" + theClifor.getId_cliforDup();
	      // The first update replaces rp, so its status is the starting point the later results
	      // are appended to.
	      rp = theClifor.update("UPDATE DOCUMENTO" + setSql);
	      rp.append(theClifor.update("UPDATE DOCUMENTO set id_cliforListino="+theClifor.getId_clifor() + " where id_cliforListino=" + theClifor.getId_cliforDup()));
	      rp.append(theClifor.update("UPDATE CLIFOR_USERS" + setSql));
	      rp.append(theClifor.update("UPDATE ARTICOLO_FORNITORE" + setSql));
	      rp.append(theClifor.update("UPDATE MAG_FISICO" + setSql));
	      rp.append(theClifor.update("UPDATE DESTINAZIONE_DIVERSA" + setSql));
	      rp.append(theClifor.update("UPDATE ALLEGATO_CLIFOR" + setSql));
	      rp.append(theClifor.update("UPDATE CLIFOR_USERS" + setSql));
	      rp.append(theClifor.update("UPDATE LISTINO_PERS" + setSql));
	      rp.append(theClifor.update("UPDATE MAG_FISICO" + setSql));

	      // The CLIFOR row of the duplicate is deleted last, only after the updates, so nothing is
	      // left pointing at a missing row when they succeed.
	      if (rp.getStatus())
	      {
	        rp.append(theClifor.update("delete  from CLIFOR WHERE id_clifor=" + theClifor.getId_cliforDup()));
	      }
	    }
  	}
  	else
  	{
  		rp.setStatus(false);
	    rp.setMsg("Errore! Impossibile eseguire unione di oggetti nulli!.");
  	}
    return rp;
  }

  public long getFlgMl()
	{
		return flgMl;
	}

	public void setFlgMl(long flgMl)
	{
		this.flgMl = flgMl;
	}

	/**
	 * Builds the search from the criteria in CR and returns one page of matches ordered by cognome
	 * and nome. Numeric flag filters follow one rule: 0 matches NULL or 0, a positive value
	 * matches exactly, a negative value adds no condition. Example: flgMl 0 adds "(A.flgMl is null
	 * or A.flgMl=0)", flgMl 1 adds "A.flgMl =1", flgMl -1 adds nothing.
	 */
	public Vectumerator<Clifor> findByCR(CliforCR CR, int pageNumber, int pageRows)
  {
    String s_Sql_Find = "select A.* from CLIFOR AS A";
    final String s_Sql_Order = " order by  A.cognome, A.nome\t";
    WcString wc = new WcString();
    if ((CR.getId_tipoClifor()>0)||(CR.getFlgTipologiaClifor()>0))
    {	
     // The joins are needed only when a type filter is set, because the B, C and D conditions
     // below refer to them; DISTINCT keeps a record with several type rows from appearing more
     // than once.
     s_Sql_Find="select DISTINCT A.* from CLIFOR AS A JOIN CLIFOR_TIPO_CLIFOR AS B ON A.id_clifor = B.id_clifor "
     		+" JOIN TIPO_CLIFOR AS C ON B.id_tipoClifor = C.id_tipoClifor"
     	    +" left join CLIFOR_TIPO_CLIFOR AS D ON A.id_clifor=D.id_clifor";
    }
    // Rows with id_clifor 1 or lower are never returned.
    wc.addWc("A.id_clifor>1");
    if (!CR.getFlgTipo().isEmpty())
    {	
    	wc.addWc("A.flgTipo='" + prepareSqlString(CR.getFlgTipo()) + "'");
    }
    if (!CR.getSearchTxt().trim().isEmpty())
    {	
    	StringBuffer txt = new StringBuffer("(");
    	// A '*' typed by the user becomes the SQL wildcard '%'.
    	String temp=CR.getSearchTxt().trim().replace('*', '%');
      	int comma = temp.indexOf(",");
      	String token;
    	// "cognome, nome" searches by prefix on the two fields
    	if (comma > 0)
    	{	
    		// Example: "Cog, No" gives "((A.cognome like 'Cog%') and (A.nome like 'No%' ))";
    		// without text after the comma only the surname prefix is used.
    		StringTokenizer st = new StringTokenizer(temp , ",");
    		token = prepareSqlString(st.nextToken().trim());
    		txt.append("(A.cognome like '" + token + "%')");
    		if (st.hasMoreTokens())
    		{
    			token = prepareSqlString(st.nextToken().trim());
    			txt.append(" and ");
      		    txt.append("(A.nome like '" + token + "%' )"); 
    		}	
    		txt.append(")");
    		wc.addWc(txt.toString());
    	}
    	else
    	{	
      	// Without a comma the text is split on spaces; each word must appear somewhere in one of
      	// the listed fields, and all words must match. Example: "cog 123" gives two bracketed OR
      	// groups joined by " and ".
      	StringTokenizer st = new StringTokenizer(temp , " ");
      	while (st.hasMoreTokens())
      	{
      		token = prepareSqlString(st.nextToken());
      		txt.append("(A.cognome like '%" + token + "%' or A.nome like '%" + token + "%'"
      			+ " or A.descAggiuntiva like '%" + token + "%'"
      			+ " or A.codFisc like '%" + token + "%'"
      			+ " or A.pIva like '%" + token + "%'"
      			+ " or A.codiceCartaFidelity like '%" + token + "%'"
      			+ " or A.contatto like '%" + token + "%'"
      			+ " or A.telefono like '%" + token + "%'"
      			+ " or A.cellulare like '%" + token + "%'"
      			+ " or A.codiceAlt like '%" + token + "%'"
      			+ " or A.eMail like '%" + token + "%')"
      			);
      		if (st.hasMoreTokens())
      		{
      			txt.append(" and ");
      		}
      	}
      	txt.append(")");
    		wc.addWc(txt.toString());
    	}
    }

    // A second free text filter with the same word-by-word rule over fewer fields; unlike
    // searchTxt it does not turn '*' into '%'.
    if (!CR.getSearchTxt2().trim().isEmpty())
    {	
    	StringTokenizer st = new StringTokenizer(CR.getSearchTxt2().trim() , " ");
    	StringBuffer txt = new StringBuffer("(");
    	String token;
    	while (st.hasMoreTokens())
    	{
    		token = prepareSqlString(st.nextToken());
    		txt.append("(A.cognome like '%" + token + "%' or A.nome like '%" + token + "%'"
    			+ " or A.descAggiuntiva like '%" + token + "%'"
    			+ " or A.codiceCartaFidelity like '%" + token + "%'"
    			+ " or A.eMail like '%" + token + "%')"
    			);
    		if (st.hasMoreTokens())
    		{
    			txt.append(" and ");
    		}
    	}
    	txt.append(")");
  		wc.addWc(txt.toString());
    }

    if (CR.getId_cliforEscludi() !=0)
    {
      wc.addWc("A.id_clifor !=" + CR.getId_cliforEscludi());
    } 
    if (CR.getFlgAzienda()==0)
    {
    	wc.addWc("(A.flgAzienda is null or A.flgAzienda=0)");
    }
    else if (CR.getFlgAzienda()>0)
    {	
    	wc.addWc("A.flgAzienda ="+CR.getFlgAzienda());
    }
    if (CR.getFlgNascondiWeb()==0)
    {
    	wc.addWc("(A.flgNascondiWeb = 0 OR A.flgNascondiWeb IS NULL)");
    }
    else if (CR.getFlgNascondiWeb() >0)
    {	
    	wc.addWc(" A.flgNascondiWeb =" +CR.getFlgNascondiWeb());
    }
    if (CR.getFlgMl()==0)
    {
    	wc.addWc("(A.flgMl is null or A.flgMl=0)");
    }
    else if (CR.getFlgMl()>0)
    {	
    	wc.addWc("A.flgMl ="+CR.getFlgMl());
    }
    if (CR.getFlgSplitPayment()==0)
    {
    	wc.addWc("(A.flgSplitPayment is null or A.flgSplitPayment=0)");
    }
    else if (CR.getFlgSplitPayment() >0)
    {	
    	wc.addWc("A.flgSplitPayment =" +CR.getFlgSplitPayment() );
    }
    if (CR.getFlgPA()==0)
    {
    	wc.addWc("(A.flgPA is null or A.flgPA=0)");
    }
    else if (CR.getFlgPA() >0)
    {	
    	wc.addWc("A.flgPA =" +CR.getFlgPA() );
    }
    if (CR.getFlgEscludi()==0)
    {
    	wc.addWc("(A.flgEscludi is null or A.flgEscludi=0)");
    }
    else if (CR.getFlgEscludi() >0)
    {	
    	wc.addWc("A.flgEscludi =" +CR.getFlgEscludi() );
    }
    if (CR.getId_usersResponsabile() > 0)
    {
    	wc.addWc("A.id_usersResponsabile = " +CR.getId_usersResponsabile());
    }
    if (CR.getId_usersAttivita() > 0)
    {
    	wc.addWc("A.id_usersAttivita = " +CR.getId_usersAttivita());
    }
    if (CR.getId_agente() > 0)
    {
    	wc.addWc("A.id_agente = " +CR.getId_agente());
    }
    if (CR.getId_respCommerciale() > 0)
    {
    	wc.addWc("A.id_respCommerciale = " +CR.getId_respCommerciale());
    }
    if (CR.getId_tipoClifor() > 0)
    {
    	// Matches the type on either joined copy of CLIFOR_TIPO_CLIFOR, B or D.
    	wc.addWc("(B.id_tipoClifor = " +CR.getId_tipoClifor() +" or D.id_tipoClifor="+ CR.getId_tipoClifor()+")");
    }
    // 101 and 102 select sets of tipologia values, {1, 3} and {1, 2, 3}; any other positive value
    // is matched exactly.
    if(CR.getFlgTipologiaClifor() == 101L)
    {
    	wc.addWc("(C.flgTipologia = 1 or C.flgTipologia = 3)");    		
    } 
    else if(CR.getFlgTipologiaClifor() == 102L)
    {
    	wc.addWc("(C.flgTipologia = 1 or C.flgTipologia = 3 or C.flgTipologia = 2)");    		
    } 
    else if (CR.getFlgTipologiaClifor() >0)
    {
    	wc.addWc("C.flgTipologia = " +CR.getFlgTipologiaClifor());
    }

    if (!CR.getDescrizioneComune().isEmpty())
    {
    	// Matches the text stored in the row, which prepareSave keeps in step with the Comune.
    	wc.addWc (" A.descrizioneComune LIKE '%" + prepareSqlString(CR.getDescrizioneComune()) + "%'");
    }
    
    if (!CR.getProvinciaComune().isEmpty())
    {
    	wc.addWc (" A.provinciaComune LIKE '%" + prepareSqlString(CR.getProvinciaComune()) + "%'");
    }
    
    if (CR.getFlgStatoConfermaDati()==0)
    {
    	wc.addWc("(A.flgStatoConfermaDati = 0 OR A.flgStatoConfermaDati IS NULL)");
    }
    else if (CR.getFlgStatoConfermaDati() >0)
    {	
    	wc.addWc(" A.flgStatoConfermaDati =" +CR.getFlgStatoConfermaDati());
    }
    
    
    try
    {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
      
      return findRows(stmt, pageNumber, pageRows);
    }
    catch (SQLException e)
    {
      handleDebug(e);
    }
    // An SQLException yields the shared empty Vectumerator, never null, so callers can iterate
    // without a check.
    return AB_EMPTY_VECTUMERATOR;
  }

	/**
	 * Clears the per-record caches and snapshot after the base fields are reset, so a reused
	 * instance starts clean.
	 */
	protected void initFields()
	{
		super.initFields();
		setCurrentDD(null);
		setFlgStatoConfermaDatiDb(0);
		setAnnoCorrente(this.getCurrentYear());
	}

	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getDescrizioneComune()
	 */
	public String getDescrizioneComune()
	{
		// With id_comune set, the Comune record is the source; the stored text is used only for
		// records with no comune id.
		if (id_comune != 0)
		{
			return getComune().getDescrizione();
		}

		return descrizioneComune == null ? "" : descrizioneComune.trim();
	}

	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setDescrizioneComune(java.lang.String)
	 */
	public void setDescrizioneComune(String descrizioneComune)
	{
		this.descrizioneComune = descrizioneComune;
	}
	
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getProvinciaComune()
	 */
	public String getProvinciaComune()
	{
		// Same source rule as getDescrizioneComune; the stored text is cut to its first two
		// characters, so "ROMA" gives "RO" and null gives "".
		if (id_comune != 0)
		{
			return getComune().getProvincia();
		}

		if (provinciaComune == null)
		{
			return "";
		}

		if (provinciaComune.length() > 2)
		{
			return provinciaComune.substring(0, 2);
		}
		return provinciaComune;
	}

	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setProvinciaComune(java.lang.String)
	 */
	public void setProvinciaComune(String provinciaComune)
	{
		this.provinciaComune = provinciaComune;
	}

	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getCapComune()
	 */
	public String getCapComune()
	{
		if (id_comune != 0)
		{
			return getComune().getCap();
		}

		return capComune == null ? "" : capComune.trim();
	}

	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#setCapComune(java.lang.String)
	 */
	public void setCapComune(String capComune)
	{
		this.capComune = capComune;
	}

	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getPathAllegato()
	 */
	public String getPathAllegato()
	{
		// The attachment folder is docBase plus parameter CLIFOR_ATTACH_PATH plus a per-record
		// subfolder from getPathIdStepDir.
		return getDocBase() + getParm("CLIFOR_ATTACH_PATH").getTesto() + getPathIdStepDir();
	}
	
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#getAllegati(long)
	 */
	public Vectumerator getAllegati(long l_id_tipoAllegatoClifor)
	{
		return new AllegatoClifor(getApFull()).findByCliforTipo(getId_clifor(), l_id_tipoAllegatoClifor, 0, 0);
	}
  
  /* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#addAllegato(it.quamezo.anag.AllegatoClifor)
	 */
	public ResParm addAllegato(AllegatoClifor row)
	{
		// Refuses a file name already used for the same clifor (taken from row, not from this
		// record). Otherwise the row is forced to DBState 0 so it is saved as a new row.
		AllegatoClifor bean = new AllegatoClifor(getApFull());
		bean.findByCliforNomeFile(row.getId_clifor(), row.getNomeFile());
		if (bean.getDBState()==1) 
		{
			return new ResParm(false, "Nome File Duplicato");
		}

		row.setDBState(0);
		ResParm rp = row.save();
		return rp;
	}
	
	public ResParm delAllegato(AllegatoClifor row)
	{
		AllegatoClifor bean = new AllegatoClifor(getApFull());
		bean.findByPrimaryKey(row.getId_allegatoClifor());

		return bean.delete();
	}
	
	/* (non-Javadoc)
	 * @see it.quamezo.anag.CliforInterface#creaCodaMessaggi(it.quamezo.anag.CliforCR, long)
	 */
	public synchronized void creaCodaMessaggi(CliforCR CR, long l_id_templateMsg)
	{
		// Queues one message per mailing-list match (CR is forced to flgMl 1) under a campaign
		// named after the template and today's date. Records without an address or mobile number
		// for the channel are skipped, and the result of each save is ignored.
		CR.setFlgMl(1);
    Vectumerator vec = findByCR(CR, 0, 0);

    TemplateMsg ts = new TemplateMsg (getApFull());
    ts.findByPrimaryKey(l_id_templateMsg);
    String campagna = ts.getDescrizione() + " " + DBAdapter.getToday();
    while (vec.hasMoreElements())
    {
    	Clifor row = (Clifor)vec.nextElement();
    	// flgTipo 1: e-mail, otherwise SMS to the mobile number
    	if (ts.getFlgTipo()==1L)
    	{
    		if (!row.getEMail().trim().isEmpty())
    		{
    			CodaMessaggi cm = new CodaMessaggi(getApFull());
    			cm.setFlgTipo(ts.getFlgTipo());
    			cm.setCampagna(campagna);
    			cm.setMailTo(row.getEMail().trim());
    			cm.setOggettoEmail(ts.getOggettoEmail());
    			// The "intestazione" parameter is overwritten for each recipient before
    			// getTestoMessaggioWithParms builds the text, so each email carries its own name.
    			ts.setParmMsgString("intestazione", row.getCognomeNome());
    			cm.setTestoMessaggio(ts.getTestoMessaggioWithParms());
    			cm.save();
    		}
    	}
    	else
    	{	
    		if (!row.getCellulare().trim().isEmpty())
    		{	
    			CodaMessaggi cm = new CodaMessaggi(getApFull());
    			cm.setFlgTipo(ts.getFlgTipo());
    			cm.setCampagna(campagna);
    			cm.setCellulare(row.getCellulare().trim());
    			// SMS messages use the template text without parameters.
    			cm.setTestoMessaggio(ts.getTestoMessaggio());
    			cm.save();
    		}
    	}	
    }
	}
	
	public long getFlgRC()
	{
		return flgRC;
	}

	public void setFlgRC(long flgRC)
	{
		this.flgRC = flgRC;
	}
	
	/**
	 * Joins cognome, descAggiuntiva and nome in that order, skipping the empty ones; id 0 gives
	 * "". Example: cognome "Cog", descAggiuntiva "", nome "Nom" gives "Cog Nom".
	 */
	public String getNominativoCompleto()
	{
		if (getId_clifor() != 0)
		{
			StringBuilder temp=new StringBuilder();
			if (!getCognome().isEmpty())
			{
				temp.append(" ");
				temp.append(getCognome());
			}
			if (!getDescAggiuntiva().isEmpty())
			{	
				temp.append(" ");
				temp.append(getDescAggiuntiva()); 
			}
			if (!getNome().isEmpty())
			{	
				temp.append(" ");
				temp.append(getNome());
			}
			return temp.toString().trim();
		}
		return "";
	}
	
	public String getCodiceCartaFidelity()
	{
		return codiceCartaFidelity == null ? "" : codiceCartaFidelity.trim();
	}

	public void setCodiceCartaFidelity(String codiceCartaFidelity)
	{
		this.codiceCartaFidelity = codiceCartaFidelity;
	}
	
	/**
	 * Builds a one-label PDF for this record in memory. The label size comes from parameter
	 * LABEL_ANAG_SIZE as "x,y", and each line switches to a smaller font with a deeper indent when
	 * it is long. Any exception, such as a size without a comma, is printed and the stream is
	 * returned as far as it was written, possibly empty.
	 */
	public ByteArrayOutputStream creaPdfEtichettaZebra(String l_printer)
	{
		ByteArrayOutputStream ba = new ByteArrayOutputStream();

		try
		{
			String dim = getParm("LABEL_ANAG_SIZE").getTesto();
			// Splits the size at the comma: "100,50" gives xx 100 and yy 50.
			long xx = Long.parseLong(dim.substring(0,dim.indexOf(',')));
			long yy = Long.parseLong(dim.substring(dim.indexOf(',')+1));
			int fontSize = getParm("LABEL_ANAG_FONT_SIZE").getNumeroInt();
			// The rectangle is built with yy as width and xx as height and then rotated, with
			// 2-point margins on every side.
			Rectangle label = new Rectangle(getPdfPointSize(yy),getPdfPointSize(xx));
			document = new Document(label.rotate(),2,2,2,2);
			writer = PdfWriter.getInstance(document, ba);
			document.open();
			String sp ="        ";
			String spp ="          ";
	  	String sppp ="            ";

			Font pdfTagliando = new Font(Font.HELVETICA, fontSize, Font.BOLD);
			Font pdfTagliandoP = new Font(Font.HELVETICA, fontSize-1, Font.BOLD);
			Font pdfTagliandoPP = new Font(Font.HELVETICA, fontSize-2, Font.BOLD);
			String temp;
			temp = this.getCognomeNome();
			Chunk nome; 
			// Names longer than 23 characters use fontSize-1 and a 10-space indent; shorter ones
			// use fontSize and 8 spaces.
			if (temp.length()>23)
			{	
				nome = new Chunk(spp + temp + "\n", pdfTagliandoP);
			}
			else
			{	
				nome = new Chunk(sp + temp + "\n",pdfTagliando);
			}
			temp = this.getIndirizzo() + " " + this.getNumeroCivico();
			Chunk indirizzo; 
			// Addresses get three steps: over 30 characters fontSize-2 and 12 spaces, over 23
			// fontSize-1 and 10 spaces, else the full size.
			if (temp.length()>30)
			{	
				indirizzo = new Chunk(sppp + temp + "\n", pdfTagliandoPP);
			}
			else if (temp.length()>23)
			{	
				indirizzo = new Chunk(spp + temp + "\n", pdfTagliandoP);
			}
			else
			{
				indirizzo = new Chunk(sp + temp + "\n",pdfTagliando);
			}
			// The city line always comes from the Comune record, so the stored descrizioneComune
			// text is not used here.
			temp = this.getComune().getCap() + " - " + this.getComune().getDescrizione() + " (" + this.getComune().getProvincia() + ")";
			Chunk citta; 
			if (temp.length()>23)
			{	
				citta = new Chunk(spp + temp, pdfTagliandoP);
			}
			else
			{
				citta = new Chunk(sp + temp, pdfTagliando);
			}
			Paragraph p = new Paragraph(nome);
			p.add(indirizzo);
			p.add(citta);
			document.add(p);

      document.close();
			// document and writer are fields shared by the PDF builders in this class; document is
			// reset after closing.
			document = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ba;
	}
	
	/**
	 * Lists missing data as "..., " fragments, but only for rows read from the database (DBState
	 * 1); an empty string means nothing was found, which is what isOk tests.
	 */
	public String getKoMsg()
  {
		StringBuffer msg  = new StringBuffer();
		if (this.getDBState()==1)
		{	
			if (this.getCodFisc().isEmpty())
			{
				msg.append("Codice fiscale mancante, ");
			}
			if ((this.getFlgAzienda()==1) && (this.getPIva().isEmpty()))
			{
				msg.append("Partita Iva Mancante, ");
			}
			if ((!this.getCodiceCartaFidelity().isEmpty()) && (this.getId_listino()==0))
			{
				msg.append("Listino mancante per cliente fidelity, ");
			}
			// A used-goods private record (flgUsato 1, flgAzienda 0) must have comune, birth date
			// and document number.
			if ((this.getFlgUsato()==1) && (this.getFlgAzienda()==0) && ((this.getDescrizioneComune().isEmpty()) || (this.getDataNascita()==null) || (this.getNumeroDocumento().isEmpty())))
			{
				msg.append("Cliente privato usato senza comune/data nascita/numero documento, ");
			}
		}
  	return msg.toString();
  }
	
	/**
	 * Web variant of getKoMsg: the tax code is required only for nation "i" or "it" in any case,
	 * and a name and a full address (isIndirizzoOk) are also checked.
	 */
	public String getKoMsgWww()
  {
		StringBuffer msg  = new StringBuffer();
		if (this.getDBState()==1)
		{	
			if (((this.getId_nazione().toLowerCase().equals("i")) || (this.getId_nazione().toLowerCase().equals("it"))) && this.getCodFisc().isEmpty())
			{
				msg.append("Codice fiscale mancante, ");
			}
			if ((this.getFlgAzienda()==1) && (this.getPIva().isEmpty()))
			{
				msg.append("Partita Iva Mancante, ");
			}
			if ((this.getFlgAzienda()==0) && (this.getNome().isEmpty()))
			{
				msg.append("Nome mancante, ");
			}
			if (!this.isIndirizzoOk())
			{
				msg.append("Indirizzo mancante, ");
			}
			if ((this.getFlgUsato()==1) && (this.getFlgAzienda()==0) && ((this.getDescrizioneComune().isEmpty()) || (this.getDataNascita()==null) || (this.getNumeroDocumento().isEmpty())))
			{
				msg.append("Cliente privato usato senza comune/data nascita/numero documento, ");
			}
		}
  	return msg.toString();
  }
	
	/**
	 * Unsaved records fail; otherwise the record passes when getKoMsg finds nothing.
	 */
	public boolean isOk()
	{
		if (this.getId_clifor() == 0)
		{
			return false;
		}
		else 
		{
			if (getKoMsg().length() == 0)
			{
				return true;
			}
			return false;
		}	
	}
	
  /**
   * Fills an empty codFisc with the computed one (which may itself be empty) and runs the base
   * save. On success it re-saves the linked Users and, when flgStatoConfermaDati differs from the
   * loaded value, writes a CliforLog row with the old value. Example: loaded as 1 and saved as 9
   * logs "aggiornamento da admin" with 1.
   */
  public ResParm save()
  {	
  	ResParm rp=new ResParm(true);
  	// Read before the save, so the log gets the value the record had when it was loaded.
  	long l_flgStatoConfermaDatiDb=this.getFlgStatoConfermaDatiDb();
    if (this.getCodFisc().isEmpty()) 
    {
			setCodFisc(getCodFiscCalc());
		}
    if (rp.getStatus())
    {
    	
    	rp = super.save();
			if (rp.getStatus())
			{
				rp.append(aggiornaUsersAssociati());
				if (this.getFlgStatoConfermaDati()!=l_flgStatoConfermaDatiDb)
				{
					CliforLog clog = new CliforLog(getApFull());
					clog.setId_users(this.getLastUpdId_user());
					clog.setId_clifor(this.getId_clifor());
					clog.setDescrizione("aggiornamento da admin");
					rp.append(clog.save(l_flgStatoConfermaDatiDb));
				}
			}
			
	    return rp;
    }
    else
    {	
    	return rp;
    }	
  }
  
  /**
   * Sets the new state and runs only the base save, skipping the codFisc fill and the Users
   * refresh. On success it logs msg with the earlier value every time, even when the state did not
   * change.
   */
  public ResParm saveStatoVerifica(long l_flgStatoConfermaDati ,String msg)
  {	
  	long l_flgStatoConfermaDatiDb=this.getFlgStatoConfermaDatiDb();
  	setFlgStatoConfermaDati(l_flgStatoConfermaDati);
    ResParm rp = super.save();
		if (rp.getStatus())
		{
			CliforLog clog = new CliforLog(getApFull());
			clog.setId_users(this.getLastUpdId_user());
			clog.setId_clifor(this.getId_clifor());
			clog.setDescrizione(msg);
			rp.append(clog.save(l_flgStatoConfermaDatiDb));
		}
		
    return rp;
  }       
  
  
  public String getDescrizioneComuneNascita()
	{
		// Same source rule as getDescrizioneComune, applied to the birth comune.
		if (id_comuneNascita != 0)
		{
			return getComuneNascita().getDescrizione();
		}

		return descrizioneComuneNascita == null ? "" : descrizioneComuneNascita.trim();
	}
	

	public void setDescrizioneComuneNascita(String descrizioneComuneNascita)
	{
		this.descrizioneComuneNascita = descrizioneComuneNascita;
	}

	/**
	 * Loads the default DestinazioneDiversa once per loaded record and keeps it even when none is
	 * found, so later calls run no query. For id 0 nothing is cached and each call returns a new
	 * empty object, so callers never receive null.
	 */
	public DestinazioneDiversa getCurrentDD()
	{
		if ((this.currentDD == null) && (getId_clifor() > 0))
		{
			this.currentDD = new DestinazioneDiversa(getApFull());
			this.currentDD.findDefaultByClifor(getId_clifor());
		}

		return (this.currentDD == null) ? new DestinazioneDiversa(getApFull()) : this.currentDD;
	}

	/**
	 * Azzera il current nel case di cambio clifor
	 * @param currentDD
	 */
	public void setCurrentDD(DestinazioneDiversa currentDD)
	{
		this.currentDD = currentDD;
	}
	
	/**
	 * After the base class reads the row: drops the cached destination, records the loaded state
	 * for save to compare, and fills annoCorrente if the row left it at 0.
	 */
	protected void fillFields(ResultSet rst)
	{
		super.fillFields(rst);
		this.setCurrentDD(null);
		this.setFlgStatoConfermaDatiDb(getFlgStatoConfermaDati());
		if (this.getAnnoCorrente()==0)
		{
			this.setAnnoCorrente(this.getCurrentYear());
		}
	}
	
	public boolean hasCurrentDD()
	{
		// True only when a stored default destination exists, meaning its id is non-zero.
		if ((getCurrentDD() != null) && (getCurrentDD().getId_destinazioneDiversa() != 0))
		{
			return true;
		}

		return false;
	}	
	
	 /**
	  * Same value as getPIva; the CSV exports call this one.
	  */
	 public String getpIva()
	{
		return pIva == null ? "" : pIva.trim();
	}

	public void setpIva(String pIva)
	{
		this.pIva = pIva;
	}

	public String getTelefonoAmm()
	{
		return this.telefonoAmm == null ? "" : this.telefonoAmm.trim();
	}
	
	public void setTelefonoAmm(String telefonoAmm)
	{
		this.telefonoAmm = telefonoAmm;
	}

	public String getEMailAmm()
	{
		return this.eMailAmm == null ? "" : this.eMailAmm.trim();
	}

	public void setEMailAmm(String eMailAmm)
	{
		this.eMailAmm = eMailAmm;
	}

	public String getTelefonoAltro()
	{
		return this.telefonoAltro == null ? "" : this.telefonoAltro.trim();
	}

	public void setTelefonoAltro(String telefonoAltro)
	{
		this.telefonoAltro = telefonoAltro;
	}

	public String getEMailAltro()
	{
		return this.eMailAltro == null ? "" : this.eMailAltro.trim();
	}

	public void setEMailAltro(String eMailAltro)
	{
		this.eMailAltro = eMailAltro;
	}

	public String getCellulareAmm()
	{
		return this.cellulareAmm == null ? "" : this.cellulareAmm.trim();
	}

	public void setCellulareAmm(String cellulareAmm)
	{
		this.cellulareAmm = cellulareAmm;
	}

	public String getCellulareAltro()
	{
		return this.cellulareAltro == null ? "" : this.cellulareAltro.trim();
	}

	public void setCellulareAltro(String cellulareAltro)
	{
		this.cellulareAltro = cellulareAltro;
	}

	public String getDescrizioneAltroContatto()
	{
		return this.descrizioneAltroContatto == null ? "" : this.descrizioneAltroContatto.trim();
	}

	public void setDescrizioneAltroContatto(String descrizioneAltroContatto)
	{
		this.descrizioneAltroContatto = descrizioneAltroContatto;
	}
	
	public String getNumeroDocumento()
	{
		// Not trimmed, unlike most String getters here.
		return this.numeroDocumento == null ? "" : this.numeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento)
	{
		this.numeroDocumento = numeroDocumento;
	}

	public java.sql.Date getDataScadenzaDocumento()
	{
		return this.dataScadenzaDocumento;
	}

	public void setDataScadenzaDocumento(java.sql.Date dataScadenzaDocumento)
	{
		this.dataScadenzaDocumento = dataScadenzaDocumento;
	}

	public double getPercProvvigione()
	{
		return percProvvigione;
	}

	public void setPercProvvigione(double percProvvigione)
	{
		this.percProvvigione = percProvvigione;
	}

	public long getFlgDocumentoVerificato()
	{
		return flgDocumentoVerificato;
	}

	public void setFlgDocumentoVerificato(long flgDocumentoVerificato)
	{
		this.flgDocumentoVerificato = flgDocumentoVerificato;
	}

	public String getNotaPerCliente()
	{
		return this.notaPerCliente == null ? "" : this.notaPerCliente;
	}

	public void setNotaPerCliente(String notaPerCliente)
	{
		this.notaPerCliente = notaPerCliente;
	}	
	
	/**
	 * Maps the document code to a label; unknown codes give an empty string.
	 */
	public String getStatoDocumento()
	{
		String ret = "";
		if(this.getFlgDocumentoVerificato() == DOCUMENTO_NON_VERIFICATO)
		{
			ret = "Documento non verificato";
		}
		else if(this.getFlgDocumentoVerificato() == DOCUMENTO_NON_VALIDO)
		{
			ret = "Documento non valido";
		}
		else if(this.getFlgDocumentoVerificato() == DOCUMENTO_IN_SCADENZA)
		{
			ret = "Documento in scadenza";
		}
		else if(this.getFlgDocumentoVerificato() == DOCUMENTO_SCADUTO)
		{
			ret = "Documento scaduto";
		}
		else if (this.getFlgDocumentoVerificato() == DOCUMENTO_VERIFICATO)
		{
			ret = "Documento verificato.";
		}
		
		return ret;
	}


	/**
	 * Records of any type whose document expired before now; the time is taken from Calendar when
	 * the call runs.
	 */
	public Vectumerator findDocumentiScaduti()
	{
    final String s_Sql_Find = "select A.* from CLIFOR AS A ";
    final String s_Sql_Order = " order by  A.cognome, A.nome\t";
    WcString wc = new WcString();

    wc.addWc(" A.dataScadenzaDocumento < ? ");

    try
    {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
      int dataCount = 0;
      dataCount++;
      Calendar cal = Calendar.getInstance();
      java.sql.Date data = new java.sql.Date(cal.getTimeInMillis());
      stmt.setDate(dataCount, data);

      return findRows(stmt);
    } catch (SQLException e)
    {
      handleDebug(e);
    }
    return AB_EMPTY_VECTUMERATOR;
	}
	
	/**
	 * Records whose document expires from now up to one calendar month ahead, both ends included;
	 * Calendar clamps the month, so from 31 January the end is the last day of February.
	 */
	public Vectumerator findDocumentiInScadenza()
	{
    final String s_Sql_Find = "select A.* from CLIFOR AS A ";
    final String s_Sql_Order = " order by  A.cognome, A.nome\t";
    WcString wc = new WcString();

    wc.addWc(" A.dataScadenzaDocumento >= ? ");
    wc.addWc(" A.dataScadenzaDocumento <= ? ");
    
    try
    {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
      int dataCount = 0;
      dataCount++;
      Calendar cal = Calendar.getInstance();
      java.sql.Date data = new java.sql.Date(cal.getTimeInMillis());
      stmt.setDate(dataCount, data);
      dataCount++;
      cal.add(Calendar.MONTH, 1);
      java.sql.Date data1 = new java.sql.Date(cal.getTimeInMillis());
      stmt.setDate(dataCount, data1);

      return findRows(stmt);
    } catch (SQLException e)
    {
      handleDebug(e);
    }
    return AB_EMPTY_VECTUMERATOR;
	}
	
	/**
	 * Marks expired documents first, then those expiring within a month; the two queries cannot
	 * overlap because one needs a date before now and the other a date from now on. Each record is
	 * saved through save, which also re-saves its Users, and every change adds a line to the
	 * returned message.
	 */
	public ResParm checkStatoDocumento()
	{
		ResParm rp = new ResParm(true);
		
		StringBuilder sb = new StringBuilder();
		Vectumerator vec=this.findDocumentiScaduti();
		

		while (vec.hasMoreElements())
		{
			Clifor cli=(Clifor)vec.nextElement();
			cli.setFlgDocumentoVerificato (DOCUMENTO_SCADUTO);
			sb.append("Il cliente " + cli.getNominativoCompleto() + " ha il documento scaduto. \n");
			cli.save();
		}
		
		vec=this.findDocumentiInScadenza();
		while (vec.hasMoreElements())
		{
			Clifor cli=(Clifor)vec.nextElement();
			cli.setFlgDocumentoVerificato(DOCUMENTO_IN_SCADENZA);
			sb.append("Il cliente " + cli.getNominativoCompleto() + " ha il documento in scadenza nel prossimo mese. \n");
			cli.save();
		}
		rp.setMsg(sb.toString());
		return rp;
	}


  
  /**
   * Customers whose comune lies in the given region and that are not hidden from the web, ordered
   * by provincia, cognome and comune name.
   */
  public Vectumerator findByRegione(String l_id_regione)
  {
  	final String s_Sql_Find = "select A.* from CLIFOR AS A, COMUNE AS B ";
    final String s_Sql_Order = " order by B.provincia,A.cognome, B.descrizione ";
    WcString wc = new WcString();
    wc.addWc(" A.id_comune = B.id_comune ");
    wc.addWc(" A.flgTipo ='C' ");
    wc.addWc(" B.id_regione = ? ");
    wc.addWc(" (A.flgNascondiWeb = 0 OR A.flgNascondiWeb IS NULL)");
    try
    {
    	PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
    	stmt.setString(1, l_id_regione);
    	return findRows(stmt);
    }
    catch (SQLException e)
    {
      handleDebug(e);
    }
    return AB_EMPTY_VECTUMERATOR;
  }
  
  public String getDescrizioneCliente()
  {
  	if (getId_clifor() != 0)
  	{
  		 return getNominativoCompleto().trim();
  	}
  	return "";
  }
  
  public String getDescrizione()
  {
  	return getDescrizioneCliente();
  }
	
  /**
   * Only indirizzo is checked; isIndirizzoOk is the fuller test.
   */
  public boolean hasDatiCompleti()
	{
  	if (this.getIndirizzo().isEmpty())
  	{
  		return false;
  	}
  	return true;
	}

	public long getFlgNascondiWeb()
	{
		return flgNascondiWeb;
	}

	public void setFlgNascondiWeb(long flgVisibileWeb)
	{
		this.flgNascondiWeb = flgVisibileWeb;
	}
	
	public ResParm addTipologia(CliforTipoClifor row)
	{
		
		// Saves the row directly, with no lookup and no id_clifor set, so the caller fills both.
		ResParm rp =  row.save();

		return rp;
	}
	
	public ResParm delTipologia(CliforTipoClifor row)
	{
		CliforTipoClifor bean = new CliforTipoClifor(getApFull());
		bean.findByPrimaryKey(row.getId_cliforTipoClifor());

		return bean.delete();
	}

	
	/**
	 * An empty VAT number passes. For a nation other than IT, a number longer than 11 characters
	 * is split into a two-letter country prefix and the rest, and a shorter one fails at once. IT,
	 * or no nation at all, is sent whole with prefix IT. The check itself is done by
	 * CheckVatClient; example: "FR12345678901" checks number "12345678901" under "FR".
	 */
	public boolean isPivaComunitariaOk()
	{	
		if (!getPIva().isEmpty())
		{	
			boolean pivaOk=true;
			String l_nazione="IT";
			String l_pIva =getPIva();
			// An empty id_nazione skips this block, so the number is checked as Italian.
			if ((!getId_nazione().isEmpty())&&(!getNazione().getCodice().toLowerCase().equals("it")))
			{	
				if (getPIva().length()>11)
				{	
					l_nazione=getPIva().substring(0, 2).toUpperCase();
					l_pIva=getPIva().substring(2);
				}	
				else
				{
					l_nazione=null;
				}
			}
			if (l_nazione==null)
			{
				pivaOk=false;
			}	
			else
			{	
				CheckVatClient cvc = new CheckVatClient(l_nazione, l_pIva);
				if (!cvc.getValid())
				{
					pivaOk=false;
				}	
			}	
			return pivaOk;
		}
		else
		{	
			return true;
		}	
	}
	
	public String getZona()
	{
		return zona == null ? "" : this.zona.trim();
	}

	public void setZona(String zona)
	{
		this.zona = zona;
	}

	/**
	 * Returns the destination at index among all destinations of this record, or an empty one when
	 * there are none, so the exports can call getters on it without checks. Without application
	 * parameters an empty instance built with the no-argument constructor is returned.
	 */
	public DestinazioneDiversa getDestinazioneDiversa (int index)
	{
		if (this.getApFull()!=null)
		{
			Vectumerator<DestinazioneDiversa> vec = new DestinazioneDiversa(getApFull()).findByClifor(this.getId_clifor(), 0, 0);
			if (vec.hasMoreElements())
			{
				return vec.get(index);
			}
		  return new DestinazioneDiversa(getApFull());
		}	
		else
		{
	  	return new DestinazioneDiversa();
		}
	}
	
	/**
	 * Writes a ';' separated export of the findByCR matches to a temporary file named after type,
	 * user id and a time stamp, and stores that name in CR for the caller. The first line states
	 * the search criteria, the second the column names; each row adds its first destination. Any
	 * exception stops the export and is only logged.
	 */
	public void creaFileCvs(CliforCR CR)
	{
    try
    {
      Vectumerator<Clifor> list = this.findByCR(CR, 0, 0);
  	  CR.setFileName(getPathTmp() + "exportClifor_"+ CR.getFlgTipo() +"_" + CR.getId_users() + "_" + DBAdapter.getTimeNameForFileUpload() + ".csv");
  	  String theCvsFile = getDocBase() + CR.getFileName();
      final String SEP =";";
      File mlFile = new File(theCvsFile);
      // Removes any earlier file with the same name before FileWr opens it.
      mlFile.delete();
      FileWr  outCvsFile = new FileWr (theCvsFile,false);
      String s1="Criteri di ricerca: " + CR.getDescrizioneCR() + 
      			"\nID" + SEP +
            "AZIENDA-COGNOME" + SEP +
            "NOME" + SEP +
            "CONTATTO" + SEP +
            "EMAIL" + SEP +
            "PEC" + SEP + 
            "TELEFONO" + SEP +
            "FAX" + SEP +
            "CELL" + SEP +
            "NOTA" + SEP +
            "TIPO PAG." + SEP +
            "COD. FISC" + SEP +
      			"P.IVA" + SEP +
            "INDIRIZZO" + SEP +
            "N. CIVICO" + SEP +
            "COMUNE" + SEP +
      			"CAP" + SEP +
      			"CAP ZONA" + SEP +
      			"NAZIONE" + SEP +
            "Responsabile" + SEP +
            "Attivita'" + SEP +
            "INDIRIZZO DD" + SEP +
      			"NUM CIVICO DD" + SEP +
      			"COMUNE DD" + SEP +
      			"CAP DD" + SEP +
      			"CAP ZONA DD" + SEP +
      			"NAZIONE DD";
      outCvsFile.writeLine(s1);
      while (list.hasMoreElements())
      {
    	  Clifor row = list.nextElement();
    	  
  	    s1=" " + row.getId_clifor() +  SEP +
    			  row.getCognome() + SEP +
    			  row.getNome() + SEP +
    			  row.getContatto() + SEP +
      			row.getEMail() + SEP +
      			row.getPec() + SEP +
      			row.getTelefono() + SEP +
      			row.getFax() + SEP +
      			row.getCellulare() + SEP +
      			row.getNota() + SEP + 
      			row.getTipoPagamento().getDescrizione() + SEP +
      			row.getCodFisc() + SEP +
      			row.getpIva()+ SEP +
      			row.getIndirizzo() + SEP +
      			row.getNumeroCivico() +SEP +
      			row.getDescrizioneComune() + SEP +
      			row.getCapComune() +SEP +
      			row.getCapZona() +SEP +
      			row.getNazione().getDescrizione_it() + SEP + 
      			row.getUsersResponsabile().getCognomeNome() + SEP + 
      			row.getUsersAttivita().getCognomeNome()+ SEP ;
  	    	DestinazioneDiversa dd=row.getDestinazioneDiversa(0);
  	  	s1=s1 +
	  	  		dd.getIndirizzoDD() + SEP +
	  	  		dd.getNumeroCivicoDD() +SEP +
		  			dd.getDescrizioneComuneDD() + SEP +
		  			dd.getCapComuneDD() +SEP +
		  			dd.getCapZonaDD() +SEP +
		  			dd.getNazioneDD().getDescrizione_it();
    	  // HTML entities stored in the text are turned back into plain characters, and line
    	  // breaks become ", " so every record stays on one CSV line.
    	  s1=s1.replace("&euro;","\u20ac");
    	  s1=s1.replace("&raquo;","-->");
    	  s1=s1.replace("\n", ", ");
    	  s1=s1.replace("\r", "");
  	    outCvsFile.writeLine(s1);
      }
  	  outCvsFile.closeFile();
    }
    catch (Exception e)
    {
    	this.handleDebug(e);
    }
	}
	
	/**
	 * Variant with a fixed column layout. The file name has no time stamp, so a new export by the
	 * same user for the same type replaces the last one. The AZIENDA column is left blank, and the
	 * NAZIONE DD and FAX DD columns are empty.
	 */
	public void creaFileCvsGC(CliforCR CR)
	{
    try
    {
      Vectumerator list = this.findByCR(CR, 0, 0);
  	  CR.setFileName(getPathTmp() + "exportCliforGC_"+ CR.getFlgTipo() +"_" +CR.getId_users() + ".csv");
  	  String theCvsFile = getDocBase() + CR.getFileName();
      final String SEP =";";
      File mlFile = new File(theCvsFile);
      mlFile.delete();
      FileWr  outCvsFile = new FileWr (theCvsFile,false);
      String s1=  "AZIENDA" + SEP +
      			"NOME" + SEP +
      			"COGNOME" + SEP +
      			"P. IVA" + SEP +
      			"COD. FISC" + SEP +
      			"TIPO PAG." + SEP +
      			"INDIRIZZO" + SEP +
      			"COMUNE" + SEP +
      			"CAP" + SEP +
      			"PROV" + SEP +
      			"NAZIONE" + SEP +
      			"TELEFONO" + SEP +
      			"FAX" + SEP +
      			"EMAIL" + SEP +
      			"DESCRIZIONE DD" + SEP +
      			"INDIRIZZO DD" + SEP +
      			"COMUNE DD" + SEP +
      			"CAP DD" + SEP +
      			" PROV DD" + SEP +
      			"NAZIONE DD" + SEP +
      			"TELEFONO DD" + SEP +
      			"FAX DD" + SEP +
      			"EMAIL DD";
      outCvsFile.writeLine(s1);
      while (list.hasMoreElements())
      {
    	  Clifor row = (Clifor)list.nextElement();
    	  
  	    s1= " " + SEP + 
    			row.getNome() + SEP +
    			row.getCognome() + SEP +
    			row.getpIva()+ SEP +
    			row.getCodFisc() + SEP +
  	  		row.getTipoPagamento().getDescrizione() + SEP +
  	  		row.getIndirizzo() +" " + row.getNumeroCivico() +SEP +
  	  		row.getDescrizioneComune() + SEP +
  	  		row.getCapComune() +SEP +
  	  		row.getProvinciaComune() +SEP +
  	  		row.getNazione().getDescrizione_it()+ SEP +
  	  		row.getTelefono() + SEP + 
  	  		row.getFax() + SEP + 
  	  		row.getEMail() + SEP ;
  	    	DestinazioneDiversa dd=row.getDestinazioneDiversa(0);
  	    	s1=s1 + dd.getDescrizioneDD() + " " + dd.getPressoDD() + SEP +
	  	  		dd.getIndirizzoDD() +" " + dd.getNumeroCivicoDD() +SEP +
		  			dd.getDescrizioneComuneDD() + SEP +
		  			dd.getCapComuneDD() +SEP +
		  			dd.getProvinciaComuneDD() +SEP +
		  			SEP +
		  			dd.getTelefonoDD() + SEP + 
		  			SEP +
		  			dd.getEMailDD();
    	  s1=s1.replace("&euro;","\u20ac");
    	  s1=s1.replace("&raquo;","-->");
  	    // Unlike creaFileCvs, line breaks inside fields are not replaced here.
  	    outCvsFile.writeLine(s1);
      }
  	  outCvsFile.closeFile();
    }
    catch (Exception e)
    {
    	this.handleDebug(e);
    }
	}
	
	/**
	 * Variant with cognomeNome in the AZIENDA column plus a mobile number column; the file name is
	 * fixed per type and user, like creaFileCvsGC.
	 */
	public void creaFileCvsGF(CliforCR CR)
	{
    try
    {
    	Vectumerator list = this.findByCR(CR, 0, 0);
  	  CR.setFileName(getPathTmp() + "exportCliforGF_"+ CR.getFlgTipo() +"_" +CR.getId_users() + ".csv");
  	  String theCvsFile = getDocBase() + CR.getFileName();
      final String SEP =";";
      File mlFile = new File(theCvsFile);
      mlFile.delete();
      FileWr  outCvsFile = new FileWr (theCvsFile,false);
      String s1=  "AZIENDA" + SEP +
      			"COD. FISC" + SEP +
      			"P. IVA" + SEP +
      			"INDIRIZZO" + SEP +
      			"TELEFONO" + SEP +
      			"cell" + SEP +
      			"FAX" + SEP +
      			"EMAIL" + SEP +
      			"COMUNE" + SEP +
      			"CAP" + SEP +
      			"PROV" + SEP +
      			"NAZIONE" + SEP +
      			"DESCRIZIONE DD" + SEP +
      			"INDIRIZZO DD" + SEP +
      			"COMUNE DD" + SEP +
      			"CAP DD" + SEP +
      			" PROV DD" + SEP +
      			"NAZIONE DD" + SEP +
      			"TELEFONO DD" + SEP +
      			"FAX DD" + SEP +
      			"EMAIL DD";
      outCvsFile.writeLine(s1);
      while (list.hasMoreElements())
      {
    	  Clifor row = (Clifor)list.nextElement();
    	  
  	    s1= " " + row.getCognomeNome() + SEP +
    			row.getCodFisc() + SEP +
    			row.getpIva()+ SEP +
  	  		row.getIndirizzo() +" " + row.getNumeroCivico() + SEP + 
  	  		row.getTelefono() + SEP + 
  	  		row.getCellulare() + SEP + 
  	  		row.getFax() + SEP +
  	  		row.getEMail() + SEP +
  	  		row.getDescrizioneComune() + SEP +
  	  		row.getCapComune() +SEP +
  	  		row.getProvinciaComune() +SEP +
  	  		row.getNazione().getDescrizione_it() + SEP;
  	    	DestinazioneDiversa dd=row.getDestinazioneDiversa(0);
  	    	s1=s1 + dd.getDescrizioneDD() + " " + dd.getPressoDD() + SEP +
	  	  		dd.getIndirizzoDD() +" " + dd.getNumeroCivicoDD() +SEP +
		  			dd.getDescrizioneComuneDD() + SEP +
		  			dd.getCapComuneDD() +SEP +
		  			dd.getProvinciaComuneDD() +SEP +
		  			SEP +
		  			dd.getTelefonoDD() + SEP + 
		  			SEP +
		  			dd.getEMailDD();
    	  s1=s1.replace("&euro;","\u20ac");
    	  s1=s1.replace("&raquo;","-->");
  	    outCvsFile.writeLine(s1);
      }
  	  outCvsFile.closeFile();
    }
    catch (Exception e)
    {
    	this.handleDebug(e);
    }
	}
	
	public long getId_bancaAzienda()
  {
    return this.id_bancaAzienda;
  }
	public void setId_bancaAzienda(long id_bancaAzienda)
  {
    this.id_bancaAzienda = id_bancaAzienda;
    setBancaAzienda(null);
  }

	public Banca getBancaAzienda()
  {
    this.bancaAzienda = (Banca)getSecondaryObject(this.bancaAzienda, Banca.class, getId_bancaAzienda());
    return this.bancaAzienda;
  }
  public void setBancaAzienda(Banca banca)
  {
    this.bancaAzienda = banca;
  }
  
  public String getAbi()
	{
		return abi == null ? "" : abi.trim();
	}
	
	public String getBic()
	{
		return bic == null ? "" : bic.trim();
	}
	
  public String getCab()
	{
		return cab == null ? "" : cab.trim();
	}
  
  public void setAbi(String abi)
	{
		this.abi = abi;
	}
	
	public void setBic(String bic)
	{
		this.bic = bic;
	}
	
	public void setCab(String cab)
	{
		this.cab = cab;
	}

	public double getSpeseIncasso()
  {
    return speseIncasso;
  }
  public void setSpeseIncasso(double speseIncasso)
  {
    this.speseIncasso = speseIncasso;
  }
	
  /**
   * Loads the first customer (flgTipo 'C') with this codiceAlt into this instance.
   */
  public void findClienteByCodiceAlt(String l_codiceAlt)
  {
    final String s_Sql_Find = "select A.* from CLIFOR AS A";
    final String s_Sql_Order = " order by  A.cognome, A.nome\t";
    WcString wc = new WcString();
    wc.addWc("A.flgTipo='C'");
    wc.addWc("A.codiceAlt=?");
    
    try
    {
    	PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
    	stmt.setString(1, l_codiceAlt);
    	findFirstRecord(stmt);
    }
    catch (SQLException e)
    {
      handleDebug(e);
    }
  }
  
  /**
   * Same as findClienteByCodiceAlt for suppliers (flgTipo 'F').
   */
  public void findFornitoreByCodiceAlt(String l_codiceAlt)
  {
    final String s_Sql_Find = "select A.* from CLIFOR AS A";
    final String s_Sql_Order = " order by  A.cognome, A.nome\t";
    WcString wc = new WcString();
    wc.addWc("A.flgTipo='F'");
    wc.addWc("A.codiceAlt=?");
    
    try
    {
    	PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
    	stmt.setString(1, l_codiceAlt);
    	findFirstRecord(stmt);
    }
    catch (SQLException e)
    {
      handleDebug(e);
    }
  }
  
  /**
   * Prints the findByCR matches as a landscape A4 table with a heading and a page-numbered footer
   * showing the print date and time. With no file name in CR the PDF goes into the returned
   * stream; otherwise it is written to that file and the returned stream stays empty. Exceptions
   * are printed and whatever was built is returned.
   */
  public ByteArrayOutputStream creaPdfListaClifor(CliforCR CR)
  {
 		ByteArrayOutputStream ba = new ByteArrayOutputStream();

 		Cell cell = new Cell();
 		int cellLeading = 10;
 		int corpoPadding = 2;

 		SimpleDateFormat sdf= new SimpleDateFormat("dd/MM/yyyy");
 		Calendar cal = Calendar.getInstance();
 		SimpleDateFormat sdfh= new SimpleDateFormat("HH:mm");
 		NumberFormat nf= NumberFormat.getInstance();
 		nf.setMinimumFractionDigits(2);
 		nf.setMaximumFractionDigits(2);
 		java.sql.Date dataVisita = null;
 		
 		// The column spans add up to the 40 columns of the table: 10+9+4+4+4+4+5 = 40, so each
 		// record fills exactly one row.
 		int col1=10;
 		int col2=9;
 		int col3=4;
 		int col4=4;
 		int col5=4;
 		int col6=4;
 		int col7=5;
 		
 		try
 		{
 			
 			document = new Document(PageSize.A4.rotate(), 20, 20, 20, 10);
 			String nomeFile=CR.getFileName();
 			if (nomeFile.isEmpty())
 			{	
 				writer = PdfWriter.getInstance(document, ba);
 			}
 			else
 			{	
 				PdfWriter.getInstance(document, new FileOutputStream(nomeFile));
 			}	
	 		Font PDF_riga  = it.quamezo.util.PdfFontFactory.PDF_fPiccolo;
	
	 		
	 		Phrase pHh = new Phrase(new Chunk("Lista clienti", it.quamezo.util.PdfFontFactory.PDF_fGrandeB)) ;
	 		HeaderFooter header = new HeaderFooter(pHh,false);
	    header.setAlignment(Element.ALIGN_LEFT);
	    header.setBorder(Rectangle.NO_BORDER  );
	    document.setHeader(header);

 			Phrase pH = new Phrase("Data/ora stampa: " + sdf.format(getToday()) + " " + sdfh.format(cal.getTimeInMillis()) + " pag. ");
 			// The second argument numbers the pages, so the page number is added after the "pag. "
 			// text.
 			HeaderFooter footer = new HeaderFooter(pH,true);
      footer.setAlignment(Element.ALIGN_RIGHT);
      footer.setBorder(Rectangle.NO_BORDER  );
      document.setFooter(footer);
     
      document.open();
      
      Clifor bean = new Clifor(getApFull());
			Table corpo = null;
			corpo = new Table(40);
			corpo.setWidth(100);
			corpo.setPadding(corpoPadding);
			corpo.setSpacing(0);
			corpo.setWidths(colWidthsRighe40);
			corpo.setBorder(Rectangle.NO_BORDER);
			
			corpo.endHeaders();
			 				
			cell = new Cell();
			cell.add(new Chunk("Nominativo", it.quamezo.util.PdfFontFactory.PDF_fGrandeBianco));
			cell.setLeading(cellLeading);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setBackgroundColor(Color.LIGHT_GRAY);
			cell.setColspan(col1);
			cell.setRowspan(1);
			corpo.addCell(cell);
			
			cell = new Cell();
			cell.add(new Chunk("Indirizzo", it.quamezo.util.PdfFontFactory.PDF_fGrandeBianco));
			cell.setLeading(cellLeading);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setBackgroundColor(Color.LIGHT_GRAY);
			cell.setColspan(col2);
			cell.setRowspan(1);
			corpo.addCell(cell);
			
			cell = new Cell();
			cell.add(new Chunk("Tel.", it.quamezo.util.PdfFontFactory.PDF_fGrandeBianco));
			cell.setLeading(cellLeading);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setBackgroundColor(Color.LIGHT_GRAY);
			cell.setColspan(col3);
			cell.setRowspan(1);
			corpo.addCell(cell);
			
			cell = new Cell();
			cell.add(new Chunk("Cell.", it.quamezo.util.PdfFontFactory.PDF_fGrandeBianco));
			cell.setLeading(cellLeading);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setBackgroundColor(Color.LIGHT_GRAY);
			cell.setColspan(col4);
			cell.setRowspan(1);
			corpo.addCell(cell);
			
			cell = new Cell();
			cell.add(new Chunk("Email", it.quamezo.util.PdfFontFactory.PDF_fGrandeBianco));
			cell.setLeading(cellLeading);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setBackgroundColor(Color.LIGHT_GRAY);
			cell.setColspan(col5);
			cell.setRowspan(1);
			corpo.addCell(cell);
			
			cell = new Cell();
			cell.add(new Chunk("Listino ass.", it.quamezo.util.PdfFontFactory.PDF_fGrandeBianco));
			cell.setLeading(cellLeading);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setBackgroundColor(Color.LIGHT_GRAY);
			cell.setColspan(col6);
			cell.setRowspan(1);
			corpo.addCell(cell);
			
			cell = new Cell();
			cell.add(new Chunk("Note", it.quamezo.util.PdfFontFactory.PDF_fGrandeBianco));
			cell.setLeading(cellLeading);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setBackgroundColor(Color.LIGHT_GRAY);
			cell.setColspan(col7);
			cell.setRowspan(1);
			corpo.addCell(cell);
			// Marks the grey title row as a header, which iText repeats at the top of every page.
			corpo.endHeaders();
			Vectumerator<Clifor> vec=bean.findByCR(CR, 0, 0);
			while (vec.hasMoreElements())
			{
				Clifor row = vec.nextElement();
				
				cell = new Cell();
				cell.add(new Chunk(row.getDescrizioneCliente(), PDF_riga));
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setColspan(col1);
				cell.setRowspan(1);
				corpo.addCell(cell);
				
				cell = new Cell();
				cell.add(new Chunk(row.getIndirizzoCompleto(), PDF_riga));
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setColspan(col2);
				cell.setRowspan(1);
				corpo.addCell(cell);

				cell = new Cell();
				cell.add(new Chunk(row.getTelefono(), it.quamezo.util.PdfFontFactory.PDF_fPiccolo));
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setColspan(col3);
				cell.setRowspan(1);
				corpo.addCell(cell);
				
				cell = new Cell();
				cell.add(new Chunk(String.valueOf(row.getCellulare()), PDF_riga));
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setColspan(col4);
				cell.setRowspan(1);
				corpo.addCell(cell);
				
				cell = new Cell();
				cell.add(new Chunk(row.getEMail(), PDF_riga));
				// The PEC address, when present, goes on a second line of the same cell as the
				// email.
				if (!row.getPec().isEmpty())
				{
					cell.add(new Chunk("\n" + row.getPec(), PDF_riga));
				}
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setColspan(col5);
				cell.setRowspan(1);
				corpo.addCell(cell);
				
				cell = new Cell();
				cell.add(new Chunk(row.getListino().getDescrizione(), PDF_riga));
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setColspan(col6);
				cell.setRowspan(1);
				corpo.addCell(cell);
				
				cell = new Cell();
				cell.add(new Chunk(row.getNotaPerCliente(), PDF_riga));
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setColspan(col7);
				cell.setRowspan(1);
				corpo.addCell(cell);		
			}
	 		document.add(corpo);
	 		
	 		document.close();
	 		document = null;
 		}	
	 	catch (Exception e)
	 	{	
	 		e.printStackTrace();
	 	}
	 	return ba;
  }
  
  public long getId_agente()
  {
    return this.id_agente;
  }

  public void setId_agente(long id_agente)
  {
    // Drops the cached agent record so getAgente follows the new id.
    this.id_agente = id_agente;
    setAgente(null);
  }
  
  public Clifor getAgente ()
  {
    this.agente = (Clifor)getSecondaryObject(this.agente, Clifor.class, getId_agente());
    return this.agente;
  }

  public void setAgente(Clifor agente)
  {
    this.agente = agente;
  }
  
  public long getId_respCommerciale()
  {
    return this.id_respCommerciale;
  }

  public void setId_respCommerciale(long id_respCommerciale)
  {
    this.id_respCommerciale= id_respCommerciale;
    setRespCommerciale(null);
  }
  
  public Clifor getRespCommerciale ()
  {
    this.respCommerciale = (Clifor)getSecondaryObject(this.respCommerciale, Clifor.class, getId_respCommerciale());
    return this.respCommerciale;
  }

  public void setRespCommerciale (Clifor respCommerciale)
  {
    this.respCommerciale = respCommerciale;
  }
  
  public double getPercAgente()
  {
    return percAgente;
  }

  public void setPercAgente(double percAgente)
  {
  	this.percAgente=percAgente;
  }
  
  public double getPercRespCommerciale()
  {
    return percRespCommerciale;
  }

  public void setPercRespCommerciale(double percRespCommerciale)
  {
  	this.percRespCommerciale=percRespCommerciale;
  }
  
  /**
   * Every record whose id_agente matches, whatever its flgTipo.
   */
  public Vectumerator<Clifor> findByAgente(long l_id_agente)
  {
    final String s_Sql_Find = "select A.* from CLIFOR AS A";
    final String s_Sql_Order = " order by  A.cognome, A.nome\t";
    WcString wc = new WcString();
    wc.addWc("A.id_agente=" +l_id_agente);
    try
    {
    	PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
    	return findRows(stmt);
    }
    catch (SQLException e)
    {
      handleDebug(e);
    }
    return AB_EMPTY_VECTUMERATOR;
  }

  /**
   * Runs the base save only, without the codFisc fill, the Users refresh and the state log done by
   * save.
   */
  public ResParm superSave()
  {
    return super.save();
  }

	public boolean isAgenteOResponsabileCommerciale()
	{
		// Records never saved (DBState 0) return false without querying CLIFOR_TIPO_CLIFOR; the
		// other role checks below do the same.
		if (this.getDBState() == 0)
		{
			return false;
		}
		
		CliforTipoClifor ctc = new CliforTipoClifor(getApFull());
		return ctc.isAgenteORespondabileCommercialeByClifor(getId_clifor());
	}
	
	public boolean isAgente()
	{
		if (this.getDBState() == 0)
		{
			return false;
		}
		
		CliforTipoClifor ctc = new CliforTipoClifor(getApFull());
		return ctc.isAgenteByClifor(getId_clifor());
	}
	
	/**
	 * Decides whether web prices are shown without VAT. It needs a saved record and
	 * isIvaEsteroAziendaEsente; with a default destination the destination's nation leads,
	 * otherwise only the customer's nation is used. Example: an IT company with a VAT number
	 * shipping to a destination with flgCee 1 outside IT gives true; the same company shipping to
	 * IT gives false.
	 */
	public boolean isPrezzoWebEsente()
	{
		if (getId_clifor()==0)
		{
			return false;
		}
		
		if (isIvaEsteroAziendaEsente())
		{
			DestinazioneDiversa dd = getCurrentDD();
			if (dd.getId_destinazioneDiversa()>0)
			{	
				if (dd.getNazioneDD().getFlgCee()==0)
				{
					return true;
				}
				if (getNazione().getCodice().equals("IT"))
				{
					if (dd.getNazioneDD().getCodice().equals("IT"))
					{
						return false;
					}	
					if ((getFlgAzienda()==1) && !getpIva().isEmpty())
					{
						return true;
					}	
					return false;
				}	
				// A non-IT customer with a destination qualifies only as a company with a VAT
				// number in a nation with flgCee 1, shipping outside IT.
				if ((getNazione().getFlgCee()==1) && (getFlgAzienda()==1) && !getpIva().isEmpty() && !dd.getNazioneDD().getCodice().equals("IT"))
				{
					return true;
				}
				return false;
			}	
			else
			{
				// Without a destination: a non-IT customer qualifies unless it is a private person
				// in a nation with flgCee 1; a private person in a nation with flgCee 0 gives
				// true.
				if ((!getNazione().getCodice().equals("IT")) && 
					(!((getNazione().getFlgCee()==1) &&
						((getFlgAzienda()==0 )
					))))
					return true;
				return false;
			}	
		}
		else
		{	
			return false;
		}
	}

	public boolean isPrezzoWebOss()
	{
		// True only when isIvaCeeOneStopShop holds and the customer's nation is not IT but has
		// flgCee 1.
		if ((isIvaCeeOneStopShop())&&(!getNazione().getCodice().toUpperCase().equals("IT"))&&(getNazione().getFlgCee()==1))
		{
			return true;
		}	
		return false;
	}

	public boolean isProgettista()
	{
		if (this.getDBState() == 0)
		{
			return false;
		}
		
		CliforTipoClifor ctc = new CliforTipoClifor(getApFull());
		return ctc.isProgettistaByClifor(getId_clifor());
	}

	public boolean isResponsabileCommerciale()
	{
		if (this.getDBState() == 0)
		{
			return false;
		}
		
		CliforTipoClifor ctc = new CliforTipoClifor(getApFull());
		return ctc.isRespondabileCommercialeByClifor(getId_clifor());
	}

	/**
	 * Joins the role labels that apply: a record that is both gives "Agente Resp. Comm.", neither
	 * gives "".
	 */
	public String getDescrizioneAgenteResponsabileCommerciale()
	{
		if (this.getDBState() == 0)
		{
			return "";
		}
		
		StringBuilder sb = new StringBuilder();

		if (isAgente())
		{
			sb.append("Agente ");
		}
		if (isResponsabileCommerciale())
		{
			sb.append("Resp. Comm.");
		}

		return sb.toString().trim();
	}

	public String getPec()
	{
		return pec == null ? "" : pec.trim();
	}

	public void setPec(String pec)
	{
		this.pec = pec;
	}

	public String getDescAggiuntiva()
	{
		return descAggiuntiva == null ? "" : descAggiuntiva.trim();
	}

	public void setDescAggiuntiva(String descAggiuntiva)
	{
		this.descAggiuntiva = descAggiuntiva;
	}


	public String getCodiceIdentificativoFE()
	{
		return codiceIdentificativoFE == null ? "" : codiceIdentificativoFE.trim().toUpperCase();
	}

	public void setCodiceIdentificativoFE(String codiceIdentificativoFE)
	{
		this.codiceIdentificativoFE = codiceIdentificativoFE;
	}

	public long getFlgPA()
	{
		return flgPA;
	}

	public void setFlgPA(long flgPA)
	{
		this.flgPA = flgPA;
	}
	
	public double getCostoOrarioAssistenza()
	{
		return costoOrarioAssistenza;
	}

	public void setCostoOrarioAssistenza(double costoOrarioAssistenza)
	{
		this.costoOrarioAssistenza = costoOrarioAssistenza;
	}

	public long getFlgUsaContrattoOre()
	{
		return flgUsaContrattoOre;
	}

	public void setFlgUsaContrattoOre(long flgUsaContrattoOre)
	{
		this.flgUsaContrattoOre = flgUsaContrattoOre;
	}
	
	public String getFEIndirizzo()
	{
		return getIndirizzo();
	}

	public String getFENumeroCivico()
	{
		return getNumeroCivico();
	}

	/**
	 * capZona takes priority over the comune's cap, as in getIndirizzoCompleto.
	 */
	public String getFECAP()
	{
		if (getCapZona().isEmpty())
		{
			return getCapComune();
		}
		return getCapZona();
	}

	public String getFEComune()
	{
		return getDescrizioneComune();
	}

	public String getFEProvincia()
	{
		return getProvinciaComune();
	}

	public String getFENazione()
	{
		return getNazione().getCodice();
	}

	public String getFEPartitaIva()
	{
		return getPIva();
	}

	public String getFECodiceFiscale()
	{
		return getCodFisc();
	}

	/**
	 * For companies the cognome field holds the company name and is returned as the denomination;
	 * private persons get an empty string.
	 */
	public String getFEDenominazione()
	{
		if (this.getFlgAzienda() == 1)
		{
			return this.getCognome();
		}
		else
		{
			return "";
		}
	}

	public String getFECognome()
	{
		return getCognome();
	}

	public String getFENome()
	{
		return getNome();
	}

	public String getFETitolo()
	{
		// Returns null, not an empty string, as does getFECodEORI.
		return null;
	}

	public String getFECodEORI()
	{
		return null;
	}

	public String getFEPaese()
	{
		return this.getNazione().getCodice();
	}

	public boolean isFEPaeseCEE()
	{
		return ((getNazione().getFlgCee() == 1) ? true : false);
	}
	
	/**
	 * Italian records need a codiceIdentificativoFE or a PEC address; any other nation passes.
	 */
	public boolean isDatiFEOK()
	{
		if (getNazione().getCodice().toUpperCase().equals("IT"))
		{	
			if ((getCodiceIdentificativoFE().isEmpty()) && (getPec().isEmpty()))
			{
				return false;
			}
			else
			{
				return true;
			}	
		}
		else
		{
			return true;
		}
	}

	public long getFlgSplitPayment()
	{
		return flgSplitPayment;
	}

	public void setFlgSplitPayment(long flgSplitPayment)
	{
		this.flgSplitPayment = flgSplitPayment;
	}

	/**
	 * Only used-goods records (flgUsato 1) without a VAT number are checked: birth date, comune,
	 * provincia and document number must all be present.
	 */
	public boolean isDatiUsatoOk()
	{
		if(this.getFlgUsato() ==1)
		{	
			if (this.getPIva().isEmpty())
			{
				if ((this.getDataNascita()==null) || (this.getDescrizioneComune().isEmpty()) || (this.getProvinciaComune().isEmpty()) || (this.getNumeroDocumento().isEmpty()))
				{
					return false;
				}	
				return true;
			}
			return true;
		}
		return true;
	}

	public long getFlgUsato()
	{
		return flgUsato;
	}

	public void setFlgUsato(long flgUsato)
	{
		this.flgUsato = flgUsato;
	}

	public String getProvinciaComuneNascita()
	{
		// Same source and two-character rule as getProvinciaComune, for the birth comune.
		if (id_comuneNascita != 0)
		{
			return getComuneNascita().getProvincia();
		}

		if (provinciaComuneNascita == null)
		{
			return "";
		}

		if (provinciaComuneNascita.length() > 2)
		{
			return provinciaComuneNascita.substring(0, 2);
		}
		return provinciaComuneNascita;
	}

	public void setProvinciaComuneNascita(String provinciaComuneNascita)
	{	
		this.provinciaComuneNascita = provinciaComuneNascita;
	}
	
  /**
   * Same as getDescrizioneCompleta, except that without the type prefix companies get "(A)" with
   * no space after it: codiceAlt "A12", cognome "Cog" gives "(A)A12 Cog".
   */
  public String getDescrizioneCompletaA()
  {
  	if (getId_clifor() != 0)
  	{
  		if (this.getParm("ANAG_DESC_COMPLETA_CON_TIPO").isTrue())
			{
				StringBuffer temp = new StringBuffer(getFlgTipo() + " - ");
				if (!getCodiceAlt().isEmpty())
		 		{
					 temp.append(getCodiceAlt());
					 temp.append(" ");
				}
				temp.append(getNominativoCompleto());
				return temp.toString();
			}
			else
			{
				StringBuffer temp = new StringBuffer();
				if (getFlgAzienda() ==1)
				{
					temp.append("(A)");
				}	
				if (!getCodiceAlt().isEmpty())
		 		{
					 temp.append(getCodiceAlt());
					 temp.append(" ");
				}
				temp.append(getNominativoCompleto());
				return temp.toString();
			}
  	}
  	return "";
  }
  
	public long getFlgTaxFree()
	{
		return flgTaxFree;
	}

	public void setFlgTaxFree(long flgTaxFree)
	{
		this.flgTaxFree = flgTaxFree;
	}

	public String getImportPrefissoCodice()
	{
		return importPrefissoCodice == null ? "" : importPrefissoCodice.trim();
	}

	public void setImportPrefissoCodice(String importPrefissoCodice)
	{
		this.importPrefissoCodice = importPrefissoCodice;
	}

	public String getImportLinkFornitore()
	{
		return importLinkFornitore == null ? "" : importLinkFornitore.trim();
	}

	public void setImportLinkFornitore(String importLinkFornitore)
	{
		this.importLinkFornitore = importLinkFornitore;
	}

	public Users getUserWww()
	{
		// Asks for page 1 with 1 row, so only the first linked user is read; with none, an empty
		// Users is returned instead of null.
		Vectumerator<Users> vec = new Users(getApFull()).findByClifor(getId_clifor(), 1, 1);
		if (vec.hasMoreElements())
		{
			return vec.nextElement();
		}
		else
		{	
			return new Users(getApFull());
		}	
	}
	
	
	/**
	 * Uses the default destination's nation when it has one, otherwise the customer's nation; a
	 * non-zero flgPreventivoWww means shipping is quoted on request.
	 */
	public boolean isSpeseSpedizioneWwwPreventivo()
	{	
		if(!getCurrentDD().getId_nazioneDD().isEmpty())
		{
			if (getCurrentDD().getNazioneDD().getFlgPreventivoWww()==0)
			{
				return false;
			}
			else
			{	
				return true;
			}	
		}
		else
		{
			if (getNazione().getFlgPreventivoWww()==0)
			{
				return false;
			}
			else
			{	
				return true;
			}	
		}
	}
	
	
	/**
	 * Every part of the address must be present; either postal code, capComune or capZona, is
	 * enough.
	 */
	public boolean isIndirizzoOk()
	{
		if ((getIndirizzo().isEmpty()) || (getNumeroCivico().isEmpty()) || 
			(getCapComune().isEmpty() && (getCapZona().isEmpty())) || (getDescrizioneComune().isEmpty()) || (getProvinciaComune().isEmpty()) || 
			(getId_nazione().isEmpty()))
		{
			return false;
		}
		return true;
	}
	
  public long getFlgAbilitaAF()
  {
    return this.flgAbilitaAF;
  }
 
  public double getValoreMinimoAbilitaAF()
	{
		return valoreMinimoAbilitaAF;
	}

  
	public void setFlgAbilitaAF(long flgAbilitaAF)
	{
		this.flgAbilitaAF = flgAbilitaAF;
	}

	public Vectumerator<Clifor> findFornitoriConImportPrefissoCodice()
	{
    final String s_Sql_Find = "select A.* from CLIFOR AS A";
    final String s_Sql_Order = " order by  A.cognome, A.nome\t";
    WcString wc = new WcString();
    // Any record with a non-null prefix, whatever its flgTipo.
    wc.addWc("A.importPrefissoCodice is not null");
    try
    {
    	PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
    	return findRows(stmt);
    }
    catch (SQLException e)
    {
      handleDebug(e);
    }
    return AB_EMPTY_VECTUMERATOR;
	}

	public String getImportLinkFornitoreEan()
	{
		return importLinkFornitoreEan == null ? "" : importLinkFornitoreEan.trim();
	}

	public void setImportLinkFornitoreEan(String importLinkFornitoreEan)
	{
		this.importLinkFornitoreEan = importLinkFornitoreEan;
	}

	
	public void setValoreMinimoAbilitaAF(double valoreMinimoAbilitaAF)
	{
		this.valoreMinimoAbilitaAF = valoreMinimoAbilitaAF;
	}

	
	/**
	 * Web counterpart of isOk, built on getKoMsgWww.
	 */
	public boolean isOkWww()
	{
		if (this.getId_clifor() == 0)
		{
			return false;
		}
		else 
		{
			if (getKoMsgWww().length() == 0)
			{
				return true;
			}
			return false;
		}	
	}

	
	public long getFlgStatoCivile()
	{
		return flgStatoCivile;
	}

	
	public void setFlgStatoCivile(long flgStatoCivile)
	{
		this.flgStatoCivile = flgStatoCivile;
	}

	
	public Vectumerator<PersonaCarico> findPersoneCarico(int pageNumber, int pageRows)
	{
		return new PersonaCarico(getApFull()).findByCliente(getId_clifor(), pageNumber, pageRows);
	}

	
	public long getId_ottoxmille()
	{
		return id_ottoxmille;
	}
	
	public void setId_ottoxmille(long id_ottoxmille)
	{
		this.id_ottoxmille = id_ottoxmille;
		setOttoxmille(null);
	}

	
	public Ottoxmille getOttoxmille()
	{
		this.ottoxmille = (Ottoxmille)getSecondaryObject(this.ottoxmille , Ottoxmille.class, getId_ottoxmille());
		return ottoxmille;
	}

	
	public void setOttoxmille(Ottoxmille ottoxmille)
	{
		this.ottoxmille = ottoxmille;
	}

	
	public String getCf5xmille()
	{
		return cf5xmille == null ? "" : cf5xmille.trim();
	}

	
	public void setCf5xmille(String cf5xmille)
	{
		this.cf5xmille = cf5xmille;
	}

	
	public String getCodice2xmille()
	{
		// Not trimmed, unlike most String getters here.
		return codice2xmille == null ? "" : codice2xmille ;
	}

	
	public void setCodice2xmille(String codice2xmille)
	{
		this.codice2xmille = codice2xmille;
	}

	
	public double getCostoSpedizioneAggiuntivo()
	{
		return costoSpedizioneAggiuntivo;
	}
	
	public double getCostoSpedizioneAggiuntivoConIva()
	{
		// Passes the net extra shipping cost and the rate from parameter
		// Cart.P_DELIVERY_IVA_ALIQUOTA to conIva.
		return conIva(getCostoSpedizioneAggiuntivo(), getParm(Cart.P_DELIVERY_IVA_ALIQUOTA).getNumeroDouble());
	}

	
	public void setCostoSpedizioneAggiuntivo(double costoSpedizioneAggiuntivo)
	{
		this.costoSpedizioneAggiuntivo = costoSpedizioneAggiuntivo;
	}

	public long getId_usersAttivita() 
	{
		return id_usersAttivita;
	}

	public void setId_usersAttivita(long id_usersAttivita) 
	{
		this.id_usersAttivita = id_usersAttivita;
		setUsersAttivita(null);
	}

	public Users getUsersAttivita() 
	{
		usersAttivita = (Users)getSecondaryObject(usersAttivita, Users.class, getId_usersAttivita());
		return usersAttivita;
	}

	public void setUsersAttivita(Users usersAttivita) 
	{
		this.usersAttivita = usersAttivita;
	}
	
	public String getPathImg()
	{
		return getPathAllegato();
	}

	public long getFlgStatoConfermaDati()
  {
    return this.flgStatoConfermaDati;
  }

  public void setFlgStatoConfermaDati(long flgStatoConfermaDati)
  {
    this.flgStatoConfermaDati = flgStatoConfermaDati;
  }

	public long getFlgStatoConfermaDatiDb() 
	{
		return flgStatoConfermaDatiDb;
	}

	public void setFlgStatoConfermaDatiDb(long flgPrezzoWebDb) 
	{
		this.flgStatoConfermaDatiDb = flgPrezzoWebDb;
	}
	
	/**
	 * Returns HTML for a coloured dot titled with the state label: red for DA_VERIFICARE, gray for
	 * NON_VERIFICATO, dark green for VERIFICATO, nothing for unknown codes or unsaved records.
	 */
	public final String getStatoConfermaDatiIcon()
	{
		
		if (this.getId_clifor() == 0)
		{
			return "";
		}
		else if(this.getFlgStatoConfermaDati() == STATO_CONFERMA_DATI_DA_VERIFICARE )
			{
				return "<i class=\"fa fa-circle\" title=\"" + getStatoConfermaDati() +"\" aria-hidden=\"true\" style=\"color:red\"></i> ";
			}
		else if(this.getFlgStatoConfermaDati() ==  STATO_CONFERMA_DATI_NON_VERIFICATO)
			{
				return "<i class=\"fa fa-circle\" title=\"" + getStatoConfermaDati() +"\" aria-hidden=\"true\" style=\"color:gray\"></i> ";
			}
		else if(this.getFlgStatoConfermaDati() ==  STATO_CONFERMA_DATI_VERIFICATO)
			{
			return "<i class=\"fa fa-circle\" title=\"" + getStatoConfermaDati()+"\" aria-hidden=\"true\" style=\"color:darkgreen\"></i> ";
			}
		else
			{
			return "";
			}
	 }

	public long getAnnoCorrente() 
	{
		return annoCorrente;
	}
	
	public void setAnnoCorrente(long annoCorrente) 
	{
		this.annoCorrente = annoCorrente;
	}

	public double getPrezzoCatenaAlMt() 
	{
		return prezzoCatenaAlMt;
	}

	public void setPrezzoCatenaAlMt(double prezzoCatenaAlMt) 
	{
		this.prezzoCatenaAlMt = prezzoCatenaAlMt;
	}
	
	public long getId_usersResponsabile() 
	{
		return id_usersResponsabile;
	}

	public void setUsersResponsabile(Users usersResponsabile) 
	{
		this.usersResponsabile = usersResponsabile;
	}
	
	public Users getUsersResponsabile() 
	{
		usersResponsabile = (Users)getSecondaryObject(usersResponsabile, Users.class, getId_usersResponsabile());
		return usersResponsabile;
	}

	public void setId_usersResponsabile(long id_usersResponsabile) 
	{
		this.id_usersResponsabile = id_usersResponsabile;
		setUsersResponsabile(null);
	}

	public long getFlgEscludi()
	{
		return flgEscludi;
	}

	public void setFlgAzienda(long newFlgAzienda)
	{
		this.flgAzienda = newFlgAzienda; 
	}

	
	/**
	 * Only "flgEscludi" is handled: 1 becomes 0 and any other value becomes 1. Any other name
	 * saves the record unchanged; the base save is used either way, so no log row or Users refresh
	 * happens.
	 */
	public ResParm cambiaFlg(String l_flg)
  {
  	ResParm rp = new ResParm(true);
  	if (l_flg.equals("flgEscludi"))
  	{
  		
  		this.setFlgEscludi(this.getFlgEscludi()==1 ? 0 : 1);
  	}	
  	rp = this.superSave ();
  	return rp;
  }
	
	/**
	 * Builds the pickup address from the default destination when it has a street, otherwise from
	 * the record itself; in both cases the zone cap takes priority over the comune's cap.
	 */
	public PudoAddress getPudoAddress()
	{
		String indirizzo = this.getIndirizzo() + ", " + this.getNumeroCivico();
		String zipCode = this.getCapZona().isEmpty() ? this.getCapComune() : this.getCapZona();
		String city = this.getDescrizioneComune();
		if(!this.getCurrentDD().getIndirizzoDD().isEmpty())
		{
			indirizzo = this.getCurrentDD().getIndirizzoDD() + ", " + this.getCurrentDD().getNumeroCivicoDD();
			zipCode = this.getCurrentDD().getCapZonaDD().isEmpty() ? this.getCurrentDD().getCapComuneDD() : this.getCurrentDD().getCapZonaDD();
			city = this.getCurrentDD().getDescrizioneComuneDD();
		}
		PudoAddress pa = new PudoAddress(indirizzo, zipCode, city);
		return pa;
	}

	public long getFlgBlacklist()
	{
		return flgBlacklist;
	}

	public void setFlgBlacklist(long flgBlacklist)
	{
		this.flgBlacklist = flgBlacklist;
	}

	public String getNotaBlacklist()
	{
		return notaBlacklist == null ? "" : notaBlacklist.trim();
	}

	public void setNotaBlacklist(String notaBlacklist)
	{
		this.notaBlacklist = notaBlacklist;
	}

	public boolean isTipologiaClifor(long l_id_tipologia)
	{
		if (getDBState() == 0)
		{	
			return false;
		}	
  	CliforTipoClifor ctc = new CliforTipoClifor(getApFull());
  	// Saved records only; the test itself is made by CliforTipoClifor for this id and tipology.
  	return  ctc.isTipologiaCliforByClifor(getId_clifor(),l_id_tipologia);
	}
	
	/**
	 * Saves each Users linked to this record again and returns the first failed result at once, so
	 * later users are not saved. An exception is logged and turned into a failed result whose
	 * message includes the exception text.
	 */
	public ResParm aggiornaUsersAssociati()
	{
		ResParm rp = new ResParm(true);
	  try {
			Vectumerator<Users> vec = new Users(getApFull()).findByClifor(getId_clifor(), 0, 0); 
			while (vec.hasMoreElements())
			{
				Users u = vec.nextElement();
				rp = u.save();
				if(!rp.getStatus())
				{
					return rp;
				}
			}
		} catch (Exception e) 
		{	
			handleDebug(e);
			rp.setStatus(false);
			rp.setMsg("Eccezione in aggiornaUsersAssociati: " + e.getMessage());
		}
		return rp;
	}
}
