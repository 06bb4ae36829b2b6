package it.quamezo.cc;
import it.quamezo.cart.Cart;
import it.quamezo.common.CrontabInterface;
import it.quamezo.common.Parm;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import java.io.File;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Business settings row from ATTIVITA. On save it also mirrors many of its fields into application
 * parameters.
 */
public class Attivita extends DBAdapter implements Serializable,AddImgInterface,CrontabInterface
{
    private long flgDefault;
 
    private String capZonaAttivita;
        
    /**
     * Null reads as "" and values are trimmed, so callers test isEmpty() rather than null.
     */
    public String getCapZonaAttivita()
    {return (capZonaAttivita == null) ? "" : capZonaAttivita.trim();}
    public void setCapZonaAttivita(String capZonaAttivita)
    {this.capZonaAttivita = capZonaAttivita;}         


    public long getFlgDefault()
    {return flgDefault;}
    public void setFlgDefault(long flgDefault)
    {this.flgDefault = flgDefault;}
    /**
     * Loads the first ATTIVITA row with flgDefault=1 into this object. An SQLException is not
     * rethrown: the connection is dropped and the error passed to handleDebug.
     */
    public void findDefault()
    {
    String s_Sql_Find = "select A.* from ATTIVITA AS A";
    String s_Sql_Order = "";
    WcString wc = new WcString();
    wc.addWc("A.flgDefault=1");
        try 
        {
        PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString() + s_Sql_Order);
        this.findFirstRecord(stmt);
        }
        catch (SQLException e) 
        {this.removeCPConnection();this.handleDebug(e);} 
    }    
    
    
    @Override
    public ResParm save()
    {
        // Clears flgDefault on every ATTIVITA row before this row is saved. super.save() then
        // writes 1 back only on this row, so findDefault() matches a single row. Doing it after
        // the save would clear this row too.
        if(getFlgDefault()==1)
            this.resetDefault();
        // Built with HTML <br> breaks, unlike the plain \n used in the document headers below.
        String titolarePrivacy = getNomeAttivita() + "<br>" + getIndirizzoAttivita() + " " + getNumeroCivicoAttivita() + "<br>";
        if(getCapZonaAttivita().isEmpty())
            titolarePrivacy += getCapComuneAttivita();
        else
            titolarePrivacy += getCapZonaAttivita();
        
        titolarePrivacy += " " + getComuneAttivita().getDescrizione() + " (" + getDescrizioneProvinciaAttivita() + ")";
        this.setMailTitolarePrivacy(titolarePrivacy);
       
        boolean refreshParm = false;
        String headDoc;
        //controllo se già presente intestazione documenti
        if(this.getPHEAD_DOC1().isEmpty())
        {
            // Built only while the header is empty, so a header edited by hand is kept across
            // saves. Example: name "Bar Sole", Via Roma 5, CAP 00100, Roma (RM) gives "Bar
            // Sole\nVia Roma n.5\n00100 Roma (RM)".
            headDoc = getNomeAttivita() + "\n" 
                    + getIndirizzoAttivita() + " n." + getNumeroCivicoAttivita() + "\n";
            // A zone CAP, when set, replaces the town's CAP here and in titolarePrivacy.
            if(getCapZonaAttivita().isEmpty())
                headDoc += getCapComuneAttivita() + " ";
            else
                headDoc += getCapZonaAttivita()+ " ";
            headDoc += getDescrizioneComuneAttivita() + " (" + this.getDescrizioneProvinciaAttivita() + ")";
            this.setPHEAD_DOC1(headDoc);
        }
        if(this.getPHEAD_DOC2().isEmpty())
        {
            headDoc = "\nP.Iva " + getPIva() + " CF " + getCodFisc()
                    + "\nCCIAA: " + getCciaa()
                    + "\nTel. " + getTelefonoAttivita()
                    + " Fax: " + getFaxAttivita();
            this.setPHEAD_DOC2(headDoc);            
        }
        ResParm rp = saveSyncParm(refreshParm);
        // The application parameters are written before the row itself, and a failing super.save()
        // does not roll them back.
        rp.append(super.save());
        return rp;
    }

    // copia i dati dell'attivita nei parametri applicativi
    private ResParm saveSyncParm(boolean refreshParm)
    {
        Parm parm;
        ResParm rp = new ResParm(true);
        // Each parameter is saved only when it differs from the stored value, so unchanged
        // settings cause no writes.
        if(!getParm("HEAD_DOC1").getTesto().equals(getPHEAD_DOC1()))
        {
        parm = getParm("HEAD_DOC1");
        parm.setApFull(getApFull());
        parm.setTesto( getPHEAD_DOC1());
        parm.save(); 
        }
        if(!getParm("HEAD_DOC2").getTesto().equals(getPHEAD_DOC2()))
        {
        parm = getParm("HEAD_DOC2");
        parm.setApFull(getApFull());
        parm.setTesto( getPHEAD_DOC2());
        parm.save();
        }
        if(!getParm("BCC").getTesto().equals(getPBCC()))
        {
        parm = getParm("BCC");
        parm.setApFull(getApFull());
        parm.setTesto( getPBCC());
        parm.save(); 
        }
        if(!getParm("CC").getTesto().equals(getPCC()))
        {
        parm = getParm("CC");
        parm.setApFull(getApFull());
        parm.setTesto( getPCC());
        parm.save(); 
        }
        if(!getParm("FROM").getTesto().equals(getPFROM()))
        {
        parm = getParm("FROM");
        parm.setApFull(getApFull());
        parm.setTesto( getPFROM());
        parm.save(); 
        }
        if(!getParm("SUBJECT").getTesto().equals(getPSUBJECT()))
        {
        parm = getParm("SUBJECT");
        parm.setApFull(getApFull());
        parm.setTesto( getPSUBJECT());
        parm.save(); 
        }
        if(!getParm("DOC_BCC").getTesto().equals(getPDOC_BCC()))
        {
        parm = getParm("DOC_BCC");
        parm.setApFull(getApFull());
        parm.setTesto( getPDOC_BCC());
        parm.save(); 
        }
        if(getParm("CC_ARROTONDA_PREZZO_A_EURO_SOPRA").getNumero() !=  getPCCArrotondaPrezzoAEuroSopra())
        {
        parm = getParm("CC_ARROTONDA_PREZZO_A_EURO_SOPRA");
        parm.setApFull(getApFull());
        parm.setNumero( getPCCArrotondaPrezzoAEuroSopra());
        parm.save(); 
        }
        //offerte network
        if(getParm("CC_RICARICO_MINIMO_OFFERTE").getNumero() !=  getPCCRicaricoMinimoOfferte())
        {
        parm = getParm("CC_RICARICO_MINIMO_OFFERTE");
        parm.setApFull(getApFull());
        parm.setNumero( getPCCRicaricoMinimoOfferte());
        parm.save(); 
        }        
        if(getParm("CC_ARROTONDA_DECIMALE_PER_PREZZI_BASSI").getNumero() !=  getPCCArrotondaDecimalePerPrezziBassi())
        {
        parm = getParm("CC_ARROTONDA_DECIMALE_PER_PREZZI_BASSI");
        parm.setApFull(getApFull());
        parm.setNumero( getPCCArrotondaDecimalePerPrezziBassi());
        parm.save(); 
        }
        if(getParm("IVA_CEE_ONE_STOP_SHOP").getNumero() !=  getFlgIvaOneStopShop())
        {
        parm = getParm("IVA_CEE_ONE_STOP_SHOP");
        parm.setApFull(getApFull());
        parm.setNumero( getFlgIvaOneStopShop());
        parm.save(); 
        }
        if(getParm("IVA_ESTERO_AZIENDA_ESENTE").getNumero() !=  getFlgIvaEsteroAziendeEsente())
        {
        parm = getParm("IVA_ESTERO_AZIENDA_ESENTE");
        parm.setApFull(getApFull());
        parm.setNumero( getFlgIvaEsteroAziendeEsente());
        parm.save(); 
        }
        parm = getParm("GOOGLE_USE_SFTP");
        parm.setApFull(getApFull());
        // Only flgGoogleMerchant 2 turns SFTP on; every other value, including 1, stores 0.
        if(getFlgGoogleMerchant()==2)
            parm.setNumero( 1);
        else
            parm.setNumero( 0);
        parm.save(); 
        // GOOGLE_USE_SFTP is written on every call, so refreshParm is always true from here. The
        // parameter cache is therefore reset at the end whatever the argument was.
        refreshParm = true;
        if(!getParm("GOOGLE_FTP_PASSWORD").getTesto().equals(getGoogleFtpPassword()))
        {
        parm = getParm("GOOGLE_FTP_PASSWORD");
        parm.setApFull(getApFull());
        parm.setTesto( getGoogleFtpPassword());
        parm.save(); 
        refreshParm = true;
        }
        if(!getParm("GOOGLE_FTP_USER").getTesto().equals(getGoogleFtpUser()))
        {
        parm = getParm("GOOGLE_FTP_USER");
        parm.setApFull(getApFull());
        parm.setTesto( getGoogleFtpUser());
        parm.save(); 
        refreshParm = true;
        }
        if(!getParm("GOOGLE_SIGNIN_CLIENT_ID").getTesto().equals(getPGoogleSigninClientId()))
        {
        parm = getParm("GOOGLE_SIGNIN_CLIENT_ID");
        parm.setApFull(getApFull());
        parm.setTesto( getPGoogleSigninClientId());
        parm.save(); 
        refreshParm = true;
        }        
        parm = getParm("GOOGLE_SIGNIN_ENABLE");        
        if(getFlgGoogleSignin()==1)
            parm.setNumero( 1);
        else
            parm.setNumero( 0);
        parm.setApFull(getApFull());
        parm.save();
        refreshParm = true;        
        if(!getParm("FACEBOOK_SIGNIN_CLIENT_ID").getTesto().equals(getPFacebookSigninClientId()))
        {
        parm = getParm("FACEBOOK_SIGNIN_CLIENT_ID");
        parm.setApFull(getApFull());
        parm.setTesto( getPFacebookSigninClientId());
        parm.save(); 
        refreshParm = true;
        }        
        if(!getParm("FACEBOOK_SIGNIN_SECRET_KEY").getTesto().equals(getPFacebookSigninSecretKey()))
        {
        parm = getParm("FACEBOOK_SIGNIN_SECRET_KEY");
        parm.setApFull(getApFull());
        parm.setTesto( getPFacebookSigninSecretKey());
        parm.save(); 
        refreshParm = true;
        }        
        parm = getParm("FACEBOOK_SIGNIN_ENABLE"); 
        parm.setApFull(getApFull());
        if(getFlgFacebookSignin()==1)
            parm.setNumero( 1);
        else
            parm.setNumero( 0);
        parm.save(); 
        refreshParm = true;
        
        // An empty business name is filled from LOGO_MENU. That makes the next comparison equal
        // and also feeds TITLE and the SUBJECT fallback. titolarePrivacy and the document headers
        // were built earlier in save() with the name as it was.
        if(this.getNomeAttivita().isEmpty())
            this.setNomeAttivita(getParm("LOGO_MENU").getTesto());
        if(!getParm("LOGO_MENU").getTesto().equals(this.getNomeAttivita()))
        {
        parm = getParm("LOGO_MENU");
        parm.setApFull(getApFull());
        parm.setTesto( this.getNomeAttivita());
        parm.save(); 
        refreshParm = true;
        }
        if(!getParm("TITLE").getTesto().equals(getNomeAttivita()))
        {
        parm = getParm("TITLE");
        parm.setApFull(getApFull());
        parm.setTesto( getNomeAttivita());
        parm.save(); 
        refreshParm = true;
        }
        // Runs after SUBJECT was synced from getPSUBJECT(), so the business name is used only when
        // that value was empty too. FROM below falls back to the business email the same way.
        if(getParm("SUBJECT").getTesto().isEmpty())
        {
        parm = getParm("SUBJECT");
        parm.setApFull(getApFull());
        parm.setTesto( getNomeAttivita());
        parm.save(); 
        refreshParm = true;
        }
        if(getParm("FROM").getTesto().isEmpty())
        {
        parm = getParm("FROM");
        parm.setApFull(getApFull());
        parm.setTesto( getEmailAttivita());
        parm.save(); 
        refreshParm = true;
        }
        // The logo is image index 3 under docBase plus pathImg. LOGO_DOCS stores the path without
        // docBase.
        String pathBaseImmagini = this.getDocBase() + this.getPathImg();
        File logoFile = new File(pathBaseImmagini + this.getImgFileName(3));
        if(logoFile.exists())
        {
            String currentLogoImg = this.getParm("LOGO_DOCS").getTesto();
            // The parameter is rewritten only when its text does not contain the file name, so a
            // stored path in another folder with the same name is kept.
            if(currentLogoImg.indexOf(this.getImgFileName(3))<0)
            {
                parm = this.getParm("LOGO_DOCS");
                parm.setApFull(getApFull());
                parm.setTesto( this.getPathImg() + this.getImgFileName(3));
                parm.save(); 
                refreshParm = true;                
            }
        }
        //PAYPAL
        if(!getParm("PAYPAL_CHECKOUT_APPLICATION_CLIENT_ID").getTesto().equals(this.getPaypalClientId()))
        {
        parm = getParm("PAYPAL_CHECKOUT_APPLICATION_CLIENT_ID");
        parm.setApFull(getApFull());
        parm.setTesto( this.getPaypalClientId());
        parm.save(); 
        refreshParm = true;
        }
        if(!getParm("PAYPAL_CHECKOUT_APPLICATION_CLIENT_SECRET").getTesto().equals(this.getPaypalClientSecret()))
        {
        parm = getParm("PAYPAL_CHECKOUT_APPLICATION_CLIENT_SECRET");
        parm.setApFull(getApFull());
        parm.setTesto( this.getPaypalClientSecret());
        parm.save(); 
        refreshParm = true;
        }
        // indirizzo sito
        if(!getWwwAddress().isEmpty() && !getWwwAddress().equals(getWwwAddressParm())) 
        {
        parm = getParm("P_WWW_ADDRESS");
        parm.setApFull(getApFull());
        parm.setTesto( this.getWwwAddress());
        parm.save(); 
        parm = getParm("CODA_MESSAGGI_IMG_URL_BASE");
        parm.setTesto( this.getWwwAddress());
        parm.save(); 
        
        refreshParm = true;
        }                        
        if(getParm(Cart.P_PROCEDI_PAGAMENTO).getNumero() !=  getFlgCartProcediPagamento())
        {
        parm = getParm(Cart.P_PROCEDI_PAGAMENTO);
        parm.setApFull(getApFull());
        parm.setNumero( getFlgCartProcediPagamento());
        parm.save(); 
        refreshParm = true;
        }
        if(getParm(Cart.P_DELIVERY_FREE_ABOVE).getNumero() !=  getDeliveryFreeAbove())
        {
        parm = getParm(Cart.P_DELIVERY_FREE_ABOVE);
        parm.setApFull(getApFull());
        parm.setNumero( getDeliveryFreeAbove());
        parm.save(); 
        refreshParm = true;
        }
        if(getParm(Cart.P_DELIVERY_COST).getNumero() !=  getDeliveryCost())
        {
        parm = getParm(Cart.P_DELIVERY_COST);
        parm.setApFull(getApFull());
        parm.setNumero( getDeliveryCost());
        parm.save(); 
        refreshParm = true;
        }
        if(getParm(Cart.P_DELIVERY_COST_PUDO).getNumero() !=  getDeliveryCostPudo())
        {
        parm = getParm(Cart.P_DELIVERY_COST_PUDO);
        parm.setApFull(getApFull());
        parm.setNumero( getDeliveryCostPudo());
        parm.save(); 
        refreshParm = true;
        }
        if(getParm("CC_QTA_LOW").getNumero() !=  getQtaDisponibilitaBassa())
        {
        parm = getParm("CC_QTA_LOW");
        parm.setApFull(getApFull());
        parm.setNumero( getQtaDisponibilitaBassa());
        parm.save(); 
        refreshParm = true;
        }
        if(getParm("CC_CHECK_AVAIL").getNumero() !=  getFlgAcquistaSoloDisponibile())
        {
        parm = getParm("CC_CHECK_AVAIL");
        parm.setApFull(getApFull());
        parm.setNumero( getFlgAcquistaSoloDisponibile());
        parm.save(); 
        refreshParm = true;
        }        
        if(getParm("GOOGLE_PREZZO_PUBBLICO_MINIMO_X_EXPORT").getNumero() !=  getPGooglePrezzoPubblicoMinimoXExport())
        {
        parm = getParm("GOOGLE_PREZZO_PUBBLICO_MINIMO_X_EXPORT");
        parm.setApFull(getApFull());
        parm.setNumero( getPGooglePrezzoPubblicoMinimoXExport());
        parm.save(); 
        refreshParm = true;
        }
        if(getParm("GOOGLE_QTA_MINIMA_X_EXPORT").getNumero() !=  getPGoogleQtaMinimaXExport())
        {
        parm = getParm("GOOGLE_QTA_MINIMA_X_EXPORT");
        parm.setApFull(getApFull());
        parm.setNumero( getPGoogleQtaMinimaXExport());
        parm.save(); 
        refreshParm = true;
        }
        // Unlike PayPal above, an empty Stripe value never overwrites a stored key; it can only be
        // replaced by a non-empty one.
        if(!getPStripePrivateKey().isEmpty() && !getPStripePrivateKey().equals(getParm("STRIPE_PRIVATE_KEY").getTesto()))
        {
        parm = getParm("STRIPE_PRIVATE_KEY");
        parm.setApFull(getApFull());
        parm.setTesto( getPStripePrivateKey());
        parm.save(); 
        refreshParm = true;
        }  
        if(!getPStripePublicKey().isEmpty() && !getPStripePublicKey().equals(getParm("STRIPE_PUBLIC_KEY").getTesto()))
        {
        parm = getParm("STRIPE_PUBLIC_KEY");
        parm.setApFull(getApFull());
        parm.setTesto( getPStripePublicKey());
        parm.save(); 
        refreshParm = true;
        } 
        if(!getPStripeReturnUrl().isEmpty()  && !getPStripeReturnUrl().equals(getParm("STRIPE_RETURN_URL").getTesto()))
        {
        parm = getParm("STRIPE_RETURN_URL");
        parm.setApFull(getApFull());
        parm.setTesto( getPStripeReturnUrl());
        parm.save(); 
        refreshParm = true;
        } 
        // These three are saved unconditionally. The news default language is always "it" whatever
        // languages are active.
        parm = getParm("REWRITE_URL_LANG");
        parm.setApFull(getApFull());
        parm.setTesto( getTopLingueAttivita());        
        parm.save(); 
        parm = getParm("NEWS_LANG_DEFAULT");
        parm.setApFull(getApFull());
        parm.setTesto( "it");        
        parm.save(); 
        parm = getParm("LANG_AVAILABLE");
        parm.setApFull(getApFull());
        parm.setTesto( this.getTopLingueAttivita());        
        parm.save(); 
        refreshParm = true;        
        // Clears the cached application parameters so later getParm calls read the values just
        // saved.
        if(refreshParm)
            this.getApFull().resetCurrentApParms();
        return rp;
    }

    public String getLangDefault()
    {
       return this.getParm("LANG_PRIMARY").getTesto();
    }
    public String getLangDisponibili()
    {
        return this.getParm("LANG_AVAILABLE").getTesto();
    }
    public String getLangSeNonDisponibile()
    {
        // Falls back to "it" when top languages are off and to "en" otherwise.
        if(getFlgTopLingue()==0)
            return "it";
        return "en";
    }

    /**
     * Sets the flag to null rather than 0, so non-default rows match neither flgDefault=1 nor
     * flgDefault=0 in SQL.
     */
    protected ResParm resetDefault()
    {
    String sql = "update ATTIVITA set flgDefault = null";
    return update(sql);
    }
    
    private String telefonoAttivita;
    private String emailAttivita;
        
    public String getTelefonoAttivita()
    {return (telefonoAttivita == null) ? "" : telefonoAttivita.trim();}
    public void setTelefonoAttivita(String telefonoAttivita)
    {this.telefonoAttivita = telefonoAttivita;}

    public String getEmailAttivita()
    {return (emailAttivita == null) ? "" : emailAttivita.trim();}
    
    public boolean isHeadCategorie()
    {
        if(getFlgHeadCategorie()==0)
            return false;
        return true;
    }
    public boolean isMailChimp()
    {   if(getFlgNewsletterType() == 2 && !getMailchimpSubscribeForm().isEmpty())
            return true;
        return false;
    }
    public boolean isNewsletterInterna()
    {return getFlgNewsletterType() == 1;}
    
    public boolean isNewsletter()
    {return getFlgNewsletterType() != 0;}
    
    public boolean isHeadMarche()
    {
        if(getFlgHeadMarche()==0)
            return false;
        return true;
    }    
    public boolean isQuotazione()
    {
        if(getFlgQuotazione()==0)
            return false;
        return true;
    }    
    public boolean isHeadNews()
    {
        if(getFlgHeadNewsType()==0)
            return false;
        return true;
    }    
    /**
     * Any non-zero flag enables this, while the vetrina flags below require exactly 1.
     */
    public boolean isMainSxCategorie()
    {return getFlgMainSxCategorie() != 0;}
    public boolean isMainSxVetrinaBestsellers()
    {return getFlgMainSxVetrinaBestseller() == 1;}
    public boolean isMainSxVetrinaOfferte()
    {return getFlgMainSxVetrinaOfferte() == 1;}
    public boolean isMainSxUltimiVisualizzati()
    {return getFlgMainSxUltimiVisualizzati() == 1;}
    public boolean isMainSxText(String l_lang)
    {
        return !getMainSxText(l_lang).isEmpty() && !getMainSxTitle(l_lang).isEmpty();
    }
    public boolean isMainTestoCentrale(String l_lang)
    {
        return !getMainTestoCentrale(l_lang).isEmpty() && !getMainTestoTitle(l_lang).isEmpty();
    }    
    public boolean isDetailDxVetrinaBestseller()
    {return getFlgDetailDxVetrinaBestseller() == 1;}
    public boolean isCheckoutGuest()
    {return getFlgCheckoutGuest() == 1;}    
    public boolean isCoupon()
    {return getFlgCoupon() == 1;}     
    public boolean isDetailDxText(String l_lang)
    {
        return !getDetailDxText(l_lang).isEmpty() && !getDetailDxTitle(l_lang).isEmpty();
    }    
    public boolean isTelefonoAttivita()
    {
        // Shown only when the flag is on and a number is set. The WhatsApp and Telegram checks
        // below follow the same rule with their own contact field.
        if(getFlgTopTelefono()==0 || getTelefonoAttivita().isEmpty())
            return false;
        return true;
    }    
    public boolean isTopChatWhatsapp()
    {
        if(getFlgTopChatWhatsapp()==0 || getCellulareAttivita().isEmpty())
            return false;
        return true;
    }   
    public boolean isFooterChatWhatsapp()
    {
        if(getFlgFooterChatWhatsapp()==0 || getCellulareAttivita().isEmpty())
            return false;
        return true;
    }    
    public boolean isTopChatTelegram()
    {
        if(getFlgTopChatTelegram()==0 || getChatTelegramUsername().isEmpty())
            return false;
        return true;
    }    
}
