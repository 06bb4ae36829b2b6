package it.quamezo.art;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import java.io.Serializable;

public class Articolo extends _ArtAdapter implements Serializable, CartItemIterface, AddImgInterface, ArticoloInterface {

    /**
     * Appends the JOINs for the search to s_Sql_Find and its WHERE conditions to wc. Every alias
     * used in a condition (B, C, M, AF, AU, AFP, DOC, CX, CA*) must be joined under the same
     * criteria that add the condition, or the query refers to an unknown table. Most numeric flags
     * use the same encoding: a negative value adds no filter, 0 means "0 or NULL", and a positive
     * value means equality.
     */
    protected void findByCRCreateWC(ArticoloCR CR, StringBuffer s_Sql_Find, WcString wc) {
        // Only 0 lists live rows (no dataFineVld). Any other value lists only logically ended
        // rows, so both sets are never returned together.
        if (CR.getFlgShowDeleteLogic() == 0) {
            wc.addWc("A.dataFineVld is null");
        } else {
            wc.addWc("A.dataFineVld is not null");
        }

        // Variant columns (B.*) are used by the text searches, codice, vetrina, flgNascondi,
        // nomeV, codiceSerieV and the quantity filter. A criterion that starts reading B must be
        // added here too. Being a LEFT JOIN, articles without variants still match, once per
        // variant otherwise.
        if ((!CR.getSearchTxt().isEmpty() && !CR.getSearchTxt().equals("*")) || !CR.getCodice().isEmpty() || CR.getId_vetrina() > 0 || CR.getFlgNascondi() == 0 || !CR.getNomeV().isEmpty()
                || !CR.getCodiceSerieV().isEmpty()
                || CR.getFlgQta() == 1
                || (!CR.getSearchTxtWeb().isEmpty() && !CR.getSearchTxtWeb().equals("*"))
                || CR.getFlgNascondi() >= 0 && CR.getFlgUsaDisponibilita() == 1) {
            s_Sql_Find.append("LEFT JOIN ARTICOLO_VARIANTE AS B ON A.id_articolo=B.id_articolo");
        }
        // Required by the DOC.id_clifor and DOC.dataDocumento conditions further down.
        if (CR.getDataDocumentoDa() != null || CR.getDataDocumentoA() != null || CR.getId_clifor() > 0) {
            s_Sql_Find.append(" inner join RIGA_DOCUMENTO AS RDOC ON RDOC.id_articolo=A.id_articolo");
            s_Sql_Find.append(" inner join DOCUMENTO AS DOC ON DOC.id_documento=RDOC.id_documento");
        }
        if (CR.getId_fornitore() > 0) {
            s_Sql_Find.append(" inner join ARTICOLO_FORNITORE AS AF ON AF.id_articolo=A.id_articolo");
        }

        if (CR.getId_fornitoreUsato() > 0) {
            s_Sql_Find.append(" inner join ARTICOLO_USATO AS AU ON AU.id_articolo=A.id_articolo");
        }
        // The flgPrezzoCompetitivo codes and the dataPriceAmz check read AFP. It is a LEFT JOIN so
        // code 3 can select articles with no featured-price row.
        if (CR.getFlgAmzFeaturedPriceData() >= 0 || CR.getFlgPrezzoCompetitivo() >= 0) {
            s_Sql_Find.append(" left join AMZ_FEATURED_PRICE AS AFP ON AFP.id_articolo=A.id_articolo");
        }

        // M.descrizione is part of both text searches and M.flgIcecatAuto is filtered below. A
        // LEFT JOIN keeps articles with no brand.
        if (!CR.getSearchTxtWeb().isEmpty() || CR.getFlgIcecatAuto() >= 0 || CR.getFlgOrderBy() == 1 || !CR.getSearchTxt().isEmpty() && !CR.getSearchTxt().equals("*")) {
            s_Sql_Find.append(" left join MARCA AS M on A.id_marca=M.id_marca");
        }
        // C is needed for C.indici (id_tipo / id_tipoSel) and C.flgNascondi. Being an INNER JOIN,
        // any of these criteria also drops articles whose id_tipo has no TIPO row.
        if (CR.getFlgOrderBy() >= 2 || CR.getFlgEscludiWeb() >= 0 || CR.getId_tipo() != 0 || CR.getFlgNascondi() >= 0 || CR.getId_tipoSel() != 0 || !CR.getFlgReport().isEmpty()) {
            s_Sql_Find.append(" inner join TIPO AS C ON C.id_tipo=A.id_tipo");
        }

        // This ? sits in the FROM part, so it comes before every ? added to wc. The caller must
        // bind dataDocumentoUsatoA first.
        if (CR.getDataDocumentoUsatoA() != null) {
            // latest used-goods record per article up to the given document date
            s_Sql_Find.append(" inner join ( select X.* from ARTICOLO_USATO AS X where  X.id_articoloUsato = (SELECT MAX(X2.id_articoloUsato ) FROM ARTICOLO_USATO AS X2  WHERE X2.`id_articolo` = X.id_articolo and X2.dataDocumento <=? ))  as CX  on A.id_articolo=CX.id_articolo");

        }

        // Every space-separated token must match at least one column, and tokens are ANDed
        // together. The input is lowercased and '*' becomes a SQL wildcard. From the second token
        // on, star prefixes a '%', which inside '%...%' changes nothing. For example, "hp 305"
        // gives (...like '%hp%'...) and (...like '%%305%'...). codiciAlternativi and tagArticolo
        // are compared as ",value," so a token must equal a whole element of the comma list, while
        // ebayItemId only has to start an element.
        if (!CR.getSearchTxtWeb().isEmpty() && !CR.getSearchTxtWeb().equals("*")) {
            String star = "";
            String temp = CR.getSearchTxtWeb().toLowerCase();
            temp = prepareInputMySqlString(temp, true);
            temp = temp.replace("*", "%");
            StringTokenizer st = new StringTokenizer(temp.trim(), " ");
            StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()) {
                String token = star + st.nextToken();

                txt.append("(A.descrizioneSearch like '%" + token + "%' or A.codice like '%" + token + "%' or B.descrizioneSearchAv like '%" + token + "%' or A.codicePromozioneA like '%" + token + "%' or A.asinAmz like '%" + token + "%' or B.codicePromozioneAV like '%" + token + "%' or A.ebayItemId like '%," + token + "%' or A.codiciAlternativi like '%," + token + ",%'" + "  or A.tagArticolo like '%," + token + ",%' or B.ebayItemIdAv like '%," + token + "%'" + "  or M.descrizione like '%" + token + "%')");
                if (st.hasMoreTokens()) {
                    txt.append(" and ");
                    star = "%";
                }

            }
            txt.append(")");
            wc.addWc(txt.toString());

        }

        if (CR.getId_articolo() > 0) {
            wc.addWc("A.id_articolo=" + CR.getId_articolo());
        }

        // Same token scheme as searchTxtWeb, but the case is kept, codiceEan is searched and
        // asinAmz is not.
        if (!CR.getSearchTxt().isEmpty() && !CR.getSearchTxt().equals("*")) {
            String star = "";
            String temp = CR.getSearchTxt();
            temp = prepareInputMySqlString(temp, true);
            temp = temp.replace("*", "%");
            StringTokenizer st = new StringTokenizer(temp.trim(), " ");
            StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()) {
                String token = star + st.nextToken();

                txt.append("(A.descrizioneSearch like '%" + token + "%' or A.codice like '%" + token + "%' or B.descrizioneSearchAv like '%" + token + "%' or A.codiceEan like '%" + token + "%' or A.codicePromozioneA like '%" + token + "%' or B.codicePromozioneAV like '%" + token + "%' or A.ebayItemId like '%," + token + "%' or A.codiciAlternativi like '%," + temp + ",%'" + "  or A.tagArticolo like '%," + token + ",%' or B.ebayItemIdAv like '%," + token + "%'" + "  or M.descrizione like '%" + token + "%')");
                if (st.hasMoreTokens()) {
                    txt.append(" and ");

                }

            }
            txt.append(")");
            wc.addWc(txt.toString());

        }

        // Each token must appear in categoriaImport. '*' is not turned into a wildcard here.
        if (!CR.getCategoriaImport().isEmpty()) {
            String star = "";
            String temp = CR.getCategoriaImport().toLowerCase();
            temp = prepareInputMySqlString(temp, true);

            StringTokenizer st = new StringTokenizer(temp.trim(), " ");
            StringBuffer txt = new StringBuffer();
            while (st.hasMoreTokens()) {
                String token = star + st.nextToken();

                txt.append("A.categoriaImport like '%" + token + "%'");
                if (st.hasMoreTokens()) {
                    txt.append(" and ");

                }

            }
            wc.addWc(txt.toString());
        }

        // star starts as "%", so each token is a contains-match against either compatibility
        // column, not a prefix match.
        if (!CR.getCompatibilita().trim().isEmpty()) {
            String star = "%";
            String temp = CR.getCompatibilita().trim();
            temp = prepareInputMySqlString(temp, true);
            temp = temp.replace("*", "%");
            StringTokenizer st = new StringTokenizer(temp.trim(), " ");
            StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()) {
                String token = star + st.nextToken();

                txt.append("(A.altreCompatibilita like '" + token + "%' or A.compatibilita like '" + token + "%' )");
                if (st.hasMoreTokens()) {
                    txt.append(" and ");
                    star = "%";
                }

            }
            txt.append(")");
            wc.addWc(txt.toString());
        }
        if (CR.getFlgControlloCostoAggArt() == 0) {
            wc.addWc("(A.flgControlloCostoAggArt = 0 OR A.flgControlloCostoAggArt IS NULL)");
        } else if (CR.getFlgControlloCostoAggArt() > 0) {
            wc.addWc("A.flgControlloCostoAggArt = " + CR.getFlgControlloCostoAggArt());
        }

        if (CR.getFlgPriceTypeAmz() == 0) {
            wc.addWc("(A.flgPriceTypeAmz = 0 OR A.flgPriceTypeAmz IS NULL)");
        } else if (CR.getFlgPriceTypeAmz() > 0) {
            wc.addWc("A.flgPriceTypeAmz = " + CR.getFlgPriceTypeAmz());
        }

        // The sense is inverted: 0 keeps articles that have an ASIN (non-null and non-empty), and
        // a positive value keeps those without one.
        if (CR.getFlgAsinAmzNull() == 0) {
            wc.addWc("A.asinAmz is not null");
            wc.addWc("A.asinAmz !=''");
        } else if (CR.getFlgAsinAmzNull() > 0) {
            wc.addWc("(A.asinAmz is null or A.asinAmz='')");
        }
        // Codes: 0 means flagged competitive on Amazon, 1 means flagged competitive, 2 means a
        // featured-price row exists but neither flag is set, and 3 means there is no
        // featured-price row.
        if (CR.getFlgPrezzoCompetitivo() == 0) {
            wc.addWc("AFP.flgPrezzoCompetitivoAmz=1");
        } else if (CR.getFlgPrezzoCompetitivo() == 1) {
            wc.addWc("AFP.flgPrezzoCompetitivo=1");
        } else if (CR.getFlgPrezzoCompetitivo() == 2) {
            wc.addWc("AFP.id_amzFeaturedPrice is not null");
            wc.addWc("(AFP.flgPrezzoCompetitivo is null or AFP.flgPrezzoCompetitivo=0) ");
            wc.addWc("(AFP.flgPrezzoCompetitivoAmz is null or AFP.flgPrezzoCompetitivoAmz=0) ");
        } else if (CR.getFlgPrezzoCompetitivo() == 3) {
            wc.addWc("AFP.id_amzFeaturedPrice is null");
        }
        if (CR.getFlgModImportazione() == 0) {
            wc.addWc("(A.flgModImportazione = 0 OR A.flgModImportazione IS NULL)");
        } else if (CR.getFlgModImportazione() > 0) {
            wc.addWc("A.flgModImportazione = " + CR.getFlgModImportazione());
        }
        if (CR.getFlgTipoSchedaArticoloWww() == 0) {
            wc.addWc("(A.flgTipoSchedaArticoloWww = 0 OR A.flgTipoSchedaArticoloWww IS NULL)");
        } else if (CR.getFlgTipoSchedaArticoloWww() > 0) {
            wc.addWc("A.flgTipoSchedaArticoloWww = " + CR.getFlgTipoSchedaArticoloWww());
        }

        if (!CR.getNMatricola().isEmpty()) {
            wc.addWc("A.nMatricola like '%" + prepareInputMySqlString(CR.getNMatricola(), true) + "%'");
        }
        // Bounds only apply when above 0, so a bound of exactly 0 cannot be requested.
        if (CR.getCountImportNonTrovatoDa() > 0) {
            wc.addWc("A.countImportNonTrovato>=" + CR.getCountImportNonTrovatoDa());
        }
        // Days since dataUltimoImport. Articles with no dataUltimoImport give NULL and fail both
        // bounds.
        if (CR.getCountGgNoImportDa() > 0) {
            wc.addWc("DATEDIFF(CURDATE(), dataUltimoImport)>=" + CR.getCountGgNoImportDa());
        }
        if (CR.getCountGgNoImportA() > 0) {
            wc.addWc("DATEDIFF(CURDATE(), dataUltimoImport)<=" + CR.getCountGgNoImportA());
        }
        if (CR.getCountImportNonTrovatoA() > 0) {
            wc.addWc("A.countImportNonTrovato<=" + CR.getCountImportNonTrovatoA());
        }
        if (CR.getCountImpressionDa() > 0) {
            wc.addWc("A.impression>=" + CR.getCountImpressionDa());
        }
        if (CR.getCountImpressionA() > 0) {
            wc.addWc("A.impression<=" + CR.getCountImpressionA());
        }
        if (!CR.getGoogleFeedFileName().isEmpty()) {
            wc.addWc("(A.googleFeedFileName is null or A.googleFeedFileName='' or A.googleFeedFileName like '%" + prepareInputMySqlString(CR.getGoogleFeedFileName(), true) + "%')");
        }

        // The ordering modes 8 and 9 only list articles that have had an impression.
        if (CR.getFlgOrderBy() == 8 || CR.getFlgOrderBy() == 9) {
            wc.addWc("A.tmstLastImpression is not null");
        }

        if (!CR.getCodiceEan().isEmpty()) {
            wc.addWc("A.codiceEan like '%" + prepareInputMySqlString(CR.getCodiceEan(), true) + "%'");
        }

        // A '*' in the input makes this a LIKE pattern. Without one the shelf must match exactly.
        if (!CR.getScaffale().isEmpty()) {
            if (CR.getScaffale().indexOf("*") >= 0) {
                String temp = prepareInputMySqlString(CR.getScaffale(), true).replace("*", "%");
                wc.addWc("A.scaffale like'" + temp + "'");
            } else {
                wc.addWc("A.scaffale ='" + prepareInputMySqlString(CR.getScaffale(), true) + "'");
            }
        }

        if (CR.getId_clifor() > 0) {
            wc.addWc("DOC.id_clifor=" + CR.getId_clifor());
        }
        if (CR.getId_fornitore() > 0) {
            wc.addWc("AF.id_clifor=" + CR.getId_fornitore());
        }
        if (CR.getId_fornitoreCostoNuovo() > 0) {
            wc.addWc("A.id_fornitoreCostoNuovo=" + CR.getId_fornitoreCostoNuovo());
        }
        if (CR.getId_fornitoreUsato() > 0) {
            wc.addWc("AU.id_fornitore=" + CR.getId_fornitoreUsato());
        }
        if (CR.getPrezzoDa() > 0) {
            wc.addWc("A.prezzoPubblicoIvaOrd>=" + CR.getPrezzoDa());
        }
        if (CR.getPrezzoA() > 0) {
            wc.addWc("A.prezzoPubblicoIvaOrd<=" + CR.getPrezzoA());
        }
        // 1 means at least, 2 means at most and 3 means exactly percRicaricoEffettivo. Other
        // values add no filter.
        if (CR.getFlgPercRicaricoEffettivoLike() == 1) {

            wc.addWc("A.percRicaricoEffettivo >=" + CR.getPercRicaricoEffettivo());

        } else if (CR.getFlgPercRicaricoEffettivoLike() == 2) {

            wc.addWc("A.percRicaricoEffettivo <=" + CR.getPercRicaricoEffettivo());

        } else if (CR.getFlgPercRicaricoEffettivoLike() == 3) {

            wc.addWc("A.percRicaricoEffettivo =" + CR.getPercRicaricoEffettivo());

        }

        // readyForWeb is a comma-wrapped list of languages. 1 requires lang to be in it, 2 also
        // requires erroriSeo longer than one character, and 0 requires lang to be absent or the
        // list to be NULL.
        if (!CR.getLangReadyForWeb().isEmpty()) {
            String lang = prepareInputMySqlString(CR.getLangReadyForWeb(), true);
            if (CR.getFlgReadyForWeb() == 1) {
                wc.addWc("A.readyForWeb like '%," + lang + ",%'");
            } else if (CR.getFlgReadyForWeb() == 2) {
                wc.addWc("A.readyForWeb like '%," + lang + ",%'");
                wc.addWc("A.erroriSeo is not null and LENGTH(A.erroriSeo) > 1");
            } else if (CR.getFlgReadyForWeb() == 0) {
                wc.addWc("(A.readyForWeb is null or A.readyForWeb not like '%," + lang + ",%')");
            }
        }
        if (CR.getFlgIcecatAuto() == 0) {
            wc.addWc("(M.flgIcecatAuto =0 or M.flgIcecatAuto is null)");
        } else if (CR.getFlgIcecatAuto() > 0) {
            wc.addWc("M.flgIcecatAuto=" + CR.getFlgIcecatAuto());
        }

        // The quantity range is skipped when dataMovimento or dataDocumentoUsatoA is set. Either
        // the article or one of its variants may satisfy it. qtaA always applies, so qtaA 0 with
        // qtaDa 0 means quantity <= 0.
        if (CR.getDataMovimento() == null && CR.getDataDocumentoUsatoA() == null) {
            if (CR.getFlgQta() == 1) {
                if (CR.getQtaDa() == 0) {
                    wc.addWc("(A.quantita<=" + CR.getQtaA() + " or B.quantitaAv<=" + CR.getQtaA() + ")");

                } else {
                    wc.addWc("(A.quantita>=" + CR.getQtaDa() + " or B.quantitaAv>=" + CR.getQtaDa() + ")");
                    wc.addWc("(A.quantita<=" + CR.getQtaA() + " or B.quantitaAv<=" + CR.getQtaA() + ")");
                }
            }
        }

        // Continues a listing after currentCodice in codice order. The comparison flips when
        // flgOrderType is "desc" (any case).
        if (!CR.getCurrentCodice().isEmpty()) {

            if (CR.getFlgOrderType().toLowerCase().equals("desc")) {
                wc.addWc("A.codice <'" + prepareInputMySqlString(CR.getCurrentCodice(), true) + "'");
            } else {
                wc.addWc("A.codice >'" + prepareInputMySqlString(CR.getCurrentCodice(), true) + "'");
            }

        }
        if (CR.getFlgDisponibile() == 1) {
            wc.addWc("A.quantita>=1");
        }
        // Prefix match on the article or variant code. Inputs shorter than 10 characters also
        // match the exact value zeroLeft(temp, 10).
        if (!CR.getCodice().isEmpty()) {
            String temp = prepareInputMySqlString(CR.getCodice(), true);
            if (temp.length() < 10) {
                String temp10 = zeroLeft(temp, 10);
                wc.addWc("(A.codice like'" + temp + "%'or A.codice ='" + temp10 + "' or B.codiceVariante like '" + temp + "%' or B.codiceVariante='" + temp10 + "')");
            } else {
                wc.addWc("(A.codice like'" + temp + "%' or B.codiceVariante like '" + temp + "%')");
            }

        }
        if (CR.getId_statoUsato() != 0) {
            wc.addWc("A.id_statoUsato=" + CR.getId_statoUsato());
        }

        if (CR.getId_marca() != 0) {
            wc.addWc("A.id_marca=" + CR.getId_marca());
        }

        // id_marche is a comma-separated list of brand ids, ORed together. Each token must parse
        // as a long, otherwise NumberFormatException ends the search.
        if (!CR.getId_marche().isEmpty()) {
            StringTokenizer st = new StringTokenizer(CR.getId_marche(), ",");
            StringBuilder wcmarche = new StringBuilder("(");
            while (st.hasMoreTokens()) {
                long token = Long.parseLong(st.nextToken());
                wcmarche.append("A.id_marca= " + token);
                if (st.hasMoreTokens()) {
                    wcmarche.append(" or ");

                }
            }
            wcmarche.append(")");
            wc.addWc(wcmarche.toString());
        }

        if (CR.getId_tipoAccessorio() > 0) {
            wc.addWc("A.id_tipoAccessorio=" + CR.getId_tipoAccessorio());
        }
        if (CR.getId_magFisico() > 0) {
            // codiciMagazzino is a comma-wrapped list of warehouse ids.
            wc.addWc("A.codiciMagazzino like'%," + CR.getId_magFisico() + ",%'");
        }
        if (CR.getId_vetrina() > 0) {
            wc.addWc("(A.id_vetrina=" + CR.getId_vetrina() + " or B.id_vetrina=" + CR.getId_vetrina() + ")");
        }

        // 20 selects any rental value of 1 or more. Other positive values require equality.
        if (CR.getFlgNoleggio() == 20) {
            wc.addWc("A.flgNoleggio>=1");
        } else if (CR.getFlgNoleggio() > 0) {
            wc.addWc("A.flgNoleggio=" + CR.getFlgNoleggio());
        }
        // 1 means below the reorder level, counting a NULL effective quantity as below a positive
        // reorder level. 2 means negative effective quantity.
        if (CR.getFlgRiordino() == 1) {
            wc.addWc("((A.quantitaEffettiva is null and A.qtaRiordino>0)or A.quantitaEffettiva<A.qtaRiordino)");
        }
        if (CR.getFlgRiordino() == 2) {

            wc.addWc("A.quantitaEffettiva<0");
        }
        
        // Matches the type itself or any type whose indici contains ":id:".
        if (CR.getId_tipo() != 0) {
            wc.addWc("(A.id_tipo=" + CR.getId_tipo() + " or C.indici like'%:" + CR.getId_tipo() + ":%')");
        }

        if (CR.getFlgKit() == 0) {
            wc.addWc("(A.flgKit=0 or A.flgKit is null)");
        } else if (CR.getFlgKit() > 0) {
            wc.addWc("A.flgKit=" + CR.getFlgKit());
        }
        if (CR.getFlgEscludiWeb() == 0) {
            wc.addWc("(A.flgEscludiWeb=0 or A.flgEscludiWeb is null)");
        } else if (CR.getFlgEscludiWeb() > 0) {
            wc.addWc("A.flgEscludiWeb=" + CR.getFlgEscludiWeb());
        }
        if (CR.getFlgWebNoVendita() == 0) {
            wc.addWc("(A.flgWebNoVendita=0 or A.flgWebNoVendita is null)");
        } else if (CR.getFlgWebNoVendita() > 0) {
            wc.addWc("A.flgWebNoVendita=" + CR.getFlgWebNoVendita());
        }
        if (CR.getFlgArticoloComponente() == 0) {
            wc.addWc("(A.flgArticoloComponente=0 or A.flgArticoloComponente is null)");
        } else if (CR.getFlgArticoloComponente() > 0) {
            wc.addWc("A.flgArticoloComponente=" + CR.getFlgArticoloComponente());
        }
        // 0 requires the article, its variant and its type all to be visible. B columns are NULL
        // when there is no variant, so such articles pass. A positive value only checks the
        // variant when flgUsaDisponibilita is 1.
        if (CR.getFlgNascondi() == 0) {
            wc.addWc("(A.flgNascondi=0 or A.flgNascondi is null)");
            wc.addWc("(B.flgNascondi=0 or B.flgNascondi is null)");
            wc.addWc("(C.flgNascondi=0 or C.flgNascondi is null)");
            if (CR.getFlgUsaDisponibilita() == 1) {
                wc.addWc("(B.flgNascondi=0 or B.flgNascondi is null)");
            }
        } else if (CR.getFlgNascondi() > 0) {
            wc.addWc("A.flgNascondi=" + CR.getFlgNascondi());
            wc.addWc("C.flgNascondi=" + CR.getFlgNascondi());
            if (CR.getFlgUsaDisponibilita() == 1) {
                wc.addWc("B.flgNascondi=" + CR.getFlgNascondi());
            }
        }
        if (CR.getId_tipoSel() != 0) {
            wc.addWc("(A.id_tipo=" + CR.getId_tipoSel() + " or C.indici like'%:" + CR.getId_tipoSel() + ":%')");
        }

        if (CR.getFlgRateale0() == 0) {
            wc.addWc("(A.flgRateale0 is null or A.flgRateale0=0)");
        } else if (CR.getFlgRateale0() > 0) {
            wc.addWc("A.flgRateale0= " + CR.getFlgRateale0());
        }
        // 3 accepts either 1 or 2.
        if (CR.getFlgGoogle() == 0) {
            wc.addWc("(A.flgGoogle is null or A.flgGoogle=0)");
        } else if (CR.getFlgGoogle() == 1 || CR.getFlgGoogle() == 2) {
            wc.addWc("A.flgGoogle= " + CR.getFlgGoogle());
        } else if (CR.getFlgGoogle() == 3) {
            wc.addWc("(A.flgGoogle=1 or A.flgGoogle=2)");
        }
        if (CR.getFlgTrovaprezzi() == 0) {
            wc.addWc("(A.flgTrovaprezzi is null or A.flgTrovaprezzi=0)");
        } else if (CR.getFlgTrovaprezzi() > 0) {
            wc.addWc("A.flgTrovaprezzi= " + CR.getFlgTrovaprezzi());
        }

        if (CR.getFlgIdealo() == 0) {
            wc.addWc("(A.flgIdealo is null or A.flgIdealo=0)");
        } else if (CR.getFlgIdealo() > 0) {
            wc.addWc("A.flgIdealo= " + CR.getFlgIdealo());
        }

        if (CR.getFlgSubito() == 0) {
            wc.addWc("(A.flgSubito is null or A.flgSubito=0)");
        } else if (CR.getFlgSubito() > 0) {
            wc.addWc("A.flgSubito= " + CR.getFlgSubito());
        }
        if (CR.getFlgEbay() == 0) {
            wc.addWc("(A.flgEbay is null or A.flgEbay=0)");
        } else if (CR.getFlgEbay() > 0) {
            wc.addWc("A.flgEbay= " + CR.getFlgEbay());
        }
        if (CR.getFlgAmazon() == 0) {
            wc.addWc("(A.flgAmazon is null or A.flgAmazon=0)");
        } else if (CR.getFlgAmazon() > 0) {
            wc.addWc("A.flgAmazon= " + CR.getFlgAmazon());
        }

        if (CR.getFlgAmzWarn() == 0) {
            wc.addWc("(A.flgAmzWarn is null or A.flgAmzWarn=0)");
        } else if (CR.getFlgAmzWarn() > 0) {
            wc.addWc("A.flgAmzWarn= " + CR.getFlgAmzWarn());
        }
        // 9 keeps published offers whose qtaSuEbay differs from the expected eBay quantity. That
        // quantity is quantita when qtaEbay is 0, otherwise the lower of the two. For example,
        // quantita 5 and qtaEbay 3 expect 3, so qtaSuEbay 5 is selected.
        if (CR.getFlgEbayPubblicato() == 0) {
            wc.addWc("(A.ebayOfferId is null or A.ebayOfferId='')");
        } else if (CR.getFlgEbayPubblicato() > 0) {
            wc.addWc("LENGTH(A.ebayOfferId)>0");
            if (CR.getFlgEbayPubblicato() == 9) {
                wc.addWc("((qtaEbay=0 && qtaSuEbay!=quantita) or (qtaEbay>0 && qtaSuEbay!=LEAST(quantita,qtaEbay)))");
            }
        }
        if (CR.getFlgInEsaurimento() == 0) {
            wc.addWc("(A.flgInEsaurimento is null or A.flgInEsaurimento=0)");
        } else if (CR.getFlgInEsaurimento() > 0) {
            wc.addWc("A.flgInEsaurimento= " + CR.getFlgInEsaurimento());
        }

        if (CR.getFlgContoVendita() == 0) {
            wc.addWc("(A.flgContoVendita is null or A.flgContoVendita=0)");
        } else if (CR.getFlgContoVendita() > 0) {
            wc.addWc("A.flgContoVendita= " + CR.getFlgContoVendita());
        }

        // 99 selects any used value of 1 or more.
        if (CR.getFlgUsato() >= 0) {
            if (CR.getFlgUsato() == 0) {
                wc.addWc("(A.flgUsato= 0 or A.flgUsato is null)");

            } else if (CR.getFlgUsato() == 99) {
                wc.addWc("A.flgUsato>=1");
            } else {
                wc.addWc("A.flgUsato=" + CR.getFlgUsato());
            }

        }
        // Costs one Lista lookup per call. Its valore is matched as an element of the
        // comma-wrapped caratteristiche list.
        if (CR.getCarId_lista() != 0) {
            Lista lista = new Lista(getApFull());
            lista.findByPrimaryKey(CR.getCarId_lista());
            wc.addWc("A.caratteristiche like '%," + lista.getValore() + ",%'");
        }

        if (CR.getCarId_lista1() != 0) {
            Lista lista = new Lista(getApFull());
            lista.findByPrimaryKey(CR.getCarId_lista1());
            wc.addWc("A.caratteristiche like '%," + lista.getValore() + ",%'");
        }

        // Comma-joined tables, with the join condition placed in wc. MySQL gives ',' lower
        // precedence than JOIN, so these must stay after every JOIN ... ON that refers to A.
        if (CR.getId_lista1() > 0) {
            s_Sql_Find.append(" , CARATTERISTICA_ARTICOLO AS CA1");
            wc.addWc("A.id_articolo=CA1.id_articolo");
        }
        if (CR.getId_lista2() > 0) {
            s_Sql_Find.append(" , CARATTERISTICA_ARTICOLO AS CA2");
            wc.addWc("A.id_articolo=CA2.id_articolo");
        }
        if (CR.getId_lista3() > 0) {
            s_Sql_Find.append(" , CARATTERISTICA_ARTICOLO AS CA3");
            wc.addWc("A.id_articolo=CA3.id_articolo");
        }
        if (CR.getId_lista4() > 0) {
            s_Sql_Find.append(" , CARATTERISTICA_ARTICOLO AS CA4");
            wc.addWc("A.id_articolo=CA4.id_articolo");
        }

        if (CR.getValSN1() == 1) {
            s_Sql_Find.append(" , CARATTERISTICA_ARTICOLO AS CAV1");
            wc.addWc("A.id_articolo=CAV1.id_articolo");
        }
        if (CR.getValSN2() == 1) {
            s_Sql_Find.append(" , CARATTERISTICA_ARTICOLO AS CAV2");
            wc.addWc("A.id_articolo=CAV2.id_articolo");
        }
        if (CR.getValSN3() == 1) {
            s_Sql_Find.append(" , CARATTERISTICA_ARTICOLO AS CAV3");
            wc.addWc("A.id_articolo=CAV3.id_articolo");
        }
        // The CA1..CA4 aliases come from the comma joins above.
        if (CR.getId_lista1() != 0) {
            wc.addWc("CA1.id_lista=" + CR.getId_lista1());
        }

        if (CR.getId_lista2() != 0) {
            wc.addWc("CA2.id_lista=" + CR.getId_lista2());
        }

        if (CR.getId_lista3() != 0) {
            wc.addWc("CA3.id_lista=" + CR.getId_lista3());
        }
        if (CR.getId_lista4() != 0) {
            wc.addWc("CA4.id_lista=" + CR.getId_lista4());
        }

        if (CR.getValSN1() == 1) {
            wc.addWc("CAV1.valSN=1");
            wc.addWc("CAV1.id_caratteristica=" + CR.getId_caratteristicaValSN1());
        }

        if (CR.getId_iva() != 0) {
            wc.addWc("A.id_iva=" + CR.getId_iva());
        }

        if (!CR.getNomeV().isEmpty()) {
            wc.addWc("B.nomeV='" + prepareInputMySqlString(CR.getNomeV(), true) + "'");
        }
        if (!CR.getCodiceSerieV().isEmpty()) {
            wc.addWc("B.codiceSerieV='" + prepareInputMySqlString(CR.getCodiceSerieV(), true) + "'");
        }

        if (!CR.getDescrizioneArticolo().isEmpty()) {
            wc.addWc("A.nome LIKE '%" + prepareInputMySqlString(CR.getDescrizioneArticolo(), true) + "%'");
        }
        if (!CR.getNome().isEmpty()) {
            wc.addWc("A.nome LIKE '%" + prepareInputMySqlString(CR.getNome(), true) + "%'");
        }
        // Keeps only used-goods records of document type 1 or 3.
        if (CR.getDataDocumentoUsatoA() != null) {
            wc.addWc("(CX.flgTipoDocumento=1 or CX.flgTipoDocumento=3 ) ");

        }

        // Mode 10 lists articles whose hashCodeCurrent is NULL or differs from hashCodeIndexNow.
        if (CR.getFlgOrderBy() == 10) {
            wc.addWc("(A.hashCodeCurrent is null or A.hashCodeCurrent<>A.hashCodeIndexNow) ");
        }

        // 99 selects stock offers with no expiry or with an expiry on or after the bound date.
        // Other positive values require equality.
        if (CR.getFlgStockOfferte() > 0) {
            if (CR.getFlgStockOfferte() == 99) {
                wc.addWc("(A.flgStockOfferte=1 and (A.dataScadenzaOfferta is null or A.dataScadenzaOfferta>=?))");

            } else {
                wc.addWc("A.flgStockOfferte=" + CR.getFlgStockOfferte());
            }

        }
        // The number of ? depends on the code: 1 and 0 add two, 3 adds four, and 4, 11, 12, 21 and
        // 22 add one each. The caller has to bind the same count in this order.
        if (CR.getFlgOfferta() == 1) {
            wc.addWc("(A.dataScadenzaOfferta>=? or A.dataScadenzaOffertaFornitore>=?)");
        } else if (CR.getFlgOfferta() == 0) {
            wc.addWc("(A.dataScadenzaOfferta<? and A.dataScadenzaOffertaFornitore<?)");
        } else if (CR.getFlgOfferta() == 3) {
            // 3 keeps articles with no offer still running on either date, where a NULL date
            // counts as expired.
            wc.addWc("((A.dataScadenzaOfferta is null and A.dataScadenzaOffertaFornitore is null) or ( A.dataScadenzaOfferta<? and A.dataScadenzaOffertaFornitore<?)"
                    + "or ( A.dataScadenzaOfferta<? and A.dataScadenzaOffertaFornitore is null) "
                    + "or  ( A.dataScadenzaOfferta is null and A.dataScadenzaOffertaFornitore<?) "
                    + " )");
        } else if (CR.getFlgOfferta() == 4) {
            wc.addWc("(A.dataScadenzaOfferta<?  OR A.dataScadenzaOfferta is null )");
        } else if (CR.getFlgOfferta() == 12) {
            wc.addWc("(A.dataScadenzaOffertaFornitore>=?)");
        } else if (CR.getFlgOfferta() == 11) {
            wc.addWc("(A.dataScadenzaOfferta>=? )");
        } else if (CR.getFlgOfferta() == 22) {
            wc.addWc("(A.dataScadenzaOffertaFornitore is not null and A.dataScadenzaOffertaFornitore<?)");
        } else if (CR.getFlgOfferta() == 21) {
            wc.addWc("(A.dataScadenzaOfferta<?)");
        }
        // From here on the ? conditions are bound in the order they are added. Adding, removing or
        // moving one shifts every later parameter.
        if (CR.getDataDocumentoUsatoA() != null) {
            wc.addWc("CX.dataDocumento<=?");
        }

        if (CR.getDataDocumentoDa() != null) {
            wc.addWc("DOC.dataDocumento>=?");
        }
        if (CR.getDataDocumentoA() != null) {
            wc.addWc("DOC.dataDocumento<=? ");
        }
        if (CR.getDataCreazioneDa() != null) {
            wc.addWc("A.createTmst>=?");
        }
        if (CR.getDataCreazioneA() != null) {
            wc.addWc("A.createTmst<=?");
        }
        if (CR.getDataUpdateDa() != null) {
            wc.addWc("A.lastUpdTmst>=? ");
        }
        if (CR.getFlgAmzFeaturedPriceData() == 1) {
            wc.addWc("(AFP.dataPriceAmz is null or AFP.dataPriceAmz <?)");
        }
    }

}
