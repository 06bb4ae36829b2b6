package it.quamezo.contab;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.common.CrontabInterface;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.tex.anag.Lavorazione;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.FileWr;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;
import java.io.File;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Locale;

public class Documento
    extends _ContabAdapter
    implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, 
		FatturaElettronicaInterface, FEDatiTrasportoInterface
{
	private double wwwCostoSpedizione;
	private double wwwCostoTariffa;
	private long id_rigaBollaAtr;		
	private long flgOrdineWwwAppenaCreato=0L;		
	private long flgOrdineWwwAppenaPagato=0L;		
	
	private String stripeClientSecret;
	private String FERiferimentoTesto;	
	private double FERiferimentoNumero;
	private Date FERiferimentoData;
	private long id_lavorazione;
	private Lavorazione lavorazione;
	private String descTransactionStripe;	
	private long flgStatoLavorazionePrecedente;
	private double prezzoCatenaAlMt;
	private Date dataCambioStatoLavorazione;
	private long flgGRS;	
		
	
	public void setWwwCostoSpedizione(double wwwCostoSpedizione)
	{
		this.wwwCostoSpedizione=wwwCostoSpedizione;
	}	
	
	public double getWwwCostoTariffa()
	{
		return wwwCostoTariffa;
	}

	
	public void setWwwCostoTariffa(double wwwCostoTariffa)
	{
		this.wwwCostoTariffa=wwwCostoTariffa;
	}
	
	public long getId_rigaBollaAtr()
	{
		return id_rigaBollaAtr;
	}

	public void setId_rigaBollaAtr(long id_rigaBollaAtr)
	{
		this.id_rigaBollaAtr=id_rigaBollaAtr;
	}	
	
	/**
	 * Writes the rows found by findVenditeServizi(CR) to a semicolon-separated file named per user
	 * (reportDocumenti_<id_users>.csv) and stores its relative path in CR. Any exception is passed
	 * to handleDebug and not rethrown, so the caller gets no error and may find a partial file.
	 */
	public void creaFileCvsRigheDocumento(DocumentoCR CR)
	{
		try
		{
			RigaDocumento row;
			Vectumerator<RigaDocumento> list=
				new RigaDocumento(getApFull()).findVenditeServizi(CR);
			CR.setFileName(getPathTmp()+"reportDocumenti_"+CR.getId_users()+".csv");		
			String theCvsFile=getDocBase()+CR.getFileName();
			String SEP = ";";			
			String s1="";
			File f=new File(theCvsFile);
			// Removes the previous export for the same user, so each run replaces the file rather
			// than appending to it.
			f.delete();
		
			FileWr outCvsFile = new FileWr(theCvsFile,false);
			s1="ID;Tipo articolo;Articolo;Operatore;Tipo documento;Numero documento;Data documento;"
			+"Cliente/Fornitore;Nota documento;Seriale;Q.ta;Importo";
			// The first line is the filter description and the column header comes second, so
			// readers of the file must skip one line before the header.
			outCvsFile.writeLine(CR.getDescrizioneCR());
			outCvsFile.writeLine(s1);
			while(list.hasMoreElements())
			{
				row=list.nextElement();
				// Only the article type and article description are wrapped in quotes. The other
				// text fields go out as they are, so a ";" inside them shifts the columns.
				s1=(String.valueOf(row.getId_documento()))+SEP
				+"\""+row.getArticolo().getTipo().getDescrizione()+"\""+SEP
				+"\""+row.getArticolo().getDescrizioneCompleta()+"\""+SEP
				+row.getDocumento().getUsers().getCognomeNome()+SEP
				+row.getDocumento().getTipoDocumento().getDescrizione()+SEP
				+row.getDocumento().getNumeroDocumento()+SEP
				+getApFull().getDataFormat().format( row.getDocumento().getDataDocumento())+SEP
				+row.getDocumento().getClifor().getDescrizioneCliente()+SEP
				+row.getNotaRigaDocumento()+SEP
				+row.getSeriale()+SEP
				+getNf().format(row.getQuantita())+SEP
				+getNf().format(row.getImporto());
				outCvsFile.writeLine(s1);
			}
			outCvsFile.closeFile();
		}
		catch(Exception e){handleDebug(e);}
	}
	
	public void findByDescTransaction(String l_descTransaction)
	{
			PreparedStatement stmt;
			// Loads the first match only. The ordering puts the latest dataDocumento first, so
			// with duplicate transaction codes the most recent document wins.
			String s_Sql_Find=
				"select A.* from DOCUMENTO AS A";
			String s_Sql_Order=
				" order by A.dataDocumento desc, A.progOrdineWww,A.id_esercizio desc, A.progDocumento desc";
			WcString wc= new WcString();
			wc.addWc("A.descTransaction=?");
			try
			{
				stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
				stmt.setString(1, l_descTransaction);
				findFirstRecord(stmt);
			}	catch(SQLException e){handleDebug(e);}
	}	
	
	public long getFlgOrdineWwwAppenaCreato()
	{
		return flgOrdineWwwAppenaCreato;
	}	
	
	public void setFlgOrdineWwwAppenaCreato(long flgOrdineWwwAppenaCreato)
	{
		this.flgOrdineWwwAppenaCreato=flgOrdineWwwAppenaCreato;
	}
	
	public long getFlgOrdineWwwAppenaPagato()
	{
		return flgOrdineWwwAppenaPagato;
	}	
	
	public void setFlgOrdineWwwAppenaPagato(long flgOrdineWwwAppenaPagato)
	{
		this.flgOrdineWwwAppenaPagato=flgOrdineWwwAppenaPagato;
	}	
	
	/**
	 * Stops at the first row whose discount is too high. A document with no rows gives false.
	 */
	public boolean hasRigaConScontoTroppoAlto()
	{
		RigaDocumento row;
		Vectumerator<RigaDocumento> vec=findRigheDocumento(0,0,0);
		while(vec.hasMoreElements())
		{
			row=vec.nextElement();
			if(row.isScontoTroppoAlto()) return true;
		}
		return false;
	}
	
	/**
	 * Builds one fixed-width text record: client code padded to 7, operation code padded to 3,
	 * current year, then a document key and a phone number padded to 16. The record ends with "\r"
	 * only, not "\r\n".
	 */
	private String getRecordBartoliniFNVAT00RSms()
	{
		StringBuffer temp= new StringBuffer();
		SimpleDateFormat dfY = new SimpleDateFormat("yyyy"); 
	    NumberFormat nf3 = NumberFormat.getInstance(Locale.ITALY);
	    nf3.setMaximumFractionDigits(3);
	    nf3.setMinimumFractionDigits(3);
	    NumberFormat nf1 = NumberFormat.getInstance(Locale.ITALY);
	    nf1.setMaximumFractionDigits(1);
	    nf1.setMinimumFractionDigits(1);
	    Date today= this.getToday();

		temp.append(" ");
		temp.append(" ");
		temp.append(spaceRight(getParm("BART_COD_CLI").getTesto(), 7));
		temp.append(" ");
 		temp.append(spaceRight(getParm("BART_P_OPER").getTesto(), 3)); 
  	    temp.append(" ");  
 		temp.append(dfY.format(today)); 
 		temp.append(" ");
 		temp.append("00");
 		temp.append(" ");
 		// Takes the last two digits of the year id, so 2024 gives "24". id_esercizio must have at
 		// least 4 digits, or substring throws.
 		temp.append(String.valueOf(getId_esercizio()).substring(2,4));
	    // Left-pads the progressive number to 5 digits, so 123 becomes "00123"; the key for that
	    // example is "2400123".
	    temp.append(zeroLeft(String.valueOf(getProgDocumento()),5));
	    temp.append("S");
	    // The mobile number is preferred, and the landline is used only when the mobile is empty.
	    // A number without a leading "+" gets the country's dial prefix put in front.
	    if(!getClifor().getCellulare().isEmpty())
	    { 	
	    	if(getClifor().getCellulare().startsWith("+"))
	    	{	
	    		temp.append(spaceRight(getClifor().getCellulare(),16));	    		
	    	}
	    	else
	    	{
	    		temp.append(spaceRight(
	    				getClifor().getNazione().getPrefissoTel()+
	    					getClifor().getCellulare(),16));
	    	}
	    }
	    else
	    {
	    	if(getClifor().getTelefono().startsWith("+"))
	    	{	
	    		temp.append(spaceRight(getClifor().getTelefono(),16));	    		
	    	}
	    	else
	    	{
	    		temp.append(spaceRight(
	    				getClifor().getNazione().getPrefissoTel()+
	    					getClifor().getTelefono(),16));  		
	    	}
	    }
	    temp.append("SN");
	    temp.append("\r");

	    return temp.toString();

	}	
	
	/**
	 * Deletes the rows whose taxable total is exactly 0 and stops at the first failed delete. The
	 * message reports how many rows were removed before the failure. A document with no id deletes
	 * nothing and still reports success with 0 rows.
	 */
	public ResParm eliminaRigheAzero()
	{
		ResParm rp= new ResParm(true);
		int numRigheCancellate=0;
		if(getId_documento()>0)
		{
			Vectumerator<RigaDocumento> vec=findRigheDocumento(0,0,0);
			RigaDocumento row;
			while(vec.hasMoreElements() && rp.getStatus())
		    {
				row =vec.nextElement();
				if(row.getTotImponibileRiga()==0d)
				{
					rp=row.delete();
					if(rp.getStatus()) numRigheCancellate++;					
				}
			}
		}
		if(rp.getStatus())
		{
			rp.setMsg("Cancellate "+numRigheCancellate+" righe");
		}
		else
		{
			rp.setMsg("Errore! Righe Cancellate: "+numRigheCancellate+". "+rp.getMsg());	
		}
		return rp;
	}

	public String getStripeClientSecret()
	{
		// Null is returned as "" and other values are trimmed, so callers can test isEmpty()
		// directly. The same rule applies to the other string getters below.
		return stripeClientSecret==null?"":stripeClientSecret.trim();
	}
	
	public void setStripeClientSecret(String stripeClientSecret)
	{
		this.stripeClientSecret=stripeClientSecret;
	}
	
	public void findByStripeClientSecret(long l_stripeClientSecret)
	{
			PreparedStatement stmt;
			String s_Sql_Find=
				"select A.* from DOCUMENTO AS A";
			String s_Sql_Order=
				" order by A.dataDocumento desc, A.progOrdineWww,A.id_esercizio desc, A.progDocumento desc";
			WcString wc= new WcString();
			wc.addWc("A.stripeClientSecret="+l_stripeClientSecret);
			try
			{
				stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
				findFirstRecord(stmt);
			}	catch(SQLException e){handleDebug(e);}
	}	
	
	/**
	 * static synchronized locks on the Documento class, so only one reorder runs at a time in the
	 * JVM, whatever the document.
	 */
	public static final synchronized  ResParm riordinaRigheDocPerRiferimento(DocumentoInterface doc)
	{
		ResParm rp= new ResParm(true);
		final String TAG_THREAD_MSG="RIORDINO RIGHE";
		StatusMsg.updateMsgByTag(doc.getApFull(),TAG_THREAD_MSG,"...inizio ...");
		// Resets the order to 0 first. If a save below fails, the rows not yet reached keep 0
		// while the earlier ones have their new positions.
		doc.annullaOrdinamentoRighe();
		RigaDocumento row;
		Vectumerator<RigaDocumento> vecRD=	doc.findRigheDocumentoOBRiferimento(0,0);
		int i=0;
		int totRighe=vecRD.getTotNumberOfRecords();
		while(vecRD.hasMoreElements() && rp.getStatus())
		{
			row=vecRD.nextElement();
			// The progress counter is zero-based, so the last row shows as "riga n-1 su n".
			StatusMsg.updateMsgByTag(doc.getApFull(),TAG_THREAD_MSG,"riga "+i+" su "+totRighe); 
			// Rows are numbered 0..n-1 following the order of their references.
			row.setOrdine(i);
			rp=row.superSave();
			i++;
		} 
		if(rp.getStatus()) 
		{
			rp.setMsg("Riordino righe per riferimento completato");
		}
		// The status message is removed on both success and failure.
		StatusMsg.deleteMsgByTag(doc.getApFull(),TAG_THREAD_MSG);	
		return rp;
	}	
	
	@Override
	public ResParm annullaOrdinamentoRighe()
	{
		// A document that was never saved touches nothing and counts as success.
		if(getId_documento()>0)
			return update("update RIGA_ORDINE SET ordine=0 where id_documento="+getId_documento());
		else
			return new ResParm(true,"niente da fare..Documento.");
	}

	//FATTURA ELETTRONICA ----- INZIO----- da FatturaElettronicaInterface
	@Override
	public String getFERiferimentoTesto()
	{
		return FERiferimentoTesto==null?"":FERiferimentoTesto.trim();
	}

	public void setFERiferimentoTesto(String fERiferimentoTesto)
	{
		FERiferimentoTesto = fERiferimentoTesto;
	}

	@Override
	public double getFERiferimentoNumero()
	{
		return FERiferimentoNumero;
	}
	public void setFERiferimentoNumero(double fERiferimentoNumero)
	{
		FERiferimentoNumero = fERiferimentoNumero;
	}

	@Override
	public Date getFERiferimentoData()
	{
		return FERiferimentoData;
	}

	public void setFERiferimentoData(Date fERiferimentoData)
	{
		FERiferimentoData = fERiferimentoData;
	}
	//FATTURA ELETTRONICA ---- FINE ------

	public long getId_lavorazione()
	{
		return id_lavorazione;
	}

	public void setId_lavorazione(long id_lavorazione)
	{
		this.id_lavorazione = id_lavorazione;
		// Drops the cached Lavorazione so the next getLavorazione() loads the one matching the new
		// id.
		setLavorazione(null);
	}

	public Lavorazione getLavorazione()
	{
		lavorazione=(Lavorazione)getSecondaryObject(lavorazione, Lavorazione.class, getId_lavorazione());
		return lavorazione;
	}

	public void setLavorazione(Lavorazione lavorazione)
	{
		this.lavorazione = lavorazione;
	}

	public String getDescTransactionStripe()
	{
		return descTransactionStripe==null?"":descTransactionStripe.trim();
	}

	public void setDescTransactionStripe(String descTransactionStripe)
	{
		this.descTransactionStripe = descTransactionStripe;
	}
	public void findByDescTransactionStripe(String l_descTransaction)
	{
			PreparedStatement stmt;
			String s_Sql_Find=
				"select A.* from DOCUMENTO AS A";
			String s_Sql_Order=
				" order by A.dataDocumento desc, A.progOrdineWww,A.id_esercizio desc, A.progDocumento desc";
			WcString wc= new WcString();
			wc.addWc("A.descTransactionStripe=?");
			try
			{
				stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
				stmt.setString(1, l_descTransaction);
				findFirstRecord(stmt);
			}	catch(SQLException e){handleDebug(e);}
	}

	public long getFlgStatoLavorazionePrecedente()
	{
		return flgStatoLavorazionePrecedente;
	}

	public void setFlgStatoLavorazionePrecedente(long flgStatoLavorazionePrecedente)
	{
		this.flgStatoLavorazionePrecedente = flgStatoLavorazionePrecedente;
	}

	
	public void calcolaCostiWwwOLD()
	{

		// The shipping cost is copied from the transport charges only while it is still 0. Order
		// cost and fee below are also filled only when they are not yet positive, so values set by
		// hand are kept.
		if(getWwwCostoSpedizione()==0.00) setWwwCostoSpedizione(getSpeseTrasporto());
		DoubleOperator costoOrdine= new DoubleOperator();
		Vectumerator<RigaDocumento> vec=findRigheDocumento(0,0,0);
		RigaDocumento row;
		while(vec.hasMoreElements())
		{
			row=vec.nextElement(); 
			costoOrdine.add(row.getArticolo().getCostoNetto()*row.getQuantita());
		}
		if(getWwwCostoOrdine()<=0d) setWwwCostoOrdine(costoOrdine.getResult());
		// Type 0 fee = document total × default percentage / 100 + fixed fee. For example 200 at
		// 3% plus 0.35 gives 6.35. If neither value is positive, the fee is forced to 0 even when
		// it was already set.
		if(getFlgWwwTipoOrdine()==0)
		{
			if((getTipoPagamento().getWwwCommissionePercDefault()>0.00) ||
				(getTipoPagamento().getWwwTariffaFissa()>0.00))
			{
				DoubleOperator commissione= new DoubleOperator(getTotaleDocumento());
						commissione.multiply(getTipoPagamento().getWwwCommissionePercDefault());
						commissione.divide(100f);
						commissione.add(getTipoPagamento().getWwwTariffaFissa());
						if(getWwwCostoTariffa()<=0.00) setWwwCostoTariffa(commissione.getResult());
			}
			else
			{
				setWwwCostoTariffa(0.00d);
			}	
		}
		else if(getFlgWwwTipoOrdine()==1)
		{	
			// Type 1 forces the eBay payment type. Each row is charged the percentage of its
			// article type, or the payment default when that is 0. For example a row of 100 at 10%
			// and a row of 50 at a default of 5% give 12.5, before the fixed fee.
			setId_tipoPagamento(TipoPagamento.getTipoPagamentoEbay(getApFull()).getId_tipoPagamento());
			DoubleOperator commissione= new DoubleOperator();
			// The cost loop above used up the enumeration, so it has to be rewound before the rows
			// are read again.
			vec.moveFirst();
			RigaDocumento row0;
			double tariffaFissa=getTipoPagamento().getWwwTariffaFissa();
			while(vec.hasMoreElements())
			{
				getTipoPagamento();
				row0=vec.nextElement(); 
				DoubleOperator comRow= new DoubleOperator(row0.getTotImportoRigaConSconto());
				if(row0.getArticolo().getTipo().getEbayCommissione()>0d)
				{
					comRow.multiply(row0.getArticolo().getTipo().getEbayCommissione());
				}	
				else
				{
					comRow.multiply(getTipoPagamento().getWwwCommissionePercDefault());
				}
				comRow.divide(100f);
				commissione.add(comRow);
				if(row0.getArticolo().getTipo().getEbayFissa()>0d)
				{
					// The fixed fee is added once, not once per row. The last row with a positive
					// type fee replaces the payment type's fee.
					tariffaFissa=row0.getArticolo().getTipo().getEbayFissa();
				}	
			}
			commissione.add(tariffaFissa);
			if(getWwwCostoTariffa()<=0.00) setWwwCostoTariffa(commissione.getResult());
		}	
		else if(getFlgWwwTipoOrdine()==2)
		{			
			// Type 2 repeats the type 1 calculation with the Amazon payment type and the Amazon
			// per-type values.
			setId_tipoPagamento(TipoPagamento.getTipoPagamentoAmazon(getApFull()).getId_tipoPagamento());
			DoubleOperator commissione= new DoubleOperator();
			RigaDocumento row0;
			double tariffaFissa=getTipoPagamento().getWwwTariffaFissa();
			vec.moveFirst();
			while(vec.hasMoreElements())
			{
				getTipoPagamento();
				row0=vec.nextElement(); 
				DoubleOperator comRow= new DoubleOperator(row0.getTotImportoRigaConSconto());
				if(row0.getArticolo().getTipo().getAmazonCommissione()>0d)
				{
					comRow.multiply(row0.getArticolo().getTipo().getAmazonCommissione());
				}	
				else
				{
					comRow.multiply(getTipoPagamento().getWwwCommissionePercDefault());
				}
				comRow.divide(100f);
				commissione.add(comRow);
				if(row0.getArticolo().getTipo().getAmazonFissa()>0d)
				{
					tariffaFissa=row0.getArticolo().getTipo().getAmazonFissa();
				}	
			}
			commissione.add(tariffaFissa);
			if(getWwwCostoTariffa()<=0.00) setWwwCostoTariffa(commissione.getResult());
		}	
		else
		{
			setWwwCostoTariffa(0.00d);
		}	
	}

	/**
	 * Builds an HTML summary of payment, customer, shipping address and rows. A document with no
	 * id gives "".
	 */
	public String getNotaAtr()
	{
		if(getId_documento()>0)
		{
			StringBuilder sb = new StringBuilder();
			sb.append("<b>Pagamento: </b>"); 
			sb.append(getTipoPagamento().getDescrizione());
			sb.append("<br>");
			sb.append("<b>N.B. LA FATTURA LA INVIO IO!!!! </b>"); 
			sb.append("<br>");
			sb.append(getClifor().getCognomeNome());
			sb.append("<br>");
			sb.append(getClifor().getIndirizzoCompletoHtml());
			sb.append("<br>");
			sb.append("CF: "+getClifor().getCodFisc());
			sb.append("<br>");
			sb.append("P.IVA: "+getClifor().getPIva());
			sb.append("<br>");
			sb.append("Email (usa la mia..mettila nelle note): "+getClifor().getEMail());
			sb.append(" ");
			sb.append("Cell.: "+getClifor().getCellulare());
			sb.append("<br>");
			sb.append("Cod. SDI: "+getClifor().getCodiceIdentificativoFE());
			sb.append(" ");
			sb.append("Pec: "+getClifor().getPec());
			sb.append("<br>");
			// The shipping block appears only when "presso" or the shipping street is filled in.
			if(!getPresso().isEmpty() || !getIndirizzoSped().isEmpty())
			{	
				sb.append("Indirizzo Spedizione<br>");
				sb.append("Presso:"+getPresso());
				sb.append("<br>");
				sb.append(getIndirizzoSped()+" n. "+getNumeroCivicoSped());
				sb.append("<br>");
				sb.append(getCapSped()+" - "+getCittaSped()+" ("+getProvinciaSped()+")");
				sb.append("<br>");
			}
			RigaDocumento row;
			Vectumerator<RigaDocumento> vec=findRigheDocumento(0,0,0);
			sb.append("<table  border=\"1\" style=\"width:100%\">"+
				"<tr>"+
				"<td>Desc.</td>"+ 
				"<td>Imp.</td>"+
				"<td>qta</td>"+
				"<td>Sc%</td>"+
				"<td>Iva</td>"+
				"<td>Tot</td>"+
				"</tr>"); 
			StringBuilder descArt= new StringBuilder();
			while(vec.hasMoreElements())
			{
				row=vec.nextElement();
				descArt.append(row.getDescrizioneRiga()+" ");
				sb.append("<tr>");
				sb.append("<td>");
				sb.append(row.getDescrizioneRiga());
				sb.append("</td>");

				sb.append("<td>");
				sb.append(getNf().format(row.getImponibile()));
				sb.append("</td>");

				sb.append("<td>");
				sb.append(row.getQuantita());
				sb.append("</td>");

				sb.append("<td>");
				sb.append(getNf().format(row.getSconto()));
				sb.append("</td>");

				sb.append("<td>");
				sb.append(row.getIva().getDescrizione());
				sb.append("</td>");

				sb.append("<td>");
				sb.append(getNf().format(row.getTotImponibileRigaConSconto()));
				sb.append("</td>");
				sb.append("</tr>");
			}
			sb.append(
				"<tr><td colspan='5'><b>Spese spedizione</b></td><td><b> "+
				getNf().format(getSpeseTrasporto())+"</b></td></tr>"
			);
			sb.append("<tr><td colspan='5'><b>TOT IMPONIBILE ORDINE</b></td><td><b> "+
			getNf().format(getImponibileTotale())+"</b></td></tr>");
			sb.append("<tr><td colspan='5'><b>TOT FATTURA COMPRESO IVA</b></td><td><b> "+
			getNf().format(getTotaleDocumento())+"</b></td></tr>");
			sb.append("</table>");

		
			return sb.toString();
		}	
		else
		{	
			return "";
		}	
	}	

	public String getDescrizioneArticoloAtr()
	{
		if(getId_documento()>0)
		{
			String temp="";
			// flgAzienda 1 gives the "Bus. " prefix and any other value gives "Priv. ". The result
			// always ends with a space.
			temp=getClifor().getFlgAzienda()==1?"Bus. ":"Priv. ";
          	RigaDocumento row;
			Vectumerator<RigaDocumento> vec=findRigheDocumento(0,0,0);				
			StringBuilder descArt= new StringBuilder();
			while(vec.hasMoreElements())
			{
				row=vec.nextElement();
				descArt.append(row.getDescrizioneRiga()+" ");
				
			}
			temp+=(getTipoPagamento().getDescrizione()+" "+
						descArt.toString()+
						getNumeroDocumento()+" "+
						getWwwTipoOrdine()+" "+
						getClifor().getCognomeNome())+" ";
			return temp;	
		}	
		else
		{	
			return "";
		}	
    }	
	
	/**
	 * Points to the same directory as getPathAttach(), both taken from the DOC_ATTACH_PATH
	 * parameter.
	 */
	public String getPathImg()
	{ 
		return getDocBase()+getParm("DOC_ATTACH_PATH").getTesto();
	}
 
	@Override
	public String getPathAttach()
	{
		return getDocBase()+getParm("DOC_ATTACH_PATH").getTesto();
	}

	public double getPrezzoCatenaAlMt()
	{
		return prezzoCatenaAlMt;
	}

	public void setPrezzoCatenaAlMt(double prezzoCatenaAlMt)
	{
		this.prezzoCatenaAlMt = prezzoCatenaAlMt;
	}

	public Date getDataCambioStatoLavorazione()
	{
		return dataCambioStatoLavorazione;
	}

	public void setDataCambioStatoLavorazione(Date dataCambioStatoLavorazione)
	{
		this.dataCambioStatoLavorazione = dataCambioStatoLavorazione;
	}
	public long getFlgGRS()
	{
		return flgGRS;
	}
	public void setFlgGRS(long flgGRS)
	{
		this.flgGRS = flgGRS;
	}
	
}
