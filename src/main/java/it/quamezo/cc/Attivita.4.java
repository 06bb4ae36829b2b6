package it.quamezo.cc;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.DestinazioneDiversa;
import it.quamezo.anag.Users;
import it.quamezo.anag.UsersCR;
import it.quamezo.anag.Vettore;
import it.quamezo.common.CrontabInterface;
import it.quamezo.common.Lang;
import it.quamezo.common.Parm;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.mail.MailMessage;
import it.quamezo.mail.MailProperties;
import it.quamezo.util.ScaleImage;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;

import net.ifok.image.image4j.codec.ico.ICOEncoder;

public class Attivita extends DBAdapter implements Serializable,AddImgInterface,CrontabInterface
{
	private String emailAttivita;
	private String topLingueAttivita;
	private String mailFrom;
	private String mailTitolarePrivacy;
	private String mailTitle;
	private long id_vettore;
	private Vettore vettore;
	private String mailCoordinateBancarie;
	private long flgCartProcediPagamento;
	
	public boolean isFooterChatTelegram()
	{
		if ((getFlgFooterChatTelegram()!=0) && (!getChatTelegramUsername().isEmpty()))
			return(true);
		return(false);
	}
	
	public boolean isDetailShareAddThis()
	{
		return(getFlgDetailShareAddThis()!=0);
	}

	public void setEmailAttivita(String emailAttivita) 
	{
		this.emailAttivita = emailAttivita;
		setMailFrom(emailAttivita);
	}
	
	public String getTopLingueAttivita() 
	{
		return(topLingueAttivita==null ? "" : topLingueAttivita.trim());
	}

	public void setTopLingueAttivita(String topLingueAttivita) 
	{
		this.topLingueAttivita = topLingueAttivita;
	}
	
	public Vectumerator<Lang> findLangAttivita()
	{
		Vectumerator<Lang> vec=new Vectumerator<Lang>();
		String lingue=getTopLingueAttivita();
		StringTokenizer st=new StringTokenizer(lingue,",");
		while (st.hasMoreTokens()) 
		{
			Lang lg=new Lang();
			lg.setLang(st.nextToken());
			vec.add(lg);
		}
		return(vec);
	}

	@Override
	public String getImgFileName(int imgNumber) 
	{
		return(getImgFileName(imgNumber,getImgTmst()));
	}
	
	public String getImgLogo()
	{
		return(getPathImg() + getImgFileName(1));
	}
	
	public String getImgLogoAdmin()
	{
		if (new File(getDocBase() + getPathImg() + getImgFileName(5)).exists())
			return(getPathImg() + getImgFileName(5));
		else
			return("admin/_V4/_logo/logo.png");
	}
	
	public String getImgFavicon()
	{		
		String faviconDir=getDocBase() + getPathImg();
		checkAndMakeDir(faviconDir);
		String nomeFileIcoFull=faviconDir + getNomeFileIco();
		if (new File(nomeFileIcoFull).exists()==false)
		{		
			try
			{
				ResParm rp=new ResParm(true);
				String fileOrig=getDocBase() + getPathImg() + getImgFileName(2);
				ScaleImage si=new ScaleImage(fileOrig,"32/",0,32,0,true,false);
				rp=si.scaleIt();
				fileOrig=si.getTheScaledImageName();
				if (rp.getStatus())
				{
					BufferedImage bi = ImageIO.read(new File(fileOrig));
					DBAdapter.mkDirs(nomeFileIcoFull);
					ICOEncoder.write(bi, new File(nomeFileIcoFull));
				}
			}
			catch (Exception e)
			{
				logDebug(true,e.getMessage());
			}
		}

		
		if (new File(getDocBase() + getPathImg() + getNomeFileIco()).exists())
			return(getPathImg() + getNomeFileIco());
		else
			return("admin/_V4/_logo/favicon.ico");
	}
	
	private String getNomeFileIco()
	{
		return(getImgTmst()+"_fi/"+"favicon.ico");
	}
	
	private String getNomeFileIcoAdmin()
	{
		return(getImgTmst()+"_"+"faviconAdmin.ico");
	}
	
	public String getImgFileName(int imgNumber, int scaledWidth) 
    {
		String targetDir=getDocBase() + getPathImg();		
		String newImageName=scaledWidth+"/"+getImgFileName(imgNumber,getImgTmst());
		String srcFileName=targetDir + getImgFileName(imgNumber,getImgTmst());
		String targetFileName=targetDir + newImageName;
		ResParm rp=ScaleImage.scaleImageToFile(srcFileName,targetFileName,getPathTmpFull(),scaledWidth,75);
		if (rp.getStatus())
			return(newImageName);
		else
			return(getImgFileName(imgNumber,getImgTmst()));	
	}
	
	public String getImgFileName(int imgNumber,String l_Tmst)
	{
		return(getId_attivita()+"_"+l_Tmst+"_"+imgNumber+".jpg");
	}
	
	@Override
	public String getImgFileName(long imgNumber) 
	{
		return(getImgFileName((int)imgNumber));
	}
	
	public boolean isEmailAttivita()
	{
		if ((getFlgTopMail()!=0) && (!getEmailAttivita().isEmpty()))
			return(true);
		return(false);
	}
	
	public String getMailFrom() 
	{
		return(mailFrom==null ? "" : mailFrom.trim());
	}

	public void setMailFrom(String mailFrom) 
	{
		this.mailFrom = mailFrom;
	}
	
	public String getMailTitolarePrivacy() 
	{
		return(mailTitolarePrivacy==null ? "" : mailTitolarePrivacy.trim());
	}

	public void setMailTitolarePrivacy(String mailTitolarePrivacy) 
	{
		this.mailTitolarePrivacy = mailTitolarePrivacy;
	}

	public String getMailFooterCalcolato(String l_lang)
	{		
		if (getId_attivita()==0)
			return("");
		String l_fileName=getDocBase()+"admin/cc/_template/mailFooter-"+l_lang+".html";
		if (new File(l_fileName).exists())
		{
			MailMessage mf=new MailMessage(apFull,l_fileName);
			
			mf.setString("ragioneSociale",getNomeAttivita());
			mf.setString("sedeLegale", getIndirizzoCompletoSede());
			mf.setString("cf", getCodFisc());
				
			mf.setString("telefono", getTelefonoAttivita());
			mf.setString("email", getEmailAttivita());
			
			mf.setString("pIva", getPIva());
			mf.setString("sdi", getCodiceIdentificativoFE());	
				
			mf.setString("pec", getPec());
			
			return(mf.getMessage());
		}
		else
			return("");
	}

	public String getMailTitle() 
	{
		return(mailTitle==null ? "" : mailTitle.trim());
	}

	public void setMailTitle(String mailTitle) 
	{
		this.mailTitle = mailTitle;
	}
	
	public long getFlgCartProcediPagamento()
	{
		return(flgCartProcediPagamento);
	}
	
	public void setFlgCartProcediPagamento(long flgCartProcediPagamento)
	{
		this.flgCartProcediPagamento=flgCartProcediPagamento;
	}

	public long getId_vettore()
	{
		return(id_vettore);
	}

	public void setId_vettore(long id_vettore)
	{
		this.id_vettore=id_vettore;
		setVettore(null);
	}

	public Vettore getVettore()
	{
		vettore=(Vettore)getSecondaryObject(vettore,Vettore.class,getId_vettore());
		return(vettore);
	}

	public void setVettore(Vettore vettore)
	{
		this.vettore=vettore;
	}
	
	public String getMailCoordinateBancarie() 
	{
		return(mailCoordinateBancarie==null ? "" : mailCoordinateBancarie.trim());
	}

	public void setMailCoordinateBancarie(String mailCoordinateBancarie) 
	{
		this.mailCoordinateBancarie = mailCoordinateBancarie;
	}

	public ResParm sendLostPasswordMailMessage(String lostEmail,String lang,HttpServletRequest req)
	{
		ResParm rp=new ResParm(true);
		try 
		{     
			getMailSubject();
			Users bean=new Users(getApFull());
			
			UsersCR CR=new UsersCR();
			CR.setEMail(lostEmail);
			bean.findUsersByEmail(lostEmail);
			if (bean.getDBState()==1)
			{
				MailMessage mf=new MailMessage(getApFull(),getLostPwdMailMessage(lang));
				mf.setQuestionMark(false);
				mf.setString("login",bean.getLogin());
				if (bean.isSocialAccount())
				{
					mf.setString("pwd",bean.getSocialIdType()+" social account");
					mf.setString("extra",translate("Puoi accedere tramite il tuo account",lang)+" "+bean.getSocialIdType()+".<br>"+
										translate("Se non puoi più accedere al tuo account",lang)+" "+bean.getSocialIdType()+", "+
										translate("contattaci via mail o al ns. numero di telefono.",lang));
				}
				else
					mf.setString("pwd",bean.getPwd());
				
				mf.setString("nominativo",bean.getNominativo());
				
				mf.setString("nome",bean.getNome());
				mf.setString("cognome",bean.getCognome());
				
				sendMailStandardData(mf,lang,req);
				
				MailProperties mp=new MailProperties();
				mp.setProperty("FROM",getMailFrom());
				mp.setProperty("TO",bean.getEMail());		
				if (!getMailBcc().isEmpty())
					mp.put("BCC", getEmailAttivita()+","+getMailBcc());
				else
					mp.setProperty("BCC", getEmailAttivita());
					
				mp.setProperty("SUBJECT", mf.getMailSubject()+" - "+translate("Richiesta Password ",lang));
				mp.setProperty("ID_USERS", String.valueOf(bean.getId_users()));
				rp=mf.sendMailMessage(mp,true);
				if (rp.getStatus())
					rp.setMsg(translate("La tua password e' stata inviata correttamente all'indirizzo",lang)+bean.getEMail());				
			}
			else
			{
				rp.setStatus(false);
				rp.setMsg(translate("Email non in archivio",lang));
			}		
		}
		catch(Exception e)
		{
			handleDebug(e);
			rp.setStatus(false);
			rp.setMsg(e.toString()+"\n"+e.getMessage());			
		}

     	return(rp);
	}
	
	public ResParm sendUserDataMailMessageCC(Users l_user, String lang,HttpServletRequest req)
	{
		ResParm rp=new ResParm(true);
		try 
		{
			if (getDBState()==1)
			{
				String userMailMessage=getUserMailMessage(lang);
				// control-code variant of the template: "CC" is inserted before the last 5 characters
				if (l_user.isUseControCodeAccess() && !l_user.getControlCode().isEmpty())
					userMailMessage=userMailMessage.substring(0,userMailMessage.length()-5)+"CC"+
									userMailMessage.substring(userMailMessage.length()-5,userMailMessage.length());
				MailMessage mf=new MailMessage(getApFull(),userMailMessage);
				mf.setQuestionMark(false);
				if (!l_user.getControlCode().isEmpty())
					mf.setString("controlCode",l_user.getControlCode());
				mf.setString("nota",l_user.getNota());
				mf.setString("login",l_user.getLogin());
				mf.setString("pwd",l_user.getPwd());
				
				Clifor l_cliente=l_user.getClifor();
				
				mf.setString("nome",l_cliente.getNome());
				mf.setString("cognome",l_cliente.getCognome());
				
				mf.setString("cellulare",l_cliente.getCellulare());	
				
				mf.setString("indirizzo",l_cliente.getIndirizzo());
				mf.setString("numero",l_cliente.getNumeroCivico());
				
				if (l_cliente.getCapZona().isEmpty())
					mf.setString("cap",l_cliente.getCapComune());
				else
					mf.setString("cap",l_cliente.getCapZona());
					
				mf.setString("citta",l_cliente.getDescrizioneComune());
				
				mf.setString("provincia",l_cliente.getProvinciaComune());
				
				mf.setString("codfisc",l_cliente.getCodFisc());
				mf.setString("codSDI",l_cliente.getCodiceIdentificativoFE());
				mf.setString("pec",l_cliente.getPec());
				mf.setString("piva",l_cliente.getPIva());
				mf.setString("email",l_cliente.getEMail());
				mf.setString("nazione",l_cliente.getNazione().getDescrizione(lang));	

				DestinazioneDiversa l_dd= l_cliente.getCurrentDD();
				if (l_dd.getId_destinazioneDiversa()==0)
				{
					mf.setString("indirizzoSped",l_cliente.getIndirizzo());
					mf.setString("numeroSped",l_cliente.getNumeroCivico());
					if (l_cliente.getCapZona().isEmpty())
						mf.setString("capSped",l_cliente.getCapComune());
					else
						mf.setString("capSped",l_cliente.getCapZona());
					mf.setString("cittaSped",l_cliente.getDescrizioneComune());
					mf.setString("provinciaSped",l_cliente.getProvinciaComune());
					mf.setString("nazioneSped",l_cliente.getNazione().getDescrizione(lang));	
				}
				else
				{
					if (l_dd.getPressoDD().isEmpty())
						mf.setString("indirizzoSped",l_dd.getIndirizzoDD());
					else
						mf.setString("indirizzoSped"," c/o "+l_dd.getPressoDD()+"<br>"+l_dd.getIndirizzoDD());
					mf.setString("numeroSped",l_dd.getNumeroCivicoDD());
					if (l_dd.getCapZonaDD().isEmpty())
						mf.setString("capSped",l_dd.getCapComuneDD());
					else
						mf.setString("capSped",l_dd.getCapZonaDD());
					mf.setString("cittaSped",l_dd.getDescrizioneComuneDD());
					mf.setString("provinciaSped",l_dd.getProvinciaComuneDD());
					mf.setString("nazioneSped",l_dd.getNazioneDD().getDescrizione(lang));
					
				}
			
				sendMailStandardData(mf, lang, req);
				
				mf.setString("titolarePrivacy",getMailTitolarePrivacy());
								
				MailProperties mp=new MailProperties();
				mp.setProperty("FROM",getMailFrom());
				mp.setProperty("TO",l_cliente.getEMail());		
				if (!getMailBcc().isEmpty())
					mp.put("BCC", getEmailAttivita()+","+getMailBcc());
				else
					mp.setProperty("BCC", getEmailAttivita());
				
				mp.setProperty("SUBJECT", mf.getMailSubject()+" "+translate("Conferma registrazione account utente ",lang));	
				mp.setProperty("ID_USERS", String.valueOf(l_user.getId_users()));		
				rp=mf.sendMailMessage(mp,true);
			}
			else
			{
				rp.setStatus(false);
				rp.setMsg(translate("Email non in archivio",lang));
			}		
		}
		catch(Exception e)
		{
			handleDebug(e);
			rp.setStatus(false);
			rp.setMsg(e.getMessage());
		}
		
     	return(rp);
	}

	private void sendMailStandardData(MailMessage mf,String l_lang,HttpServletRequest req)
	{
		sendMailStandardData(mf, l_lang, this, req);
	}

	public static final void sendMailStandardData(MailMessage mf,String l_lang,Attivita bean,HttpServletRequest req)
	{
		String l_wwwaddress=bean.getWwwAddress();
		
		mf.setString("wwwaddress",l_wwwaddress);
		
		mf.setString("logo",l_wwwaddress+bean.getPathImg()+bean.getImgFileName(1));
		mf.setString("titolarePrivacy",bean.getMailTitolarePrivacy());		
		mf.setString("footer",bean.getMailFooter(l_lang));
		mf.setString("mailContatto",bean.getEmailAttivita());
		mf.setString("firma",bean.getNomeAttivita());	
		
		if (req!=null)
			mf.setString("ip",req.getRemoteHost()+" "+req.getRemoteAddr());
		mf.setString("timestamp",new java.util.Date(System.currentTimeMillis()).toString());
				
		String social="<td style=\"padding-right:10px; padding-bottom:9px;\"><a href=\"#\" target=\"_blank\" style=\"text-decoration:none; outline:none;\"><img src=\""+l_wwwaddress+"mailMessage/img_email/@.png\" width=\"32\" height=\"32\" alt=\"\"></a></td>";
		if (!bean.getAccountFacebook().isEmpty())
		{
			String s=social.replace("#",bean.getAccountFacebook());
			s=s.replace("@","facebook");
			System.out.println(s);
			mf.setString("socialFacebook",s);
		}
		if (!bean.getAccountTwitter().isEmpty())
		{
			String s=social.replace("#",bean.getAccountTwitter());
			s=s.replace("@","twitter");
			mf.setString("socialTwitter",s);
		}
		if (!bean.getAccountInstagram().isEmpty())
		{
			String s=social.replace("#",bean.getAccountInstagram());
			s=s.replace("@","instagram");
			mf.setString("socialInstagram",s);
		}
		
		if (bean.getTopColoreHex().isEmpty())
			mf.setString("topColor","#3e7cb4");
		else
			mf.setString("topColor",bean.getTopColoreHex());
		
		if (bean.getTopFontColorHex().isEmpty())
			mf.setString("topFontColor","#fff");
		else
			mf.setString("topFontColor",bean.getTopFontColorHex());
			
		
	}
	
	protected String getUserMailMessage(String lang) 
	{
		if ((lang!=null) && (lang.isEmpty()))
			lang="it";
		String temp=getDocBase()+getParm(Parm.P_USERMSG).getTesto();
		if ((lang!=null) && (!lang.isEmpty()))
		{
			int dot=temp.lastIndexOf(".");
			if (dot>0)
				temp=temp.substring(0,dot)+"_"+lang.toLowerCase()+temp.substring(dot);
		}
		return(temp);
	}
	
	protected String getLostPwdMailMessage(String lang) 
	{
		if ((lang!=null) && (lang.isEmpty()))
			lang="it";
		String temp=getDocBase()+getParm(Parm.P_LOSTPWDMSG).getTesto();
		if ((lang!=null) && (!lang.isEmpty()))
		{
			
			int dot=temp.lastIndexOf(".");
			if (dot>0)
				temp=temp.substring(0,dot)+"_"+lang.toLowerCase()+temp.substring(dot);
		}
		return(temp);
	}
}
