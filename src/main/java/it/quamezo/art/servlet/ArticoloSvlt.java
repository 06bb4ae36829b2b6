/*
 * Serves the admin screens for articles at /admin/art/Articolo.abl: it fills request attributes
 * for the detail and search pages, edits the rows attached to an article, and runs price, stock,
 * export, print and marketplace actions. Sub-record edits posted with the main form go through
 * addRows, which saves the article first and then dispatches on act. The public underscore methods
 * each read their ids from request parameters, load an Articolo or a related row, change it, and
 * finish by rendering the detail page (showBean), the list (search), a PDF, or an HTML or JSON
 * text. Data passes between steps through request attributes such as "bean" and the list
 * attributes, and the exports read the search criteria kept in the session.
 */
package it.quamezo.art.servlet;

import it.quamezo.anag.Fornitore;
import it.quamezo.anag.Iva;
import it.quamezo.anag.Listino;
import it.quamezo.anag.ListinoArticolo;
import it.quamezo.anag.MagFisico;
import it.quamezo.art.Accessorio;
import it.quamezo.art.AllegatoArticolo;
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloArticoloComponente;
import it.quamezo.art.ArticoloCR;
import it.quamezo.art.ArticoloComponente;
import it.quamezo.art.ArticoloFornitore;
import it.quamezo.art.ArticoloNazione;
import it.quamezo.art.ArticoloProgettista;
import it.quamezo.art.ArticoloTaglia;
import it.quamezo.art.ArticoloUsato;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.art.CTipo;
import it.quamezo.art.Caratteristica;
import it.quamezo.art.CaratteristicaArticolo;
import it.quamezo.art.CaratteristicaArticoloKey;
import it.quamezo.art.Colore;
import it.quamezo.art.Kit;
import it.quamezo.art.Lista;
import it.quamezo.art.Marca;
import it.quamezo.art.RegistroUsato;
import it.quamezo.art.Rivalutazione;
import it.quamezo.art.StatoUsato;
import it.quamezo.art.StatoUsatoCR;
import it.quamezo.art.TabellaTaglia;
import it.quamezo.art.Taglia;
import it.quamezo.art.TipoAccessorio;
import it.quamezo.art.TipoAllegatoArticolo;
import it.quamezo.art.Vetrina;
import it.quamezo.cc.ArticoloBulkUpdate;
import it.quamezo.cc.Attivita;
import it.quamezo.cc.CCImport;
import it.quamezo.common.TableDesc;
import it.quamezo.contab.Movimento;
import it.quamezo.contab.MovimentoCR;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.contab.RigaDocumentoCR;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.servlet.AddImgSvlt;
import it.quamezo.tex.anag.ArticoloArticoloTessuto;
import it.quamezo.tex.anag.ArticoloTessutoColore;
import it.quamezo.util.AbMessages;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;
import it.quamezo.www.Sitemap;

import java.io.File;
import java.io.IOException;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * Servlet for the article admin URL, built on _MagSvlt, whose hooks (fill combos, getBean,
 * afterSave, print, multipart handling) it overrides; it also implements AddImgSvlt.
 */
@WebServlet(urlPatterns = { "/admin/art/Articolo.abl" })

public class ArticoloSvlt extends _MagSvlt implements AddImgSvlt {

  private static final long serialVersionUID = 3690785872840549719L;

  // Detail page data: casts the bean to Articolo and stores one request attribute per list the
  // page shows. Most optional blocks depend on a flag of the article's type, so a list is present
  // only when its flag matches and absent otherwise.
  @Override
  protected void fillComboAfterDetail(DBAdapter l_bean, HttpServletRequest req, HttpServletResponse res) {
    ApplParmFull apFull = getApFull(req);
    Articolo bean = (Articolo) l_bean;
    req.setAttribute("nf0", getApFull(req).getNf0());

    // The size lists are loaded only when the type's flgUsaVarianti is 0 and flgUsaTaglia is 2;
    // the variant list at the flgUsaVarianti == 1 test further down cannot be set in the same
    // call.
    if ((bean.getTipo().getFlgUsaVarianti() == 0L) && (bean.getTipo().getFlgUsaTaglia() == 2L)) {
      req.setAttribute("listaTagliePerTipo", new Taglia(apFull).findTaglieByTipoTaglia(bean.getTipo().getTipoTaglia().getId_tipoTaglia()));
      req.setAttribute("listaTaglieArticolo", new ArticoloTaglia(apFull).findByArticolo(bean.getId_articolo()));
      req.setAttribute("listaTabellaTaglie", new TabellaTaglia(apFull).findAll());
      // The measure table is read only when the article has a size type id above zero.
      if (bean.getId_tipoTaglia() > 0)
        req.setAttribute("listaMisure", bean.getTabellaTaglia().getTagliaMisure());
    }

    req.setAttribute("listaMarche", new Marca(apFull).findAll());
    req.setAttribute("listaVetrine", new Vetrina(apFull).findAll());
    req.setAttribute("listaIva", new Iva(apFull).findAll());

    // Second-hand purchases are listed only when flgUsato is positive; the two zeros are passed as
    // they are to findByArticolo.
    if (bean.getFlgUsato() > 0) {
      req.setAttribute("listaArticoliUsato", new ArticoloUsato(apFull).findByArticolo(bean.getId_articolo(), 0, 0));
    }

    // With no type id (0) the type characteristics are not loaded, but the article's own
    // characteristics below are always set.
    if (bean.getId_tipo() != 0) {
      req.setAttribute("listaCaratteristiche", new CTipo(apFull).findCaratteristicheByTipo(bean.getId_tipo(), false, 0, 0));
    }

    req.setAttribute("listaCaratteristicheArticolo", bean.getCaratteristicheArticolo());

    req.setAttribute("listaFornitori", new Fornitore(apFull).findAll());
    req.setAttribute("listaArticoloFornitori", bean.getFornitori());

    req.setAttribute("listaProgettisti", new Fornitore(apFull).findProgettisti());
    req.setAttribute("listaArticoloProgettista", bean.getProgettistiArticolo());

    req.setAttribute("listaArticoliVariante", bean.findArticoliVarianti(-1, -1));

    // Criteria for stock balances taken from document rows: this article, flgTipoMagazzino 1,
    // broken down by variant and size; _viewMRD builds the same kind of query for its own page.
    RigaDocumentoCR CRD = new RigaDocumentoCR();
    CRD.setId_articolo(bean.getId_articolo());
    CRD.setFlgTipoMagazzino(1L);
    RigaDocumento rd = new RigaDocumento(apFull);
    Vectumerator vecRd = rd.findMagSaldiArticoloVarianteTagliaByCR(CRD, 0, 0);
    req.setAttribute("listaArticoliVarianteMovimentoRD", vecRd);

    if (bean.getTipo().getFlgAccessori() == 1L) {
      req.setAttribute("listaTipiAccessorio", new TipoAccessorio(apFull).findAll());
      req.setAttribute("listaAccessori", bean.getAccessori());
    }

    if (bean.getFlgKit() == 1L) {
      req.setAttribute("listaKit", bean.getKitAssociati());
    }

    if (bean.getTipo().getFlgRivalutazioni() == 1L) {
      req.setAttribute("listaRivalutazioni", bean.getRivalutazioni());
    }

    if (bean.getTipo().getFlgAllegati() == 1L) {
      req.setAttribute("listaAllegati", bean.getAllegati(0));
      req.setAttribute("listaTipiAllegatoArticolo", new TipoAllegatoArticolo(apFull).findAll());
    }


    // Two availability lists from two different Articolo methods, kept apart by the "RD" suffix on
    // the second attribute name.
    req.setAttribute("listaDisponibilita", bean.getDisponibilitaMovimentoM());
    req.setAttribute("listaDisponibilitaRD", bean.getDisponibilitaMovimento());

    req.setAttribute("listaListini", new Listino(apFull).findAll());
    req.setAttribute("listaListiniArticolo", new ListinoArticolo(apFull).findPrezziByArticolo(bean.getId_articolo()));

    // Variants with their fabrics, only when the type uses variants (flag 1); the size block above
    // needs that flag at 0.
    if (bean.getTipo().getFlgUsaVarianti() == 1L) {
      req.setAttribute("listaArticoloVarianti", new ArticoloVariante(apFull).findByArticoloTessuti(bean.getId_articolo(), 0, 0));
    }

    // For a type with components, the article is either a component or an assembly: if
    // flgArticoloComponente is 1, the page gets the articles that use it, otherwise the components
    // it contains, never both.
    if (bean.getTipo().getFlgComponenti() == 1L) {
      req.setAttribute("listaArticoliComponenti", bean.findArticoliComponenti());
      if (bean.getFlgArticoloComponente() == 1L) {
        req.setAttribute("listaArticoliByComponenti", new ArticoloArticoloComponente(apFull).findByArticoloComponente(bean.getId_articolo()));
      } else {
        req.setAttribute("listaComponentiArticolo", new ArticoloArticoloComponente(apFull).findByArticolo(bean.getId_articolo()));
      }
    }
    // An unloaded MagFisico object is handed to the page, not a list, so the JSP can call its
    // methods.
    req.setAttribute("mag_fisico", new MagFisico(apFull));

    if (bean.getTipo().getFlgAFT() == 3) {
      req.setAttribute("listaArticoliTessutoBase", bean.findArticoliTessuto());
      req.setAttribute("listaColoriBase", new Colore(apFull).findAll());
    }

    // Price lists other than the base one; the base list's prices are written by afterSave from
    // the main form fields.
    req.setAttribute("listaListino", new Listino(apFull).findNoListinoBase());
    req.setAttribute("listaStatoUsato", new StatoUsato(apFull).findByCR(new StatoUsatoCR(), 0, 0));

  }

  // Search page data: the lookup lists used by the filter form.
  @Override
  protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
    ApplParmFull apFull = getApFull(req);
    req.setAttribute("listaMarche", new Marca(apFull).findAll());
    req.setAttribute("listaTipiAccessorio", new TipoAccessorio(apFull).findAll());
    req.setAttribute("listaVetrine", new Vetrina(apFull).findAll());
    req.setAttribute("listaTaglie", new Taglia(apFull).findAll());
    req.setAttribute("mag_fisico", new MagFisico(apFull));
    req.setAttribute("listaMagFisico", new MagFisico(getApFull(req)).findAll());

    Attivita attivita = Attivita.getDefaultInstance(getApFull(req));

    // The feed file names are only loaded when the default Attivita reports isGoogleMerchant as
    // true.
    if (attivita.isGoogleMerchant()) {
      req.setAttribute("listaFileNameGoogle", attivita.findGoogleNomiFileFeed());
    }

    req.setAttribute("listaStatoUsato", new StatoUsato(apFull).findByCR(new StatoUsatoCR(), 0, 0));
    req.setAttribute("listaListino", new Listino(apFull).findNoListinoBase());
    req.setAttribute("listaIva", new Iva(apFull).findAll());

  }

  @Override
  protected DBAdapter getBean(HttpServletRequest req) {
    return new Articolo(getApFull(req));
  }

  // Search criteria whose flgEscludiWeb starts from the default declared in the column description
  // for ARTICOLO.flgEscludiWeb; for example a default of "1" sets the filter to 1.
  @Override
  protected CRAdapter getBeanCR(HttpServletRequest req) {
    ArticoloCR CR = new ArticoloCR(getApFull(req));

    TableDesc td = new TableDesc(getApFull(req));
    td.findByTabellaColonna("ARTICOLO", "flgEscludiWeb");
    // An empty default leaves the criteria as constructed.
    if (!td.getValoreDefaultCR().isEmpty()) {
      // A default that is not a whole number makes Long.valueOf throw; the empty catch then leaves
      // the filter unset instead of failing the request.
      try {
        CR.setFlgEscludiWeb(Long.valueOf(td.getValoreDefaultCR()));
      } catch (Exception e) {
      }
    }

    return CR;
  }

  // Form for a new article: the lookups plus a fresh bean whose VAT id comes from
  // getCodiceIvaVendStd and whose two flags start at -1.
  @Override
  protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
    ApplParmFull apFull = getApFull(req);
    req.setAttribute("nf0", apFull.getNf0());
    req.setAttribute("listaMarche", new Marca(apFull).findAll());
    req.setAttribute("listaIva", new Iva(apFull).findAll());
    req.setAttribute("listaVetrine", new Vetrina(apFull).findAll());
    Articolo bean = new Articolo(apFull);
    bean.setId_iva(bean.getCodiceIvaVendStd());
    bean.setFlgUsaVariantiArt(-1L);
    bean.setFlgStampaEtichette(-1L);
    req.setAttribute("bean", bean);

  }

  // Saves the article from the posted form, then, only if that save succeeds, performs the
  // sub-record action named by act (characteristics, suppliers, revaluations, variants,
  // accessories, attachments, sizes, components, price lists, reorder). The branches end in
  // showBean, except "riordina", which hands over to _riordinaCR.
  @Override
  protected void addRows(HttpServletRequest req, HttpServletResponse res) {
    ApplParmFull apFull = getApFull(req);
    Articolo bean = null;

    ResParm rp = new ResParm(true, "");
    long l_id = getRequestLongParameter(req, "id_articolo");
    bean = new Articolo(apFull);
    try {
      // Loading first and calling fillObject afterwards lets the posted fields override what was
      // read from the database.
      bean.findByPrimaryKey(l_id);
      fillObject(req, bean);
      // The article is saved before any sub-record is touched, so each action works on an article
      // whose latest form values are already stored.
      rp = bean.save();

      // Read after save, so the page receives the id the bean holds once saved.
      req.setAttribute("id_articolo", String.valueOf(bean.getId_articolo()));
      if (rp.getStatus()) {
        // Each add/del/mod branch uses a row bean filled from the same request; a zero id for the
        // row leads to READ_FAIL instead of a call to the article.
        if (getAct(req).equals("addCaratteristica")) {
          CaratteristicaArticolo ca = new CaratteristicaArticolo(apFull);
          long l_id_caratteristica = getRequestLongParameter(req, "id_caratteristica");

          // The row is added only when id_caratteristica is not 0; the message shown is whatever
          // addCaratteristica returns.
          if (l_id_caratteristica != 0) {
            fillObject(req, ca);
            rp = bean.addCaratteristica(ca);
            sendMessage(req, rp.getMsg());
          } else {
            sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
          }
          showBean(req, res);

        } else if (getAct(req).equals("delCaratteristica")) {
          CaratteristicaArticolo ca = new CaratteristicaArticolo(apFull);
          long l_id_caratteristica = getRequestLongParameter(req, "id_caratteristica");
          if (l_id_caratteristica != 0) {
            fillObject(req, ca);
            bean.delCaratteristica(ca);
            sendMessage(req, "Cancellazione Effettuata");
          } else {
            sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
          }

          showBean(req, res);

        } else if (getAct(req).equals("modCaratteristica")) {
          CaratteristicaArticolo ca = new CaratteristicaArticolo(apFull);
          if (getRequestLongParameter(req, "id_caratteristica") != 0) {
            fillObject(req, ca);

            // The key pairs the article id and characteristic id taken from the posted row, not
            // from the loaded article.
            CaratteristicaArticoloKey caK = new CaratteristicaArticoloKey(ca.getId_articolo(), ca.getId_caratteristica());

            ca.findByPrimaryKey(caK);

            req.setAttribute("beanCA", ca);
            // For a characteristic whose flgTipoVal is 6, the page also gets the option list,
            // looked up with the article bean's id_caratteristica.
            if (ca.getCaratteristica().getFlgTipoVal() == 6L) {
              req.setAttribute("listaLista", new Lista(apFull).findLista(bean.getId_caratteristica(), 0, 0));
            }

            sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_OK"));
          } else {
            sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
          }
          showBean(req, res);

        } else if (getAct(req).equals("addFornitore")) {
          ArticoloFornitore ca = new ArticoloFornitore(apFull);
          if (!getRequestParameter(req, "id_clifor").equals("")) {
            fillObject(req, ca);
            rp = bean.addFornitore(ca);
            if (rp.getStatus())
              sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_OK"));
            else
              sendMessage(req, rp.getMsg());
          } else {
            sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
          }
          showBean(req, res);

        } else if (getAct(req).equals("delFornitore")) {
          ArticoloFornitore ca = new ArticoloFornitore(apFull);
          if (getRequestLongParameter(req, "id_articoloFornitore") != 0) {
            fillObject(req, ca);
            bean.delFornitore(ca);
            sendMessage(req, AbMessages.getMessage(getLocale(req), "DELETE_OK"));
          } else {
            sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
          }
          showBean(req, res);

        } else if (getAct(req).equals("modFornitore")) {
          ArticoloFornitore ca = new ArticoloFornitore(apFull);
          if (getRequestLongParameter(req, "id_articoloFornitore") != 0) {
            fillObject(req, ca);
            ca.findByPrimaryKey(ca.getId_articoloFornitore());
            req.setAttribute("beanAF", ca);
            sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_OK"));
          } else {
            sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
          }
          showBean(req, res);
        } else if (getAct(req).equals("addRivalutazione")) {
          Rivalutazione row = new Rivalutazione(apFull);
          fillObject(req, row);
          rp = bean.addRivalutazione(row);
          sendMessage(req, rp.getMsg());
          showBean(req, res);

        } else if (getAct(req).equals("delRivalutazione")) {
          Rivalutazione row = new Rivalutazione(apFull);
          if (getRequestLongParameter(req, "id_rivalutazione") != 0) {
            fillObject(req, row);
            bean.delRivalutazione(row);
            sendMessage(req, AbMessages.getMessage(getLocale(req), "DELETE_OK"));
          } else {
            sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
          }
          showBean(req, res);

        } else if (getAct(req).equals("modRivalutazione")) {
          Rivalutazione row = new Rivalutazione(apFull);
          if (getRequestLongParameter(req, "id_rivalutazione") != 0) {
            fillObject(req, row);
            row.findByPrimaryKey(row.getId_rivalutazione());
            req.setAttribute("beanRIV", row);
            sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_OK"));
          } else {
            sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
          }
          showBean(req, res);

        } else if (getAct(req).equals("delVariante")) {
          ArticoloVariante av = new ArticoloVariante(apFull);
          long l_id_articoloVariante = getRequestLongParameter(req, "id_articoloVariante");

          if (l_id_articoloVariante != 0) {
            fillObject(req, av);
            bean.delArticoloVariante(av);
            sendMessage(req, AbMessages.getMessage(getLocale(req), "DELETE_OK"));
          } else {
            sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
          }
          req.setAttribute("currentTab", "#VAR");
          showBean(req, res);
        } else if (getAct(req).equals("addAcce")) {

          Accessorio accessorio = new Accessorio(apFull);
          if (!getRequestParameter(req, "id_articolo").equals("")) {
            fillObject(req, accessorio);
            rp = bean.addAccessorio(accessorio);
            sendMessage(req, rp.getMsg());
          } else {
            sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
          }
          showBean(req, res);

        } else if (getAct(req).equals("delAcce")) {
          Accessorio accessorio = new Accessorio(getApFull(req));
          if (getRequestLongParameter(req, "id_accessorio") != 0) {
            fillObject(req, accessorio);
            bean.delAccessorio(accessorio);
            sendMessage(req, AbMessages.getMessage(getLocale(req), "DELETE_OK"));
          } else {
            sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
          }
          showBean(req, res);

        } else if (getAct(req).equals("copyAcce")) {
          Accessorio accessorio = new Accessorio(apFull);
          if (!getRequestParameter(req, "id_articolo").equals("")) {
            fillObject(req, accessorio);
            rp = bean.copyAccessoriDaArticolo(accessorio.getId_articoloAssociato());
            sendMessage(req, rp.getMsg());
          } else {
            sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
          }
          showBean(req, res);

        } else if (getAct(req).equals("addAllegato")) {
          AllegatoArticolo row = new AllegatoArticolo(apFull);
          fillObject(req, row);
          rp = bean.addAllegato(row);
          rp.append(creaFileAllegato(bean, req, res));
          sendMessage(req, rp.getMsg());
          showBean(req, res);

        } else if (getAct(req).equals("delAllegato")) {
          AllegatoArticolo row = new AllegatoArticolo(apFull);
          fillObject(req, row);
          rp = bean.delAllegato(row);
          if (rp.getStatus())
            sendMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_OK") + ": Allegato Cancellato");
          else
            sendMessage(req, rp.getMsg());
          showBean(req, res);

        } else if (getAct(req).equals("addArticoloTaglia")) {
          ArticoloTaglia row = new ArticoloTaglia(apFull);
          fillObject(req, row);
          rp = bean.addArticoloTaglia(row);
          sendMessage(req, rp.getMsg());
          showBean(req, res);

        } else if (getAct(req).equals("delArticoloTaglia")) {
          ArticoloTaglia row = new ArticoloTaglia(apFull);
          if (getRequestLongParameter(req, "id_articoloTaglia") != 0) {
            fillObject(req, row);
            bean.delTaglia(row);
            sendMessage(req, AbMessages.getMessage(getLocale(req), "DELETE_OK"));
          } else {
            sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
          }
          showBean(req, res);

        } else if (getAct(req).equals("addArticoloComponente")) {
          ArticoloComponente row = new ArticoloComponente(apFull);
          fillObject(req, row);
          rp = bean.addArticoloComponente(row);
          sendMessage(req, rp.getMsg());
          showBean(req, res);

        } else if (getAct(req).equals("delArticoloComponente")) {
          ArticoloComponente row = new ArticoloComponente(apFull);
          if (getRequestLongParameter(req, "id_articoloComponente") != 0) {
            fillObject(req, row);
            bean.delArticoloComponente(row);
            sendMessage(req, AbMessages.getMessage(getLocale(req), "DELETE_OK"));
          } else {
            sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
          }
          showBean(req, res);

        } else if (getAct(req).equals("addListinoArticolo")) {
          ListinoArticolo row = new ListinoArticolo(apFull);
          fillObject(req, row);
          rp = bean.addListinoArticolo(row);
          sendMessage(req, rp.getMsg());
          showBean(req, res);

        } else if (getAct(req).equals("delListinoArticolo")) {
          ListinoArticolo row = new ListinoArticolo(apFull);
          if (getRequestLongParameter(req, "id_listinoArticolo") != 0) {
            fillObject(req, row);
            bean.delListinoArticolo(row);
            sendMessage(req, AbMessages.getMessage(getLocale(req), "DELETE_OK"));
          } else {
            sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
          }
          showBean(req, res);
        } else if (getAct(req).equals("riordina")) {
          _riordinaCR(req, res);
        }

      } else {
        req.setAttribute("bean", bean);
        sendMessage(req, rp.getMsg());
        showBean(req, res);
      }

    } catch (Exception e) {
      forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
      showBean(req, res);
    }
  }

  // Extra detail-page data after showBean: a characteristic being refreshed goes into "beanCA",
  // and the two refreshCC acts reload the characteristics before the bean is stored.
  @Override
  protected String newDispathcerAfterShowBean(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
    Articolo bean = (Articolo) beanA;
    // The characteristic row is built only from the request, not read from the database, so a form
    // being edited keeps its current values.
    if (getAct(req).equals("refresh") && getRequestLongParameter(req, "id_caratteristica") != 0) {
      CaratteristicaArticolo ca = new CaratteristicaArticolo(getApFull(req));
      fillObject(req, ca);
      if (ca.getCaratteristica().getFlgTipoVal() == 6L) {
        req.setAttribute("listaLista", new Lista(getApFull(req)).findLista(bean.getId_caratteristica(), 0, 0));
      }
      req.setAttribute("beanCA", ca);
    } else if (getAct(req).equals("refreshCC")) {
      bean.caricaCaratteristiche();
    } else if (getAct(req).equals("refreshCCTipo")) {
      bean.caricaCaratteristiche();
    }
    // "bean" is set on every path, so the JSP sees the article even for acts that match no branch.
    req.setAttribute("bean", bean);
    return "";
  }

  @Override
  protected boolean isLoadImageServlet() {
    return true;
  }

  // Prints article labels as PDF for acts lblArt and lblArtAcc; other acts fall back to the search
  // page, and any exception is printed and returned as an "ERRORE!" HTML message.
  @Override
  protected void print(HttpServletRequest req, HttpServletResponse res) {
    ApplParmFull apFull = getApFull(req);
    try {
      if (getAct(req).equals("lblArt")) {
        long l_id = 0;
        Articolo bean = null;
        l_id = getRequestLongParameter(req, "id_articolo");
        bean = new Articolo(apFull);
        // The criteria are filled from the request, then their article id is forced to
        // id_articolo, so the labels are for that article whatever the form held.
        ArticoloCR CR = new ArticoloCR();
        fillObject(req, CR);
        CR.setId_articolo(l_id);
        // Parameter LABEL_ART_A4_ZEBRA at 0 selects the A4 sheet creator, any other value the
        // Zebra creator; the file name is a prefix plus a timestamp.
        if (getParm("LABEL_ART_A4_ZEBRA").getNumeroInt() == 0)
          sendPdf(res, bean.creaLabelArticoloA4Pdf(CR), "LabelA4 " + DBAdapter.getDayTimeTimestamp());
        else
          sendPdf(res, bean.creaLabelArticoloZebraPdf(CR), "LabelZebra " + DBAdapter.getDayTimeTimestamp());
      } else if (getAct(req).equals("lblArtAcc")) {
        long l_id = 0;
        Articolo bean = null;
        l_id = getRequestLongParameter(req, "id_articolo");
        bean = new Articolo(apFull);
        ArticoloCR CR = new ArticoloCR();
        fillObject(req, CR);
        CR.setId_articolo(l_id);
        if (getParm("LABEL_ART_A4_ZEBRA").getNumeroInt() == 0)
          sendPdf(res, bean.creaLabelArticoloAccA4Pdf(CR), "LabelA4ZebraAcc " + DBAdapter.getDayTimeTimestamp());
        else
          sendPdf(res, bean.creaLabelArticoloAccZebraPdf(CR), "LabelZebraAcc " + DBAdapter.getDayTimeTimestamp());
      } else {
        // An unknown print act shows the search page.
        search(req, res);
      }
    } catch (Exception e) {
      e.printStackTrace();
      sendHtmlMsgResponse(req, res, "ERRORE! " + e.getMessage());
    }
  }

  // Page choice: flgTipoRicerca 1 adds "Ser" to the base page name (a base name X becomes XSer);
  // any other value keeps the base name.
  @Override
  protected String getBeanPageName(HttpServletRequest req) {
    long flgTipoRicerca = getRequestLongParameter(req, "flgTipoRicerca");
    if (flgTipoRicerca == 1L) {
      return super.getBeanPageName(req) + "Ser";
    } else {
      return super.getBeanPageName(req);
    }
  }

  // Only cmd "ebayAggiornaItemIdXX" is handled here; every other unmatched cmd shows the search
  // page.
  @Override
  protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
    if (getCmd(req).equals("ebayAggiornaItemIdXX")) {
      ebayAggiornaItemIdXX(req, res);
    } else
      search(req, res);

  }

  @Override
  protected void search(HttpServletRequest req, HttpServletResponse res) {
    super.search(req, res);
  }

  // Opens the reorder page articoloR.jsp for the current article, passing id_rigaDocumento on to
  // the JSP as an attribute.
  public void _riordinoS(HttpServletRequest req, HttpServletResponse res) {
    forceJspPageRelative("articoloR.jsp", req);
    req.setAttribute("id_rigaDocumento", getRequestParameter(req, "id_rigaDocumento"));
    showBean(req, res);
  }

  // Creates one supplier order for one article (and optionally a variant) through
  // Articolo.creaOrdine, with the quantity from qtaR.
  public void _riordinaCR(HttpServletRequest req, HttpServletResponse res) {
    Articolo bean = new Articolo(getApFull(req));

    long l_id_fornitore = getRequestLongParameter(req, "id_cliforR");
    long l_id = getRequestLongParameter(req, "id_articoloR");
    long l_id_av = getRequestLongParameter(req, "id_articoloVarianteR");
    double l_qta = getRequestDoubleParameter(req, "qtaR");

    ResParm rp = new ResParm(true);

    // Both the supplier and the article id must be non-zero; otherwise no order is made and an
    // error ResParm is built.
    if (l_id_fornitore != 0 && l_id != 0) {

      bean.findByPrimaryKey(l_id);
      rp = Articolo.creaOrdine(bean, l_id_av, l_id_fornitore, l_qta);

    } else {
      rp.setMsg("Errore! Codice fornitore o articolo non valido");
      rp.setStatus(false);
    }

    // Success shows SAVE_OK followed by the order's message; failure shows getErrMsg.
    if (rp.getStatus()) {
      sendMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_OK") + rp.getMsg());
    } else {
      sendMessage(req, rp.getErrMsg());
    }

    // theForm "ricerca" returns to the list; any other value, including empty, returns to the
    // detail page.
    String theForm = getRequestParameter(req, "theForm");

    if (theForm.equals("ricerca"))
      search(req, res);
    else
      showBean(req, res);

  }

  // Moves the first uploaded file named in the request attributes into the article's attachment
  // folder; called by addRows after addAllegato.
  protected ResParm creaFileAllegato(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
    // The lock on the servlet instance keeps two uploads from running the delete and rename on the
    // same target at the same time.
    synchronized (this) {

      ResParm rp = new ResParm(true, "");

      Articolo bean = (Articolo) beanA;

      String targetDir = bean.getPathAllegato();

      File pathDir = new File(targetDir);
      if (!pathDir.exists()) {
        pathDir.mkdirs();
      }

      // Target names are "<articleId>_<fileName>"; for article 42 and "manual.pdf" the file
      // becomes <folder>/42_manual.pdf.
      String targetFile = targetDir + "/" + bean.getId_articolo() + "_";

      // Both attributes are read by cast; if either is missing the call on it throws, and addRows
      // reports that as SAVE_FAIL.
      Vectumerator completeFileNames = (Vectumerator) req.getAttribute("completeAttachName");
      Vectumerator fileNames = (Vectumerator) req.getAttribute("attachName");

      // Only the first file is handled; its display name is taken from position 0 of the parallel
      // attachName list.
      if (completeFileNames.hasMoreElements()) {
        String sourceFile = (String) completeFileNames.nextElement();

        String fileName = (String) fileNames.elementAt(0);
        targetFile = targetFile + fileName;

        // Any file already at the target is deleted first, since File.renameTo may fail when the
        // destination exists on some platforms.
        if (isFileExist(sourceFile)) {
          new File(targetFile).delete();
          new File(sourceFile).renameTo(new File(targetFile));
        }
      }


      // The returned ResParm stays at its initial success value; the rename's outcome does not
      // change it.
      return rp;

    }
  }

  // Orders several variants from one supplier in one request: ids and quantities come as two
  // parallel ";" lists.
  public void _riordinaAVCR(HttpServletRequest req, HttpServletResponse res) {

    long l_id_fornitore = getRequestLongParameter(req, "id_cliforR");
    String l_id_articoloVarianteRV = getRequestParameter(req, "id_articoloVarianteRV");
    String l_qtaArticoloVarianteRV = getRequestParameter(req, "qtaArticoloVarianteRV");

    ResParm rp = new ResParm(true);

    if (l_id_fornitore != 0 && !l_id_articoloVarianteRV.isEmpty()) {

      // Tokens are paired by position: ids "10;11" with quantities "2;0,5" order 2 of variant 10
      // and 0.5 of variant 11.
      StringTokenizer st = new StringTokenizer(l_id_articoloVarianteRV, ";");
      StringTokenizer stQta = new StringTokenizer(l_qtaArticoloVarianteRV, ";");
      while (st.hasMoreTokens()) {
        String token = st.nextToken();
        long l_id_articoloVariante = Long.valueOf(token);

        ArticoloVariante bean = new ArticoloVariante(getApFull(req));
        bean.findByPrimaryKey(l_id_articoloVariante);

        // A comma decimal is turned into a dot before parsing, so "0,5" reads as 0.5.
        double l_qta = Double.valueOf(stQta.nextToken().replace(',', '.'));

        // Quantities of zero or less skip the variant without an order.
        if (l_qta > 0) {
          ResParm rpOrdine = Articolo.creaOrdine(bean.getArticolo(), l_id_articoloVariante, l_id_fornitore, l_qta);
          // rp is replaced only while it still reports success, so the first failing order is the
          // one reported; if all succeed, the last order's message is shown.
          if (rp.getStatus())
            rp = rpOrdine;
        }

      }

    } else {
      rp.setMsg("Errore! Codice fornitore o articoli variante non validi");
      rp.setStatus(false);
    }

    if (rp.getStatus()) {
      sendMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_OK") + rp.getMsg());
    } else {
      sendMessage(req, rp.getErrMsg());
    }

    String theForm = getRequestParameter(req, "theForm");

    if (theForm.equals("ricerca"))
      search(req, res);
    else
      showBean(req, res);

  }

  // Stock balances per variant and size from warehouse movements for one article, shown on
  // articoloViewMovimento.jsp through callJsp instead of showBean.
  public void _viewM(HttpServletRequest req, HttpServletResponse res) {
    Articolo bean = new Articolo(getApFull(req));
    long l_id_articolo = getRequestLongParameter(req, "id_articolo");
    bean.findByPrimaryKey(l_id_articolo);

    setJspPageRelative("articoloViewMovimento.jsp", req);
    MovimentoCR CR = new MovimentoCR();
    CR.setId_articolo(l_id_articolo);
    CR.setFlgTipoMagazzino(1L);
    Movimento mov = new Movimento(getApFull(req));
    Vectumerator vec = mov.findSaldiArticoloVarianteTagliaByCR(CR, 0, 0);

    req.setAttribute("listaArticoliVarianteMovimento", vec);

    req.setAttribute("bean", bean);
    callJsp(req, res);
  }

  // Stock balances from document rows for one article, optionally one variant, shown on
  // articoloViewMovimentoRD.jsp.
  public void _viewMRD(HttpServletRequest req, HttpServletResponse res) {
    ApplParmFull apFull = getApFull(req);
    Articolo bean = new Articolo(apFull);
    long l_id_articolo = getRequestLongParameter(req, "id_articolo");
    bean.findByPrimaryKey(l_id_articolo);
    long l_id_articoloVariante = getRequestLongParameter(req, "id_articoloVariante");

    setJspPageRelative("articoloViewMovimentoRD.jsp", req);
    RigaDocumentoCR CR = new RigaDocumentoCR();
    CR.setId_articolo(l_id_articolo);
    CR.setId_articoloVariante(l_id_articoloVariante);
    CR.setFlgTipoMagazzino(1L);
    RigaDocumento mov = new RigaDocumento(apFull);
    Vectumerator vec;
    // Types whose flgUsaTagliaEffettivo is 2 break balances down by size, and also by variant when
    // the article's flgUsaVarianti is 1; other types break them down by variant only.
    if (bean.getTipo().getFlgUsaTagliaEffettivo() == 2) {
      if (bean.getFlgUsaVarianti() == 1)
        vec = mov.findMagSaldiArticoloVarianteTagliaByCR(CR, 0, 0);
      else
        vec = mov.findMagSaldiArticoloTagliaByCR(CR, 0, 0);
    } else {
      vec = mov.findMagSaldiArticoloVarianteByCR(CR, 0, 0);
    }

    req.setAttribute("listaArticoliVarianteMovimentoRD", vec);

    req.setAttribute("bean", bean);
    // The variant bean is loaded only for an id above zero, so the page finds "beanAV" only when
    // one variant was asked for.
    if (l_id_articoloVariante > 0) {
      ArticoloVariante av = new ArticoloVariante(apFull);
      av.findByPrimaryKey(l_id_articoloVariante);
      req.setAttribute("beanAV", av);
    }
    req.setAttribute("mag_fisico", new MagFisico(apFull));

    callJsp(req, res);
  }

  // Returns only the HTML fragment of stock quantities for one article, for use inside another
  // page.
  public void _fetchQtaMagazzinoHtml(HttpServletRequest req, HttpServletResponse res) {

    long l_id_articolo = getRequestLongParameter(req, "id_articolo");

    Articolo bean = new Articolo(getApFull(req));
    bean.findByPrimaryKey(l_id_articolo);

    sendHtmlMsgResponse(req, res, bean.getQuantitaMagazzinoMovimentoHtml());
  }

  // Exports the current search to CSV and replies with a link to the file.
  public void _creaReportCsv(HttpServletRequest req, HttpServletResponse res) {

    // The criteria are the ones stored in the session by the last search; with none, the user is
    // told no search is available.
    ArticoloCR CR = (ArticoloCR) req.getSession().getAttribute(getATTR_CRBEAN(req));
    if (CR == null) {
      sendHtmlMsgResponse(req, res, "Nessuna ricerca disponibile per l'export.");
      return;
    }

    Articolo bean = new Articolo(getApFull(req));

    bean.creaFileCvs(CR);
    // The link is "../../" plus the file name set on the criteria by creaFileCvs.
    sendHtmlMsgResponse(req, res, "<a href='../../" + CR.getFileName() + "' target='_blank'>File export in formato cvs (Excel)</a>");

  }

  // Same session criteria as _creaReportCsv; flgTipoExportAmazon 0 writes the full listing file,
  // any other value the price and quantity file.
  public void _creaFileCvsAmazon(HttpServletRequest req, HttpServletResponse res) {

    ArticoloCR CR = (ArticoloCR) req.getSession().getAttribute(getATTR_CRBEAN(req));
    if (CR == null) {
      sendHtmlMsgResponse(req, res, "Nessuna ricerca disponibile per l'export.");
      return;
    }

    Articolo bean = new Articolo(getApFull(req));

    long l_flgTipoExportAmazon = getRequestLongParameter(req, "flgTipoExportAmazon");

    if (l_flgTipoExportAmazon == 0) {
      bean.creaFileCvsAmazon(CR);
    } else {
      bean.creaFileCvsAmazonPrezzoQuantita(CR);
    }
    sendHtmlMsgResponse(req, res, "<a href='../../" + CR.getFileName() + "' target='_blank'>File amazon in formato cvs (Excel)</a>");

  }

  // List-row price update: the id comes from id_articoloMod and the new taxable price from
  // imponibileNuovo.
  public void _aggPrezzoVenditaImponibileCR(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articoloMod");

    fillObject(req, bean);
    double l_prezzoPubblicoImponibileNuovo = getRequestDoubleParameter(req, "imponibileNuovo");

    // The new price is held in its own local, so reloading the bean here does not lose it.
    bean.findByPrimaryKey(l_id);

    bean.aggiornaPrezzoPubblicoImponibile(l_prezzoPubblicoImponibileNuovo);
    search(req, res);
  }

  // Adds one size row for every size of the article's size type, after applying the posted form to
  // the bean.
  public void _addTaglie(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    long l_id_articolo = getRequestLongParameter(req, "id_articolo");

    bean.findByPrimaryKey(l_id_articolo);

    fillObject(req, bean);

    // The sizes come from the type's size family; each addArticoloTaglia result is ignored, and
    // the page is shown after the loop.
    Vectumerator vec = new Taglia(getApFull(req)).findTaglieByTipoTaglia(bean.getTipo().getTipoTaglia().getId_tipoTaglia());

    while (vec.hasMoreElements()) {
      Taglia at = (Taglia) vec.nextElement();
      ArticoloTaglia row = new ArticoloTaglia(getApFull(req));
      row.setId_articolo(bean.getId_articolo());
      row.setId_taglia(at.getId_taglia());
      bean.addArticoloTaglia(row);
    }

    showBean(req, res);

  }

  // List-row update of the reorder quantity.
  public void _aggScortaMinCR(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articoloMod");

    fillObject(req, bean);
    // The posted quantity is copied to a local before findByPrimaryKey reloads the bean, so the
    // posted value is the one passed to aggiornaQtaRiordino.
    double qtaRiordinoNuovo = bean.getQtaRiordinoNuovo();

    bean.findByPrimaryKey(l_id);

    bean.aggiornaQtaRiordino(qtaRiordinoNuovo);

    search(req, res);
  }

  // Deletes an assembly-component link by its id.
  public void _delArticoloComponente(HttpServletRequest req, HttpServletResponse res) {
    long l_id_articoloArticoloComponente = getRequestLongParameter(req, "id_articoloArticoloComponente");

    ArticoloArticoloComponente aac = new ArticoloArticoloComponente(getApFull(req));
    aac.findByPrimaryKey(l_id_articoloArticoloComponente);
    // Only a row found by the lookup (DBState 1) is deleted; an unknown id just shows the page
    // again.
    if (aac.getDBState() == 1) {
      aac.delete();
    }
    showBean(req, res);
  }

  // Command router for price, reorder quantity and variant flag changes, keyed on cmd; the three
  // riordino commands fall into an empty branch, so nothing is rendered from here for them.
  protected void otherCommandsOLD(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articolo");

    if (getCmd(req).equals("aggPrezzoVenditaCR")) {

      l_id = getRequestLongParameter(req, "id_articoloMod");

      fillObject(req, bean);
      double l_prezzoPubblicoNuovo = getRequestDoubleParameter(req, "prezzoPubblicoNuovo");
      double l_prezzoRivNuovo = getRequestDoubleParameter(req, "prezzoRivNuovo");

      bean.findByPrimaryKey(l_id);

      bean.aggiornaPrezzoPubblicoERivalutazione(l_prezzoPubblicoNuovo, l_prezzoRivNuovo);
      search(req, res);

    } else if (getCmd(req).equals("aggScortaMinCR")) {

      l_id = getRequestLongParameter(req, "id_articoloMod");

      fillObject(req, bean);
      double qtaRiordinoNuovo = bean.getQtaRiordinoNuovo();

      bean.findByPrimaryKey(l_id);

      bean.aggiornaQtaRiordino(qtaRiordinoNuovo);

      search(req, res);
    } else if ((getCmd(req).equals("riordinoS")) || (getCmd(req).equals("riordinaCR")) || (getCmd(req).equals("riordinaAVCR"))) {
      // handled by the dedicated _riordino* methods
    } else if (getCmd(req).equals("cambiaNascondi")) {
      // The variant's hide flag is saved only for a variant found by id; the page is shown either
      // way.
      long l_id_articoloVariante = getRequestLongParameter(req, "id_articoloVariante");
      long l_flgNascondi = getRequestLongParameter(req, "flgNascondi");
      ArticoloVariante av = new ArticoloVariante(getApFull(req));
      av.findByPrimaryKey(l_id_articoloVariante);

      if (av.getDBState() == 1) {
        av.setFlgNascondi(l_flgNascondi);
        av.save();
      }
      showBean(req, res);
    } else if (getCmd(req).equals("cambiaNOrd")) {
      long l_id_articoloVariante = getRequestLongParameter(req, "id_articoloVariante");
      long l_flgNonOrdinabile = getRequestLongParameter(req, "flgNonOrdinabile");
      ArticoloVariante av = new ArticoloVariante(getApFull(req));
      av.findByPrimaryKey(l_id_articoloVariante);

      if (av.getDBState() == 1) {
        av.setFlgNonOrdinabile(l_flgNonOrdinabile);
        av.save();
      }
      showBean(req, res);
    } else
      search(req, res);

  }

  // Sets the not-orderable flag of one variant, saving only when the lookup found it.
  public void _cambiaNOrd(HttpServletRequest req, HttpServletResponse res) {
    long l_id_articoloVariante = getRequestLongParameter(req, "id_articoloVariante");
    long l_flgNonOrdinabile = getRequestLongParameter(req, "flgNonOrdinabile");
    ArticoloVariante av = new ArticoloVariante(getApFull(req));
    av.findByPrimaryKey(l_id_articoloVariante);

    if (av.getDBState() == 1) {
      av.setFlgNonOrdinabile(l_flgNonOrdinabile);
      av.save();
    }
    showBean(req, res);
  }

  @Override
  protected ResParm afterDelete(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
    return super.afterDelete(beanA, req, res);
  }

  // After the article is saved, writes its base price list row from the price fields posted with
  // the same form.
  @Override
  protected ResParm afterSave(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
    ApplParmFull apFull = getApFull(req);
    Articolo bean = (Articolo) beanA;
    ResParm rp = new ResParm(true);
    if (bean.getId_articolo() > 0) {
      // labWWW only carries the posted price list fields; they are copied one by one onto the
      // article's base row.
      ListinoArticolo labWWW = new ListinoArticolo(apFull);
      fillObject(req, labWWW);

      // The article, base list ids and variant id are set explicitly, so the row is tied to this
      // article and its base list whatever the form posted.
      ListinoArticolo listinoArticoloBase = bean.getListinoArticoloBase();
      listinoArticoloBase.setId_articolo(bean.getId_articolo());
      listinoArticoloBase.setId_articoloVariante(labWWW.getId_articoloVariante());
      listinoArticoloBase.setId_listino(bean.getListinoBase().getId_listino());

      listinoArticoloBase.setAbbuonoPrezzoPubblicoLA(labWWW.getAbbuonoPrezzoPubblicoLA());
      listinoArticoloBase.setAbbuonoPrezzoPubblicoLA(labWWW.getAbbuonoPrezzoPubblicoLA());
      listinoArticoloBase.setDataScadenzaOffertaLA(labWWW.getDataScadenzaOffertaLA());
      listinoArticoloBase.setPercLA(labWWW.getPercLA());
      listinoArticoloBase.setPercLA1(labWWW.getPercLA1());
      listinoArticoloBase.setPercLA2(labWWW.getPercLA2());
      listinoArticoloBase.setPercLA3(labWWW.getPercLA3());
      listinoArticoloBase.setPrezzoLA(labWWW.getPrezzoLA());
      listinoArticoloBase.setPrezzoOffertaLA(labWWW.getPrezzoOffertaLA());
      listinoArticoloBase.setPercScontoOffertaLA(labWWW.getPercScontoOffertaLA());
      listinoArticoloBase.setPrezzoConIvaLA(labWWW.getPrezzoConIvaLA());

      // A failed price save only adds a message; the article save has already taken place, and
      // this ResParm is what afterSave returns.
      rp = listinoArticoloBase.save();
      if (!rp.getStatus())
        sendMessage(req, rp.getMsg());

      // Clears prezzoArticolo and sets flgAggGiacenza to 0 on the bean handed back to the page as
      // "bean".
      bean.setPrezzoArticolo(null);
      bean.setFlgAggGiacenza(0l);
      req.setAttribute("bean", bean);
    }

    return rp;

  }

  // Sets the hide flag of one variant, saving only when the lookup found it.
  public void _cambiaNascondi(HttpServletRequest req, HttpServletResponse res) {
    long l_id_articoloVariante = getRequestLongParameter(req, "id_articoloVariante");
    long l_flgNascondi = getRequestLongParameter(req, "flgNascondi");
    ArticoloVariante av = new ArticoloVariante(getApFull(req));
    av.findByPrimaryKey(l_id_articoloVariante);

    if (av.getDBState() == 1) {
      av.setFlgNascondi(l_flgNascondi);
      av.save();
    }
    showBean(req, res);
  }

  // Reloads the characteristics of an article from its type, then shows the result on the detail
  // page.
  public void _caricaCarattTipo(HttpServletRequest req, HttpServletResponse res) {
    ApplParmFull apFull = getApFull(req);
    Articolo bean = new Articolo(apFull);
    long l_id_articolo = getRequestLongParameter(req, "id_articolo");
    bean.findByPrimaryKey(l_id_articolo);

    ResParm rp;
    // DBState 1 is the case the code treats as found; otherwise the message reports the article as
    // not found.
    if (bean.getDBState() == 1) {
      bean.caricaCaratteristiche();
      rp = new ResParm(true, "caratteristiche caricate");
    } else {
      rp = new ResParm(false, "Articolo non trovato");
    }

    sendMessage(req, rp.getMsg());
    showBean(req, res);
  }


  // Links a component to an article, refusing a pair that already exists.
  public void _addArticoloComponente(HttpServletRequest req, HttpServletResponse res) {
    ArticoloArticoloComponente aac = new ArticoloArticoloComponente(getApFull(req));
    fillObject(req, aac);

    // The first fill only supplies the article and component ids for the duplicate check.
    aac.findByArticoloArticoloComponente(aac.getId_articolo(), aac.getId_articoloComponente());
    ResParm rp;
    // With no row found (DBState 0) the posted values are applied again over whatever the lookup
    // left, then saved; an existing pair yields "Componente gia' inserito".
    if (aac.getDBState() == 0) {
      fillObject(req, aac);
      rp = aac.save();
    } else {
      rp = new ResParm(false, "Componente gia' inserito");
    }

    sendMessage(req, rp.getMsg());
    showBean(req, res);
  }

  // Copies the characteristics of the article id_articoloSource onto the loaded article, when it
  // exists.
  public void _caricaCarattArti(HttpServletRequest req, HttpServletResponse res) {
    ApplParmFull apFull = getApFull(req);
    Articolo bean = new Articolo(apFull);
    long l_id_articolo = getRequestLongParameter(req, "id_articolo");
    long l_id_articoloSource = getRequestLongParameter(req, "id_articoloSource");
    bean.findByPrimaryKey(l_id_articolo);

    ResParm rp;
    if (bean.getDBState() == 1) {
      bean.caricaCaratteristicheDaArticoloSource(l_id_articoloSource);
      rp = new ResParm(true, "caratteristiche caricate");
    } else {
      rp = new ResParm(false, "Articolo non trovato");
    }

    sendMessage(req, rp.getMsg());
    showBean(req, res);
  }

  // Catalogue PDF for the criteria posted with the request, not the ones kept in the session.
  public void _stampaCatalogo(HttpServletRequest req, HttpServletResponse res) {
    ApplParmFull apFull = getApFull(req);
    Articolo bean = new Articolo(apFull);
    ArticoloCR CR = new ArticoloCR(apFull);
    fillObject(req, CR);
    sendPdf(res, bean.creaCatalogoPdf(CR), "Catalogo_" + DBAdapter.getDayTimeTimestamp());
  }

  public void _delAllegato(HttpServletRequest req, HttpServletResponse res) {
    ApplParmFull apFull = getApFull(req);
    Articolo bean = new Articolo(apFull);
    long l_id_articolo = getRequestLongParameter(req, "id_articolo");
    bean.findByPrimaryKey(l_id_articolo);
    AllegatoArticolo row = new AllegatoArticolo(apFull);
    fillObject(req, row);
    ResParm rp = bean.delAllegato(row);
    if (rp.getStatus())
      sendMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_OK") + ": Allegato Cancellato");
    else
      sendMessage(req, rp.getMsg());
    showBean(req, res);

  }

  // Report PDF whose kind is flgTipoReport, narrowed to an int; the file name starts with the
  // criteria's getTipoReport.
  public void _reportPdf(HttpServletRequest req, HttpServletResponse res) {

    ApplParmFull apFull = getApFull(req);

    Articolo bean = new Articolo(apFull);
    int l_flgTipo = (int) getRequestLongParameter(req, "flgTipoReport");
    ArticoloCR CR = new ArticoloCR(apFull);
    fillObject(req, CR);
    sendPdf(res, bean.creaReportPdf(l_flgTipo, CR), CR.getTipoReport() + DBAdapter.getDayTimeTimestamp());

  }

  // Duplicates an existing article and shows the copy as "bean"; a null copy or an unknown id
  // gives an error message on the detail page.
  public void _duplicaArticolo(HttpServletRequest req, HttpServletResponse res) {
    ApplParmFull apFull = getApFull(req);
    Articolo bean = new Articolo(apFull);
    long l_id = getRequestLongParameter(req, "id_articolo");
    bean.findByPrimaryKey(l_id);

    // When the article is found but the copy fails, this method sets no "bean" attribute before
    // showBean.
    if (bean.getDBState() == 1) {
      Articolo beanDup = Articolo.duplica(bean);
      if (beanDup != null) {
        req.setAttribute("bean", beanDup);
        sendMessage(req, "Articolo duplicato");
      } else {
        sendMessage(req, "Errore! Impossibile duplicare l'articolo!");
      }
      showBean(req, res);
    } else {
      sendMessage(req, "Errore! articolo non trovato!");
      showBean(req, res);
    }

  }

  // Adds a kit row to the loaded article; the guard checks that id_articolo is not empty.
  public void _addKit(HttpServletRequest req, HttpServletResponse res) {

    ApplParmFull apFull = getApFull(req);

    Articolo bean = new Articolo(apFull);
    long l_id_articolo = getRequestLongParameter(req, "id_articolo");
    bean.findByPrimaryKey(l_id_articolo);

    Kit kit = new Kit(getApFull(req));
    if (!getRequestParameter(req, "id_articolo").equals("")) {
      fillObject(req, kit);
      ResParm rp = bean.addKit(kit);
      sendMessage(req, rp.getMsg());
    } else {
      sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
    }
    showBean(req, res);

  }

  // Removes a designer row through the article and reports the result.
  public void _delProgettista(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    long l_id_articolo = getRequestLongParameter(req, "id_articolo");
    bean.findByPrimaryKey(l_id_articolo);

    ArticoloProgettista row = new ArticoloProgettista(getApFull());
    fillObject(req, row);

    ResParm rp = bean.delProgettista(row);
    if (rp.getStatus()) {
      sendMessage(req, "Progettista cancellato correttamente");
    } else {
      sendMessage(req, rp.getMsg());
    }

    showBean(req, res);

  }

  // Loads one designer row into "beanAP" for editing; nothing is saved.
  public void _modProgettista(HttpServletRequest req, HttpServletResponse res) {
    ArticoloProgettista row = new ArticoloProgettista(getApFull());

    long l_id_articoloProgettista = getRequestLongParameter(req, "id_articoloProgettista");
    row.findByPrimaryKey(l_id_articoloProgettista);

    req.setAttribute("beanAP", row);
    sendMessage(req, "Modifica Progettista");
    showBean(req, res);

  }

  // Links a fabric to a garment article, creating the fabric-colour pair on the way when a base
  // colour is chosen.
  public void _addTessutoConfezione(HttpServletRequest req, HttpServletResponse res) {
    ApplParmFull apFull = getApFull(req);

    ArticoloArticoloTessuto bean2 = new ArticoloArticoloTessuto(apFull);
    fillObject(req, bean2);
    // A posted link id above zero reloads that link from the database in place of the posted
    // values.
    if (bean2.getId_articoloArticoloTessuto() > 0) {
      bean2.findByPrimaryKey(bean2.getId_articoloArticoloTessuto());
    } else {
      // With no base colour (0), the posted values stay as they are.
      long l_id_colore = getRequestLongParameter(req, "id_coloreBase");
      if (l_id_colore == 0) {
        if (bean2.getId_articoloArticoloTessuto() == 0)
          fillObject(req, bean2);
      } else {
        // With a colour, the fabric-colour row for (fabric, colour) is looked up and saved new
        // when missing; fabric 7 with colour 3 and no row creates one.
        ArticoloTessutoColore atc = new ArticoloTessutoColore(apFull);
        atc.findByArticoloTessutoColore(bean2.getId_articoloTessuto(), l_id_colore);
        if (atc.getId_articoloTessutoColore() == 0) {
          atc.setId_articoloTessuto(bean2.getId_articoloTessuto());
          atc.setId_colore(l_id_colore);
          atc.save();
        }

        // The colour row's id goes onto a new link only once that row has an id, after the posted
        // values are applied again.
        if (atc.getId_articoloTessutoColore() > 0 && bean2.getId_articoloArticoloTessuto() == 0) {

          fillObject(req, bean2);
          bean2.setId_articoloTessutoColore(atc.getId_articoloTessutoColore());

        }
      }
    }

    ResParm rp;
    // Both the fabric and the article ids must be above zero or nothing is saved.
    if (bean2.getId_articoloTessuto() > 0 && bean2.getId_articolo() > 0) {
      Articolo articolo = new Articolo(apFull);
      articolo.findByPrimaryKey(bean2.getId_articolo());
      Vectumerator<ArticoloArticoloTessuto> vecAAT = articolo.findArticoliTessuto();
      // The first fabric linked to an article becomes the principal one (flgPrincipale 1).
      if (!vecAAT.hasMoreElements())
        bean2.setFlgPrincipale(1L);

      rp = bean2.save();
    } else {
      rp = new ResParm(false, "Errore! Tessuto o articolo non selezionato correttamente");
    }

    // currentFocus tells the detail page to put the cursor on descrizioneGreggio.
    req.setAttribute("currentFocus", "descrizioneGreggio");
    sendMessage(req, rp.getMsg());
    showBean(req, res);
  }

  // Deletes a fabric link by id; a zero id gives an error message and no delete.
  public void _delTessutoConfezione(HttpServletRequest req, HttpServletResponse res) {
    ApplParmFull apFull = getApFull(req);

    ArticoloArticoloTessuto bean2 = new ArticoloArticoloTessuto(apFull);
    fillObject(req, bean2);

    ResParm rp;

    if (bean2.getId_articoloArticoloTessuto() > 0) {
      bean2.findByPrimaryKey(bean2.getId_articoloArticoloTessuto());
      rp = bean2.delete();
    } else {
      rp = new ResParm(false, "Errore! Impossibile cancellare tessuto associato a confezione ");
    }

    req.setAttribute("currentFocus", "descrizioneGreggio");
    sendMessage(req, rp.getMsg());
    showBean(req, res);
  }

  // Sets flgPrincipale to 1 on the selected fabric link and saves it.
  public void _impostaTessutoPrincipale(HttpServletRequest req, HttpServletResponse res) {
    ApplParmFull apFull = getApFull(req);

    ArticoloArticoloTessuto bean2 = new ArticoloArticoloTessuto(apFull);
    fillObject(req, bean2);

    ResParm rp;

    if (bean2.getId_articoloArticoloTessuto() > 0) {
      bean2.findByPrimaryKey(bean2.getId_articoloArticoloTessuto());
      bean2.setFlgPrincipale(1L);
      rp = bean2.save();
    } else {
      rp = new ResParm(false, "Errore! Impossibile cancellare tessuto associato a confezione ");
    }

    sendMessage(req, rp.getMsg());
    showBean(req, res);
  }

  // Adds a designer row to the loaded article and reports the result.
  public void _addProgettista(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    long l_id_articolo = getRequestLongParameter(req, "id_articolo");
    bean.findByPrimaryKey(l_id_articolo);
    ArticoloProgettista row = new ArticoloProgettista(getApFull());
    fillObject(req, row);
    ResParm rp = bean.addProgettista(row);
    if (rp.getStatus()) {
      sendMessage(req, "Progettista aggiunto correttamente");
    } else {
      sendMessage(req, rp.getMsg());
    }
    showBean(req, res);

  }

  // Removes a kit row when id_kit is not zero.
  public void _delKit(HttpServletRequest req, HttpServletResponse res) {
    ApplParmFull apFull = getApFull(req);

    Articolo bean = new Articolo(apFull);
    long l_id_articolo = getRequestLongParameter(req, "id_articolo");
    bean.findByPrimaryKey(l_id_articolo);

    Kit kit = new Kit(getApFull(req));
    if (getRequestLongParameter(req, "id_kit") != 0) {
      fillObject(req, kit);
      bean.delKit(kit);
      sendMessage(req, AbMessages.getMessage(getLocale(req), "DELETE_OK"));
    } else {
      sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
    }
    showBean(req, res);

  }

  // Register PDFs: "tulps" and "tulpsDef" print one article, "tulpsCR" and "tulpsCRDef" call
  // creaTulps without an article id; the boolean is true for the acts ending in Def.
  public void _stampaTulps(HttpServletRequest req, HttpServletResponse res) {
    if (getAct(req).equals("tulps")) {
      Articolo bean = new Articolo(getApFull(req));
      long l_id_articolo = getRequestLongParameter(req, "id_articolo");
      bean.findByPrimaryKey(l_id_articolo);
      sendPdf(res, bean.creaTulpsArticolo(false), "Tulps_" + bean.getId_articolo() + "_" + DBAdapter.getDayTimeTimestamp());
    } else if (getAct(req).equals("tulpsDef")) {
      Articolo bean = new Articolo(getApFull(req));
      long l_id_articolo = getRequestLongParameter(req, "id_articolo");
      bean.findByPrimaryKey(l_id_articolo);

      sendPdf(res, bean.creaTulpsArticolo(true), "TulpsDef_" + bean.getId_articolo() + "_" + DBAdapter.getDayTimeTimestamp());
    } else if (getAct(req).equals("tulpsCR")) {
      Articolo bean = new Articolo(getApFull(req));
      sendPdf(res, bean.creaTulps(false), "TulpsCR_" + DBAdapter.getDayTimeTimestamp());
    } else if (getAct(req).equals("tulpsCRDef")) {
      Articolo bean = new Articolo(getApFull(req));
      sendPdf(res, bean.creaTulps(true), "TulpsCRDef_" + DBAdapter.getDayTimeTimestamp());
    }
  }

  // Removes a second-hand purchase row from the loaded article.
  public void _delAcquistoUsato(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    long l_id_articolo = getRequestLongParameter(req, "id_articolo");
    bean.findByPrimaryKey(l_id_articolo);
    ArticoloUsato row = new ArticoloUsato(getApFull());
    fillObject(req, row);
    ResParm rp = bean.delArticoloUsato(row);
    if (rp.getStatus()) {
      sendMessage(req, "Acquisto ustato cancellato correttamente");
    } else {
      sendMessage(req, rp.getMsg());
    }
    showBean(req, res);

  }

  // Opens the price form of one article in one price list.
  public void _listinoArticoloMostra(HttpServletRequest req, HttpServletResponse res) {

    ApplParmFull apFull = getApFull(req);
    long l_id_articolo = getRequestLongParameter(req, "id_articolo");
    long l_id_listino = getRequestLongParameter(req, "id_listino");

    ListinoArticolo la = new ListinoArticolo(apFull);

    la.findByArticoloListino(l_id_articolo, l_id_listino);
    // The ids are set after the lookup, so the form carries both ids even when no price row exists
    // yet.
    la.setId_listino(l_id_listino);
    la.setId_articolo(l_id_articolo);

    req.setAttribute("bean", la);
    setJspPageRelative("listinoArticolo.jsp", req);
    callJsp(req, res);

  }

  // Deletes the price row of the article-list pair found by the lookup.
  public void _listinoArticoloCancella(HttpServletRequest req, HttpServletResponse res) {

    ApplParmFull apFull = getApFull(req);
    long l_id_articolo = getRequestLongParameter(req, "id_articolo");
    long l_id_listino = getRequestLongParameter(req, "id_listino");

    ListinoArticolo beanRow = new ListinoArticolo(apFull);

    beanRow.findByArticoloListino(l_id_articolo, l_id_listino);

    ResParm rp = beanRow.delete();

    sendMessage(req, rp.getMsg());

    showBean(req, res);

  }

  // Saves one article price in one list from underscore-prefixed fields, kept apart from the
  // unprefixed names that afterSave reads.
  public void _listinoSalvaPrezzo(HttpServletRequest req, HttpServletResponse res) {

    ApplParmFull apFull = getApFull(req);
    long l_id_articolo = getRequestLongParameter(req, "id_articolo");
    long l_id_listino = getRequestLongParameter(req, "id_listino");

    ListinoArticolo beanRow = new ListinoArticolo(apFull);

    beanRow.findByArticoloListino(l_id_articolo, l_id_listino);
    beanRow.setId_listino(l_id_listino);
    beanRow.setId_articolo(l_id_articolo);
    // The ids are set after the lookup, so they are filled even when no row was found before the
    // save.
    beanRow.setPrezzoLA(getRequestDoubleParameter(req, "_prezzoLA"));
    beanRow.setPercLA(getRequestDoubleParameter(req, "_percLA"));
    beanRow.setPercLA1(getRequestDoubleParameter(req, "_percLA1"));
    beanRow.setPercLA2(getRequestDoubleParameter(req, "_percLA2"));
    beanRow.setPercLA3(getRequestDoubleParameter(req, "_percLA3"));

    beanRow.setDataScadenzaOffertaLA(getRequestDateParameter(req, "_dataScadenzaOffertaLA"));
    beanRow.setPrezzoOffertaLA(getRequestDoubleParameter(req, "_prezzoOffertaLA"));

    ResParm rp = beanRow.save();

    sendMessage(req, rp.getMsg());

    showBean(req, res);

  }

  // List-row update: takes the posted net cost as the new cost and recomputes the net price from
  // it.
  public void _aggCostoNettoCR(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articoloMod");

    fillObject(req, bean);
    double l_prezzoPubblicoNuovo = getRequestDoubleParameter(req, "prezzoPubblicoNuovo");
    double l_prezzoRivNuovo = getRequestDoubleParameter(req, "prezzoRivNuovo");

    fillObject(req, bean);
    // The posted net cost is read into a local before the reload, so it is the value passed to
    // setCostoNuovo.
    double costoNetto = bean.getCostoNetto();

    bean.findByPrimaryKey(l_id);

    bean.setCostoNuovo(costoNetto);
    bean.aggiornaPrezzoNettoConCostoNuovo();

    search(req, res);
  }

  // Sets the struck-through price of the list-row article to 0.0 and saves through superSave.
  public void _cancellaPrezzoBarrato(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articoloMod");

    fillObject(req, bean);

    bean.findByPrimaryKey(l_id);
    bean.setPrezzoIvatoBarrato(0.0);
    bean.superSave();

    search(req, res);
  }

  @Override
  protected ResParm beforeSave(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {

    return super.beforeSave(beanA, req, res);
  }

  // Writes an inventory CSV for the posted criteria and replies with a download link built from
  // getPathTmp and the criteria's file name.
  public void _inventario(HttpServletRequest req, HttpServletResponse res) {
    getApFull(req);

    ArticoloCR CR = new ArticoloCR(getApFull(req));
    fillObject(req, CR);

    ResParm rp = new Articolo(getApFull(req)).creaFileInventarioCsv(CR);
    if (rp.getStatus()) {
      StringBuilder sb = new StringBuilder();
      String temp = CR.getFileName();
      // The "download" attribute asks the browser to save the file instead of opening it.
      sb.append("<a href='../../" + getPathTmp() + temp + "' download>File " + temp + "</a><br>");
      sendHtmlMsgResponse(req, res, sb.toString());
    } else {
      sendHtmlMsgResponse(req, res, "ERRORE! " + rp.getMsg());
    }

  }

  // Sales report CSV, with the same link format as _inventario.
  public void _reportVendite(HttpServletRequest req, HttpServletResponse res) {
    getApFull(req);

    ArticoloCR CR = new ArticoloCR(getApFull(req));
    fillObject(req, CR);

    ResParm rp = new Articolo(getApFull(req)).creaFileReportVenditeCsv(CR);
    if (rp.getStatus()) {
      StringBuilder sb = new StringBuilder();
      String temp = CR.getFileName();
      sb.append("<a href='../../" + getPathTmp() + temp + "' download>File " + temp + "</a><br>");
      sendHtmlMsgResponse(req, res, sb.toString());
    } else {
      sendHtmlMsgResponse(req, res, "ERRORE! " + rp.getMsg());
    }

  }

  // Recomputes the net price from the cost already stored on the article; no new cost is read.
  public void _aggiornaCNuovo(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articoloMod");

    fillObject(req, bean);

    bean.findByPrimaryKey(l_id);
    bean.aggiornaPrezzoNettoConCostoNuovo();

    search(req, res);
  }

  // Price list PDF for the posted criteria.
  public void _stampaListinoCR(HttpServletRequest req, HttpServletResponse res) {

    ApplParmFull apFull = getApFull(req);
    ArticoloCR CR = new ArticoloCR(apFull);
    fillObject(req, CR);

    Articolo bean = new Articolo(apFull);
    fillObject(req, CR);

    sendPdf(res, bean.creaListinoPdf(CR), "Listino_" + DBAdapter.getDayTimeTimestamp());
  }

  // Writes the creaFileCvsSubito_it CSV and links it under getPathTmp.
  public void _creaFileSubitoCsv(HttpServletRequest req, HttpServletResponse res) {
    getApFull(req);

    ArticoloCR CR = new ArticoloCR(getApFull(req));
    fillObject(req, CR);

    ResParm rp = new Articolo(getApFull(req)).creaFileCvsSubito_it(CR);
    if (rp.getStatus()) {
      StringBuilder sb = new StringBuilder();
      String temp = CR.getFileName();
      sb.append("<a href='../../" + getPathTmp() + temp + "' download>File " + temp + "</a><br>");
      sendHtmlMsgResponse(req, res, sb.toString());
    } else {
      sendHtmlMsgResponse(req, res, "ERRORE! " + rp.getMsg());
    }

  }

  // Writes the creaFileXmlGoogle feed with both booleans false; the link uses the name returned in
  // rp, prefixed with getPathTmp.
  public void _creaFileGoogleXml(HttpServletRequest req, HttpServletResponse res) {
    getApFull(req);

    ArticoloCR CR = new ArticoloCR(getApFull(req));
    fillObject(req, CR);

    ResParm rp = new Articolo(getApFull(req)).creaFileXmlGoogle(CR, false, false);
    if (rp.getStatus()) {
      StringBuilder sb = new StringBuilder();
      String temp = (String) rp.getReturnObj();
      sb.append("<a href='../../" + getPathTmp() + temp + "' download>File " + temp + "</a><br>");
      sendHtmlMsgResponse(req, res, sb.toString());
    } else {
      sendHtmlMsgResponse(req, res, "ERRORE! " + rp.getMsg());
    }

  }

  // Writes the creaFileXmlIdealo feed; the link uses the returned path without the getPathTmp
  // prefix.
  public void _creaFileIdealoXml(HttpServletRequest req, HttpServletResponse res) {
    getApFull(req);

    ArticoloCR CR = new ArticoloCR(getApFull(req));
    fillObject(req, CR);

    ResParm rp = new Articolo(getApFull(req)).creaFileXmlIdealo(CR);
    if (rp.getStatus()) {
      StringBuilder sb = new StringBuilder();
      String temp = (String) rp.getReturnObj();
      sb.append("<a href='../../" + temp + "' download>File " + temp + "</a><br>");
      sendHtmlMsgResponse(req, res, sb.toString());
    } else {
      sendHtmlMsgResponse(req, res, "ERRORE! " + rp.getMsg());
    }

  }

  // Writes the sitemap XML for the posted criteria and links the returned path.
  public void _creaFileSitemapXml(HttpServletRequest req, HttpServletResponse res) {
    ApplParmFull apFull = getApFull(req);

    ArticoloCR CR = new ArticoloCR(apFull);
    fillObject(req, CR);
    // The language is replaced by the value getLangReadyForWeb gives for the posted criteria.
    CR.setLang(CR.getLangReadyForWeb());

    ResParm rp = new Sitemap(getApFull(req)).creaFileXmlSitemap(CR);
    if (rp.getStatus()) {
      StringBuilder sb = new StringBuilder();
      String temp = (String) rp.getReturnObj();
      sb.append("<a href='../../" + temp + "' download>File " + temp + "</a><br>");
      sendHtmlMsgResponse(req, res, sb.toString());
    } else {
      sendHtmlMsgResponse(req, res, "ERRORE! " + rp.getMsg());
    }

  }

  // Writes the creaFileCsvFacebooke CSV and links the criteria's file name without getPathTmp.
  public void _creaFileFacebookXml(HttpServletRequest req, HttpServletResponse res) {
    getApFull(req);

    ArticoloCR CR = new ArticoloCR(getApFull(req));
    fillObject(req, CR);

    ResParm rp = new Articolo(getApFull(req)).creaFileCsvFacebooke(CR);
    if (rp.getStatus()) {
      StringBuilder sb = new StringBuilder();
      String temp = CR.getFileName();
      sb.append("<a href='../../" + temp + "' download>File " + temp + "</a><br>");
      sendHtmlMsgResponse(req, res, sb.toString());
    } else {
      sendHtmlMsgResponse(req, res, "ERRORE! " + rp.getMsg());
    }

  }

  // Loads catalogue data into the article with caricaIcecat, in the request's current language,
  // when the article exists.
  public void _caricaIcecat(HttpServletRequest req, HttpServletResponse res) {

    ApplParmFull apFull = getApFull(req);
    Articolo bean = new Articolo(apFull);
    long l_id = getRequestLongParameter(req, "id_articolo");
    @SuppressWarnings("unused")
    String l_flg = getRequestParameter(req, "flg");

    bean.findByPrimaryKey(l_id);
    bean.setCurrentLang(getCurrentLang(req));

    if (bean.getId_articolo() > 0) {
      ResParm rp = bean.caricaIcecat();
      if (rp.getStatus())
        sendMessage(req, "Catalogo caricato correttamente: " + rp.getMsg());
      else
        sendMessage(req, "Errore nel caricamento catalogo ICECAST: " + rp.getMsg());
    } else {
      sendMessage(req, "Attenzione! Articolo non trovato!");
    }
    showBean(req, res);
  }

  // List-row update of the markup percentage, saved through superSave.
  public void _aggPercRicaricoCR(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articoloMod");

    fillObject(req, bean);
    double l_percRicarico = getRequestDoubleParameter(req, "percRicarico");

    bean.findByPrimaryKey(l_id);

    bean.setPercRicarico(l_percRicarico);
    bean.superSave();

    search(req, res);
  }

  // List-row update of public price and net cost, both read as separate parameters so the reload
  // does not affect them.
  public void _aggPrezzoVenditaCR(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articoloMod");

    fillObject(req, bean);
    double l_prezzoPubblicoNuovo = getRequestDoubleParameter(req, "prezzoPubblicoNuovo");
    double l_nuovoCostoNetto = getRequestDoubleParameter(req, "costoNetto");

    bean.findByPrimaryKey(l_id);

    bean.aggiornaPrezzoPubblico(l_prezzoPubblicoNuovo, l_nuovoCostoNetto);
    search(req, res);
  }

  // PDF of the second-hand register, using the RegistroUsato fields posted with the request.
  public void _creaRegistroUsato(HttpServletRequest req, HttpServletResponse res) {
    RegistroUsato ru = new RegistroUsato();
    fillObject(req, ru);

    Articolo bean = new Articolo(getApFull(req));
    sendPdf(res, bean.creaRegistroDaVidimare(ru), "RegistroUsato-" + DBAdapter.getDayTimeTimestamp());
  }

  // Sets the struck-through price to the value getImponibilePrecedenteIva returns and saves it.
  public void _impostaPrecedentePrezzoBarrato(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articoloMod");

    fillObject(req, bean);
    double l_prezzoPubblicoNuovo = getRequestDoubleParameter(req, "prezzoPubblicoNuovo");

    bean.findByPrimaryKey(l_id);
    bean.setPrezzoIvatoBarrato(bean.getImponibilePrecedenteIva());
    bean.superSave();

    search(req, res);
  }

  // Saves the loaded article unchanged, then, only if that works, fetches its item id with
  // retrieveEbayItemId; messages are converted to HTML.
  public void _ebayAggiornaItemId(HttpServletRequest req, HttpServletResponse res) {
    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articolo");

    bean.findByPrimaryKey(l_id);
    // No form values are applied before this save.
    ResParm rp = bean.save();

    if (rp.getStatus()) {
      rp = bean.retrieveEbayItemId();
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getMsg()));
    } else {
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getErrMsg()));
    }
    showBean(req, res);
  }

  // Entry point reached through otherCommands for cmd "ebayAggiornaItemIdXX".
  public void ebayAggiornaItemIdXX(HttpServletRequest req, HttpServletResponse res) {
    _ebayAggiornaItemId(req, res);
  }

  // Sets the struck-through price to the article's street price with VAT and saves it.
  public void _impostaSPPrezzoBarrato(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articoloMod");
    fillObject(req, bean);

    bean.findByPrimaryKey(l_id);
    bean.setPrezzoIvatoBarrato(bean.getStreetPriceIva());
    bean.superSave();

    search(req, res);
  }


  // Moves the list-row article to the showcase id_vetrinaMod and reports the save result.
  public void _cambiaVetrina(HttpServletRequest req, HttpServletResponse res) {
    ApplParmFull apFull = getApFull(req);

    Articolo bean = new Articolo(apFull);
    long l_id = getRequestLongParameter(req, "id_articoloMod");
    long l_id_vetrina = getRequestLongParameter(req, "id_vetrinaMod");

    bean.findByPrimaryKey(l_id);
    bean.setId_vetrina(l_id_vetrina);
    ResParm rp = bean.superSave();

    if (rp.getStatus()) {
      sendMessage(req, "Aggiornamento Effettuato");
    } else {
      sendMessage(req, "Errore! " + rp.getMsg());
    }

    search(req, res);
  }

  // Detail-page version of the net cost update: applies the form, sets the new cost from the net
  // cost, saves, then recomputes the net price.
  public void _aggCostoNettoDet(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articolo");
    bean.findByPrimaryKey(l_id);

    fillObject(req, bean);
    // The new cost is set before save, so it is stored with the rest of the form.
    bean.setCostoNuovo(bean.getCostoNetto());
    bean.save();
    bean.aggiornaPrezzoNettoConCostoNuovo();
    showBean(req, res);
  }

  // Saves the posted form, then zeroes the article's quantities and reports the outcome.
  public void _azzeraQuantita(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articolo");
    bean.findByPrimaryKey(l_id);

    fillObject(req, bean);

    bean.save();
    ResParm rp = bean.azzeraQuantita();

    if (rp.getStatus()) {
      sendMessage(req, "Quantità azzerata");
    } else {
      sendMessage(req, rp.getMsg());
    }

    showBean(req, res);
  }

  // List-row change of the web-exclusion flag, with an optional quantity reset.
  public void _cambiaStato(HttpServletRequest req, HttpServletResponse res) {
    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articoloMod");
    long l_flgEscludiWeb = getRequestLongParameter(req, "flgEscludiWebCS");
    long l_flgAzzeraQuantita = getRequestLongParameter(req, "flgAzzeraQuantita");

    bean.findByPrimaryKey(l_id);
    ResParm rp;
    if (bean.getId_articolo() > 0) {
      bean.setFlgEscludiWebArt(l_flgEscludiWeb);
      // flgAzzeraQuantita 1 runs azzeraQuantita; any other value saves through superSave.
      if (l_flgAzzeraQuantita == 1L)
        rp = bean.azzeraQuantita();
      else {
        rp = bean.superSave();
      }
    } else {
      rp = new ResParm(false, "Errore! Articolo non selezionato!");
    }

    // The success text is the same on both paths, including when no quantities were zeroed.
    if (rp.getStatus()) {
      sendMessage(req, "Quantità azzerata");
    } else {
      sendMessage(req, rp.getMsg());
    }

    search(req, res);
  }

  // Adds a second-hand purchase row to the loaded article and reports the result.
  public void _addAcquistoUsato(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    long l_id_articolo = getRequestLongParameter(req, "id_articolo");
    bean.findByPrimaryKey(l_id_articolo);
    ArticoloUsato row = new ArticoloUsato(getApFull());
    fillObject(req, row);
    ResParm rp = bean.addArticoloUsato(row);
    if (rp.getStatus()) {
      sendMessage(req, "Acquisto usato aggiunto correttamente");
    } else {
      sendMessage(req, rp.getMsg());
    }
    showBean(req, res);

  }

  // Sets the taxable public price to the stored street price; the posted price is not used.
  public void _aggPrezzoVenditaAStreetPriceCR(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articoloMod");

    fillObject(req, bean);
    double l_prezzoPubblicoNuovo = getRequestDoubleParameter(req, "prezzoPubblicoNuovo");

    bean.findByPrimaryKey(l_id);
    bean.aggiornaPrezzoPubblicoImponibile(bean.getStreetPrice());

    search(req, res);
  }

  // Saves the posted form first, so the remote create or update in ebayCreateUpdateItem runs on
  // the values just stored; a failed save skips the remote call.
  public void _ebayUpdateItem(HttpServletRequest req, HttpServletResponse res) {
    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articolo");

    bean.findByPrimaryKey(l_id);
    fillObject(req, bean);
    // On failure the save's getErrMsg is shown and nothing is sent.
    ResParm rp = bean.save();

    if (rp.getStatus()) {
      rp = bean.ebayCreateUpdateItem();
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getMsg()));
    } else {
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getErrMsg()));
    }
    showBean(req, res);
  }

  // Removes the remote offer for the loaded article without saving the form.
  public void _ebayRemoveOffer(HttpServletRequest req, HttpServletResponse res) {
    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articolo");

    bean.findByPrimaryKey(l_id);

    ResParm rp = bean.ebayRemoveOffer();

    sendMessage(req, DBAdapter.convertStringToHtml(rp.getMsg()));

    showBean(req, res);
  }

  // Saves the posted form, then calls ebayPublishFull only if the save succeeded.
  public void _ebayPublish(HttpServletRequest req, HttpServletResponse res) {
    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articolo");

    bean.findByPrimaryKey(l_id);
    fillObject(req, bean);
    ResParm rp = bean.save();

    if (rp.getStatus()) {
      rp = bean.ebayPublishFull();
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getMsg()));
    } else {
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getErrMsg()));
    }

    showBean(req, res);
  }

  // Runs the same save-then-ebayPublishFull sequence as _ebayPublish.
  public void _ebayPublishOnly(HttpServletRequest req, HttpServletResponse res) {
    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articolo");

    bean.findByPrimaryKey(l_id);
    fillObject(req, bean);
    ResParm rp = bean.save();

    if (rp.getStatus()) {
      rp = bean.ebayPublishFull();
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getMsg()));
    } else {
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getErrMsg()));
    }
    showBean(req, res);
  }

  // Deletes the remote inventory item of the loaded article without saving the form.
  public void _ebayRemoveItem(HttpServletRequest req, HttpServletResponse res) {
    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articolo");

    bean.findByPrimaryKey(l_id);

    ResParm rp = bean.ebayDeleteInventoryItem();

    sendMessage(req, DBAdapter.convertStringToHtml(rp.getMsg()));

    showBean(req, res);

  }

  // Detail-page struck-through price from the street price with VAT.
  public void _impostaPrezzoBarratoDet(HttpServletRequest req, HttpServletResponse res) {
    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articolo");

    bean.findByPrimaryKey(l_id);
    fillObject(req, bean);

    // The second load replaces what fillObject applied, so only the struck-through price changes
    // before superSave.
    bean.findByPrimaryKey(l_id);
    bean.setPrezzoIvatoBarrato(bean.getStreetPriceIva());
    bean.superSave();

    showBean(req, res);
  }

  // List-row version of _ebayUpdateItem: the id comes from id_articoloMod, no form is applied, and
  // the list is shown afterwards.
  public void _ebayUpdateItemCR(HttpServletRequest req, HttpServletResponse res) {
    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articoloMod");

    bean.findByPrimaryKey(l_id);
    ResParm rp = bean.save();

    if (rp.getStatus()) {
      rp = bean.ebayCreateUpdateItem();
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getMsg()));
    } else {
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getErrMsg()));
    }
    search(req, res);
  }

  // List-row version of _ebayRemoveItem.
  public void _ebayRemoveItemCR(HttpServletRequest req, HttpServletResponse res) {
    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articoloMod");

    bean.findByPrimaryKey(l_id);

    ResParm rp = bean.ebayDeleteInventoryItem();

    sendMessage(req, DBAdapter.convertStringToHtml(rp.getMsg()));

    search(req, res);

  }

  // List-row version of _ebayRemoveOffer.
  public void _ebayRemoveOfferCR(HttpServletRequest req, HttpServletResponse res) {
    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articoloMod");

    bean.findByPrimaryKey(l_id);

    ResParm rp = bean.ebayRemoveOffer();

    sendMessage(req, DBAdapter.convertStringToHtml(rp.getMsg()));

    search(req, res);
  }

  // List-row publish: calls ebayPublishFull with no save beforehand.
  public void _ebayPublishCR(HttpServletRequest req, HttpServletResponse res) {
    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articoloMod");

    bean.findByPrimaryKey(l_id);

    ResParm rp = bean.ebayPublishFull();
    sendMessage(req, DBAdapter.convertStringToHtml(rp.getMsg()));
    search(req, res);

  }

  // Replies with JSON describing one characteristic, for use by the page's scripts.
  public void _fetchCaratteristica(HttpServletRequest req, HttpServletResponse res) {

    long l_id = getRequestLongParameter(req, "id_caratteristica");
    Caratteristica bean = new Caratteristica(getApFull(req));
    bean.findByPrimaryKey(l_id);

    JSONObject jo = new JSONObject();

    // flgTipoVal is sent as a string, such as {"flgTipoVal":"2"}; for 6 a "select" member with the
    // HTML options in the request's language is added.
    jo.put("flgTipoVal", String.valueOf(bean.getFlgTipoVal()));
    if (bean.getFlgTipoVal() == 6L) {
      jo.put("select", bean.getOptionListaHtml(getLang(req)));
    }

    sendHtmlMsgResponse(req, res, jo.toString());
  }

  // Starts the CCImport feed upload for the posted criteria and shows its message on the list
  // page.
  public void _sendGoogleViaFtp(HttpServletRequest req, HttpServletResponse res) {


    ApplParmFull apFull = getApFull(req);
    ArticoloCR CR = new ArticoloCR(getApFull(req));
    fillObject(req, CR);

    CCImport bean = new CCImport();
    ResParm rp = bean.startGoogleFtp(apFull, CR);

    sendMessage(req, rp.getMsg());
    search(req, res);
  }

  // The four start handlers pass the posted criteria to an Articolo start method and only relay
  // the returned message before showing the list.
  public void _startAllineaEbay(HttpServletRequest req, HttpServletResponse res) {

    ApplParmFull apFull = getApFull(req);
    ArticoloCR CR = new ArticoloCR(getApFull(req));
    fillObject(req, CR);
    Articolo bean = new Articolo(apFull);
    ResParm rp = bean.startThreadAllineaEbay(apFull, CR);
    sendMessage(req, rp.getMsg());
    search(req, res);
  }

  public void _startAllineaAmz(HttpServletRequest req, HttpServletResponse res) {

    ApplParmFull apFull = getApFull(req);
    ArticoloCR CR = new ArticoloCR(getApFull(req));
    fillObject(req, CR);
    Articolo bean = new Articolo(apFull);
    ResParm rp = bean.startThreadAllineaAmz2(apFull, CR);
    sendMessage(req, rp.getMsg());
    search(req, res);
  }

  public void _startThreadPostItemOfferAmz(HttpServletRequest req, HttpServletResponse res) {

    ApplParmFull apFull = getApFull(req);
    ArticoloCR CR = new ArticoloCR(getApFull(req));
    fillObject(req, CR);
    Articolo bean = new Articolo(apFull);
    ResParm rp = bean.startThreadPostItemOfferAmz(apFull, CR);
    sendMessage(req, rp.getMsg());
    search(req, res);
  }

  public void _startCancellazioneMassiva(HttpServletRequest req, HttpServletResponse res) {

    ApplParmFull apFull = getApFull(req);
    ArticoloCR CR = new ArticoloCR(getApFull(req));
    fillObject(req, CR);
    Articolo bean = new Articolo(apFull);
    ResParm rp = bean.startThreadCancellazioneMassiva(apFull, CR);
    sendMessage(req, rp.getMsg());
    search(req, res);
  }



  // Changes the flag named by the parameter flg on one article through cambiaFlg.
  public void _cambiaFlg(HttpServletRequest req, HttpServletResponse res) {
    ApplParmFull apFull = getApFull(req);
    Articolo bean = new Articolo(apFull);
    long l_id = getRequestLongParameter(req, "id_articolo");
    String l_flg = getRequestParameter(req, "flg");

    bean.findByPrimaryKey(l_id);

    ResParm rp = bean.cambiaFlg(l_flg);

    if (rp.getStatus()) {
      sendMessage(req, "Aggiornamento Effettuato");
    } else {
      sendMessage(req, "Errore! " + rp.getMsg());
    }

    // The id_articolo attribute is set to "0" before the search page is built.
    req.setAttribute("id_articolo", "0");
    search(req, res);
  }

  // Bulk update: the criteria choose the articles and the ArticoloBulkUpdate, filled from the same
  // request, holds the new values; the false is passed to starBulkUpdate as is.
  public void _bulkUpdate(HttpServletRequest req, HttpServletResponse res) {
    ApplParmFull apFull = getApFull(req);

    ArticoloBulkUpdate abu = new ArticoloBulkUpdate(apFull);

    ArticoloCR CR = new ArticoloCR(apFull);
    fillObject(req, CR);

    fillObject(req, abu);

    ResParm rp = abu.starBulkUpdate(apFull, CR, false);

    sendMessage(req, rp.getMsg());

    search(req, res);
  }

  // Adds or updates the cost row of an article for one nation.
  public void _addArticoloNazione(HttpServletRequest req, HttpServletResponse res) {

    ArticoloNazione row = new ArticoloNazione(getApFull(req));
    fillObject(req, row);

    // The lookup by article and nation finds any existing row for that pair.
    row.findByArticoloNazione(row.getId_articolo(), row.getId_nazione());
    req.setAttribute("id_articoloNazione", row.getId_articoloNazione());
    // The found id is placed in the request attributes before the posted values are applied again
    // and the row is saved.
    fillObject(req, row);

    ResParm rp = row.save();
    if (rp.getStatus()) {
      rp = new ResParm(true, "Modificata/Aggiunta Nazione Costo");
    }

    sendMessage(req, rp.getMsg());
    showBean(req, res);

  }

  // Loads one nation cost row into "beanAN" for editing.
  public void _modArticoloNazione(HttpServletRequest req, HttpServletResponse res) {

    long l_id_articoloNazione = getRequestLongParameter(req, "id_articoloNazione");
    ArticoloNazione row = new ArticoloNazione(getApFull(req));
    row.findByPrimaryKey(l_id_articoloNazione);
    req.setAttribute("beanAN", row);

    showBean(req, res);

  }

  // Deletes one nation cost row, only when the lookup found it.
  public void _delArticoloNazione(HttpServletRequest req, HttpServletResponse res) {

    long l_id_articoloNazione = getRequestLongParameter(req, "id_articoloNazione");
    ArticoloNazione row = new ArticoloNazione(getApFull(req));
    row.findByPrimaryKey(l_id_articoloNazione);
    if (row.getDBState() == 1) {
      row.delete();
    }

    showBean(req, res);

  }

  // Adds an attachment whose file was uploaded to the temporary folder under the name in
  // fileNameOnServer_1.
  public void _addAllegato(HttpServletRequest req, HttpServletResponse res) {
    ApplParmFull apFull = getApFull(req);

    Articolo bean = new Articolo(apFull);
    long l_id_articolo = getRequestLongParameter(req, "id_articolo");
    bean.findByPrimaryKey(l_id_articolo);
    String fileName = getRequestParameter(req, "fileNameOnServer_1");

    // The name must resolve to a file directly inside the temporary folder, checked before any
    // file is moved.
    boolean nomeValido = isNomeFileInCartella(getPathTmpFull(), fileName);
    // A non-empty name failing the check stops with READ_FAIL; an empty name passes and adds the
    // row without moving a file.
    if (!fileName.isEmpty() && !nomeValido) {
      sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
      showBean(req, res);
      return;
    }

    String targetDir = bean.getPathAllegato();
    File pathDir = new File(targetDir);
    if (!pathDir.exists()) {
      pathDir.mkdirs();
    }

    // The file is stored as "<articleId>_<name>" in the article's attachment folder, as
    // creaFileAllegato does.
    String targetFile = targetDir + "/" + bean.getId_articolo() + "_" + fileName;
    String sourceFile = getPathTmpFull() + fileName;

    // An existing target is deleted first, then the temporary file is renamed into place; a
    // missing source leaves the folders untouched.
    if (nomeValido && isFileExist(sourceFile)) {
      new File(targetFile).delete();
      new File(sourceFile).renameTo(new File(targetFile));
    }

    AllegatoArticolo row = new AllegatoArticolo(apFull);
    fillObject(req, row);
    // The row stores the plain uploaded name, without the article id prefix used for the file on
    // disk.
    row.setNomeFile(fileName);
    ResParm rp = bean.addAllegato(row);

    sendMessage(req, rp.getMsg());
    showBean(req, res);

  }

  /**
   * The attachment of _addAllegato (field fileNameOnServer_1, a document or image type) goes to the temporary
   * folder under its own name; a form without one carries the images of the article.
   */
  @Override
  protected void manageMultipartRequest(HttpServletRequest req, HttpServletResponse res) {
    // Uploads go to the temporary folder, limited to 20000 by manageMultipartRequestParameters and
    // to the listed extensions; a rejected upload shows MR_FILE_ERROR on the detail page.
    if (!manageMultipartRequestParameters(req, 20000, new String[] { "fileNameOnServer_1" }, null,
        new String[] { "pdf", "txt", "doc", "docx", "xls", "xlsx", "odt", "ods", "csv", "zip", "jpg", "jpeg", "png", "gif" }, getPathTmpFull())) {
      sendMessage(req, AbMessages.getMessage(getLocale(req), "MR_FILE_ERROR"));
      showBean(req, res);
    } else if (req.getAttribute("fileNameOnServer_1") != null)
      processNoEncTypeRequest(req, res);
    else
      super.manageMultipartRequest(req, res);
  }

  // Tells whether nome names a file whose parent is exactly the folder dir, after both are made
  // canonical.
  private boolean isNomeFileInCartella(String dir, String nome) {
    if (nome == null || nome.isEmpty()) {
      return false;
    }
    try {
      // getCanonicalFile resolves ".." and links, so "../x.pdf" or "sub/x.pdf" end up with a
      // different parent than the base.
      File base = new File(dir).getCanonicalFile();
      File f = new File(base, nome).getCanonicalFile();
      // For base /tmp/up and "f.pdf" the parent equals the base and the result is true; an
      // IOException while resolving counts as false.
      return base.equals(f.getParentFile());
    } catch (IOException e) {
      return false;
    }
  }

  // Calls resetImpression on a fresh ArticoloVariante with no id loaded, then shows the list.
  public void _resetImpression(HttpServletRequest req, HttpServletResponse res) {
    ApplParmFull apFull = getApFull(req);

    ArticoloVariante av = new ArticoloVariante(apFull);

    av.resetImpression();
    sendMessage(req, "Impression resettate!!");
    search(req, res);
  }

  // Writes the creaFileXmlTrovaprezzi feed and links the returned name under getPathTmp.
  public void _creaFileTrovaprezziXml(HttpServletRequest req, HttpServletResponse res) {
    getApFull(req);

    ArticoloCR CR = new ArticoloCR(getApFull(req));
    fillObject(req, CR);

    ResParm rp = new Articolo(getApFull(req)).creaFileXmlTrovaprezzi(CR);
    if (rp.getStatus()) {
      StringBuilder sb = new StringBuilder();
      String temp = (String) rp.getReturnObj();
      sb.append("<a href='../../" + getPathTmp() + temp + "' download>File " + temp + "</a><br>");
      sendHtmlMsgResponse(req, res, sb.toString());
    } else {
      sendHtmlMsgResponse(req, res, "ERRORE! " + rp.getMsg());
    }

  }

  // Runs unisciDoppioniEan, then shows its message with an update or error prefix.
  public void _unisciDoppioniEan(HttpServletRequest req, HttpServletResponse res) {
    ApplParmFull apFull = getApFull(req);

    Articolo bean = new Articolo(apFull);

    ResParm rp = bean.unisciDoppioniEan();

    if (rp.getStatus()) {
      sendMessage(req, "Aggiornamento Effettuato: " + rp.getMsg());
    } else {
      sendMessage(req, "Errore! " + rp.getMsg());
    }
    search(req, res);
  }

  // Sends the URLs of one article through sendIndexNowUrl when the article exists.
  public void _inviaIndexNow(HttpServletRequest req, HttpServletResponse res) {

    ApplParmFull apFull = getApFull(req);
    Articolo bean = new Articolo(apFull);
    long l_id = getRequestLongParameter(req, "id_articolo");
    @SuppressWarnings("unused")
    String l_flg = getRequestParameter(req, "flg");

    bean.findByPrimaryKey(l_id);

    if (bean.getId_articolo() > 0) {
      ResParm rp = bean.sendIndexNowUrl();
      if (rp.getStatus())
        sendMessage(req, "Url inviati correttamente a Bing tramite IndexNow: " + rp.getMsg());
      else
        sendMessage(req, "Errore IndexNow: " + rp.getMsg());
    } else {
      sendMessage(req, "Attenzione! Articolo non trovato!");
    }
    showBean(req, res);
  }

  // Sends the URLs of the articles matching the posted criteria through callIndexNow.
  public void _inviaIndexNowCR(HttpServletRequest req, HttpServletResponse res) {

    ApplParmFull apFull = getApFull(req);
    Articolo bean = new Articolo(apFull);
    ArticoloCR CR = new ArticoloCR();
    fillObject(req, CR);

    ResParm rp = bean.callIndexNow(CR);

    if (rp.getStatus())
      sendMessage(req, "Url inviati correttamente a Bing tramite IndexNow: " + rp.getMsg());
    else
      sendMessage(req, "Errore IndexNow: " + rp.getMsg());

    search(req, res);
  }

  // Saves the posted form, then runs amzCatalogItem only if the save succeeded.
  public void _amzCatalogItem(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));

    long l_id = getRequestLongParameter(req, "id_articolo");
    bean.findByPrimaryKey(l_id);
    fillObject(req, bean);
    ResParm rp = bean.save();
    if (rp.getStatus()) {
      rp = bean.amzCatalogItem();
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getMsg()));
    } else {
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getErrMsg()));
    }
    showBean(req, res);

  }

  // Saves the posted form, then sends the offer with amzUpdateOffer only if the save succeeded.
  public void _amzUpdateOffer(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articolo");
    bean.findByPrimaryKey(l_id);
    fillObject(req, bean);

    ResParm rp = bean.save();
    if (rp.getStatus()) {
      rp = bean.amzUpdateOffer();
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getMsg()));
    } else {
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getErrMsg()));
    }
    showBean(req, res);

  }

  // Saves the posted form, then calls amzDeleteItem only if the save succeeded.
  public void _amzDeleteItem(HttpServletRequest req, HttpServletResponse res) {
    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articolo");
    bean.findByPrimaryKey(l_id);
    fillObject(req, bean);
    ResParm rp = bean.save();
    if (rp.getStatus()) {
      rp = bean.amzDeleteItem();
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getMsg()));
    } else {
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getErrMsg()));
    }
    showBean(req, res);

  }

  // Starts the offer update job for the posted criteria with the price type from
  // flgPriceTypeAmzCR.
  public void _startUpdateOfferAmz(HttpServletRequest req, HttpServletResponse res) {

    ApplParmFull apFull = getApFull(req);
    ArticoloCR CR = new ArticoloCR(getApFull(req));
    fillObject(req, CR);
    Articolo bean = new Articolo(apFull);

    long l_flgPriceTypeAmz = getRequestLongParameter(req, "flgPriceTypeAmzCR");

    ResParm rp = bean.startThreadUpdateOfferAmz(apFull, CR, l_flgPriceTypeAmz);


    sendMessage(req, rp.getMsg());
    search(req, res);

  }

  // List-row update: stores the chosen price type, then sends the automatic offer only if that
  // save worked.
  public void _amzUpdateOfferAutoCR(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articoloCR");
    long l_flgPriceTypeAmz = getRequestLongParameter(req, "flgPriceTypeAmzCR");
    bean.findByPrimaryKey(l_id);
    bean.setFlgPriceTypeAmz(l_flgPriceTypeAmz);

    // superSave stores the new price type before amzUpdateOfferAuto runs.
    ResParm rp = bean.superSave();

    if (rp.getStatus()) {
      rp = bean.amzUpdateOfferAuto();
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getMsg()));
    } else {
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getErrMsg()));
    }
    search(req, res);

  }

  // List-row catalogue lookup with no save beforehand.
  public void _amzCatalogItemCR1(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articoloCR");
    bean.findByPrimaryKey(l_id);

    ResParm rp = bean.amzCatalogItem();
    sendMessage(req, DBAdapter.convertStringToHtml(rp.getMsg()));

    search(req, res);
  }

  public void _amzUpdateOfferAuto(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articolo");
    bean.findByPrimaryKey(l_id);

    fillObject(req, bean);
    ResParm rp = bean.save();

    if (rp.getStatus()) {
      rp = bean.amzUpdateOfferAuto();
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getMsg()));
    } else {
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getErrMsg()));
    }
    showBean(req, res);

  }

  // Batch offer post for the posted criteria with market code "it".
  public void _amzPostItemsOffersBatchCR(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));

    ArticoloCR CR = new ArticoloCR();
    fillObject(req, CR);

    ResParm rp = new ResParm(true);

    // flgAsinAmzNull is forced to 0 whatever the form posted.
    CR.setFlgAsinAmzNull(0L);

    // The ResParm built above is replaced by this call's result.
    rp = bean.amzPostItemsOffersBatch(CR, "it");
    if (rp.getStatus()) {
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getMsg()));
    } else {
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getErrMsg()));
    }
    search(req, res);
  }

  // Batch price post for the posted criteria with market code "it".
  public void _amzPostPricingCR(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));

    ArticoloCR CR = new ArticoloCR();
    fillObject(req, CR);

    ResParm rp = bean.amzPostPricing(CR, "it");
    if (rp.getStatus()) {
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getMsg()));
    } else {
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getErrMsg()));
    }

    search(req, res);

  }

  // Price post for the single list-row article id_articoloCR, returning to the list.
  public void _amzPostPricingCR1(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));

    ArticoloCR CR = new ArticoloCR();
    long l_id = getRequestLongParameter(req, "id_articoloCR");
    CR.setId_articolo(l_id);

    ResParm rp = bean.amzPostPricing(CR, "it");
    if (rp.getStatus()) {
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getMsg()));
    } else {
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getErrMsg()));
    }

    search(req, res);

  }

  // Single-article offer post from the list; an article with an empty ASIN gets its catalogue data
  // first.
  public void _amzPostItemsOffersBatchCR1(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    ArticoloCR CR = new ArticoloCR(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articoloCR");
    CR.setId_articolo(l_id);

    ResParm rp = new ResParm(true);


    // Only when the catalogue step succeeds is the offer batch posted; otherwise its error is
    // shown.
    if (CR.getArticolo().getAsinAmz().isEmpty()) {
      rp = CR.getArticolo().amzCatalogItem();
    }
    if (rp.getStatus()) {

      rp = bean.amzPostItemsOffersBatch(CR, "it");
      if (rp.getStatus()) {
        sendMessage(req, DBAdapter.convertStringToHtml(rp.getMsg()));
      } else {
        sendMessage(req, DBAdapter.convertStringToHtml(rp.getErrMsg()));
      }
    } else {
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getErrMsg()));
    }

    search(req, res);
  }

  // Offer post for the article on the detail page, returning to that page.
  public void _amzPostItemsOffersBatch(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    ArticoloCR CR = new ArticoloCR();
    long l_id = getRequestLongParameter(req, "id_articolo");
    CR.setId_articolo(l_id);

    ResParm rp = bean.amzPostItemsOffersBatch(CR, "it");
    if (rp.getStatus()) {
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getMsg()));
    } else {
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getErrMsg()));
    }

    showBean(req, res);
  }

  // Price post for the article on the detail page, returning to that page.
  public void _amzPostPricing(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));

    ArticoloCR CR = new ArticoloCR();
    long l_id = getRequestLongParameter(req, "id_articolo");
    CR.setId_articolo(l_id);

    ResParm rp = bean.amzPostPricing(CR, "it");
    if (rp.getStatus()) {
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getMsg()));
    } else {
      sendMessage(req, DBAdapter.convertStringToHtml(rp.getErrMsg()));
    }

    showBean(req, res);

  }

  // List-row delete with amzDeleteItem, without saving a form first.
  public void _amzDeleteItemCR(HttpServletRequest req, HttpServletResponse res) {

    Articolo bean = new Articolo(getApFull(req));
    long l_id = getRequestLongParameter(req, "id_articoloCR");
    bean.findByPrimaryKey(l_id);

    ResParm rp = bean.amzDeleteItem();

    sendMessage(req, DBAdapter.convertStringToHtml(rp.getMsg()));

    search(req, res);

  }

}
