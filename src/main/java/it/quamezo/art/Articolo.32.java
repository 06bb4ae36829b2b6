package it.quamezo.art;
import it.quamezo.anag.MagFisico;
import it.quamezo.api.amz.AmzResult;
import it.quamezo.api.amz.AmzSellerApi;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.cc.Attivita;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.FileWr;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;
import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Deque;
import java.util.LinkedList;
import java.util.Locale;

public class Articolo extends _ArtAdapter implements Serializable, CartItemIterface, AddImgInterface,ArticoloInterface {

  /**
   * volatile so every thread sees the latest value of the running flags.
   */
  public static volatile boolean threadUpdateOfferAmz = false;
  public static volatile boolean threadPostItemOfferAmz = false;

  private double prezzoSuAmzIva;
  private long qtaSuAmz;

  private String productTypeAmz;
  private long flgAmzWarn;
  private String asinAmz;
  private long flgPriceTypeAmz;
  private String descAmz;

  private String getRecordMicrosoftMerchant(String lang, ArticoloCR CR) {
    // Tab-separated row whose column order is fixed. Empty columns still need their separator to
    // keep later columns in place.
    StringBuilder temp = new StringBuilder();
    String sep = "\t";
    // sku
    temp.append(getCodice());
    temp.append(sep);
    // title
    String temp2;
    // Semicolons are turned into spaces and the euro entity into the symbol, so the marketplace
    // name is written as plain text.
    if (!getDescTxtLangScript("nomeMarketplace", lang).isEmpty())
      temp2 = getDescTxtLangScript("nomeMarketplace", lang).replaceAll("&euro;", "€").replace(";", " ");
    else
      temp2 = getCCNome(lang);
    temp.append(convertTo1stCap(temp2));
    temp.append(sep);
    // description of the product
    temp.append("");
    temp.append(sep);
    // link al prodotto
    temp.append(getWwwAddressParm() + getCCLinkDettaglio(CR));
    temp.append(sep);
    // price
    temp.append(""); // price
    temp.append(sep);
    // description
    if (!getDescrizioneMarketplace(lang).isEmpty())
      temp2 = getDescrizioneMarketplace(lang);
    else if (!getDescrizioneBreve(lang).isEmpty())
      temp2 = getDescrizioneBreve(lang);
    else
      temp2 = getNome(lang);
    temp.append(temp2);
    temp.append(sep);
    // image link
    temp.append(getWwwAddressParm() + getPathImg() + getImgFileName(1));
    temp.append(sep);
    // brand
    temp.append("");
    temp.append(sep);
    // stato
    temp.append("");
    temp.append(sep);
    // availability
    String dispo;
    // Levels 1 and 2 both count as in stock. Any other level leaves the column empty.
    switch (getDispoLevel()) {
    case 0:
      dispo = "out of stock";
      break;
    case 1:
      dispo = "in stock";
      break;
    case 2:
      dispo = "in stock";

      break;
    default:
      dispo = "";
      break;
    }
    temp.append(dispo);
    temp.append(sep);

    // availability date
    temp.append("");
    temp.append(sep);

    // quantity
    temp.append("");
    temp.append(sep);

    // Pick up only
    temp.append("");
    temp.append(sep);
    // Shipping price
    temp.append("");
    temp.append(sep);
    // Cash on delivery
    temp.append("");
    temp.append(sep);
    // Shipping method
    temp.append("");
    temp.append(sep);

    // tax status
    temp.append("");
    temp.append(sep);

    // currency
    temp.append("");
    temp.append(sep);

    // GTIN
    temp.append("");
    temp.append(sep);
    // abpe
    temp.append("");
    temp.append(sep);
    // list price
    temp.append("");
    temp.append(sep);
    // sale price column
    temp.append(getPrezzoPubblicoIva());
    temp.append(sep);
    // sale price effective date
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    temp.append(df.format((getDataCambiamentoPrezzo())));
    temp.append(sep);

    return temp.toString();
  }


  public static ResParm clearImg(Articolo bean) {
    boolean debug = false;
    ResParm rp = new ResParm(true);
    StringBuilder sb = new StringBuilder();
    int totFile = 0;
    int nonCancellati = 0;
    int cancellati = 0;
    int totSpostati = 0;

    ArticoloVariante av = new ArticoloVariante(bean.getApFull());
    String pathImgArt = bean.getParm("PATH_IMG_ART").getTesto();
    sb.append("----------------- clearImg -----------------");
    sb.append("\n");

    boolean isVariante = false; // variante o articolo di base

    File directory = new File(bean.getDocBase() + pathImgArt);
    System.out.println("clearImg: start cleaning: " + directory.getName());

    // If the base path is not a directory, the result stays successful and reports zero totals.
    if (directory.isDirectory()) {
      URI base = directory.toURI();
      Deque<File> queue = new LinkedList<>();
      // push/pop uses the deque as a stack, so the tree is walked depth-first.
      queue.push(directory);

      try {
        while (!queue.isEmpty()) {
          directory = queue.pop();

          // deduco se ho una variante o no 
          if (directory.getAbsolutePath().indexOf(av.getPathImg()) >= 0)
            isVariante = true;
          else {
            isVariante = false;
          }

          for (File kid : directory.listFiles()) {
            
            base.relativize(kid.toURI()).getPath();

            if (kid.isDirectory()) {
              queue.push(kid);
            } else {
              totFile++;
              if (debug)
                System.out.print(totFile + " " + cancellati + " " + nonCancellati + " - clearImg: checking file " + (isVariante ? "variante " : "")
                    + kid.getCanonicalPath());

              sb.append(totFile + " " + cancellati + " " + nonCancellati + " - checking file " + (isVariante ? "variante " : "") + kid.getCanonicalPath());

              kid.getName();

              // Managed file names are "<id>_<timestamp>_...", so at least three '_' tokens are
              // needed. Any other file is only reported, never touched.
              String[] tokens = kid.getName().split("_");

              if (tokens.length >= 3) {

                String currentTs = tokens[1];
                long currentid;

                String tempId = tokens[0];
                // The id token may carry a prefix ending in '+'. Only the digits after the last
                // '+' are the id. A non-numeric id throws, and the outer catch then ends the whole
                // scan.
                if (tempId.lastIndexOf("+") >= 0) {
                  currentid = Long.valueOf(tokens[0].substring(tempId.lastIndexOf("+") + 1));
                }
                else
                  currentid = Long.valueOf(tokens[0]);

                // Variant images are counted and logged but never deleted or moved.
                if (!isVariante) {
                  // controllo i parametri del file sul DB
                  bean.findByPrimaryKey(currentid);
                  // controllo se devo cancellarlo
                  if (bean.getId_articolo() == 0 || !bean.getImgTmst().equals(currentTs)) {

                    if (debug)
                      System.out.print(" DA CANCELLARE!!!");

                    sb.append(" CANCELLATO!!");
                    new File(kid.getCanonicalPath()).delete();
                    cancellati++;
                  }
                  else {
                    nonCancellati++;
                    // controllo se l'immagine è nella cartella attuale dell'articolo
                    if (kid.getCanonicalPath().indexOf(bean.getPathImg()) < 0) {
                      // immagine fuori dalla cartella dell'articolo, DA SPOSTARE
                      totSpostati++;
                      // getPathImg() is PATH_IMG_ART plus the bucket directory, so replacing the
                      // base path moves the file into that bucket. Every occurrence of the base
                      // path in the name is replaced.
                      String newImage = kid.getCanonicalPath().replace(pathImgArt, bean.getPathImg());
                      System.out.println(totFile + " " + totSpostati + " sposto " + kid.getCanonicalPath() + " su\n" + newImage);
                      sb.append("\n");
                      sb.append("  ---> sposto " + kid.getCanonicalPath() + " su\n" + newImage);

                      // The bucket directory may not exist yet, and renameTo does not create
                      // parent directories.
                      File newP = new File(newImage.substring(0, newImage.lastIndexOf(File.separator)));
                      if (!newP.exists())
                        newP.mkdirs();

                      new File(kid.getCanonicalPath()).renameTo(new File(newImage));
                    }
                  }
                }
              }
              else {
                sb.append("************** FILE NON GESTIBILE " + (isVariante ? "variante " : "") + kid.getCanonicalPath());
              }
              if (debug)
                System.out.println();
              sb.append("\n");
            }
          }
        }
        
 
      }
      catch (Exception e) {
        rp.setStatus(false);
        sb.append("Errore!!! ");
        sb.append("\n");
        sb.append(e.getMessage());
        sb.append("\n");
        rp.setException(e);
        e.printStackTrace();
      }
    }
    sb.append("\n");
    sb.append("TOTALI CANCELLATI: " + cancellati);
    sb.append("\n");
    sb.append("TOTALI NON CANCELLATI: " + nonCancellati);
    sb.append("\n");
    sb.append("TOTALI SPOSTATI: " + totSpostati);

    rp.setMsg(sb.toString());

    return rp;
  }

  @Override
  public String getPathIdStepDir() {

    // A step of zero or less means no bucket directories are used, and it also avoids the division
    // by zero below.
    if (getPathIdStep() <= 0)
      return "";

    if (this.getId_articolo() == 0) {
      System.out.println("pio");
    }

    // The bucket is the next multiple of the step strictly above the id. With a step of 1000, id
    // 2500 gives 2500/1000 = 2, then (2+1)*1000, so "_3000/". Id 3000 gives "_4000/", and id 0
    // gives "_1000/".
    return "_" + (getPathIdStep() * (getId_articolo() / getPathIdStep() + 1)) + "/";

  }

  private long id_magFisico;
  private MagFisico magFisico;

  public long getId_magFisico() {
    return id_magFisico;
  }

  public MagFisico getMagFisico() {
    this.magFisico = (MagFisico) getSecondaryObject(this.magFisico, MagFisico.class, this.getId_magFisico());
    return magFisico;
  }

  public void setId_magFisico(long id_magFisico) {
    this.id_magFisico = id_magFisico;
    // Clears the cached object so getMagFisico reloads it for the new id.
    setMagFisico(null);
  }

  public void setMagFisico(MagFisico magFisico) {
    this.magFisico = magFisico;
  }

  // -------------------------- FILE CSV ----------------

  public void creaFileCvsAmazonPrezzoQuantita(ArticoloCR CR) {
    try {
      Vectumerator list = findByCR(CR, 0, 0);
      // imposto il nome del file
      CR.setFileName(getPathTmp() + "exportArticoliAmazonPrezzoQuantita_" + getTimeNameForFileUpload() + "_" + CR.getId_users() + ".csv");

      String theCvsFile = getDocBase() + CR.getFileName();
      NumberFormat nf =  NumberFormat.getNumberInstance(Locale.ITALIAN);
      DecimalFormat df =  (DecimalFormat)nf;
      // With the Italian locale this prints a comma decimal separator and at most two decimals,
      // with no trailing zeros. For example 12.5 gives "12,5" and 12.0 gives "12".
      df.applyPattern( "###.##" );
      String SEP = "\t";

      // The old file is removed first so each export starts from an empty file.
      new File(theCvsFile).delete();
      FileWr outCvsFile = new FileWr(theCvsFile, false);
      String s1 = "sku"+SEP+"price"+SEP+"minimum-seller-allowed-price"+SEP+"maximum-seller-allowed-price"+SEP+"quantity"+SEP+"fulfillment-channel"+SEP+"handling-time"+SEP+"minimum_order_quantity_minimum";

      outCvsFile.writeLine(s1);
      while (list.hasMoreElements()) {
        Articolo row = (Articolo) list.nextElement();

        // Values must line up with the header: sku, price, empty min and max price, quantity
        // truncated to a whole number, empty fulfillment channel, handling-time 3. The minimum
        // order quantity column gets no value.
        s1 = row.getCodiceEanNoZero() + SEP + df.format(row.getPrezzoArticoloAmazonIvaExport("it",1)) + SEP + SEP + SEP + (long) row.getQuantita()+SEP+SEP+"3";

        outCvsFile.writeLine(s1);
      }
      outCvsFile.closeFile();
    }
    catch (Exception e) {
      // Errors are only logged. The file may be left partial while CR still holds its name.
      handleDebug(e);
    }
  }

  public void creaFileCvsAmazon(ArticoloCR CR) {
    try {
      Vectumerator list = findByCR(CR, 0, 0);
      // imposto il nome del file
      CR.setFileName(getPathTmp() + "exportArticoliAmazon_" + getTimeNameForFileUpload() + "_" + CR.getId_users() + ".csv");

      String theCvsFile = getDocBase() + CR.getFileName();

      String SEP = "|";

      new File(theCvsFile).delete();
      FileWr outCvsFile = new FileWr(theCvsFile, false);
      String s1 = "Codice" + SEP + "EAN" + SEP + "Titolo" + SEP + "PrezzoPubblico" + SEP + "Dispo";

      outCvsFile.writeLine(s1);
      while (list.hasMoreElements()) {
        Articolo row = (Articolo) list.nextElement();

        s1 = row.getCodice() + SEP + row.getCodiceEan() + SEP + row.getCCTagH1Web(CR.getLang()) + SEP + row.getPrezzoArticoloAmazonIva().getPrezzoFinale() + SEP + getNf0().format(row.getQuantita()) + SEP + row.getMarca().getDescrizione() + SEP + row.getListinoAmazon().getDescrizione();

        outCvsFile.writeLine(s1);
      }
      outCvsFile.closeFile();
    }
    catch (Exception e) {
      handleDebug(e);
    }
  }

 
  public double getPrezzoSuAmzIva() {
    return prezzoSuAmzIva;
  }

  public void setPrezzoSuAmzIva(double prezzoSuAmzIva) {
    this.prezzoSuAmzIva = prezzoSuAmzIva;
  }

  public long getQtaSuAmz() {
    return qtaSuAmz;
  }

  public void setQtaSuAmz(long qtaSuAmz) {
    this.qtaSuAmz = qtaSuAmz;
  }

  public String getProductTypeAmz() {
    return productTypeAmz == null ? "" : productTypeAmz.trim();
  }

  public void setProductTypeAmz(String productTypeAmz) {
    this.productTypeAmz = productTypeAmz;
  }

  public String getAsinAmz() {
    return asinAmz == null ? "" : asinAmz.trim();
  }

  public void setAsinAmz(String asinAmz) {
    this.asinAmz = asinAmz;
  }

  public long getFlgPriceTypeAmz() {
    return flgPriceTypeAmz;
  }

  public void setFlgPriceTypeAmz(long flgPriceTypeAmz) {
    this.flgPriceTypeAmz = flgPriceTypeAmz;
  }

  public String getDescAmz() {
    return descAmz == null ? "" : descAmz.trim();
  }

  public void setDescAmz(String descAmz) {
    this.descAmz = descAmz;
  }

  public long getFlgAmzWarn() {
    return flgAmzWarn;
  }

  public void setFlgAmzWarn(long flgAmzWarn) {
    this.flgAmzWarn = flgAmzWarn;
  }

  /*
   * aggiornamento delle offerte su amazon tramite un thread esterno,
   * solo se non ce n'è già uno in esecuzione
   */
  public final ResParm startThreadUpdateOfferAmz(ApplParmFull apFull, ArticoloCR CR, long flgPriceTypeAmz) {
    // When the flag is already set, no thread is created and a failed ResParm is returned.
    if (!isThreadUpdateOfferAmz()) {
      new ThreadUpdOfferAmz(apFull, CR, flgPriceTypeAmz);
      return new ResParm(true, "Thread update offer amz avviato");
    }
    else
      return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!");
  }

  public String getAmzPrezziFoepDesc(String currentLang) {
    StringBuilder sb = new StringBuilder();
    AmzFeaturedPrice afp = new AmzFeaturedPrice(getApFull());
    afp.findByArticoloLang(this, currentLang);

    // Without a featured-price record for this article and language the result is an empty string.
    if (afp.getId_amzFeaturedPrice() > 0) {
      sb.append("<br/>");
      sb.append("Foep:");
      sb.append(getNf().format(afp.getFeaturedOEPriceAmz()));
      sb.append("<br/>");
      sb.append("Cofop:");
      sb.append(getNf().format(afp.getCompetingFOPriceAmz()));
      sb.append("<br/>");
      sb.append("Cufop:");
      sb.append(getNf().format(afp.getCurrentFOPriceAmz()));
      sb.append("<br/>");

      // controlla se il prezzo sul sito è più basso di quello di amazon
      DoubleOperator  l_prezzoPubblico = new DoubleOperator(getPrezzoPubblicoIva());
      l_prezzoPubblico.setScale(2, 5);
      // aggiungi costo spedizione 
      l_prezzoPubblico.add(this.getDeliveryCost(currentLang));
      // se il prezzo di amazon è più caro di quello del sito 
      if (afp.isMyPriceBetter(l_prezzoPubblico.getResult()))
        sb.append(
            "<i class='fa fa-chrome' style='color: darkgreen' title='Prezzo SITO Concorrenziale!!'></i> &nbsp;&nbsp;");
      else
        sb.append("<i class='fa fa-chrome' style='color: red' title='Prezzo SITO NON Concorrenziale'></i> &nbsp;&nbsp;");

      // verifica se con gestione prezzi amazon siamo più competitivi del prezzo attuale su amazon
      if (afp.isMyPriceBetter(getPrezzoArticoloAmazonSpedIva("it", true, 1)))
        sb.append(
            "<i class='fa fa-amazon' style='color: darkgreen' title='Prezzo AMAZON Concorrenziale!!'></i>");
      else
        sb.append("<i class='fa fa-amazon' style='color: red' title='Prezzo AMAZON NON Concorrenziale'></i>");
    }
    return sb.toString();
  }

  public String getAmzPrezziFoepDesc() {
    return getAmzPrezziFoepDesc(getCurrentLang());
  }
  
  public String getAmzPrezziFoepDescInline(String currentLang) {
    return getAmzPrezziFoepDesc(currentLang).replace("<br/>", " ");
  }
  
  public String getAmzPrezziFoepDescInline() {
    return getAmzPrezziFoepDesc(getCurrentLang()).replace("<br/>", " ");
  }

  /*
   * cerca l'asin degli articoli che non ce l'hanno,
   * poi manda l'aggiornamento delle offerte
   */
  public ResParm amzPostItemsOffersBatch(ArticoloCR CR, String currentLang) {
    ResParm rp = new ResParm();
    Attivita attivita = Attivita.getDefaultInstance(getApFull());

    // --------- ARTICOLI SENZA ASIN
    CR.setFlgAsinAmzNull(1); // articoli con asin non settato
    // li scorro e verifico se hanno l'asin associato
    Vectumerator<Articolo> vec = findByCR(CR, 0, 0);
    while (vec.hasMoreElements()) {
      Articolo row = vec.nextElement();
      // rp is overwritten for every article, and failures are only logged, so one missing ASIN
      // does not stop the batch.
      rp = row.amzCatalogItem();
      if (!rp.getStatus())
        System.out.println("amzPostItemsOffersBatch amzCatalogItem: " + rp.getErrMsg());
    }

    // --------- ARTICOLI CON ASIN DA POTER MANDARE
    CR.setFlgAsinAmzNull(0); // articoli con asin settato
    // Only the total count is used here, to decide whether there is anything to send.
    vec = findByCR(CR, 1, 1);
    if ((vec.getTotNumberOfRecords()) > 0) {
      AmzSellerApi asa = new AmzSellerApi(attivita);
      // CR still has the ASIN filter set to 0, which the API call receives. The caller's CR is
      // left with that setting.
      AmzResult aRes = asa.amzPostItemsOffersBatch(CR, currentLang);
      if (aRes.isOk()) {
        rp.setStatus(true);
        rp.setMsg(aRes.getMsg());
      }
      else {
        rp.setStatus(false);
        rp.setMsg("Errore! " + aRes.getMsg());
      }
    }
    else {
      rp.setStatus(false);
      rp.setMsg("Errore! non ci sono articoli con asin impostati!");
    }
    return rp;
  }

  
  public String getPathImg() {
    // Images live under PATH_IMG_ART in the article's bucket directory, which clearImg relies on
    // when moving files.
    return getParm("PATH_IMG_ART").getTesto() + getPathIdStepDir();
  }


  public static boolean isThreadUpdateOfferAmz() {
    return threadUpdateOfferAmz;
  }

  public static boolean isThreadPostItemOfferAmz() {
    return threadPostItemOfferAmz;
  }
}
