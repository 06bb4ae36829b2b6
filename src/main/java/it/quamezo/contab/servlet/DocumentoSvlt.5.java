package it.quamezo.contab.servlet;

import it.quamezo.anag.Users;
import it.quamezo.art.ArticoloTaglia;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.contab.Documento;
import it.quamezo.contab.DocumentoAgente;
import it.quamezo.contab.DocumentoCR;
import it.quamezo.contab.DocumentoInterface;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.contab.RigaDocumentoProgettista;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.tex.anag.ArticoloTessutoColore;
import it.quamezo.util.AbMessages;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet( 
        urlPatterns = {"/admin/contab/Documento.abl", "/admin/contab/Documento.abl.pdf"}
)
@SuppressWarnings("serial")
public class DocumentoSvlt extends _ContabSvlt
{
    
    
    
    protected void mailxx( HttpServletRequest  req  , HttpServletResponse res)
    {
        ApplParmFull apFull =  getApFull(req);
        DocumentoCR CR = new  DocumentoCR(apFull);
        fillObject(req, CR);
        Documento bean = new Documento(apFull);
        long l_id  = getRequestLongParameter(req , "id_documento"); 
        bean.findByPrimaryKey(l_id);
        ResParm rp = null;
        String eMail = getRequestParameter(req,"eMailInvio");
        String testoAgg = getRequestParameter(req,"testoAgg");
        if (getAct(req).equals("web")) 
        {
                eMail = bean.getClifor().getEMail();
                rp = bean.sendOrderMailMessage(getLang(req) ,  false,  true,  false);
                sendMessage(req, rp.getMsg());
                if(l_id > 0)
                {
                    showBean(req, res);
                }
                else
                {
                    search( req, res);
            }
        }
        else if (getAct(req).equals("clifor") || getAct(req).equals("ext")) 
        {
            bean.findByPrimaryKey(l_id);
            if (getAct(req).equals("clifor")) eMail = bean.getClifor().getEMail();
            if(!testoAgg.isEmpty()) bean.setTestoAgg(testoAgg);
            if (eMail.isEmpty())
            {
                sendMessage(req, "Errore! indirizzo email non valido!");
                if(l_id != 0)
                {
                    showBean(req, res);
                }
                else
                {
                    search( req, res);
                }    
            }
        }
        else if (getAct(req).equals("cli")) 
        {
            
            String path = req.getScheme()+"://"+ req.getServerName()+":"+req.getServerPort() + req.getContextPath()+"/GetFile.abl?id="; 
            search( req, res);
        }
        else
        {
            CR.setId_documentoS(l_id);
            String path = req.getScheme()+"://"+ req.getServerName()+":"+req.getServerPort() + req.getContextPath()+"/GetFile.abl?id="; 
            rp = bean.sendDocumentiMailMessage(CR, eMail, path);
            if (rp.getStatus())
            {
                sendMessage( req, "Mail inviata con successo");
            }
            else
            {
                sendMessage(req,  rp.getErrMsg());
            }
            if(l_id > 0)
            {
                showBean(req, res);
            }
            else
            {
                search( req, res);
            }
        }
        
    }
     
    public void _creaReportCsvNoSession( HttpServletRequest req, HttpServletResponse res)
    {
        ApplParmFull apFull =  getApFull(req);
        DocumentoCR CR = new  DocumentoCR(apFull);
        fillObject(req, CR);
        CR.setId_users(getUser(req).getId_users());
        Documento bean = new Documento(apFull);
        bean.creaFileCvsRigheDocumento(CR);
        sendHtmlMsgResponse(req,  res ,"<a href='../../"+CR.getFileName()+"' target='_blank'>File report in formato cvs (Excel)</a>"); 
    }
    
    public void _impostaOrdineWww( HttpServletRequest req, HttpServletResponse res)
    {
        ApplParmFull apFull =  getApFull(req);
        Documento bean = new Documento(apFull);
        long l_id_documento = getRequestLongParameter(req, "id"); 
        bean.findByPrimaryKey(l_id_documento);
        if(bean.getId_documento() > 0)
        {
            long l_progOrdineWww = getRequestLongParameter(req, "progOrdineWww"); 
            bean.setProgOrdineWww(l_progOrdineWww);
            ResParm rp = bean.superSave();
            if (rp.getStatus())
            {
                sendHtmlMsgResponse(req, res, String.valueOf(bean.getProgOrdineWww()));

            }
        }

    }
    
    public void _generaFatture( HttpServletRequest req, HttpServletResponse res)
    {
        ApplParmFull apFull =  getApFull(req);
        ResParm rp = new ResParm(true);
        long id_tipoDocumentoF = getRequestLongParameter(req, "id_tipoDocumentoF"); 
        DocumentoCR CR = new DocumentoCR(apFull);
        fillObject(req,  CR);
        CR.setUsers((Users)getUser(req));
        CR.setId_tipoDocumentoF(id_tipoDocumentoF);
        Documento bean = new Documento(apFull);
        rp.append(bean.creaFattureDaLista(CR));
        
        if (rp.getStatus())
        {
            req.setAttribute("listaDocumenti", rp.getMsg());
        }
        else
        {
            sendMessage(req, rp.getMsg());
        }
        search(req,  res);

    }
    
    public void _aggiornaThreadMsg(HttpServletRequest req, HttpServletResponse res)
    {
        sendHtmlMsgResponse(req, res, Documento.threadSendMailMsg);
    }


    public void _creaPdfEtichettePackingList( HttpServletRequest req, HttpServletResponse res)
    {
    	ApplParmFull apFull =  getApFull(req);
        long l_id	=	0;
		Documento bean = null;

		l_id	= getRequestLongParameter(req, "id_documento");
		bean 	= new Documento(apFull);
			bean.findByPrimaryKey(new Long(l_id));
			if ( ! getParm("LABEL_PK_LIST_A4_ZEBRA").isTrue()) 
			{
				DocumentoCR CR = new DocumentoCR();
				fillObject(req, CR);
				CR.setId_documentoS(l_id);
				sendPdf(res,bean.creaPdfEtichettePackingListA4(CR), "LabelPackingListA4 "+DBAdapter.getDayTimeTimestamp());
			}
			else sendPdf(res,bean.creaPdfEtichettePackingListZEBRA(null), "LabelPackingList "+DBAdapter.getDayTimeTimestamp());
	}
    
    
    public void _annullaDocumentiWeb( HttpServletRequest req, HttpServletResponse res)
    {
        ApplParmFull apFull =  getApFull(req);
        Documento bean = new Documento(apFull);
        ResParm rp =  bean.annullaOrdiniWebVecchi();
        sendMessage( req , rp.getMsg());
        search( req, res);
    }

    
    /**
     * Permette di bloccare un documento con una particolare nota nel campo notaSblocco
     * @param req
     * @param res 
     */
    public void _bloccaDocumento ( HttpServletRequest  req  , HttpServletResponse res)
    {
    	ApplParmFull apFull =  getApFull(req);
		StringBuilder sb = new StringBuilder();
        long id_documento = getRequestLongParameter(req , "id_documento"); 
        Documento bean = new Documento(apFull);
        bean.findByPrimaryKey(id_documento);
        sb.append(bean.getNotaSblocco());
        sb.append("\nBloccato da: " + apFull.getLastUpdUser().getLogin());
        bean.setFlgEmsta(0);
        bean.setNotaSblocco(sb.toString());
        bean.superSave();
        showBean(req,  res);
    }
    
 
    
    
    /**
     * Permette di aggiungere una riga tessuto al documento senza verificare 
     * che confezione tessuti, coloreTessutiAok 
     * 
     * @param req
     * @param res 
     */
    public void _addRigaTessuto ( HttpServletRequest  req  , HttpServletResponse res)
    {
        ApplParmFull apFull =  getApFull(req);
        Documento bean = null;
        ResParm rp = new ResParm(true,"");
        long l_id  = getRequestLongParameter(req , "id_documento"); 

        bean = (Documento) getBean(req);
        if( getLoginUserGrant(req, (getBean(req).getTableBeanName())) < 2 ) 
        {
            sendGrantMessage(req,"Permessi di scrittura mancanti");
            showBean(req,  res);
            return;
        }
        
        try
        {
            bean.findByPrimaryKey(l_id);
            fillObject(req, bean);
            rp = bean.save();
            l_id = bean.getId_documento();
            req.setAttribute("id_documento", String.valueOf(l_id));
            if(rp.getStatus())
            {
                RigaDocumento row = new RigaDocumento(apFull);
                if(l_id != 0)
                {
                    long l_id_rigaDocumento   = getRequestLongParameter(req, "id_rigaDocumento");
                    if(l_id_rigaDocumento > 0) row.findByPrimaryKey(l_id_rigaDocumento);
                    fillObject(req,row);
                    row.setLastUpdTmst(getRequestTmstParameter(req,"lastUpdTmstRow1"));
                    row.setId_rigaDocumentoTessutoA(0);
                    row.setMt(getRequestDoubleParameter(req, "mtT"));
                    row.setKg(getRequestDoubleParameter(req, "kgT"));
                                        
                    long l_id_colore = getRequestLongParameter(req, "id_colore");

                    // colore nuovo o cambiato rispetto a quello della riga
                    if((l_id_colore > 0 && row.getId_articoloTessutoColore()== 0) || (row.getId_articoloTessutoColore()> 0 && l_id_colore != row.getArticoloTessutoColore().getId_colore()))
                    {
                        if((l_id_colore == 0 && row.getId_articoloTessutoColore()== 0) || row.getId_articoloTessuto() == 0)
                        {
                            rp.setStatus(false);
                            rp.setMsg("Attenzione! Tessuto o Colore non selezionato!");
                        }
                        else
                        {
                            ArticoloTessutoColore av = new ArticoloTessutoColore(apFull);
                            if(row.getId_articoloTessutoColore() > 0) av.findByPrimaryKey(row.getId_articoloTessutoColore());
                            else
                            {
                                av.findByArticoloTessutoColore(row.getId_articoloTessuto(),l_id_colore);
                                if(av.getId_articoloTessutoColore() == 0)
                                {
                                    av.setId_articoloTessuto( row.getId_articoloTessuto());
                                    av.setId_colore(l_id_colore);
                                    av.save();
                                }
                            }
                            if(av.getId_articoloTessutoColore() == 0 )
                            {
                                rp.setStatus(false);
                                rp.setMsg("Attenzione! Non e' stato possibile salvare il colore per il tessuto!");
                            }
                            else
                            {
                                row.setId_articoloTessutoColore(av.getId_articoloTessutoColore());
                                row.setDescrizioneRiga(row.getArticoloTessutoColore().getDescrizioneCompleta(getLang(req)));
                            }
                        }
                    }
                        
                    if(row.getId_articoloTessutoColore() > 0)
                    {
                        row.setDescrizioneRiga(row.getArticoloTessutoColore().getDescrizioneCompleta(getLang(req)));
                    }


                    
					if (rp.getStatus()) rp = Documento.addRigaDocumentoTessuto(bean , row , 0);
					
                    if (! rp.getStatus()) forceMessage(req, rp.getMsg()); 
                    sendMessage( req , rp.getMsg());
                }
                else 
				{
				    sendMessage( req ,  AbMessages.getMessage( getLocale(req),"READ_FAIL"));
				}
                bean.findByPrimaryKey(l_id);
                bean.setCurrentFocus("descrizioneRiga");
                req.setAttribute("bean",bean);
                showBean(req,  res);
            }
        }
        catch (Exception e)
        {
            forceMessage(req, AbMessages.getMessage( getLocale(req),"SAVE_FAIL"));
            showBean(req,  res);
        }
    }
    
 /**
     * Crea il file XML della fattura elettronica e ne restituisce il link
     * @param req
     * @param res 
     */
    public void _creaXmlFE (HttpServletRequest  req  , HttpServletResponse res)
    {
        getApFull(req);
        DocumentoInterface bean = null;
        ResParm rp = new ResParm(true,"");
        long l_id  = getRequestLongParameter(req , "id_documento"); 

        bean = (DocumentoInterface) getBean(req);
        if( getLoginUserGrant(req, (getBean(req).getTableBeanName())) < 2 ) 
        {
            sendGrantMessage(req,"Permessi di scrittura mancanti");
            showBean(req,  res);
            return;
        }
        
        try
        {
            bean.findByPrimaryKey(l_id);
           System.out.println("_creaXmlFE: prima di getFatturaElettronicaXml");
            rp = bean.getFatturaElettronicaXml();
            if (rp.getStatus())
            {
                sendHtmlMsgResponse(req, res, "<a href='../../"+ rp.getMsg() +"' target='_blank' download>Fattura Elettronica XML</a>"+
                        "<br>Warning<br>"+DBAdapter.convertStringToHtml(rp.getInfoMsg()));
            }
            else
            {
               sendHtmlMsgResponse(req, res, "Errori:<br>" + DBAdapter.convertStringToHtml(rp.getMsg())
                + "Warning:<br>" + DBAdapter.convertStringToHtml(rp.getInfoMsg()));
            }    
        }
        catch (Exception e)
        {
            forceMessage(req, AbMessages.getMessage( getLocale(req),"SAVE_FAIL"));
            sendHtmlMsgResponse(req, res, e.getMessage());
        }
      
    }

 /**
     * Salva il documento e cancella l'agente indicato
     * @param req
     * @param res 
     */
    public void _delAgente (HttpServletRequest  req  , HttpServletResponse res)
    {
        ApplParmFull apFull =  getApFull(req);
        DocumentoInterface bean = null;
        ResParm rp = new ResParm(true,"");
        long l_id  = getRequestLongParameter(req , "id_documento"); 

        bean = (DocumentoInterface) getBean(req);
        if( getLoginUserGrant(req, (getBean(req).getTableBeanName())) < 2 ) 
        {
            sendGrantMessage(req,"Permessi di scrittura mancanti");
            showBean(req,  res);
            return;
        }
        
        try
        {
            bean.findByPrimaryKey(l_id);
            fillObject(req, bean);
            rp = bean.save();
            l_id = bean.getId_documento();
            req.setAttribute("id_documento", String.valueOf(l_id));
            if(rp.getStatus())
            {
                long id_documentoAgente  = getRequestLongParameter(req , "id_documentoAgente"); 
                
                DocumentoAgente row = new DocumentoAgente(apFull);
                row.findByPrimaryKey(id_documentoAgente);
                rp=row.delete();
                sendMessage( req , "Agente Cancellato");
                showBean(req,  res);
            }
        }
        catch (Exception e)
        {
            forceMessage(req, AbMessages.getMessage( getLocale(req),"SAVE_FAIL"));
            showBean(req,  res);
        }
      
    }

     /**
     * Salva il documento e cancella il progettista indicato
     * @param req
     * @param res 
     */
    public void _delProgettista (HttpServletRequest  req  , HttpServletResponse res)
    {
        ApplParmFull apFull =  getApFull(req);
        DocumentoInterface bean = null;
        ResParm rp = new ResParm(true,"");
        long l_id  = getRequestLongParameter(req , "id_documento"); 

        bean = (DocumentoInterface) getBean(req);
        if( getLoginUserGrant(req, (getBean(req).getTableBeanName())) < 2 ) 
        {
            sendGrantMessage(req,"Permessi di scrittura mancanti");
            showBean(req,  res);
            return;
        }
        
        try
        {
            bean.findByPrimaryKey(l_id);
            fillObject(req, bean);
            rp = bean.save();
            l_id = bean.getId_documento();
            req.setAttribute("id_documento", String.valueOf(l_id));
            if(rp.getStatus())
            {
                long id_rigaDocumentoProgettista  = getRequestLongParameter(req , "id_rigaDocumentoProgettista"); 
                
                RigaDocumentoProgettista row = new RigaDocumentoProgettista(apFull);
                row.findByPrimaryKey(id_rigaDocumentoProgettista);
                rp=row.delete();
                sendMessage( req , "Progettista Cancellato");
                showBean(req,  res);
            }
        }
        catch (Exception e)
        {
            forceMessage(req, AbMessages.getMessage( getLocale(req),"SAVE_FAIL"));
            showBean(req,  res);
        }
      
    }

    public void _stampaDocumentiCR (HttpServletRequest  req  , HttpServletResponse res)
    {
        ApplParmFull apFull =  getApFull(req);
        DocumentoCR CR = new  DocumentoCR(apFull);
        fillObject(req, CR);
        
        Documento bean = new Documento(apFull);
        bean.creaDocumentoPdfMerge(CR, true);
        String fileName = CR.getFilePdf().substring(CR.getFilePdf().lastIndexOf('/'));
        String sr = req.getScheme()+"://"+ req.getServerName()+":"+req.getServerPort() + req.getContextPath()+"/"+
                                    getPathTmp()+ fileName;
        try
        {
            res.sendRedirect(sr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
     /**
     * Permette di aggiungere il colore al taglio, any Documento con articolo 
     * @param req
     * @param res 
     */
    public void _aggiungiColoreTaglio (HttpServletRequest  req  , HttpServletResponse res)
    {
        ApplParmFull apFull =  getApFull(req);
        Documento bean = null;
        ResParm rp = new ResParm(true,"");
        long l_id  = getRequestLongParameter(req , "id_documento"); 
        long l_id_articolo =  getRequestLongParameter(req,"id_articolo");
        long l_id_taglia = getRequestLongParameter(req,"id_taglia");
        long l_id_colore = getRequestLongParameter(req , "id_coloreDaAggiungere");
        bean = (Documento) getBean(req);
        
        if( getLoginUserGrant(req, (getBean(req).getTableBeanName())) < 2 ) 
        {
            sendGrantMessage(req,"Permessi di scrittura mancanti");
            showBean(req,  res);
            return;
        }
            
        try
        {
            if (l_id == 0) 
            {
                fillObject(req, bean);
                bean.save();
                l_id = bean.getId_documento();
                req.setAttribute("id_documento",l_id );
            }
            else
            {
                bean.findByPrimaryKey(l_id);
                bean.setId_articolo(l_id_articolo);
                bean.setId_taglia(l_id_taglia);
                rp = bean.save(); 
            }
            if(rp.getStatus())
            {
                if(bean.getArticolo().isArticoloConfezioneOk())
                {
                    ArticoloVariante av = new ArticoloVariante(apFull);
                    av.findByArticoloColore(l_id_articolo,l_id_colore);
                    if(av.getId_articoloVariante() == 0)
                    {
                    	av.setId_articolo(l_id_articolo);
                        av.setId_colore(l_id_colore);
                        av.save();
                    }
                    
                    if(av.getId_articoloVariante() > 0)
                    {
                    	rp = av.creaComposizioneDaArticoloBase();
                        if(!rp.getStatus())
                        {
                          forceMessage(req, "ERRORE! "+ rp.getMsg());
                        }
                        ArticoloTaglia at = new ArticoloTaglia(apFull);
                        at.findByArticoloTaglia(l_id_articolo, av.getId_articoloVariante(), l_id_taglia);
                        if(at.getId_articoloTaglia() ==0 )
                        {
                            at.setId_articolo(l_id_articolo);
                            at.setId_articoloVariante(av.getId_articoloVariante());
                            at.setId_taglia(l_id_taglia);
                            at.save();
                        }
                        if(at.getId_articoloTaglia() > 0)
                        {
                        	RigaDocumento rd = new RigaDocumento(apFull);
                        	rd.findByDocumentoArticoloArticoloVarianteTaglia(bean.getId_documento(),at.getId_articolo(),at.getId_articoloVariante(),at.getId_articoloTaglia());
                            if(rd.getId_rigaDocumento() == 0)
                            {
                            	rd.setId_documento(bean.getId_documento());
                            	rd.setId_articolo(at.getId_articolo());
                            	rd.setId_articoloVariante(at.getId_articoloVariante());
                            	rd.setId_articoloTaglia(at.getId_articoloTaglia());
                                rd.setDescrizioneRiga(at.getDescrizioneCompleta(getLang(req)));
                            	rd.setNr(1);
                            	rp = Documento.addRigaDocumento( bean , rd);
                            	if(rp.getStatus())
                                {
                            		sendMessage(req,"Articolo messo correttamente");
                                }
                                else
                                {
                                    sendMessage(req,"ERRORE! "+ rp.getMsg());
                                }
                            }
                            else
                            {
                                sendMessage(req,"ERRORE! Articolo gi\u00e0 inserito");
                            }
                        }
                        showBean(req,  res);
                    }
                    else
                    {
                        sendMessage(req,"ERRORE! Variante Colore per quell'articolo non immessa");
                        showBean(req,  res);
                    }
                }
                else
                {
                    sendMessage( req , "ERRORE! Articolo non completo!!! Aggiornare anagrafica con composizione tessuti e simboli lavaggio");
                    showBean(req,  res);                    
                }
            }

        }
        catch (Exception e)
        {
            forceMessage(req, AbMessages.getMessage( getLocale(req),"SAVE_FAIL"));
            showBean(req,  res);
        }
    }
        
    public void _mailCommandExtCR(HttpServletRequest  req, HttpServletResponse res) 
    {
        ApplParmFull apFull =  getApFull(req);
        DocumentoCR CR = new  DocumentoCR(apFull);
        fillObject(req, CR);
        CR.setFlgInvioMail(getRequestLongParameter(req,"flgInvioMailM"));
        Documento bean = new Documento(apFull);
        long l_id  = getRequestLongParameter(req , "id_documento"); 
        String eMail = getRequestParameter(req,"eMailInvio");
        String testoAgg = getRequestParameter(req,"testoAgg");

       bean.findByPrimaryKey(l_id);
       if (getAct(req).equals("clifor")) eMail = bean.getClifor().getEMail();
            if(!testoAgg.isEmpty()) bean.setTestoAgg(testoAgg);
            
            if (eMail.isEmpty())
            {
                sendMessage( req,  "Errore! indirizzo email non valido!");
                search(req, res);
            }
            else
            {
                CR.setId_documentoS(l_id);
                String path = req.getScheme()+"://"+ req.getServerName()+":"+req.getServerPort() + req.getContextPath()+"/GetFile.abl?id="; 
                ResParm rp = bean.startInvioMailExt(CR, eMail, path, testoAgg);
                if (rp.getStatus())
                {
                    sendMessage( req, "Mail inviata con successo");
                }
                else
                {
                    sendMessage( req,  rp.getErrMsg());
                }
                if(l_id > 0)
                {
                    showBean(req, res);
                }
                else
                {
                    search( req, res);
                }
            }
        
    }
    
}
