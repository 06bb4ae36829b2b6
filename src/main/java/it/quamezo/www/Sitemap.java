/*
 * Builds XML sitemap files from catalogue data and from a SITEMAP table of hand-entered pages, and
 * also serves as the row bean for that table. creaFileXmlSitemap(SitemapCR, long) picks a file
 * name from the sitemap type and fills a DOM urlset with the sections that type asks for: home
 * page, manual rows, category tree, brands and articles. It writes the DOM to a timestamped temp
 * file under PATH_TMP, moves any existing target into PATH_TMP under an _Old_ name, then moves the
 * temp file into the sitemap folder. Type TIPO_ALL_SITEMAP_FILE_MULTIPLI instead goes to
 * creaFileXmlSitemapAuto, which calls that method once per section, reads each produced name back
 * from the shared SitemapCR and finally writes a sitemapindex listing them. Outcomes return in a
 * ResParm carrying status, message and the written path, while a tagged StatusMsg reports progress
 * and is deleted at the end.
 */
package it.quamezo.www;

import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.art.Marca;
import it.quamezo.art.MarcaCR;
import it.quamezo.art.Tipo;
import it.quamezo.art.TipoCR;
import it.quamezo.cc.Attivita;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Row bean and generator in one class: instances read by findByCR carry a single manual page,
 * while the same instance also runs generation through the inherited parameters, connection and
 * file helpers.
 */
public class Sitemap extends DBAdapter implements Serializable {
	/**
	 * Folder under the document base where the per-section files and the index go; getSitemapPath
	 * returns it, and the index puts it inside every loc it writes.
	 */
	private static final String PATH_DEFAULT_SITEMAP = "_sitemap/";

	/**
	 * Pattern for lastmod text; '+01:00' is a quoted literal, so every value carries that offset
	 * whatever the zone of the date, giving text such as 2013-02-07T04:02+01:00.
	 */
	private static final String SITEMAP_LASTMOD_FORMAT_DATE = "yyyy-MM-dd'T'HH:mm'+01:00'";

	/**
	 * Sitemap type codes read from SitemapCR.getFlgSitemapType: 0 to 3 each pick one section, 9
	 * puts every section in one file, 10 writes one file per section plus an index; getSitemapType
	 * gives their labels.
	 */
	public static final long TIPO_MAIN = 0;

	public static final long TIPO_MARCHE = 1;
	public static final long TIPO_TIPO = 2;
	public static final long TIPO_ARTICOLI = 3;
	public static final long TIPO_ALL_UNICO_FILE = 9;
	public static final long TIPO_ALL_SITEMAP_FILE_MULTIPLI = 10;

	/**
	 * Output property key that sets the indent width on the transformer; every writer here passes
	 * "4" together with INDENT "yes".
	 */
	private static final String XML_HTTP_XML_APACHE_ORG_XSLT_INDENT_AMOUNT = "{http://xml.apache.org/xslt}indent-amount";

	private static final String XML_HTTP_WWW_GOOGLE_COM_SCHEMAS_SITEMAP_IMAGE_1_1 = "http://www.google.com/schemas/sitemap-image/1.1";

	private static final String XML_XMLNS_IMAGE = "xmlns:image";

	private static final String XML_HTTP_WWW_GOOGLE_COM_SCHEMAS_SITEMAP_MOBILE_1_0 = "http://www.google.com/schemas/sitemap-mobile/1.0";

	private static final String XML_HTTP_WWW_SITEMAPS_ORG_SCHEMAS_SITEMAP_0_9_XMLNS = "http://www.sitemaps.org/schemas/sitemap/0.9";

	private static final String XML_XMLNS = "xmlns";

	private static final String XML_XMLNS_MOBILE = "xmlns:mobile";

	private static final String XML_HTTP_WWW_SITEMAPS_ORG_SCHEMAS_SITEMAP_0_9_LOCATION = "http://www.sitemaps.org/schemas/sitemap/0.9 http://www.sitemaps.org/schemas/sitemap/0.9/sitemap.xsd";

	private static final String XML_XSI_SCHEMA_LOCATION = "xsi:schemaLocation";

	private static final String XML_HTTP_WWW_W3_ORG_2001_XML_SCHEMA_INSTANCE = "http://www.w3.org/2001/XMLSchema-instance";

	private static final String XML_XMLNS_XSI = "xmlns:xsi";

	private static final String XML_URLSET = "urlset";

	private static final String XML_SITEMAPINDEX = "sitemapindex";

	private static final long serialVersionUID = 1670513552734L;
	/**
	 * Values of one manual sitemap page; priority is in hundredths (see getPriorityReal),
	 * flgChangefreq is a code that getChangefreq turns into text, and flgAbilita selects the row
	 * when findByCR filters on 1.
	 */
	private long id_sitemap;
	private String descrizione;
	private String loc;
	private long priority;
	private long flgChangefreq;
	private long flgAbilita;
	/**
	 * Language of a manual row; getLangSitemap reads null as "it", and generation filters manual
	 * rows on the sitemap's language.
	 */
	private String langSitemap;

	public static final String SITEMAP_C_F_WEEKLY = "weekly";
	public static final String SITEMAP_C_F_DAILY = "daily";
	public static final String SITEMAP_C_F_HOURLY = "hourly";
	public static final String SITEMAP_C_F_ALWAYS = "always";
	public static final String SITEMAP_C_F_YEARLY = "yearly";
	public static final String SITEMAP_C_F_MONTHLY = "monthly";
	public static final String SITEMAP_C_F_NEVER = "never";

	/**
	 * Numeric codes stored in flgChangefreq; 9 stands for never, so 6 to 8 have no word and
	 * getChangefreq returns "" for them.
	 */
	public static final long SITEMAP_C_F_ALWAYS_VAL = 0;
	public static final long SITEMAP_C_F_HOURLY_VAL = 1;
	public static final long SITEMAP_C_F_DAILY_VAL = 2;
	public static final long SITEMAP_C_F_WEEKLY_VAL = 3;
	public static final long SITEMAP_C_F_MONTHLY_VAL = 4;
	public static final long SITEMAP_C_F_YEARLY_VAL = 5;
	public static final long SITEMAP_C_F_NEVER_VAL = 9;

	/**
	 * Element names written into urlset and sitemapindex documents; a few writers also pass the
	 * same names as literal strings.
	 */
	public static final String SITEMAP_ELEMENT_CHANGEFREQ = "changefreq";
	public static final String SITEMAP_ELEMENT_PRIORITY = "priority";
	public static final String SITEMAP_ELEMENT_LOC = "loc";
	public static final String SITEMAP_ELEMENT_URL = "url";
	public static final String SITEMAP_ELEMENT_SITEMAP = "sitemap";
	public static final String SITEMAP_ELEMENT_LASTMOD = "lastmod";

	public Sitemap(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public Sitemap() {
	}

	/**
	 * Returns the Italian label for a type code, or "" for any code not listed, e.g. 4 gives "".
	 */
	public static final String getSitemapType(long l_flgSitemapType) {
		String retStr = "";

		if (l_flgSitemapType == TIPO_ALL_UNICO_FILE) {
			retStr = "Completa unico file";
		} else if (l_flgSitemapType == TIPO_ARTICOLI) {
			retStr = "Articolo";
		} else if (l_flgSitemapType == TIPO_MAIN) {
			retStr = "Main";
		} else if (l_flgSitemapType == TIPO_MARCHE) {
			retStr = "Marche";
		} else if (l_flgSitemapType == TIPO_TIPO) {
			retStr = "Tipo";
		} else if (l_flgSitemapType == TIPO_ALL_SITEMAP_FILE_MULTIPLI) {
			retStr = "Completa con file elenco sitemap";
		}

		return retStr;
	}

	public void setId_sitemap(long newId_sitemap) {
		id_sitemap = newId_sitemap;
	}

	@Override
	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	public void setLoc(String newLoc) {
		loc = newLoc;
	}

	public void setPriority(long newPriority) {
		priority = newPriority;
	}

	public void setFlgChangefreq(long newChangefreq) {
		flgChangefreq = newChangefreq;
	}

	public void setFlgAbilita(long newFlgAbilita) {
		flgAbilita = newFlgAbilita;
	}

	public long getId_sitemap() {
		return id_sitemap;
	}

	@Override
	public String getDescrizione() {
		// Null reads as "", other values come back trimmed; getLoc below follows the same rule.
		return descrizione == null ? "" : descrizione.trim();
	}

	public String getLoc() {
		return loc == null ? "" : loc.trim();
	}

	public long getPriority() {
		return priority;
	}

	/**
	 * The code is cast to int before the switch, so a long past the int range wraps, e.g.
	 * 4294967296 casts to 0 and gives "always"; any unlisted code gives "", which then becomes the
	 * text of the changefreq element for that manual row.
	 */
	public static final String getChangefreq(long l_flgChangefreq) {
		switch ((int) l_flgChangefreq) {
		case 0:
			return SITEMAP_C_F_ALWAYS;

		case 1:
			return SITEMAP_C_F_HOURLY;

		case 2:
			return SITEMAP_C_F_DAILY;

		case 3:
			return SITEMAP_C_F_WEEKLY;

		case 4:
			return SITEMAP_C_F_MONTHLY;

		case 5:
			return SITEMAP_C_F_YEARLY;

		case 9:
			return SITEMAP_C_F_NEVER;

		default:
			return "";
		}
	}

	/**
	 * Instance form used when writing manual rows, so each row's stored code decides its
	 * changefreq text.
	 */
	public String getChangefreq() {
		return getChangefreq(getFlgChangefreq());
	}

	public long getFlgChangefreq() {
		return flgChangefreq;
	}

	public long getFlgAbilita() {
		return flgAbilita;
	}

	/**
	 * Returns a ResParm built with true: no dependent data is checked before a row is deleted.
	 */
	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	/**
	 * Nothing depends on a sitemap row, so a delete has no cascade step.
	 */
	protected void deleteCascade() {
	}

	@SuppressWarnings("resource")
	public Vectumerator<Sitemap> findByCR(SitemapCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from SITEMAP AS A";
		String s_Sql_Order = "";
		PreparedStatement stmt;

		WcString wc = new WcString();

		if (!CR.getDescrizione().isEmpty()) {
			// Single quotes are doubled before the text goes inside the literal, e.g. l'arte
			// becomes like '%l''arte%'.
			wc.addWc("A.descrizione like '%" + CR.getDescrizione().replace("'", "''") + "%'");
		}

		if (!CR.getLangSitemap().isEmpty()) {
			wc.addWc("A.langSitemap = '" + CR.getLangSitemap().replace("'", "''") + "'");
		}

		// Zero matches null or 0, a positive value matches exactly, and a negative value adds no
		// condition, e.g. -1 returns enabled and disabled rows alike.
		if (CR.getFlgAbilita() == 0) {
			wc.addWc("(A.flgAbilita is null or A.flgAbilita=0)");
		} else if (CR.getFlgAbilita() > 0) {
			wc.addWc("A.flgAbilita = " + CR.getFlgAbilita());
		}

		// Same three-way rule as flgAbilita; here 0 also equals the "always" code, so asking for 0
		// returns rows with no code together with rows set to always.
		if (CR.getFlgChangefreq() == 0) {
			wc.addWc("(A.flgChangefreq is null or A.flgChangefreq=0)");
		} else if (CR.getFlgChangefreq() > 0) {
			wc.addWc("A.flgChangefreq = " + CR.getFlgChangefreq());
		}

		try {

			// The whole SQL text is assembled before prepare, so no parameters are bound;
			// s_Sql_Order is empty, so rows come in database order.
			stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return (findRows(stmt, pageNumber, pageRows));

		} catch (SQLException e) {
			// Drops the pooled connection before logging, so the next query gets a fresh one.
			removeCPConnection();
			handleDebug(e);
		}

		// Shared empty result used only on the failure path.
		return AB_EMPTY_VECTUMERATOR;
	}

	/**
	 * Wraps article criteria into a SitemapCR of type TIPO_ARTICOLI with the caller's file name;
	 * it goes through the one-argument overload, so the personalization flag is 0 and article
	 * links use getCCLinkDettaglio.
	 */
	public ResParm creaFileXmlSitemap(ArticoloCR CR) {
		SitemapCR SCR = new SitemapCR();
		SCR.setACR(CR);
		SCR.setSitemapFilename(CR.getSitemapFilename());
		SCR.setFlgSitemapType(TIPO_ARTICOLI);

		return creaFileXmlSitemap(SCR);
	}

	/**
	 * Writes one urlset holding the home page, four levels of categories, brands flagged for the
	 * main sitemap, enabled manual rows in the language, then the articles matching CR. It renames
	 * the result straight to docBase plus the caller's file name, with no sitemap folder, and
	 * writes no lastmod elements. l_flgTipo equal to TIPO_MARCHE switches article links to
	 * getTFLinkDettaglio.
	 */
	public ResParm creaFileXmlSitemapOld(ArticoloCR CR, long l_flgTipo) {
		final String TAG_THREAD_MSG = "CREA XML SITEMAP ARTICOLI " + CR.getLang();
		StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio  ...");

		Articolo bean;
		int numRecord = 0;

		ResParm rp = new ResParm(true);

		final String SITEMAP_PRIORITY_1 = "1";

		String sitemapfilename = CR.getSitemapFilename();
		// Temp name uses the current milliseconds, so runs started in different milliseconds do
		// not share a temp file.
		String sitemapTmpFile = "sitemap_" + System.currentTimeMillis() + ".xml";
		String filenameTmp = getDocBase() + getParm("PATH_TMP").getTesto() + sitemapTmpFile;
		File xmlFile;
		File xmlFileTmp = new File(filenameTmp);
		// Deletes any leftover file at the temp path before anything is written.
		new File(filenameTmp).delete();

		Element e = null, urlEl;

		// This changes the caller's criteria object: after the call it keeps flgEscludiWeb 0, and
		// an empty language comes back set to "it".
		CR.setFlgEscludiWeb(0);

		String site = getParm("P_WWW_ADDRESS").getTesto();
		String lang = CR.getLang();

		// The default is written back into CR so that the article query and the link criteria both
		// use "it".
		if (lang.isEmpty()) {
			lang = "it";
			CR.setLang(lang);
		}

		NumberFormat nf2 = NumberFormat.getInstance(Locale.US);
		nf2.setMaximumFractionDigits(2);
		nf2.setMinimumFractionDigits(2);

		getWwwAddressParm();
		ArticoloCR CRLink;

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			org.w3c.dom.Document dom = db.newDocument();

			Element rootElement = dom.createElement(XML_URLSET);
			rootElement.setAttribute(XML_XMLNS_XSI, XML_HTTP_WWW_W3_ORG_2001_XML_SCHEMA_INSTANCE);
			rootElement.setAttribute(XML_XSI_SCHEMA_LOCATION, XML_HTTP_WWW_SITEMAPS_ORG_SCHEMAS_SITEMAP_0_9_LOCATION);
			rootElement.setAttribute(XML_XMLNS, XML_HTTP_WWW_SITEMAPS_ORG_SCHEMAS_SITEMAP_0_9_XMLNS);
			rootElement.setAttribute(XML_XMLNS_IMAGE, XML_HTTP_WWW_GOOGLE_COM_SCHEMAS_SITEMAP_IMAGE_1_1);

			// Criteria with only the language set, passed to each article's link builder.
			CRLink = new ArticoloCR();
			CRLink.setLang(CR.getLang());

			Attivita attivita = Attivita.getDefaultInstance(getApFull());

			// home page
			urlEl = dom.createElement(SITEMAP_ELEMENT_URL);

			e = dom.createElement(SITEMAP_ELEMENT_LOC);
			e.setTextContent(attivita.getHomePage(lang));
			urlEl.appendChild(e);

			e = dom.createElement(SITEMAP_ELEMENT_PRIORITY);
			e.setTextContent(SITEMAP_PRIORITY_1);
			urlEl.appendChild(e);

			e = dom.createElement(SITEMAP_ELEMENT_CHANGEFREQ);
			e.setTextContent(SITEMAP_C_F_DAILY);
			urlEl.appendChild(e);

			rootElement.appendChild(urlEl);

			//
			// f1
			//
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, " sitemap categorie .....");

			// Walks the category tree from the children of a fresh Tipo, fetching children only
			// for non-leaf rows and stopping after four levels (f1 to f4); a category deeper than
			// that gets no entry.
			Tipo tipo = new Tipo(getApFull());

			// questo è un tipo f0
			TipoCR CRt = new TipoCR();
			// Criteria with nothing set, passed to getCCLinkArticoli for every category; its
			// language is not set here.
			ArticoloCR CRAvuoto = new ArticoloCR(getApFull());

			// The same filter, hidden and web-excluded set to 0, is reused at every depth of the
			// walk.
			CRt.setFlgNascondi(0);
			CRt.setFlgEscludiWeb(0);
			Vectumerator<Tipo> vecT0 = tipo.findFigli(CRt, 0, 0, false);

			while (vecT0.hasMoreElements()) {
				Tipo row0 = vecT0.nextElement();

				urlEl = dom.createElement(SITEMAP_ELEMENT_URL);

				e = dom.createElement(SITEMAP_ELEMENT_LOC);
				e.setTextContent(site + row0.getCCLinkArticoli(CRAvuoto));
				urlEl.appendChild(e);

				e = dom.createElement(SITEMAP_ELEMENT_PRIORITY);
				e.setTextContent(SITEMAP_PRIORITY_1);
				urlEl.appendChild(e);

				e = dom.createElement(SITEMAP_ELEMENT_CHANGEFREQ);
				e.setTextContent(SITEMAP_C_F_DAILY);
				urlEl.appendChild(e);

				rootElement.appendChild(urlEl);

				// f2
				if (!row0.isFoglia()) {
					Vectumerator<Tipo> vecT1 = row0.findFigli(CRt, 0, 0, false);
					while (vecT1.hasMoreElements()) {

						Tipo row1 = vecT1.nextElement();

						urlEl = dom.createElement(SITEMAP_ELEMENT_URL);

						e = dom.createElement(SITEMAP_ELEMENT_LOC);
						e.setTextContent(site + row1.getCCLinkArticoli(CRAvuoto));
						urlEl.appendChild(e);

						e = dom.createElement(SITEMAP_ELEMENT_PRIORITY);
						e.setTextContent(SITEMAP_PRIORITY_1);
						urlEl.appendChild(e);

						e = dom.createElement(SITEMAP_ELEMENT_CHANGEFREQ);
						e.setTextContent(SITEMAP_C_F_DAILY);
						urlEl.appendChild(e);

						rootElement.appendChild(urlEl);
						// f3
						if (!row1.isFoglia()) {
							Vectumerator<Tipo> vecT2 = row1.findFigli(CRt, 0, 0, false);
							while (vecT2.hasMoreElements()) {

								Tipo row2 = vecT2.nextElement();

								urlEl = dom.createElement(SITEMAP_ELEMENT_URL);

								e = dom.createElement(SITEMAP_ELEMENT_LOC);
								e.setTextContent(site + row2.getCCLinkArticoli(CRAvuoto));
								urlEl.appendChild(e);

								e = dom.createElement(SITEMAP_ELEMENT_PRIORITY);
								e.setTextContent(SITEMAP_PRIORITY_1);
								urlEl.appendChild(e);

								e = dom.createElement(SITEMAP_ELEMENT_CHANGEFREQ);
								e.setTextContent(SITEMAP_C_F_DAILY);
								urlEl.appendChild(e);

								rootElement.appendChild(urlEl);

								// f4
								if (!row2.isFoglia()) {
									Vectumerator<Tipo> vecT3 = row2.findFigli(CRt, 0, 0, false);
									while (vecT3.hasMoreElements()) {

										Tipo row3 = vecT3.nextElement();

										urlEl = dom.createElement(SITEMAP_ELEMENT_URL);

										e = dom.createElement(SITEMAP_ELEMENT_LOC);
										e.setTextContent(site + row3.getCCLinkArticoli(CRAvuoto));
										urlEl.appendChild(e);

										e = dom.createElement(SITEMAP_ELEMENT_PRIORITY);
										e.setTextContent(SITEMAP_PRIORITY_1);
										urlEl.appendChild(e);

										e = dom.createElement(SITEMAP_ELEMENT_CHANGEFREQ);
										e.setTextContent(SITEMAP_C_F_DAILY);
										urlEl.appendChild(e);

										rootElement.appendChild(urlEl);

									}
								}
							}
						}
					}
				}
			}

			//
			// Marche
			//
			Marca marca = new Marca(getApFull());
			// Only brands flagged to appear in the main sitemap get an entry.
			MarcaCR CRmarca = new MarcaCR(getApFull());
			CRmarca.setFlgIncludiMainSitemap(1);
			Vectumerator<Marca> vecM = marca.findByCR(CRmarca, 0, 0);
			while (vecM.hasMoreElements()) {
				Marca rowM = vecM.nextElement();

				urlEl = dom.createElement(SITEMAP_ELEMENT_URL);

				e = dom.createElement(SITEMAP_ELEMENT_LOC);
				e.setTextContent(site + rowM.getCCLinkSearch(lang));
				urlEl.appendChild(e);

				e = dom.createElement(SITEMAP_ELEMENT_PRIORITY);
				e.setTextContent(String.valueOf(SITEMAP_PRIORITY_1));
				urlEl.appendChild(e);

				e = dom.createElement(SITEMAP_ELEMENT_CHANGEFREQ);
				e.setTextContent(SITEMAP_C_F_DAILY);
				urlEl.appendChild(e);

				rootElement.appendChild(urlEl);
			}

			// Enabled manual rows in the same language as the articles.
			SitemapCR CRSitemap = new SitemapCR(getApFull());
			CRSitemap.setFlgAbilita(1);
			CRSitemap.setLangSitemap(lang);
			Vectumerator<Sitemap> vecSm = findByCR(CRSitemap, 0, 0);
			while (vecSm.hasMoreElements()) {
				Sitemap row0 = vecSm.nextElement();

				// pagine inserite a mano nella tabella sitemap
				urlEl = dom.createElement("url");

				e = dom.createElement("loc");
				e.setTextContent(site + row0.getLoc());
				urlEl.appendChild(e);

				e = dom.createElement("priority");
				// getPriorityReal can return "", which leaves an empty priority element in the
				// output.
				e.setTextContent(String.valueOf(row0.getPriorityReal()));
				urlEl.appendChild(e);

				e = dom.createElement("changefreq");
				e.setTextContent(row0.getChangefreq());
				urlEl.appendChild(e);

				rootElement.appendChild(urlEl);
			}

			//
			// articoli
			//
			bean = new Articolo(getApFull());
			// Uses the caller's CR as modified above, so only articles not excluded from the web
			// are listed.
			Vectumerator<Articolo> vec = bean.findByCR(CR, 0, 0);
			while (vec.hasMoreElements()) {
				numRecord++;
				// Progress text is refreshed for each article, with the total taken from the
				// result set.
				StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG,
						" sitemap articoli " + numRecord + " su " + vec.getTotNumberOfRecords());
				Articolo rowbean = vec.nextElement();

				urlEl = dom.createElement("url");

				e = dom.createElement("loc");
				if (l_flgTipo == TIPO_MARCHE) {
					e.setTextContent(site + rowbean.getTFLinkDettaglio(CRLink));
				} else {
					e.setTextContent(site + rowbean.getCCLinkDettaglio(CRLink));
				}

				urlEl.appendChild(e);

				// An article with an empty priority string gets no priority element at all.
				if (!rowbean.getSitemapPriorityReal().isEmpty()) {
					e = dom.createElement("priority");
					e.setTextContent(rowbean.getSitemapPriorityReal());
					urlEl.appendChild(e);
				}

				e = dom.createElement("changefreq");
				e.setTextContent(SITEMAP_C_F_DAILY);
				urlEl.appendChild(e);

				rootElement.appendChild(urlEl);
			}

			dom.appendChild(rootElement);

			// OUTPUT
			Transformer tr = TransformerFactory.newInstance().newTransformer();
			tr.setOutputProperty(OutputKeys.INDENT, "yes");
			tr.setOutputProperty(OutputKeys.METHOD, "xml");
			tr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			tr.setOutputProperty(XML_HTTP_XML_APACHE_ORG_XSLT_INDENT_AMOUNT, "4");

			// try-with-resources closes the stream before the rename below, so the moved file is
			// complete.
			try (FileOutputStream fos = new FileOutputStream(filenameTmp)) {
				tr.transform(new DOMSource(dom), new StreamResult(fos));
			}

			// rinomino il file come richiesto
			xmlFile = new File(getDocBase() + sitemapfilename);
			// An existing target is moved into PATH_TMP first; replace swaps every ".xml", e.g.
			// sitemap.xml becomes PATH_TMP + "sitemap_old_" + millis + ".xml".
			if (xmlFile.exists()) {
				String xmlOldFile = getDocBase() + getParm("PATH_TMP").getTesto()
						+ sitemapfilename.replace(".xml", "_old_" + System.currentTimeMillis() + ".xml");
				xmlFile.renameTo(new File(xmlOldFile));
			}

			xmlFile = new File(getDocBase() + sitemapfilename);
			xmlFileTmp.renameTo(xmlFile);

			// preparo il risultato oggetto dell'elaborazione
			rp.setStatus(true);
			// The returned object is the caller's file name without docBase.
			rp.setReturnObj(sitemapfilename);
			rp.setMsg("Generazione sitemap " + sitemapfilename + "  avvenuta con successo.<br> Numero Record: "
					+ numRecord);

		} catch (ParserConfigurationException pce) {
			rp.setStatus(false);
			rp.setMsg("BuildXml: Error trying to instantiate DocumentBuilder " + pce);
			System.out.println(rp.getMsg());

		} catch (TransformerFactoryConfigurationError e1) {
			rp.setStatus(false);
			rp.setMsg("BuildXml: Error trying to instantiate DocumentBuilder " + e1);
			System.out.println(rp.getMsg());

		} catch (IOException e1) {
			rp.setStatus(false);
			rp.setMsg("BuildXml: Error trying to instantiate DocumentBuilder " + e1);
			System.out.println(rp.getMsg());

		} catch (TransformerException e1) {
			rp.setStatus(false);
			rp.setMsg("BuildXml: Error trying to instantiate DocumentBuilder " + e1);
			System.out.println(rp.getMsg());
		}

		// Runs after success and after any caught exception, so the progress entry is cleared
		// either way.
		StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);

		return rp;
	}

	public String getLangSitemap() {
		// Null reads as "it", otherwise the trimmed value.
		return langSitemap == null ? "it" : langSitemap.trim();
	}

	public void setLangSitemap(String langSitemap) {
		this.langSitemap = langSitemap;
	}

	/**
	 * flgSitemapType = 10: genera tutti i file xml sitemap della lingua
	 * selezionata (CR.getLangSitemap()): main, marche, tipo e articoli (un
	 * file per ogni tipo restituito da {@link Tipo#findTipoSitemap()}, oppure
	 * un unico file articoli se non ce ne sono). Alla fine crea la sitemap di
	 * riferimento sitemap-auto-LANG.xml che elenca tutti i file generati.
	 * 
	 * @param CR
	 * @param l_flgPersonalizzazione
	 * @return
	 */
	private ResParm creaFileXmlSitemapAuto(SitemapCR CR, long l_flgPersonalizzazione) {
		// This fallback only shapes the index name and messages; each section call below reads
		// CR.getLangSitemap again and applies its own fallback.
		String lang = CR.getLangSitemap();

		if (lang == null || lang.isEmpty()) {
			lang = "it";
		}

		Attivita.getDefaultInstance(getApFull());

		final String TAG_THREAD_MSG = "CREA XML SITEMAP AUTO ";
		// The progress tag has no language in it, so two concurrent runs for different languages
		// write to the same entry.
		StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "... creazione delle varie sitemap " + lang + " ...");

		ResParm rp = new ResParm(true);

		/**
		 * creo la sitemap di riferimento della lingua con nome: sitemap-auto-
		 * + lang + .xml
		 */
		String sitemapfilenameSitemapAuto = getSitemapPath() + "sitemap-auto-" + lang + ".xml";

		// Clearing the name before each call makes creaFileXmlSitemap derive the default name for
		// the type and write it back into CR, where it is read right after the call.
		CR.setSitemapFilename("");
		// via via le sitemap create le metto in questo array che dovrà servire
		// per creare il file di generale ch punta a tutte le sitemap create
		HashSet<String> hsSitemaps = new HashSet<>();

		// 1) main
		CR.setFlgSitemapType(TIPO_MAIN);
		// When main fails, marche and tipo are skipped too.
		rp = creaFileXmlSitemap(CR, l_flgPersonalizzazione);
		// A name is kept only when that call reports success.
		if (rp.getStatus()) {
			hsSitemaps.add(CR.getSitemapFilename());
		}

		// 2) marche
		if (rp.getStatus()) {
			CR.setSitemapFilename("");
			CR.setFlgSitemapType(TIPO_MARCHE);
			rp = creaFileXmlSitemap(CR, l_flgPersonalizzazione);
			if (rp.getStatus()) {
				hsSitemaps.add(CR.getSitemapFilename());
			}
		}
		// 3) tipo
		if (rp.getStatus()) {
			CR.setSitemapFilename("");
			CR.setFlgSitemapType(TIPO_TIPO);
			rp = creaFileXmlSitemap(CR, l_flgPersonalizzazione);
			if (rp.getStatus()) {
				hsSitemaps.add(CR.getSitemapFilename());
			}
		}
		// 4) tutte le sitemap di ogni tipo che chiede una sitemap indipendente
		Tipo tipo = new Tipo(getApFull());
		// Each Tipo returned here gets its own article file; with none, one general file is made
		// from the ArticoloCR already in CR.
		Vectumerator<Tipo> vecTipo = tipo.findTipoSitemap();
		if (vecTipo.getTotNumberOfRecords() == 0) {
			CR.setSitemapFilename("");
			CR.setFlgSitemapType(TIPO_ARTICOLI);
			rp = creaFileXmlSitemap(CR, l_flgPersonalizzazione);
			if (rp.getStatus()) {
				hsSitemaps.add(CR.getSitemapFilename());
			}
		} else {
			// One fresh ArticoloCR is shared by the loop and only id_tipoSel changes per pass; the
			// web flags that creaFileXmlSitemap sets on it carry over from one pass to the next.
			ArticoloCR ACR = new ArticoloCR(getApFull());
			CR.setACR(ACR);
			while (vecTipo.hasMoreElements()) {
				Tipo rowTipo = vecTipo.nextElement();

				CR.setSitemapFilename("");
				// A selected tipo makes the name sitemapArt_ plus that tipo's product-file name or
				// its description with spaces turned to underscores.
				ACR.setId_tipoSel(rowTipo.getId_tipo());
				CR.setFlgSitemapType(TIPO_ARTICOLI);
				rp = creaFileXmlSitemap(CR, l_flgPersonalizzazione);
				if (rp.getStatus()) {
					hsSitemaps.add(CR.getSitemapFilename());
				}
			}
		}
		// rp holds only the last call's result, e.g. with three tipos where the third has no
		// articles the status is false and no index is written, although the first two files were
		// made.
		if (rp.getStatus()) {
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG,
					"CREAZIONE SITEMAP FINALE ELENCO SITEMAP " + lang + " ...");
			// creo prima un file temporaneo che poi sposto nella posizione
			// definitiva
			String sitemapTmpFile = "sitemap_" + System.currentTimeMillis() + ".xml";
			// Same temp-then-move scheme as the section files, using its own millisecond-based
			// temp name.
			String filenameTmp = getDocBase() + getParm("PATH_TMP").getTesto() + sitemapTmpFile;
			File xmlFile;
			new File(filenameTmp).delete();

			Element e = null;

			String site = getParm("P_WWW_ADDRESS").getTesto();

			NumberFormat nf2 = NumberFormat.getInstance(Locale.US);
			nf2.setMaximumFractionDigits(2);
			nf2.setMinimumFractionDigits(2);

			it.quamezo.util.SimpleDateFormat sdf = new SimpleDateFormat(SITEMAP_LASTMOD_FORMAT_DATE);

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				DocumentBuilder db = dbf.newDocumentBuilder();
				org.w3c.dom.Document dom = db.newDocument();

				Element rootElement = dom.createElement(XML_SITEMAPINDEX);
				rootElement.setAttribute(XML_XMLNS, XML_HTTP_WWW_SITEMAPS_ORG_SCHEMAS_SITEMAP_0_9_XMLNS);
				// Names in the set are bare file names, so each loc becomes site + "_sitemap/" +
				// name, e.g. site + "_sitemap/sitemapMain-it.xml".
				for (String sitemap : hsSitemaps) {
					// un elenco di sitemap
					Element urlEl = dom.createElement(SITEMAP_ELEMENT_SITEMAP);

					e = dom.createElement(SITEMAP_ELEMENT_LOC);
					e.setTextContent(site + getSitemapPath() + sitemap);
					urlEl.appendChild(e);

					e = dom.createElement(SITEMAP_ELEMENT_LASTMOD);
					// 2013-02-07T04:02+01:00
					e.setTextContent(sdf.format(getToday()));
					urlEl.appendChild(e);

					rootElement.appendChild(urlEl);
				}

				dom.appendChild(rootElement);

				// OUTPUT
				Transformer tr = TransformerFactory.newInstance().newTransformer();
				tr.setOutputProperty(OutputKeys.INDENT, "yes");
				tr.setOutputProperty(OutputKeys.METHOD, "xml");
				tr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				tr.setOutputProperty(XML_HTTP_XML_APACHE_ORG_XSLT_INDENT_AMOUNT, "4");

				try (FileOutputStream fos = new FileOutputStream(filenameTmp)) {
					tr.transform(new DOMSource(dom), new StreamResult(fos));
				}

				// rinomino il file come richiesto
				xmlFile = new File(getDocBase() + sitemapfilenameSitemapAuto);
				// The archive name keeps the folder part, e.g. PATH_TMP +
				// "_sitemap/sitemap-auto-it_Old_" + millis + ".xml".
				if (xmlFile.exists()) {
					String xmlOldFile = getDocBase() + getParm("PATH_TMP").getTesto() + sitemapfilenameSitemapAuto
							.replace(".xml", "_Old_" + System.currentTimeMillis() + ".xml");
					xmlFile.renameTo(new File(xmlOldFile));
				}

				String fullXmlFileName = getDocBase() + sitemapfilenameSitemapAuto;
				// Makes sure the sitemap folder exists before the temp file is moved into it.
				checkAndMakeDir(xmlFile.getParent());

				moveFile(filenameTmp, fullXmlFileName);

				// preparo il risultato oggetto dell'elaborazione
				rp.setStatus(true);
				// Unlike the section files, the index's returned path is the full relative path
				// including the folder.
				rp.setReturnObj(sitemapfilenameSitemapAuto);
				rp.setMsg("Generazione sitemap " + sitemapfilenameSitemapAuto
						+ "  avvenuta con successo.<br> Numero sitemap create: " + hsSitemaps.size());

			} catch (ParserConfigurationException pce) {
				rp.setStatus(false);
				rp.setMsg("creaFileXmlSitemapAuto: Error trying to instantiate DocumentBuilder " + pce);
				System.out.println(rp.getMsg());

			} catch (TransformerFactoryConfigurationError e1) {
				rp.setStatus(false);
				rp.setMsg("creaFileXmlSitemapAuto: Error trying to instantiate DocumentBuilder " + e1);
				System.out.println(rp.getMsg());

			} catch (IOException e1) {
				rp.setStatus(false);
				rp.setMsg("creaFileXmlSitemapAuto: Error trying to instantiate DocumentBuilder " + e1);
				System.out.println(rp.getMsg());

			} catch (TransformerException e1) {
				rp.setStatus(false);
				rp.setMsg("creaFileXmlSitemapAuto: Error trying to instantiate DocumentBuilder " + e1);
				System.out.println(rp.getMsg());
			}
		}

		// Cleared whether or not the index was written.
		StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);

		return rp;
	}

	/**
	 * Personalization 0 means article links are built with getCCLinkDettaglio.
	 */
	public ResParm creaFileXmlSitemap(SitemapCR CR) {

		return (creaFileXmlSitemap(CR, 0));
	}

	public ResParm creaFileXmlSitemap(SitemapCR CR, long l_flgPersonalizzazione) {

		// Type 10 never reaches the code below; the auto method calls back here once per section
		// with types 0 to 3.
		if (CR.getFlgSitemapType() == TIPO_ALL_SITEMAP_FILE_MULTIPLI) {
			return creaFileXmlSitemapAuto(CR, l_flgPersonalizzazione);
		}

		// This language goes into file names, link criteria and the manual-row filter; the article
		// query uses CR.getACR() unchanged, so its language comes from whatever the caller set
		// there.
		String lang = CR.getLangSitemap();
		if (lang == null || lang.isEmpty()) {
			lang = "it";
		}

		// Passed to printDebug with the rename message.
		boolean debug = true;
		// Becomes true only when the article section runs and finds no rows; then nothing is
		// written and status is false, even for type 9 where other sections were already built.
		boolean isEmpty = false;
		ArticoloCR CRLink = new ArticoloCR();
		CRLink.setLang(lang);

		Attivita attivita = Attivita.getDefaultInstance(getApFull());

		String TAG_THREAD_MSG = "CREA XML SITEMAP ";
		String sitemapfilename = CR.getSitemapFilename();

		/**
		 * setto il nome tramite il tipo di sitemap voluto
		 */
		if (CR.getFlgSitemapType() == TIPO_ALL_UNICO_FILE) {
			TAG_THREAD_MSG = TAG_THREAD_MSG + " COMPLETA " + lang;
			if (sitemapfilename.isEmpty()) {
				sitemapfilename = "sitemapAll-" + lang + ".xml";
			} else {
				// metto il tipo prima dell'estensione
				if (sitemapfilename.endsWith("xml")) {
					sitemapfilename = sitemapfilename.replace(".xml", "All-" + lang + ".xml");
				} else {
					sitemapfilename += "All-" + lang + ".xml";
				}
			}
		} else if (CR.getFlgSitemapType() == TIPO_ARTICOLI) {
			TAG_THREAD_MSG = TAG_THREAD_MSG + " ARTICOLI " + lang;
			if (sitemapfilename.isEmpty()) {
				// CR.getACR() must be non-null when no name is given. With a tipo selected the
				// name comes from that tipo, e.g. description "Scarpe Uomo" and lang it give
				// sitemapArt_Scarpe_Uomo-it.xml; with none it is sitemapArticoli-it.xml.
				if (CR.getACR().getId_tipoSel() > 0) {
					if (CR.getACR().getTipoSel().getSitemapFileProdotti().isEmpty()) {
						sitemapfilename = "sitemapArt_"
								+ CR.getACR().getTipoSel().getDescrizione().replaceAll(" ", "_");
					} else {
						sitemapfilename = "sitemapArt_" + CR.getACR().getTipoSel().getSitemapFileProdotti();
					}
					sitemapfilename = sitemapfilename + "-" + lang + ".xml";
				} else {
					sitemapfilename = "sitemapArticoli-" + lang + ".xml";
				}
			}
		} else if (CR.getFlgSitemapType() == TIPO_MAIN) {
			// Types 0, 1 and 2 use a caller-given name as is and otherwise build one from the type
			// and language.
			TAG_THREAD_MSG = TAG_THREAD_MSG + " MAIN " + lang;
			if (sitemapfilename.isEmpty()) {
				sitemapfilename = "sitemapMain-" + lang + ".xml";
			}
		} else if (CR.getFlgSitemapType() == TIPO_MARCHE) {
			TAG_THREAD_MSG = TAG_THREAD_MSG + " MARCHE " + lang;
			if (sitemapfilename.isEmpty()) {
				sitemapfilename = "sitemapMarche-" + lang + ".xml";
			}
		} else if (CR.getFlgSitemapType() == TIPO_TIPO) {
			TAG_THREAD_MSG = TAG_THREAD_MSG + " TIPO " + lang;
			if (sitemapfilename.isEmpty()) {
				sitemapfilename = "sitemapTipo-" + lang + ".xml";
			}
		} else {
			// An unknown type fails before any progress message, temp file or query.
			return new ResParm(false, "Errore! tipo " + CR.getFlgSitemapType() + " non riconosciuto");
		}

		// aggiorno il valore del file generato
		CR.setSitemapFilename(sitemapfilename);

		StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio  ...");

		Articolo bean;
		int numRecord = 0;

		ResParm rp = new ResParm(true);

		// Fixed priority text for the home page, categories and brands; manual rows and articles
		// bring their own.
		final String SITEMAP_PRIORITY_1 = "1.0";

		// creo prima un file temporaneo che poi sposto nella posizione
		// definitiva
		String sitemapTmpFile = "sitemap_" + System.currentTimeMillis() + ".xml";
		String filenameTmp = getDocBase() + getParm("PATH_TMP").getTesto() + sitemapTmpFile;
		File xmlFile;
		File xmlFileTmp = new File(filenameTmp);
		// Creates the PATH_TMP folder if needed, because the temp file is written there before the
		// move.
		checkAndMakeDir(xmlFileTmp.getParent());
		new File(filenameTmp).delete();

		Element e = null, urlEl;

		NumberFormat nf2 = NumberFormat.getInstance(Locale.US);
		nf2.setMaximumFractionDigits(2);
		nf2.setMinimumFractionDigits(2);

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			org.w3c.dom.Document dom = db.newDocument();

			Element rootElement = dom.createElement(XML_URLSET);
			rootElement.setAttribute(XML_XMLNS, XML_HTTP_WWW_SITEMAPS_ORG_SCHEMAS_SITEMAP_0_9_XMLNS);
			rootElement.setAttribute(XML_XMLNS_MOBILE, "http://www.google.com/schemas/sitemap-mobile/1.0");
			rootElement.setAttribute(XML_XMLNS_XSI, XML_HTTP_WWW_W3_ORG_2001_XML_SCHEMA_INSTANCE);
			rootElement
					.setAttribute(XML_XSI_SCHEMA_LOCATION, XML_HTTP_WWW_SITEMAPS_ORG_SCHEMAS_SITEMAP_0_9_LOCATION);
			rootElement.setAttribute(XML_XMLNS_IMAGE, XML_HTTP_WWW_GOOGLE_COM_SCHEMAS_SITEMAP_IMAGE_1_1);

			// One formatter serves every lastmod in the file.
			it.quamezo.util.SimpleDateFormat sdf = new SimpleDateFormat(SITEMAP_LASTMOD_FORMAT_DATE);

			// Home page and manual rows belong to the main sitemap and to the single complete
			// file.
			if (CR.getFlgSitemapType() == TIPO_ALL_UNICO_FILE || CR.getFlgSitemapType() == TIPO_MAIN) {
				// home page
				urlEl = dom.createElement(SITEMAP_ELEMENT_URL);

				e = dom.createElement(SITEMAP_ELEMENT_LOC);
				e.setTextContent(attivita.getHomePage(lang));
				urlEl.appendChild(e);

				// 2013-02-07T04:02+01:00
				e = dom.createElement(SITEMAP_ELEMENT_LASTMOD);
				e.setTextContent(sdf.format(getToday()));
				urlEl.appendChild(e);

				e = dom.createElement(SITEMAP_ELEMENT_CHANGEFREQ);
				e.setTextContent(SITEMAP_C_F_DAILY);
				urlEl.appendChild(e);

				e = dom.createElement(SITEMAP_ELEMENT_PRIORITY);
				e.setTextContent(SITEMAP_PRIORITY_1);
				urlEl.appendChild(e);

				rootElement.appendChild(urlEl);

				// altre pagine inserite a mano nella sitemap e salvate in una
				// tabella
				SitemapCR CRSitemap = new SitemapCR(getApFull());
				CRSitemap.setFlgAbilita(1);
				CRSitemap.setLangSitemap(lang);

				Vectumerator<Sitemap> vecSm = findByCR(CRSitemap, 0, 0);
				// With no enabled manual rows the home page alone still makes the file worth
				// writing.
				if (vecSm.getTotNumberOfRecords() == 0) {
					isEmpty = false;
				} else {

					while (vecSm.hasMoreElements()) {
						Sitemap row0 = vecSm.nextElement();

						urlEl = dom.createElement("url");

						e = dom.createElement("loc");
						// getSite reads the P_WWW_ADDRESS parameter on each call, so each row's
						// stored loc must be relative to that address.
						e.setTextContent(getSite() + row0.getLoc());
						urlEl.appendChild(e);

						e = dom.createElement("lastmod");
						// Manual rows take lastmod from their own last-update timestamp, while the
						// home page uses the time of the run.
						e.setTextContent(sdf.format(row0.getLastUpdTmst()));
						urlEl.appendChild(e);

						e = dom.createElement("changefreq");
						e.setTextContent(row0.getChangefreq());
						urlEl.appendChild(e);

						e = dom.createElement("priority");
						// Out-of-range values and 50 give "", which still writes an empty priority
						// element.
						e.setTextContent(String.valueOf(row0.getPriorityReal()));
						urlEl.appendChild(e);

						rootElement.appendChild(urlEl);
					}
				}
			}
			//
			// categorie e sottocategorie
			//
			if (CR.getFlgSitemapType() == TIPO_ALL_UNICO_FILE || CR.getFlgSitemapType() == TIPO_TIPO) {
				StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, " sitemap TIPO .....");

				Tipo tipo = new Tipo(getApFull());

				// questo è un tipo f0
				TipoCR CRt = new TipoCR();
				ArticoloCR CRAvuoto = new ArticoloCR(getApFull());
				// Unlike the older writer, the category link criteria carry the sitemap language.
				CRAvuoto.setLang(lang);

				CRt.setFlgNascondi(0);
				CRt.setFlgEscludiWeb(0);
				Vectumerator<Tipo> vecT0 = tipo.findFigli(CRt, 0, 0, false);

				while (vecT0.hasMoreElements()) {
					Tipo row0 = vecT0.nextElement();

					urlEl = dom.createElement(SITEMAP_ELEMENT_URL);

					e = dom.createElement(SITEMAP_ELEMENT_LOC);
					e.setTextContent(getSite() + row0.getCCLinkArticoli(CRAvuoto));
					urlEl.appendChild(e);

					e = dom.createElement(SITEMAP_ELEMENT_LASTMOD);
					e.setTextContent(sdf.format(getToday()));
					urlEl.appendChild(e);

					e = dom.createElement(SITEMAP_ELEMENT_CHANGEFREQ);
					e.setTextContent(SITEMAP_C_F_DAILY);
					urlEl.appendChild(e);

					e = dom.createElement(SITEMAP_ELEMENT_PRIORITY);
					e.setTextContent(SITEMAP_PRIORITY_1);
					urlEl.appendChild(e);

					rootElement.appendChild(urlEl);
					// f2
					if (!row0.isFoglia()) {
						Vectumerator<Tipo> vecT1 = row0.findFigli(CRt, 0, 0, false);
						while (vecT1.hasMoreElements()) {

							Tipo row1 = vecT1.nextElement();

							urlEl = dom.createElement(SITEMAP_ELEMENT_URL);

							e = dom.createElement(SITEMAP_ELEMENT_LOC);
							e.setTextContent(getSite() + row1.getCCLinkArticoli(CRAvuoto));
							urlEl.appendChild(e);

							e = dom.createElement(SITEMAP_ELEMENT_LASTMOD);
							e.setTextContent(sdf.format(getToday()));
							urlEl.appendChild(e);

							e = dom.createElement(SITEMAP_ELEMENT_CHANGEFREQ);
							e.setTextContent(SITEMAP_C_F_DAILY);
							urlEl.appendChild(e);

							e = dom.createElement(SITEMAP_ELEMENT_PRIORITY);
							e.setTextContent(SITEMAP_PRIORITY_1);
							urlEl.appendChild(e);

							rootElement.appendChild(urlEl);
							// f3
							if (!row1.isFoglia()) {
								Vectumerator<Tipo> vecT2 = row1.findFigli(CRt, 0, 0, false);
								while (vecT2.hasMoreElements()) {

									Tipo row2 = vecT2.nextElement();

									urlEl = dom.createElement(SITEMAP_ELEMENT_URL);

									e = dom.createElement(SITEMAP_ELEMENT_LOC);
									e.setTextContent(getSite() + row2.getCCLinkArticoli(CRAvuoto));
									urlEl.appendChild(e);

									e = dom.createElement(SITEMAP_ELEMENT_LASTMOD);
									e.setTextContent(sdf.format(getToday()));
									urlEl.appendChild(e);

									e = dom.createElement(SITEMAP_ELEMENT_CHANGEFREQ);
									e.setTextContent(SITEMAP_C_F_DAILY);

									urlEl.appendChild(e);

									e = dom.createElement(SITEMAP_ELEMENT_PRIORITY);
									e.setTextContent(SITEMAP_PRIORITY_1);
									urlEl.appendChild(e);

									rootElement.appendChild(urlEl);

									// f4
									if (!row2.isFoglia()) {
										Vectumerator<Tipo> vecT3 = row2.findFigli(CRt, 0, 0, false);
										while (vecT3.hasMoreElements()) {

											Tipo row3 = vecT3.nextElement();

											urlEl = dom.createElement(SITEMAP_ELEMENT_URL);

											e = dom.createElement(SITEMAP_ELEMENT_LOC);
											e.setTextContent(getSite() + row3.getCCLinkArticoli(CRAvuoto));
											urlEl.appendChild(e);

											e = dom.createElement(SITEMAP_ELEMENT_LASTMOD);
											e.setTextContent(sdf.format(getToday()));
											urlEl.appendChild(e);

											e = dom.createElement(SITEMAP_ELEMENT_CHANGEFREQ);
											e.setTextContent(SITEMAP_C_F_DAILY);
											urlEl.appendChild(e);

											e = dom.createElement(SITEMAP_ELEMENT_PRIORITY);
											e.setTextContent(SITEMAP_PRIORITY_1);
											urlEl.appendChild(e);

											rootElement.appendChild(urlEl);

										}
									}
								}
							}
						}
					}
				}
			}

			//
			// Marche
			//
			if (CR.getFlgSitemapType() == TIPO_ALL_UNICO_FILE || CR.getFlgSitemapType() == TIPO_MARCHE) {
				// Only brands flagged for the main sitemap are listed, linked through
				// getCCLinkSearch in the sitemap's language.
				Marca marca = new Marca(getApFull());
				MarcaCR CRmarca = new MarcaCR(getApFull());
				CRmarca.setFlgIncludiMainSitemap(1);
				Vectumerator<Marca> vecM = marca.findByCR(CRmarca, 0, 0);
				while (vecM.hasMoreElements()) {
					Marca rowM = vecM.nextElement();

					urlEl = dom.createElement("url");

					e = dom.createElement("loc");
					e.setTextContent(getSite() + rowM.getCCLinkSearch(lang));
					urlEl.appendChild(e);

					e = dom.createElement("lastmod");
					e.setTextContent(sdf.format(getToday()));
					urlEl.appendChild(e);

					e = dom.createElement("changefreq");
					e.setTextContent(SITEMAP_C_F_DAILY);
					urlEl.appendChild(e);

					e = dom.createElement("priority");
					e.setTextContent(String.valueOf(SITEMAP_PRIORITY_1));
					urlEl.appendChild(e);

					rootElement.appendChild(urlEl);
				}
			}
			//
			// articoli
			//
			if (CR.getFlgSitemapType() == TIPO_ALL_UNICO_FILE || CR.getFlgSitemapType() == TIPO_ARTICOLI) {
				bean = new Articolo(getApFull());
				// This is the criteria object held by CR, so the flags set below stay on it for
				// the caller and for any later call that reuses it.
				ArticoloCR ACR = CR.getACR();
				// prelevo solo gli articoli non esclusi dal sito
				ACR.setFlgEscludiWeb(0);
				// non considero il flag flgQuotaCassa
				// TODO Qui potrei considerare questo flag ACR.getFlgQuotaCassa()
				ACR.setFlgEscludiWeb(0);
				// Only articles marked ready for the web are listed.
				ACR.setFlgReadyForWeb(1);

				Vectumerator<Articolo> vec = bean.findByCR(ACR, 0, 0);
				// A zero total marks the document empty, which stops the write below.
				if (vec.getTotNumberOfRecords() == 0) {
					isEmpty = true;
				} else {
					while (vec.hasMoreElements()) {
						numRecord++;
						StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, " sitemap articoli " + sitemapfilename + " "
								+ numRecord + " su " + vec.getTotNumberOfRecords());
						Articolo rowbean = vec.nextElement();

						urlEl = dom.createElement("url");

						e = dom.createElement("loc");
						// The personalization flag is compared with the TIPO_MARCHE value, 1, to
						// choose getTFLinkDettaglio over getCCLinkDettaglio.
						if (l_flgPersonalizzazione == TIPO_MARCHE) {
							e.setTextContent(getSite() + rowbean.getTFLinkDettaglio(CRLink));
						} else {
							e.setTextContent(getSite() + rowbean.getCCLinkDettaglio(CRLink));
						}

						urlEl.appendChild(e);

						// 2013-02-07T04:02+01:00
						e = dom.createElement("lastmod");
						// Articles take lastmod from their own last-update timestamp.
						e.setTextContent(sdf.format(rowbean.getLastUpdTmst()));
						urlEl.appendChild(e);

						e = dom.createElement("changefreq");
						e.setTextContent(SITEMAP_C_F_DAILY);
						urlEl.appendChild(e);

						// An article with no priority string gets no priority element.
						if (!rowbean.getSitemapPriorityReal().isEmpty()) {
							e = dom.createElement("priority");
							e.setTextContent(rowbean.getSitemapPriorityReal());
							urlEl.appendChild(e);
						}

						rootElement.appendChild(urlEl);
					}

				}
			}
			// The root is attached in all cases; only the write below depends on isEmpty.
			dom.appendChild(rootElement);
			if (!isEmpty) {

				// OUTPUT
				Transformer tr = TransformerFactory.newInstance().newTransformer();
				tr.setOutputProperty(OutputKeys.INDENT, "yes");
				tr.setOutputProperty(OutputKeys.METHOD, "xml");
				tr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				tr.setOutputProperty(XML_HTTP_XML_APACHE_ORG_XSLT_INDENT_AMOUNT, "4");

				try (FileOutputStream fos = new FileOutputStream(filenameTmp)) {
					tr.transform(new DOMSource(dom), new StreamResult(fos));
				}

				// rinomino il file come richiesto
				xmlFile = new File(getDocBase() + getSitemapPath() + sitemapfilename);
				checkAndMakeDir(xmlFile.getParent());

				// An existing file is moved into PATH_TMP first, e.g. sitemapMain-it.xml becomes
				// PATH_TMP + "sitemapMain-it_Old_" + millis + ".xml".
				if (xmlFile.exists()) {
					String xmlOldFile = getDocBase() + getParm("PATH_TMP").getTesto()
							+ sitemapfilename.replace(".xml", "_Old_" + System.currentTimeMillis() + ".xml");
					xmlFile.renameTo(new File(xmlOldFile));
				}

				String fullXmlFileName = getDocBase() + getSitemapPath() + sitemapfilename;

				printDebug(debug, "creaFileXmlSitemap: rinomino la sitemap da " + xmlFileTmp.getAbsolutePath() + " in "
						+ fullXmlFileName);

				// Moves the complete temp file into place only after the old one has been moved
				// aside.
				moveFile(xmlFileTmp.getAbsolutePath(), fullXmlFileName);

				// preparo il risultato oggetto dell'elaborazione
				rp.setStatus(true);
				// The returned path includes the sitemap folder, e.g.
				// "_sitemap/sitemapMain-it.xml".
				rp.setReturnObj(getSitemapPath() + sitemapfilename);
				rp.setMsg("Generazione sitemap " + sitemapfilename + "  avvenuta con successo.<br> Numero Record: "
						+ numRecord);
			} else {
				// Reporting false here keeps the auto method from listing a file that was never
				// written.
				rp.setStatus(false);
				rp.setMsg("Generazione sitemap " + sitemapfilename
						+ " non avvenuta perché non ci sono record da inserire.");
			}

		} catch (ParserConfigurationException pce) {
			rp.setStatus(false);
			rp.setMsg("creaFileXmlSitemap: Error trying to instantiate DocumentBuilder " + pce);
			printDebug(rp.getMsg());

		} catch (TransformerFactoryConfigurationError e1) {
			rp.setStatus(false);
			rp.setMsg("creaFileXmlSitemap: Error trying to instantiate DocumentBuilder " + e1);
			printDebug(rp.getMsg());

		} catch (IOException e1) {
			rp.setStatus(false);
			rp.setMsg("creaFileXmlSitemap: Error trying to instantiate DocumentBuilder " + e1);
			printDebug(rp.getMsg());

		} catch (TransformerException e1) {
			rp.setStatus(false);
			rp.setMsg("creaFileXmlSitemap: Error trying to instantiate DocumentBuilder " + e1);
			printDebug(rp.getMsg());
		}

		// Cleared after success, after the empty case and after any caught exception.
		StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);

		return rp;
	}

	/**
	 * Converts hundredths to the protocol's 0.0 to 1.0 scale, e.g. 80 gives "0.8", 100 gives "1.0"
	 * and 5 gives "0.05". Values above 100 or below 0 give "", and so does 50, which equals the
	 * protocol's default of 0.5.
	 */
	public String getPriorityReal() {
		if (getPriority() > 100) {
			return "";
		}
		if (getPriority() == 50) {
			return "";
		}
		if (getPriority() < 0) {
			return "";
		}
		double sp = (getPriority() / 100.0);
		return String.valueOf(sp);
	}

	/**
	 * Read from the parameter on each call rather than cached.
	 */
	public String getSite() {
		return getParm("P_WWW_ADDRESS").getTesto();
	}

	/**
	 * Always the fixed folder, so every call in this class agrees on where sitemaps live.
	 */
	public String getSitemapPath() {
		return PATH_DEFAULT_SITEMAP;
	}

}
