/*
 * Maps an IVA table row: rates, a description, a type code in flgTipo, export and print texts, a
 * flgOss flag and, for margin-scheme codes, a link to another Iva row. The type code drives
 * getTipo, getFENatura, getAliquotaFE and isRegimeMargine through the static lookups, and an unset
 * code is read as taxable. save checks and normalises the margin-scheme link before the base save
 * runs. The finders select rows by description prefix, by flgOss, or by leaving out the
 * margin-scheme code.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapterException;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Iva extends _AnagAdapter implements Serializable, IvaInterface
{
	private static final long serialVersionUID = -2303180562953644516L;
	/**
	 * Codes stored in flgTipo. getTipo maps each code to a label and getFENatura maps it to a
	 * nature code, so a new code needs a branch in both.
	 */
	public static final String TI_IMPONIBILE = "I";
	public static final String TI_N1_ESCLUSO_ART_15 = "X";
	/**
	 * Single-letter codes sit beside two-character sub-codes; getFENatura gives N2 for S and N2.1
	 * for S1.
	 */
	public static final String TI_N2_NON_SOGGETTE_NON_VALIDO_2021 = "S";
	public static final String TI_N2_1_NON_SOGGETTE_ART_7 = "S1";
	public static final String TI_N2_2_NON_SOGGETTE_ALTRE = "S2";
	public static final String TI_N3_NON_IMPONIBILE_NON_VALIDO_2021 = "N";
	public static final String TI_N3_1_NON_IMPONIBILE_ESPORTAZIONI = "N1";
	public static final String TI_N3_2_NON_IMPONIBILE_CESS_COMUN = "N2";
	public static final String TI_N3_3_NON_IMPONIBILE_CESS_S_MARINO = "N3";
	public static final String TI_N3_4_NON_IMPONIBILE_OP_ASSIM_CESS_ESPORT = "N4";
	public static final String TI_N3_5_NON_IMPONIBILE_CON_DICH_INTENTO = "N5";
	public static final String TI_N3_6_NON_IMPONIBILE_ALTRE_OPER = "N6";
	public static final String TI_N4_ESENTE = "E";
	public static final String TI_N5_REGIME_MARGINE = "R";
	public static final String TI_N6_INVERSIONE_CONTABILE_NON_VALIDO_2021 = "C";
	public static final String TI_N6_1_INVERSIONE_CONTABILE_ROTTAMI = "C1";
	public static final String TI_N6_2_INVERSIONE_CONTABILE_ORO_ARGENTO = "C2";
	public static final String TI_N6_3_INVERSIONE_CONTABILE_SUBAPP_EDILE = "C3";
	public static final String TI_N6_4_INVERSIONE_CONTABILE_CESS_FABBRICATI = "C4";
	public static final String TI_N6_5_INVERSIONE_CONTABILE_CESS_TEL_CELLULARI = "C5";
	public static final String TI_N6_6_INVERSIONE_CONTABILE_CESS_PROD_ELETTRONICI = "C6";
	public static final String TI_N6_7_INVERSIONE_CONTABILE_PREST_EDILE = "C7";
	public static final String TI_N6_8_INVERSIONE_CONTABILE_SETT_ENERGETICO = "C8";
	public static final String TI_N6_9_INVERSIONE_CONTABILE_ALTRI_CASI = "C9";
	public static final String TI_N7_ASSOLTA_ATRO_STATO_UE = "A";
	/**
	 * Rate and non-deductible rate are whole numbers; getAliquotaFE reports aliquota as zero for
	 * margin-scheme codes.
	 */
	private long aliquota;
	private long aliquotaIndetraibile;
	private String descrizione;
	private String flgTipo;
	/**
	 * Link to another Iva row. save requires it only for margin-scheme codes and resets it to 0
	 * for every other code.
	 */
	private long id_ivaStdRM;
	/**
	 * Cached object for id_ivaStdRM; setId_ivaStdRM clears it so getSecondaryObject is not handed
	 * the object of a previous id.
	 */
	private Iva ivaStdRM;
	private String notaEsenzione;
	private String codiceExport;
	private String descrizioneRigaStampa;
	/**
	 * Selects the row for findAllOss when 1 and for findAllNonOss when 0 or NULL.
	 */
	private long flgOss;
	private long id_iva; // PK
	public static final String P_CODICE_IVA_STD_VEND = "CODICE_IVA_STD_VEND"; // Codice Iva Standard per vendite in italia
	public static final String P_CODICE_IVA_STD_ACQUISTO = "CODICE_IVA_STD_ACQ"; // Codice Iva Standard per acquisti in italia
	public static final String P_CODICE_IVA_ESENTE_SPESE_BOLLI = "CODICE_IVA_ESENTE"; // Codice Iva per esente non soggetto spese di bollo
	public static final String P_CODICE_IVA_CEE_AZIENDA_ART41 = "CODICE_IVA_CEE_AZIENDA_ART41"; // Codice Iva per cessioni vs cee e UE
	public static final String P_CODICE_IVA_ITA_CEE_AZIENDA_ART58 = "CODICE_IVA_ITA_CEE_AZIENDA_ART58"; // Codice Iva per acquisti vs cee e UE
	public static final String P_CODICE_IVA_EXTRA_CEE_ART8_A = "CODICE_IVA_ART8_A"; // Codice Iva per esportazioni (cessioni extra CEE) art 8 lett. a
	public static final String P_CODICE_IVA_EXTRA_CEE_ESP_ABITUALE_ART8_C = "CODICE_IVA_EXTRA_CEE_ESP_ABITUALE_ART8_C"; 
	// Codice Iva per esportazioni abituali (cessioni extra CEE) art 8 lett. c
	public static final String P_CODICE_IVA_TRASP_EXTRA_CEE_RAV_ART9 = "CODICE_IVA_ART9"; // Codice Iva per ravvenditori art 9
	public static final String P_CODICE_IVA_REVERSE_CHARGE = "CODICE_IVA_REVERSE_CHARGE"; // Codice Iva Reverse Charge
	public static final String P_CODICE_IVA_REGIME_MARGINE = "CODICE_IVA_REGIME_MARGINE"; // Codice Iva Regime del margine
	public static final String P_IVA_CEE_ONE_STOP_SHOP = "IVA_CEE_ONE_STOP_SHOP"; // Partita IVA CEE per One Stop Shop
	public static final String P_IVA_ESTERO_AZIENDA_ESENTE = "IVA_ESTERO_AZIENDA_ESENTE"; // Partita IVA Estero aziendale esente
	
	public Iva()
	{		
	}

	public Iva(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	/**
	 * Deleting an Iva row removes nothing from other tables here.
	 */
	@Override
	protected void deleteCascade()
	{
	}

	/**
	 * Unlike the other finders, this one lets SQLException and DBAdapterException reach the
	 * caller. The search text is a prefix: Esen is bound as Esen%, which matches descriptions that
	 * start with it.
	 */
	public Vectumerator findByCR(IvaCR CR, int pageNumber, int pageRows) throws DBAdapterException, SQLException
	{
		String s_Sql_Find = "select A.* from IVA AS A";
		String s_Sql_Order = " order by A.descrizione";
		String wc = "";
		if (!CR.getSearchTxt().isEmpty())
			wc = buildWc(wc, "A.descrizione like ? ");		
		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order);
		// Placeholder 1 exists only when the same test added it above.
		if (!CR.getSearchTxt().isEmpty())
			stmt.setString(1, CR.getSearchTxt() + "%");
		return findRows(stmt, pageNumber, pageRows);
	}

	@Override
	public long getAliquota()
	{
		return aliquota;
	}

	@Override
	public long getAliquotaIndetraibile()
	{
		return aliquotaIndetraibile;
	}

	@Override
	public String getDescrizione()
	{
		// Returned untrimmed, unlike getDescrizioneRigaStampa.
		return descrizione == null ? "" : descrizione;
	}

	@Override
	public String getFlgTipo()
	{
		// A missing or empty flag counts as taxable, so the type-based methods below never receive
		// null.
		return flgTipo == null || flgTipo.isEmpty() ? Iva.TI_IMPONIBILE : flgTipo;
	}

	/**
	 * Maps a flgTipo code to its label by exact, case-sensitive comparison; for example, C3 gives
	 * Inversione Contabile N6.3 subapp. settore edile. Unknown codes give an empty string, and a
	 * null argument throws NullPointerException.
	 */
	public static final String getTipo(String l_flgTipo)
	{
		if (l_flgTipo.equals(Iva.TI_IMPONIBILE))
			return "Imponibile";
		else if (l_flgTipo.equals(Iva.TI_N1_ESCLUSO_ART_15))
			return "Escluso ex art. 15 N1";
		else if (l_flgTipo.equals(Iva.TI_N2_NON_SOGGETTE_NON_VALIDO_2021))
			return "Non Soggette N2 NO 2021";
		else if (l_flgTipo.equals(Iva.TI_N2_1_NON_SOGGETTE_ART_7))
			return "Non Soggette N2.1 ART. 7 DPR 633/72";
		else if (l_flgTipo.equals(Iva.TI_N2_2_NON_SOGGETTE_ALTRE))
			return "Non Soggette N2.2 ALTRE";
		else if (l_flgTipo.equals(Iva.TI_N3_NON_IMPONIBILE_NON_VALIDO_2021))
			return "Non Imponibile N3 NO 2021";
		else if (l_flgTipo.equals(Iva.TI_N3_1_NON_IMPONIBILE_ESPORTAZIONI))
			return "Non Imponibile N3.1 Esportazioni";
		else if (l_flgTipo.equals(Iva.TI_N3_2_NON_IMPONIBILE_CESS_COMUN))
			return "Non Imponibile N3.2 Cessioni Intracomunitarie";
		else if (l_flgTipo.equals(Iva.TI_N3_3_NON_IMPONIBILE_CESS_S_MARINO))
			return "Non Imponibile N3.3 Cessioni San Marino";
		else if (l_flgTipo.equals(Iva.TI_N3_4_NON_IMPONIBILE_OP_ASSIM_CESS_ESPORT))
			return "Non Imponibile N3.4 Assim. Cess. Esportazioni";
		else if (l_flgTipo.equals(Iva.TI_N3_5_NON_IMPONIBILE_CON_DICH_INTENTO))
			return "Non Imponibile N3.5 con dichiarazioni di Intento";
		else if (l_flgTipo.equals(Iva.TI_N3_6_NON_IMPONIBILE_ALTRE_OPER))
			return "Non Imponibile N3.6 oper. non concorrono al plafond";
		else if (l_flgTipo.equals(Iva.TI_N4_ESENTE))
			return "Esente N4";
		else if (l_flgTipo.equals(Iva.TI_N5_REGIME_MARGINE))
			return "Regime del Margine N5";
		else if (l_flgTipo.equals(Iva.TI_N6_INVERSIONE_CONTABILE_NON_VALIDO_2021))
			return "Inversione Contabile N6 NO 2021";
		else if (l_flgTipo.equals(Iva.TI_N6_1_INVERSIONE_CONTABILE_ROTTAMI))
			return "Inversione Contabile N6.1 Cess. Rottami";
		else if (l_flgTipo.equals(Iva.TI_N6_2_INVERSIONE_CONTABILE_ORO_ARGENTO))
			return "Inversione Contabile N6.2 Cess. Oro o Argento";
		else if (l_flgTipo.equals(Iva.TI_N6_3_INVERSIONE_CONTABILE_SUBAPP_EDILE))
			return "Inversione Contabile N6.3 subapp. settore edile";
		else if (l_flgTipo.equals(Iva.TI_N6_4_INVERSIONE_CONTABILE_CESS_FABBRICATI))
			return "Inversione Contabile N6.4 Cessione Fabbricati";
		else if (l_flgTipo.equals(Iva.TI_N6_5_INVERSIONE_CONTABILE_CESS_TEL_CELLULARI))
			return "Inversione Contabile N6.5 Cessione Tel. Cellulari";
		else if (l_flgTipo.equals(Iva.TI_N6_6_INVERSIONE_CONTABILE_CESS_PROD_ELETTRONICI))
			return "Inversione Contabile N6.6 Cessione Prod. Elettronici";
		else if (l_flgTipo.equals(Iva.TI_N6_7_INVERSIONE_CONTABILE_PREST_EDILE))
			return "Inversione Contabile N6.7 Prestaz. comparto edile e connessi";
		else if (l_flgTipo.equals(Iva.TI_N6_8_INVERSIONE_CONTABILE_SETT_ENERGETICO))
			return "Inversione Contabile N6.8 Oper. Settore Energetico";
		else if (l_flgTipo.equals(Iva.TI_N6_9_INVERSIONE_CONTABILE_ALTRI_CASI))
			return "Inversione Contabile N6.9 Altri Casi";
		else if (l_flgTipo.equals(Iva.TI_N7_ASSOLTA_ATRO_STATO_UE))
			return "Assolta UE N7";
		else
			return "";
	}

	/**
	 * Maps a flgTipo code to its nature code, such as N3.2 for N2. Taxable and unknown codes both
	 * give an empty string, so the result alone cannot tell them apart. A null argument throws
	 * NullPointerException.
	 */
	public static final String getFENatura(String l_flgTipo)
	{
		if (l_flgTipo.equals(Iva.TI_IMPONIBILE))
			return "";		
		else if (l_flgTipo.equals(Iva.TI_N1_ESCLUSO_ART_15))
			return "N1";
		else if (l_flgTipo.equals(Iva.TI_N2_NON_SOGGETTE_NON_VALIDO_2021))
			return "N2";
		else if (l_flgTipo.equals(Iva.TI_N2_1_NON_SOGGETTE_ART_7))
			return "N2.1";
		else if (l_flgTipo.equals(Iva.TI_N2_2_NON_SOGGETTE_ALTRE))
			return "N2.2";
		else if (l_flgTipo.equals(Iva.TI_N3_NON_IMPONIBILE_NON_VALIDO_2021))
			return "N3";
		else if (l_flgTipo.equals(Iva.TI_N3_1_NON_IMPONIBILE_ESPORTAZIONI))
			return "N3.1";
		else if (l_flgTipo.equals(Iva.TI_N3_2_NON_IMPONIBILE_CESS_COMUN))
			return "N3.2";
		else if (l_flgTipo.equals(Iva.TI_N3_3_NON_IMPONIBILE_CESS_S_MARINO))
			return "N3.3";
		else if (l_flgTipo.equals(Iva.TI_N3_4_NON_IMPONIBILE_OP_ASSIM_CESS_ESPORT))
			return "N3.4";
		else if (l_flgTipo.equals(Iva.TI_N3_5_NON_IMPONIBILE_CON_DICH_INTENTO))
			return "N3.5";
		else if (l_flgTipo.equals(Iva.TI_N3_6_NON_IMPONIBILE_ALTRE_OPER))
			return "N3.6";
		else if (l_flgTipo.equals(Iva.TI_N4_ESENTE))
			return "N4";
		else if (l_flgTipo.equals(Iva.TI_N5_REGIME_MARGINE))
			return "N5";
		else if (l_flgTipo.equals(Iva.TI_N6_INVERSIONE_CONTABILE_NON_VALIDO_2021))
			return "N6";
		else if (l_flgTipo.equals(Iva.TI_N6_1_INVERSIONE_CONTABILE_ROTTAMI))
			return "N6.1";
		else if (l_flgTipo.equals(Iva.TI_N6_2_INVERSIONE_CONTABILE_ORO_ARGENTO))
			return "N6.2";
		else if (l_flgTipo.equals(Iva.TI_N6_3_INVERSIONE_CONTABILE_SUBAPP_EDILE))
			return "N6.3";
		else if (l_flgTipo.equals(Iva.TI_N6_4_INVERSIONE_CONTABILE_CESS_FABBRICATI))
			return "N6.4";
		else if (l_flgTipo.equals(Iva.TI_N6_5_INVERSIONE_CONTABILE_CESS_TEL_CELLULARI))
			return "N6.5";
		else if (l_flgTipo.equals(Iva.TI_N6_6_INVERSIONE_CONTABILE_CESS_PROD_ELETTRONICI))
			return "N6.6";
		else if (l_flgTipo.equals(Iva.TI_N6_7_INVERSIONE_CONTABILE_PREST_EDILE))
			return "N6.7";
		else if (l_flgTipo.equals(Iva.TI_N6_8_INVERSIONE_CONTABILE_SETT_ENERGETICO))
			return "N6.8";
		else if (l_flgTipo.equals(Iva.TI_N6_9_INVERSIONE_CONTABILE_ALTRI_CASI))
			return "N6.9";
		else if (l_flgTipo.equals(Iva.TI_N7_ASSOLTA_ATRO_STATO_UE))
			return "N7";
		else
			return "";
	}

	@Override
	public String getFENatura()
	{
		// getFlgTipo never returns null, so the static lookup cannot throw here.
		return getFENatura(getFlgTipo());
	}

	@Override
	public String getTipo()
	{
		return getTipo(getFlgTipo());
	}

	@Override
	public long getId_iva()
	{
		return id_iva;
	}

	@Override
	public String getNotaEsenzione()
	{
		return notaEsenzione == null ? "" : notaEsenzione;
	}

	@Override
	public void setAliquota(long newAliquota)
	{
		aliquota = newAliquota;
	}

	@Override
	public void setAliquotaIndetraibile(long newAliquotaIndetraibile)
	{
		aliquotaIndetraibile = newAliquotaIndetraibile;
	}

	@Override
	public void setDescrizione(String newDescrizione)
	{
		descrizione = newDescrizione;
	}

	@Override
	public void setFlgTipo(String newFlgTipo)
	{
		flgTipo = newFlgTipo;
	}

	@Override
	public void setId_iva(long newId_iva)
	{
		id_iva = newId_iva;
	}

	@Override
	public void setNotaEsenzione(String l_notaEsenzione)
	{
		notaEsenzione = l_notaEsenzione;
	}

	@Override
	public String getCodiceExport()
	{
		return codiceExport == null ? "" : codiceExport;
	}

	@Override
	public void setCodiceExport(String codiceExport)
	{
		this.codiceExport = codiceExport;
	}

	@Override
	public long getAliquotaFE()
	{
		if (getFlgTipo().equals(Iva.TI_N5_REGIME_MARGINE))
			return 0;
		else
			return getAliquota();
	}

	@Override
	public boolean isRegimeMargine()
	{
		// Uses the same test as getAliquotaFE and save; an unset flag reads as taxable, so the
		// result is false.
		return getFlgTipo().equals(Iva.TI_N5_REGIME_MARGINE);
	}

	public String getDescrizioneRigaStampa()
	{
		return descrizioneRigaStampa == null ? "" : descrizioneRigaStampa.trim();
	}

	public void setDescrizioneRigaStampa(String descrizioneRigaStampa)
	{
		this.descrizioneRigaStampa = descrizioneRigaStampa;
	}

	public String getDescrizioneRigaStampaAuto()
	{
		// Falls back to the description when the print text is unset or only blanks, because that
		// getter trims.
		return getDescrizioneRigaStampa().isEmpty() ? getDescrizione() : getDescrizioneRigaStampa();
	}

	public long getFlgOss()
	{
		return flgOss;
	}

	public void setFlgOss(long flgOss)
	{
		this.flgOss = flgOss;
	}

	public Vectumerator<Iva> findAllOss()
	{
		String s_Sql_Find = "select A.* from IVA AS A";
		String s_Sql_Order = " order by A.descrizione";
		WcString wc = new WcString();
		// Matches only flgOss equal to 1; NULL rows are excluded.
		wc.addWc("A.flgOss=1");
		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order);
			return findRows(stmt);
		} catch (SQLException e)
		{
			// Errors go to handleDebug and the caller gets AB_EMPTY_VECTUMERATOR, not an
			// exception.
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public long getId_ivaStdRM()
	{
		return id_ivaStdRM;
	}

	public void setId_ivaStdRM(long id_ivaStdRM)
	{
		this.id_ivaStdRM = id_ivaStdRM;
		setIvaStdRM(null);
	}

	@Override
	public Iva getIvaStdRM()
	{
		ivaStdRM = (Iva) getSecondaryObject(ivaStdRM, Iva.class, new Long(getId_ivaStdRM()));
		return ivaStdRM;
	}

	public void setIvaStdRM(Iva ivaStdRM)
	{
		this.ivaStdRM = ivaStdRM;
	}
	
	/**
	 * Only margin-scheme rows may keep a link. An R row with id_ivaStdRM 0 is refused with an
	 * error ResParm and nothing is saved. Any other code has its link reset to 0, which also
	 * clears the cache, before the base save runs.
	 */
	@Override
	public ResParm save()
	{
		if (getFlgTipo().equals(Iva.TI_N5_REGIME_MARGINE))
		{
			if (getId_ivaStdRM()==0)
				return new ResParm(false, "Errore! Indicare una aliquota iva per il calcolo dell'iva sul margine");
		}
		else
			setId_ivaStdRM(0);
		return super.save();
	}
	
	/**
	 * Lists all rows except margin-scheme ones, ordered by description; the R code is written into
	 * the SQL text from the constant rather than bound.
	 */
	public Vectumerator<Iva> findAllNoRM()
	{		
		String s_Sql_Find = "select A.* from IVA AS A";
		String s_Sql_Order = " order by A.descrizione";
		WcString wc = new WcString();
		// The null test is needed because rows whose flgTipo is NULL fail the SQL != test, although
		// getFlgTipo reads them as taxable.
		wc.addWc("(A.flgTipo!='"+Iva.TI_N5_REGIME_MARGINE+"' or A.flgTipo is null)");
		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order);
			return findRows(stmt);
		} catch (SQLException e)
		{
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	public Vectumerator<Iva> findAllNonOss()
	{
		String s_Sql_Find = "select A.* from IVA AS A";
		String s_Sql_Order = " order by A.descrizione";
		WcString wc = new WcString();
		// NULL is tested separately because a NULL flgOss fails flgOss=0 in SQL. A row with any
		// other value, such as 2, falls into neither this list nor findAllOss.
		wc.addWc("(A.flgOss=0 or A.flgOss is null)");
		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order);
			return findRows(stmt);
		} catch (SQLException e)
		{
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
}
// End of Iva
