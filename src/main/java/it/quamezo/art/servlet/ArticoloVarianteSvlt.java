/*
 * Serves the admin detail page of an article variant: it supplies the variant and search-criteria
 * beans and fills the request with lookup lists for the JSP. It also handles the extra commands
 * and acts that change a variant's sizes, accessories, price-list rows, fabric links, images and
 * labels. Most handlers follow one pattern: load the variant or child row by an id read from the
 * request, copy the form values onto it with fillObject, save or delete, put a message, then
 * redraw with showBean. afterSave keeps a variant row in the base price list only when its price
 * differs from the parent article. afterSaveImmagini locks the servlet instance while it renames
 * image files.
 */
package it.quamezo.art.servlet;

import it.quamezo.anag.Listino;
import it.quamezo.anag.ListinoArticolo;
import it.quamezo.art.Accessorio;
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.art.ArticoloTaglia;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.art.ArticoloVarianteCR;
import it.quamezo.art.Colore;
import it.quamezo.art.ColoreCR;
import it.quamezo.art.TabellaTaglia;
import it.quamezo.art.Taglia;
import it.quamezo.art.TipoAccessorio;
import it.quamezo.art.Vetrina;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.tex.anag.ArticoloArticoloTessuto;
import it.quamezo.tex.anag.ArticoloTessutoColore;
import it.quamezo.util.AbMessages;
import it.quamezo.util.Vectumerator;

import java.io.File;

import javax.servlet.RequestDispatcher;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = "/admin/art/ArticoloVariante.abl")
 public class ArticoloVarianteSvlt extends _MagSvlt
{
  /**
   * Which lists are added depends on flags of the variant's type. Stock availability is added only
   * when the type uses the warehouse, size lists only when getFlgUsaTaglia is 2, fabric articles
   * only when getFlgAFT is 3, and colours only when getFlgUsaVarianteColori is 1. Kit members are
   * added only when the parent article's getFlgKit is 1.
   */
  protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req,
                                      HttpServletResponse res)
  {
      ApplParmFull apFull = getApFull(req);
     ArticoloVariante bean = (ArticoloVariante)beanA;
     if ( bean.getTipo().isUsaMagazzino())
       req.setAttribute( "listaDisponibilita", bean.getDisponibilitaMovimento());

     req.setAttribute("listaVetrine", new Vetrina( apFull).findAll() );

     if( bean.getTipo().getFlgUsaTaglia() == 2L )
     {
       // The sizes offered are those of the size type reached through the parent article's type,
       // so the article, its type and its size type must all be present, or this chain throws.
       req.setAttribute("listaTagliePerTipo", new Taglia(apFull).findTaglieByTipoTaglia( bean.getArticolo().getTipo().getTipoTaglia().getId_tipoTaglia() ) );
       req.setAttribute("listaTaglieArticolo", new ArticoloTaglia(apFull).findByArticoloVariante( bean.getId_articoloVariante() )) ;
       req.setAttribute("listaTabellaTaglie", new TabellaTaglia(apFull).findAll() );

       // The measurement list is read from the article's size table only when the article has a
       // positive id_tipoTaglia.
       if ( bean.getArticolo().getId_tipoTaglia() > 0 )
            req.setAttribute( "listaMisure", bean.getArticolo().getTabellaTaglia().getTagliaMisure());
     }


     // Two price-list lists go out: every list under listaListini, and under listListino (further
     // down) only the lists that are not the base list.
     req.setAttribute( "listaListini", new Listino(apFull).findAll());
     req.setAttribute( "listaListiniArticolo", new ListinoArticolo(apFull).findPrezziByArticoloVariante( bean.getId_articoloVariante())) ;
     if (bean.getTipo().getFlgAFT()==3L) {
           req.setAttribute("listaArticoliTessuto", bean.findArticoliTessuto() );
     }
     if( bean.getTipo().getFlgUsaVarianteColori() == 1L ){
           // An empty ColoreCR is passed, so no search criterion is set here on the colour list.
           req.setAttribute( "listaColori", new Colore(apFull).findByCR( new ColoreCR(), 0,0  ));
     }

     if (bean.getArticolo().getFlgKit()==1L) {
           // lista degli associati al kit
           req.setAttribute("listaVariantiKit", bean.getArticolo().getKitVariantiAssociati() );
     }

     req.setAttribute( "listListino", new Listino(apFull).findNoListinoBase());

    }
  /**
   * Nothing is added to the request after a search.
   */
  protected void fillComboAfterSearch(CRAdapter CRA, HttpServletRequest req,
                                      HttpServletResponse res)
   {
  }

  /**
   Torna il riferimento alla classe che contiene i dati dell'anagrafica a cui si fa riferimento
   @return riferimento al bean che contiene l'anagrafica articolo variante
   */
   protected DBAdapter getBean( HttpServletRequest req)
   {
     // The bean is new and not loaded; it is only bound to the request's application parameters.
     return new ArticoloVariante( getApFull( req) );
   }

   /**
   Torna il riferimento alla classe che contiene i criteri di ricerca relativi all'entita a cui si riferisce
   @return riferimento al bean che contiene criteri di ricerca articolo variante
   */
   protected CRAdapter getBeanCR( HttpServletRequest req)
   {
     return new ArticoloVarianteCR( getApFull( req) );
   }

  @Override
  protected ResParm afterSave( DBAdapter beanA, HttpServletRequest req, HttpServletResponse res)
  {
        /**
        * solo creazione riga prezzo per listino
        */
      ApplParmFull apFull = getApFull(req);
      ArticoloVariante bean = (ArticoloVariante) beanA;
      ResParm rp = new ResParm( true);

      // A variant without a parent article id gets no price handling, and the result stays true.
      if (bean.getId_articolo() > 0) {

        // dati inseriti dal server
        ListinoArticolo labWWW = new ListinoArticolo(apFull);
        // The form's price fields are read into a separate bean. The variant id is set after
        // fillObject so that a variant inserted by this save gets its new key.
        fillObject( req, labWWW); // prezzi dalla pagina www
        labWWW.setId_articoloVariante( bean.getId_articoloVariante() );
        ListinoArticolo listinoArticoloBaseArticolo = bean.getArticolo().getListinoArticoloBase();

        // dati nel database
        ListinoArticolo listinoArticoloVarianteBase = new ListinoArticolo(apFull);
        // Looks up the variant's existing row in the variant's base list. The delete branch below
        // acts only when this lookup yields a row id above zero.
        listinoArticoloVarianteBase.findByArticoloVarianteListino( labWWW.getId_articoloVariante(), bean.getListinoBase().getId_listino());

        // prezzo della variante diverso da quello dell'articolo: salvo, altrimenti elimino la riga della variante
        if( labWWW.getPrezzoLA() != 0 && !( labWWW.hasStessiValori( listinoArticoloBaseArticolo )) ){
            // Values are copied onto the looked-up row rather than onto labWWW, so an existing row
            // keeps its key when saved.
            listinoArticoloVarianteBase.setId_listino( bean.getListinoBase().getId_listino() );
            listinoArticoloVarianteBase.setId_articolo( labWWW.getId_articolo() );
            listinoArticoloVarianteBase.setId_articoloVariante( labWWW.getId_articoloVariante() );
            listinoArticoloVarianteBase.setAbbuonoPrezzoPubblicoLA( labWWW.getAbbuonoPrezzoPubblicoLA() );
            listinoArticoloVarianteBase.setDataScadenzaOffertaLA( labWWW.getDataScadenzaOffertaLA() );
            listinoArticoloVarianteBase.setPercLA( labWWW.getPercLA() );
            listinoArticoloVarianteBase.setPercLA1( labWWW.getPercLA1() );
            listinoArticoloVarianteBase.setPercLA2( labWWW.getPercLA2() );
            listinoArticoloVarianteBase.setPercLA3( labWWW.getPercLA3() );
            listinoArticoloVarianteBase.setPrezzoLA( labWWW.getPrezzoLA() );
            listinoArticoloVarianteBase.setPrezzoOffertaLA( labWWW.getPrezzoOffertaLA() );
            listinoArticoloVarianteBase.setPrezzoConIvaLA( labWWW.getPrezzoConIvaLA() );
            // The save result replaces rp, so a failed price save is what the caller receives.
            rp = listinoArticoloVarianteBase.save();

        }
        else if ( listinoArticoloVarianteBase.getId_listinoArticolo() > 0L ) {
            // The delete result is not kept; rp stays true in this branch.
            listinoArticoloVarianteBase.delete();
        }

      }
    return rp;
  }

  /**
   Processa qualsiasi richiesta di comando (dal form .jsp di detail) diversa da 'md'
   */
  @Override
  protected void otherCommands(HttpServletRequest req, HttpServletResponse res)
  {
    String cmd = getCmd(req);
    // clearScaled removes the TH, AV and CART scaled images of the variant named by
    // id_articoloVariante, then redraws the detail page with a notice.
    if ( cmd.equals("clearScaled"))
    {
      ArticoloVariante bean = new ArticoloVariante( getApFull(req));
      long l_id = getRequestLongParameter( req, "id_articoloVariante");
      bean.findByPrimaryKey( l_id);
      bean.clearScaledImg("TH");
      bean.clearScaledImg("AV");
      bean.clearScaledImg("CART");
      sendMessage(req, "Scaled image TH AV  e CART eliminate. Procedere con la nuova creazione.");
      showBean(req,res);
    }
    else if ( cmd.equals("createScaled"))
    {
      ArticoloVariante bean = new ArticoloVariante( getApFull(req));
      long l_id = getRequestLongParameter( req, "id_articoloVariante");
      bean.findByPrimaryKey( l_id);
      req.setAttribute("bean", bean);
      // createScaled does not go through showBean: it renders articoloVarianteImg.jsp with the
      // loaded variant.
      setJspPageRelative("articoloVarianteImg.jsp", req);
      callJsp(req,res);
    }
    else if ( getCmd(req).equals("addTaglie"))
    {
      ArticoloVariante bean = new ArticoloVariante( getApFull(req));
      long l_id = getRequestLongParameter( req, "id_articoloVariante");
      bean.findByPrimaryKey( l_id);
      fillObject(req, bean);
      ResParm rp = bean.save();
      if ( rp.getStatus())
      {
        // aggiungo tutte le taglie del tipo taglia dell'articolo
        Vectumerator vec = new Taglia( getApFull(req)).findTaglieByTipoTaglia( bean.getArticolo().getTipo().getTipoTaglia().getId_tipoTaglia());
        while ( vec.hasMoreElements())
        {
          Taglia at = (Taglia) vec.nextElement();
          ArticoloTaglia row = new ArticoloTaglia( getApFull(req));
          row.setId_articolo( bean.getId_articolo());
          row.setId_articoloVariante( bean.getId_articoloVariante());
          row.setId_taglia( at.getId_taglia());
          bean.addArticoloTaglia( row);
        }
        req.setAttribute("bean", bean);
      }
      else
      {
        sendMessage(req, rp.getErrMsg());
        // On a failed save, the unsaved bean is put in the request only for a new variant (id 0),
        // so its typed values reach the page again.
        if ( l_id == 0L)
          req.setAttribute("bean", bean);
      }
      showBean(req,res);
    }
    else
      showBean(req,res);
  }

  @Override
  protected void actionsAfterDelete(HttpServletRequest req, HttpServletResponse res)
  {
    // After a variant is deleted, control forwards to the article servlet with cmd md, an empty
    // act and the #VAR tab, so the user lands on the parent article's variant list.
    try
    {
    req.setAttribute("cmd", "md");
    req.setAttribute("act", "");
    req.setAttribute("currentTab", "#VAR");
    RequestDispatcher rd = getServletContext().getRequestDispatcher("/admin/art/Articolo.abl");
    rd.forward(req,res);
    }
    catch( Exception e )
    {
      // The message holds the cause's text first, when there is a cause, and then the exception's
      // own message. It is shown through error.jsp.
      StringBuilder msg = new StringBuilder();
      if ( e.getCause() != null)
      {
        msg.append("Causa:\n");
        msg.append(e.getCause().getMessage() );
        msg.append("\n");
      }
      msg.append( e.getMessage() );
      handleDebug( e, 2);
      forceMessage(req, getJspPage(req));
      req.setAttribute( "errorMsg", msg.toString());
      RequestDispatcher rd = getServletContext().getRequestDispatcher("/admin/config/error.jsp");
      // If the forward to the error page also fails, that exception is dropped and nothing more is
      // sent.
      try{
       rd.forward(req,res);
      }
      catch( Exception e1){
      }
    }
  }

  /**
   Stampa delle etichette articolo (A4 o Zebra)
   */
  protected void print(HttpServletRequest req, HttpServletResponse res)
  {
    ApplParmFull apFull = getApFull(req);
    try
    {
      // The act chooses the label kind. The LABEL_ART_A4_ZEBRA parameter chooses the layout: 0
      // gives the A4 PDF, any other value gives the Zebra PDF. The file name ends with a day-time
      // timestamp. Any other act runs a search instead.
      if ( getAct( req).equals("lblArt"))
      {
        // In this branch l_id stays 0. The lookup uses 0, and the criteria's id_articolo is forced
        // to 0 after fillObject, overriding any request value.
        long l_id = 0L;
        Articolo bean = null;
        bean = new Articolo( apFull);
        bean.findByPrimaryKey( new Long( l_id));
        ArticoloCR CR = new ArticoloCR();
        fillObject(req, CR);
        CR.setId_articolo( l_id);
        if ( getParm("LABEL_ART_A4_ZEBRA").getNumeroInt() == 0)
          sendPdf( res, bean.creaLabelArticoloA4Pdf( CR), "LabelA4ZebraArt " + DBAdapter.getDayTimeTimestamp());
        else
          sendPdf( res, bean.creaLabelArticoloZebraPdf( CR), "LabelZebraArt " + DBAdapter.getDayTimeTimestamp());
      }
      else if ( getAct( req).equals("lblArtAcc"))
      {
        long l_id = 0L;
        Articolo bean = null;
        // Here the article id comes from the request and is set after fillObject, so it wins over
        // a value filled from the form.
        l_id = getRequestLongParameter( req, "id_articolo");
        bean = new Articolo( apFull);
        ArticoloCR CR = new ArticoloCR();
        fillObject(req, CR);
        CR.setId_articolo( l_id);
        if ( getParm("LABEL_ART_A4_ZEBRA").getNumeroInt() == 0)
          sendPdf( res, bean.creaLabelArticoloAccA4Pdf( CR), "LabelA4ZebraAcc " + DBAdapter.getDayTimeTimestamp());
        else
          sendPdf( res, bean.creaLabelArticoloAccZebraPdf( CR), "LabelA4ZebraAcc " + DBAdapter.getDayTimeTimestamp());
      }
      else
        search( req, res);
    }
    catch( Exception e)
    {
      // Exceptions are only printed; no page or error message is sent.
      e.printStackTrace();
    }
  }

  @Override
  protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res)
  {
        ApplParmFull apFull = getApFull(req);
        // A new variant is started from the article page. The parent article is saved first with
        // the submitted form values. A failed save only adds a message, and the new variant is
        // still prepared.
        long l_id_articolo = getRequestLongParameter( req, "id_articolo");

        Articolo bean2 = new Articolo(apFull);
        bean2.findByPrimaryKey( l_id_articolo );
        // salvo i dati dell'articolo padre
        ResParm rp = new ResParm( true, "");

        fillObject(req, bean2);
        rp = bean2.save();
        if ( !rp.getStatus() ){   sendMessage(req, rp.getMsg()); }

        // nuova variante dell'articolo
        ArticoloVariante bean = new ArticoloVariante(apFull);
        // The new variant is linked to the article id before the lists are built, because the size
        // list and the colour check below read the article and type through it.
        bean.setId_articolo( bean2.getId_articolo() );
        req.setAttribute( "bean", bean );
        req.setAttribute( "listaTipiAccessorio", new TipoAccessorio(apFull).findAll());
        req.setAttribute( "listaVetrine", new Vetrina( apFull).findAll());
        req.setAttribute( "listaTagliePerTipo", new Taglia(apFull).findTaglieByTipoTaglia( bean.getArticolo().getTipo().getTipoTaglia().getId_tipoTaglia()) );
        // The variant is not saved yet, so its price rows are looked up with whatever id a new
        // bean holds.
        req.setAttribute("listaListiniArticolo", new ListinoArticolo( apFull).findPrezziByArticoloVariante( bean.getId_articoloVariante())) ;
        if( bean.getTipo().getFlgUsaVarianteColori() == 1L ){
           req.setAttribute( "listaColori", new Colore( apFull).findByCR( new ColoreCR(), 0,0  ));
        }

  }
 /**
   Gestisce il caricamento delle immagini della variante (richiesta multipart).
  */
  protected void manageMultipartRequestxxx( HttpServletRequest req, HttpServletResponse res)
  {
    long l_id = 0L;
    ArticoloVariante bean = null;
    bean = new ArticoloVariante( getApFull(req));
    // Up to six jpg uploads are accepted, from the fields imgVar1 to imgVar6. For example, user
    // 42's imgVar3 is stored under a name built from varImg_42_3, which afterSaveImmagini later
    // parses back into slot 3.
    String[] fileNameTypes = { "jpg"};
    String targetDir = getDocBase() + bean.getArticolo().getPathImg();
    String fntImg1 = "varImg_" + getLoginUserId( req)  + "_1";
    String fntImg2 = "varImg_" +  getLoginUserId( req)  + "_2";
    String fntImg3 = "varImg_" +  getLoginUserId( req)  + "_3";
    String fntImg4 = "varImg_" +  getLoginUserId( req)  + "_4";
    String fntImg5 = "varImg_" +  getLoginUserId( req)  + "_5";
    String fntImg6 = "varImg_" +  getLoginUserId( req)  + "_6";
    String[] fileNameTarget = { fntImg1,  fntImg2, fntImg3, fntImg4, fntImg5, fntImg6};
    String[] fileNameParameters = { "imgVar1", "imgVar2", "imgVar3", "imgVar4", "imgVar5", "imgVar6"};
    try
    {
      // Uploads need a grant level of at least 3 on the variant table. The argument-less
      // ArticoloVariante serves only to get that table name.
      if (getLoginUserGrant( req,  new ArticoloVariante().getTableBeanName()) >= 3)
      {

        // On a successful upload the request continues through processNoEncTypeRequest. On failure
        // it shows MR_FILE_ERROR on the detail page.
        if ( manageMultipartRequestParameters( req, 2000, fileNameParameters, fileNameTarget, fileNameTypes, targetDir))
          processNoEncTypeRequest( req,res);
        else
        {
           sendGrantMessage(req, AbMessages.getMessage(getLocale(req), "MR_FILE_ERROR"));
           showBean(req,res);
        }
      }
      else
      {
        sendGrantMessage( req, AbMessages.getMessage( getLocale(req), "GRANT_NO_RW"));
        showBean(req,res);
      }
    }
    catch( Exception e)
    {
      handleDebug(e);
    }
  }
  /**
   * Handles the child-row acts (addAcce, delAcce, addArticoloTaglia, delArticoloTaglia,
   * addListinoArticolo, delListinoArticolo). The variant is saved before any child row changes, so
   * the form's edits are kept whichever act runs. Each handled act ends with showBean.
   */
  protected void addRows( HttpServletRequest req, HttpServletResponse res)
  {

      ApplParmFull apFull = getApFull(req);
      ArticoloVariante bean = null;
      ResParm rp = new ResParm( true, "");


      // prima cosa è salvare l'articolo variante
      long l_id = getRequestLongParameter( req, "id_articoloVariante");
      bean = new ArticoloVariante( apFull );
      bean.findByPrimaryKey( l_id);
      fillObject(req, bean);
      rp = bean.save();

      // o errore oppure ricarico la versione dal db
      if( rp.getStatus()){

        try // tutto il resto sotto controllo eccezzioni
        {
            // ricarico la entity
            bean.findByPrimaryKey( l_id);
            fillObject(req, bean);
            rp = bean.save();
            // The parent article id is passed back to the page as a string attribute.
            req.setAttribute( "id_articolo", String.valueOf( bean.getId_articolo() ));
            // nel caso di errore nuovamente torno indietro dopo il save come all'inizio
            if( rp.getStatus() ){

                // aggiungo accesorio
                if ( getAct( req).equals("addAcce"))
                {
                    Accessorio accessorio = new Accessorio( apFull);
                    // An accessory is added only when the request carries a non-empty id_articolo;
                    // otherwise READ_FAIL is shown.
                    if ( !getRequestParameter( req,"id_articolo").equals(""))
                    {
                      fillObject(req, accessorio);
                      rp = bean.addAccessorio( accessorio);
                      sendMessage(req, rp.getMsg());
                    }
                    else
                      sendMessage( req, AbMessages.getMessage( getLocale(req), "READ_FAIL"));
                    showBean(req,res);
                }

               else if (getAct( req).equals("delAcce"))
               {
                  Accessorio accessorio = new Accessorio( apFull);
                  // Deleting needs a non-zero id_accessorio. DELETE_OK is sent without checking
                  // what delAccessorio did.
                  if (getRequestLongParameter( req,"id_accessorio") != 0L)
                  {
                     fillObject(req, accessorio);
                     bean.delAccessorio( accessorio );
                     sendMessage( req, AbMessages.getMessage( getLocale(req), "DELETE_OK"));
                  }
                  else
                      sendMessage( req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
                  showBean(req,res);
               }

               else if (getAct( req).equals("addArticoloTaglia"))
               {
                  ArticoloTaglia row = new ArticoloTaglia( apFull);
                  fillObject(req, row);
                  rp = bean.addArticoloTaglia( row );
                  sendMessage(req, rp.getMsg());
                  showBean(req,res);
               }
               else if (getAct( req).equals("delArticoloTaglia"))
               {
                  ArticoloTaglia row = new ArticoloTaglia( apFull);
                  // With id_articoloTaglia 0 the page is redrawn with no message, unlike the other
                  // delete acts, which send READ_FAIL.
                  if (getRequestLongParameter( req,"id_articoloTaglia") != 0L)
                  {
                     fillObject(req, row);
                     bean.delTaglia( row);
                     sendMessage( req, AbMessages.getMessage( getLocale(req), "DELETE_OK"));
                  }
                  showBean(req,res);
               }
               else if (getAct( req).equals("addListinoArticolo"))
               {
                  ListinoArticolo row = new ListinoArticolo( apFull);
                  fillObject(req, row);
                  rp = bean.addListinoArticolo( row );
                  sendMessage(req, rp.getMsg());
                  showBean(req,res);
               }
               else if (getAct( req).equals("delListinoArticolo"))
               {
                  ListinoArticolo row = new ListinoArticolo( apFull);
                  if (getRequestLongParameter( req,"id_listinoArticolo") != 0L) {
                     fillObject(req, row);
                     bean.delListinoArticolo( row);
                     sendMessage( req, AbMessages.getMessage( getLocale(req), "DELETE_OK"));
                  }
                  else
                      sendMessage( req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
                  showBean(req,res);
               }
            }// fine save finale
            else{
                   // When the second save fails, the bean with its form values goes back to the
                   // page along with the save message.
                   req.setAttribute( "bean", bean);
                   sendMessage( req, rp.getMsg());
                   showBean(req,res);
            }
        }
        catch( Exception e )
        {
            // Any exception in the reload or child-row steps yields a forced SAVE_FAIL message and
            // a redraw.
            forceMessage( req, AbMessages.getMessage( getLocale(req), "SAVE_FAIL"));
            showBean(req,res);
        }
      }
      else
      { // errore nel primo save
        // The first save's failure uses getErrMsg, whereas the later branches use getMsg.
        sendMessage( req, rp.getErrMsg());
        showBean(req, res);
      }
  } // fine addRows


  @Override
  protected boolean isLoadImageServlet()
  {
    return true;
  }

   /**
    Sposta le immagini caricate nella cartella dell'articolo, aggiorna l'imgTmst
    e cancella le immagini richieste.
   */
   protected ResParm afterSaveImmagini( DBAdapter beanA, HttpServletRequest req, HttpServletResponse res)
  {
    // Locks on the servlet instance, so requests running this method at the same time do not mix
    // their file renames and deletes in the shared folder.
    synchronized( this )
    {
      ResParm rp = new ResParm(true, "");
      ArticoloVariante bean = (ArticoloVariante) beanA;
      String targetDir = getDocBase() + bean.getArticolo().getPathImg();
      bean.getId_articolo();
      Vectumerator fileNames = (Vectumerator) req.getAttribute("completeAttachName");
      String currentFileName;

      // One timestamp is taken for the whole request. Every renamed image below gets the same
      // imgTmst, which is then stored on the variant.
      String imgTmst = getTimeNameForFileUpload();
      boolean l_newImg = false;

      if (fileNames != null)
      {
         while (fileNames.hasMoreElements()) {
           currentFileName = (String) fileNames.nextElement();
           // Only uploaded files with "/varImg" in their path are image slots.
           if (currentFileName.indexOf("/varImg") >= 0) {
             l_newImg = true;
             // The slot number is the text between the last "_" and the last "."; for example,
             // .../varImg_42_3.jpg gives 3. A name without digits there throws
             // NumberFormatException.
             int idx = Integer.parseInt(currentFileName.substring(
                 currentFileName.lastIndexOf("_") + 1,
                 currentFileName.lastIndexOf(".")));
             // copio nella versione definitiva
             if (isFileExist(currentFileName)) {
               // The image currently in that slot is deleted before the upload is renamed into
               // place under the new timestamp.
               new File(targetDir + bean.getImgFileName(idx)).delete();
               new File(currentFileName).renameTo(new File(targetDir + bean.getImgFileName(idx, imgTmst)));
             }
           }
         }

        // se ho aggiunto una immagine rinomino le altre con il nuovo imgTmst
        if (l_newImg) {
          // When any slot received a new file, each of the six slots still holding a file is
          // renamed to the new timestamp, so all images share the one stored on the variant.
          for (int i = 1; i <= 6; i++) {
             currentFileName = targetDir + bean.getImgFileName(i);
             if (isFileExist(currentFileName)) {
                  new File(currentFileName).renameTo(new File(targetDir + bean.getImgFileName(i, imgTmst)));
            }
          }
        }
      }

      for (int i = 1; i <= 6; i++) {
        // Delete flags are checked whether or not an upload took place. A slot is removed when
        // cmdCancellaImmagine plus its number equals 1.
        if( getRequestLongParameter( req, "cmdCancellaImmagine"+ i ) == 1L){
          String fileName = targetDir + bean.getImgFileName(i);
          (new File(fileName)).delete();
        }
      }

      // salvo il nuovo imgTmst nella variante
      if (l_newImg) {
        // The variant is saved only when a new image arrived; deletions alone do not save the
        // bean.
        bean.setImgTmst(imgTmst);
        rp = bean.save();
        req.setAttribute("bean", bean);
      }
      return rp;
    }
  }

  /**
   Processa una richiesta standard con comando '_'(Ex.Prezzi)
   */
  public void _allineaPrezziConArticolo( HttpServletRequest req, HttpServletResponse res)
  {
      ApplParmFull apFull = getApFull(req);
      ArticoloVariante bean = null;
      bean = new ArticoloVariante(apFull);
      // The request's id_articoloVariante is read into l_id_articolo and used to load the variant.
      // An unknown variant leads to a search.
      long l_id_articolo = getRequestLongParameter( req, "id_articoloVariante");
      bean.findByPrimaryKey( l_id_articolo );
      if ( bean.getId_articolo() > 0 ){

        ListinoArticolo listinoArticoloVarianteBase = new ListinoArticolo(apFull);
        // Looks up the variant's row in its base price list. The row is deleted when its article
        // id is above zero, so afterwards the variant has no base-list row of its own.
        listinoArticoloVarianteBase.findByArticoloVarianteListino( bean.getId_articoloVariante(), bean.getListinoBase().getId_listino());

        if ( listinoArticoloVarianteBase.getId_articolo() > 0 ){
           listinoArticoloVarianteBase.delete();
        }
        // The tab sent by the form is set on the bean so the redrawn page opens on the same tab.
        bean.setCurrentTab( getRequestParameter( req, "currentTab"));
        req.setAttribute("bean", bean );
        showBean( req, res );
      }
      else
      {
        search( req, res);
      }
  }

  // ADD TESSUTO-CONFEZIONE
  public void _addTessutoConfezioneVariante(HttpServletRequest req,HttpServletResponse res){
        ApplParmFull apFull = getApFull(req);
        ArticoloArticoloTessuto bean2= new ArticoloArticoloTessuto(apFull);
        fillObject(req, bean2);

        ResParm rp;
        long l_id_colore = getRequestLongParameter(req, "id_coloreBase");
        // A request with a link id reloads that link. Otherwise a new link is built from the form.
        if (bean2.getId_articoloArticoloTessuto()>0) {
            bean2.findByPrimaryKey( bean2.getId_articoloArticoloTessuto() );
        }
        // A new link takes the form's colour (id_coloreBase) as the fabric's colour record, made when missing.
        else if (l_id_colore>0 && bean2.getId_articoloTessuto()>0) {
            ArticoloTessutoColore atc = new ArticoloTessutoColore(apFull);
            atc.findByArticoloTessutoColore(bean2.getId_articoloTessuto(), l_id_colore);
            if (atc.getId_articoloTessutoColore()==0) {
                atc.setId_articoloTessuto(bean2.getId_articoloTessuto());
                atc.setId_colore(l_id_colore);
                // The colour row is created only when the lookup found none. Its id is read after
                // save and set on the link; the save result is not checked.
                atc.save();
            }
            bean2.setId_articoloTessutoColore(atc.getId_articoloTessutoColore());
        }
        // The link is saved only when both a fabric and a variant are chosen; otherwise the fixed
        // error message is sent.
        if (bean2.getId_articoloTessuto()>0 && bean2.getId_articoloVariante()>0 )
            rp = bean2.save();
        else
           rp = new ResParm(false, "Errore! Tessuto o articolo non selezionato correttamente");


        sendMessage(req, rp.getMsg() );
        showBean(req, res);
  }

  // DEL TESSUTO-CONFEZIONE
  public void _delTessutoConfezioneVariante(HttpServletRequest req,HttpServletResponse res){
        ApplParmFull apFull = getApFull(req);
        ArticoloArticoloTessuto bean2= new ArticoloArticoloTessuto(apFull);
        fillObject(req, bean2);
        ResParm rp;
        // Only an existing link, with an id above zero, is loaded and deleted. The delete's own
        // result message is what the user sees.
        if (bean2.getId_articoloArticoloTessuto()>0 ) {
             bean2.findByPrimaryKey( bean2.getId_articoloArticoloTessuto());
             rp = bean2.delete();
        }
        else {
            rp = new ResParm(false,"Errore! Impossibile cancellare tessuto associato a confezione ");
        }
        sendMessage(req, rp.getMsg() );
        showBean(req, res);
  }

   public void _impostaTessutoPrincipale(HttpServletRequest req,HttpServletResponse res){
        ApplParmFull apFull = getApFull(req);
        ArticoloArticoloTessuto bean2= new ArticoloArticoloTessuto(apFull);
        fillObject(req, bean2);
        ResParm rp;

        if (bean2.getId_articoloArticoloTessuto()>0 ) {
             bean2.findByPrimaryKey( bean2.getId_articoloArticoloTessuto());
              // Only this link gets flgPrincipale 1; no other link's flag is changed here.
              bean2.setFlgPrincipale(1L);
              rp = bean2.save();
        }
        else {
            rp = new ResParm(false,"Errore! Impossibile cancellare tessuto associato a confezione ");
        }
        sendMessage(req, rp.getMsg() );
        showBean(req, res);
  }
   // elimina il prezzo della variante dal listino
   public void _listinoArticoloVarianteCancella(HttpServletRequest req,HttpServletResponse res){
        ApplParmFull apFull = getApFull(req);
        long l_id_articoloVariante = getRequestLongParameter(req, "id_articoloVariante");
        long l_id_listino =  getRequestLongParameter(req, "id_listino");
        ListinoArticolo beanRow = new ListinoArticolo( apFull);
        // The row is found by variant and price list, then deleted. The delete's message is shown
        // on the redrawn detail page.
        beanRow.findByArticoloVarianteListino( l_id_articoloVariante, l_id_listino );
        ResParm rp = beanRow.delete();
        sendMessage(req, rp.getMsg() );
        showBean(req, res);
  }

   public void _listinoArticoloVarianteMostra(HttpServletRequest req,HttpServletResponse res){
      ApplParmFull apFull = getApFull(req);
      long l_id_articoloVariante = getRequestLongParameter(req, "id_articoloVariante");
      long l_id_listino =  getRequestLongParameter(req, "id_listino");
      ListinoArticolo la = new ListinoArticolo( apFull);
      la.findByArticoloVarianteListino( l_id_articoloVariante, l_id_listino );
      // The list and variant ids are set after the lookup, so when no row exists the form in
      // listinoArticolo.jsp still knows which variant and list it is for.
      la.setId_listino( l_id_listino );
      la.setId_articoloVariante( l_id_articoloVariante );
      req.setAttribute( "bean",  la);
      setJspPageRelative("listinoArticolo.jsp", req);
      callJsp(req, res);
  }

  public void _listinoSalvaPrezzoAV(HttpServletRequest req, HttpServletResponse res){
      ApplParmFull apFull = getApFull(req);
      long l_id_articolo =  getRequestLongParameter(req, "id_articolo");
      long l_id_articoloVariante = getRequestLongParameter(req, "id_articoloVariante");
      long l_id_listino =  getRequestLongParameter(req, "id_listino");
      ListinoArticolo beanRow = new ListinoArticolo( apFull);

      // riga esistente, se presente
      beanRow.findByArticoloVarianteListino( l_id_articoloVariante, l_id_listino );
      beanRow.setId_listino( l_id_listino);
      beanRow.setId_articoloVariante( l_id_articoloVariante);
      beanRow.setId_articolo( l_id_articolo);
      beanRow.setPrezzoLA( getRequestDoubleParameter(req, "_prezzoLA"));
      beanRow.setPercLA( getRequestDoubleParameter(req, "_percLA"));
      beanRow.setPercLA1( getRequestDoubleParameter(req, "_percLA1"));
      beanRow.setPercLA2( getRequestDoubleParameter(req, "_percLA2"));
      beanRow.setPercLA3( getRequestDoubleParameter(req, "_percLA3"));

      // salvo dati per listino
      beanRow.setDataScadenzaOffertaLA( getRequestDateParameter( req, "_dataScadenzaOffertaLA" ));
      beanRow.setPrezzoOffertaLA( getRequestDoubleParameter( req, "_prezzoOffertaLA" ));
      // The save's message is shown on the redrawn variant detail page, whether the save succeeded
      // or failed.
      ResParm rp = beanRow.save();

      sendMessage(req, rp.getMsg() );
      showBean(req, res);
  }


}
