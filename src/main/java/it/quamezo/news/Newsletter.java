/*
 * Loads and searches newsletters in the NEWSLETTER table, each with Italian and English titles and
 * texts and numbered images. findByCR turns free search text into a parameterised LIKE filter and
 * pages the rows through findRows. Image file names combine the newsletter id, the image timestamp
 * and an image number, and the image folder comes from the PATH_IMG_NEWSLETTER parameter.
 * getLinkPreview builds a preview address from the SERVERNAME parameter.
 */
package it.quamezo.news;

import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.reg.EcDc;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.net.URLEncoder;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Newsletter extends DBAdapter implements Serializable, AddImgInterface
{

	private long id_newsletter;
	private Date dataNewsletter;
	private String testo_it;
	private String testo_en;
	private String titolo_it;
	private String titolo_en;

	/*** P_ costanti per recupero Parametri ***/
	/** Path relativo del concept per le immagini delle newsletter */
	public static final String P_PATH_IMG_NEWSLETTER = "PATH_IMG_NEWSLETTER";

	/** Path relativo dove devono essere memorizzate le immagini delle newsletter */
	public static final String DEFAULT_NEWSLETTER_IMG_PATH = "_news/_newsletterImg/";

	/**
	 * tmstImg
	 */
	private String imgTmst;

	public Newsletter(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public Newsletter() {}

	public void setId_newsletter(long newId_newsletter)
	{
		id_newsletter = newId_newsletter;
	}

	public void setDataNewsletter(Date newDataNewsletter)
	{
		dataNewsletter = newDataNewsletter;
	}

	public void setTitolo_it(String newTitolo_it)
	{
		titolo_it = newTitolo_it;
	}

	public void setTitolo_en(String newTitolo_en)
	{
		titolo_en = newTitolo_en;
	}

	@Override
	public void setImgTmst(String newImgTmst)
	{
		imgTmst = newImgTmst;
	}

	public long getId_newsletter()
	{
		return id_newsletter;
	}

	public Date getDataNewsletter()
	{
		return dataNewsletter;
	}

	public String getTitolo_it()
	{
		return titolo_it == null ? "" : titolo_it;
	}

	public String getTitolo_en()
	{
		return titolo_en == null ? "" : titolo_en;
	}

	@Override
	public String getImgTmst()
	{
		return imgTmst == null ? "" : imgTmst;
	}

	/* Checks & Cascades */

	protected ResParm checkDeleteCascade()
	{
		return new ResParm(true);
	}

	protected void deleteCascade()
	{

	}

	/* Ricerca per CR */

	public Vectumerator findByCR(NewsletterCR CR, int pageNumber, int pageRows)
	{
		String s_Sql_Find = "select A.* from NEWSLETTER AS A";

		String s_Sql_Order = "";

		WcString wc = new WcString();

		// valori dei parametri della ricerca testuale, nell'ordine dei segnaposto
		List<String> params = new ArrayList<String>();

		// The search text is split on spaces. Each word must occur in the Italian title or the
		// Italian text, and all words must match. For "sale estate" the condition is ((A.titolo_it
		// like ? or A.testo_it like ?) and (A.titolo_it like ? or A.testo_it like ?)), with
		// parameters %sale%, %sale%, %estate%, %estate%. Blank text adds no condition.
		if(!CR.getSearchTxt().trim().isEmpty())
		{
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while(st.hasMoreTokens())
			{
				String token = st.nextToken();
				txt.append("(A.titolo_it like ? or A.testo_it like ?)");
				params.add("%" + token + "%");
				params.add("%" + token + "%");
				if(st.hasMoreTokens()) txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// JDBC parameters are numbered from 1, so entry i of params binds to placeholder i +
			// 1, in the order the placeholders were appended.
			for(int i = 0; i < params.size(); i++) stmt.setString(i + 1, params.get(i));
			return findRows(stmt, pageNumber, pageRows);
		}
		catch(SQLException e)
		{
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public String getPathImgNewsletter()
	{
		return getParm(P_PATH_IMG_NEWSLETTER).getTesto();
	}

	/**
	 * The getters without a language return the Italian field. getTitolo(lang) and getTesto(lang)
	 * go through getLangField with the field's base name.
	 */
	public String getTitolo()
	{
		return getTitolo_it();
	}

	public String getLinkPreview()
	{

		// Without an ApplParmFull no link is built, and an empty string is returned.
		if(getApFull() != null)
		{
			String temp = getParm("SERVERNAME").getTesto();
			try
			{
				// The id is prefixed with a random number and "xyz", encoded by
				// EcDc.encode64String and then URL-encoded as UTF-8, so each call gives a
				// different link. Any exception yields the literal error text instead.
				return temp + "Newsletter.abl?id=" + URLEncoder.encode(EcDc.encode64String(Math.random() + "xyz" + getId_newsletter()), "UTF-8");
			}
			catch(Exception e)
			{
				return "ERRORE encoding url";
			}
		}
		return "";
	}

	public String getTitolo(String lang)
	{
		return getLangField("titolo", lang);
	}

	@Override
	public String getImgFileName(int imgNumber)
	{
		return getImgFileName(imgNumber, getImgTmst());
	}

	/**
	 * Builds id_timestamp_number.jpg: id 12, timestamp t1 and image 3 give 12_t1_3.jpg. Passing an
	 * older timestamp gives the name a file had under that earlier value.
	 */
	public String getImgFileName(int imgNumber, String oldTmst)
	{

		return getId_newsletter() + "_" + oldTmst + "_" + imgNumber + ".jpg";
	}

	/**
	 * @return the testo_en
	 */
	public String getTesto_en()
	{
		return testo_en == null ? "" : testo_en;
	}

	/**
	 * @param testo_en
	 *            the testo_en to set
	 */
	public void setTesto_en(String testo_en)
	{
		this.testo_en = testo_en;
	}

	/**
	 * @return the testo_it
	 */
	public String getTesto_it()
	{
		return testo_it == null ? "" : testo_it;
	}

	/**
	 * @param testo_it
	 *            the testo_it to set
	 */
	public void setTesto_it(String testo_it)
	{
		this.testo_it = testo_it;
	}

	public String getTesto()
	{
		return getTesto_it();
	}

	public String getTesto(String lang)
	{
		return getLangField("testo", lang);
	}

	public String getPathImg()
	{
		return getPathImgNewsletter();
	}

}
