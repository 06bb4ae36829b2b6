package it.quamezo.contab;
import it.quamezo.anag.MagFisico;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDettaglioLineeInterface;
import it.quamezo.tex.anag.ArticoloFilatoColore;
import it.quamezo.tex.anag.ArticoloFilatoColoreRitorto;
import it.quamezo.tex.anag.FaseLavorazione;
import it.quamezo.tex.anag.Pezza;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class RigaDocumento  extends _ContabAdapter implements Serializable, FEDettaglioLineeInterface, RigaDocumentoInterface
{
	private long id_articoloFilatoColore;
	private ArticoloFilatoColore articoloFilatoColore;
	private ArticoloFilatoColoreRitorto articoloFilatoColoreRitorto;
	
	private long id_pezza;
	private Pezza pezza;
	
	private long id_faseLavorazione;
	private FaseLavorazione faseLavorazione;
	
	
	public Vectumerator<RigaDocumento> findRigheReportArticoliCsv(DocumentoCR CR)
	{
		Documento doc = new Documento(getApFull());	
		StringBuffer s_Sql_Find = new StringBuffer("select  B.* from DOCUMENTO AS A ");
		String s_Sql_Order;
		
		// Supplier documents of tipologia 1 or 2 are sorted by dataRiferimento; every other
		// document type is sorted by dataDocumento. The id_esercizio and progDocumento keys break
		// ties on the same date.
		if(CR.getTipoDocumento().getFlgClienteFornitore().equals("F")&&
		   (CR.getTipoDocumento().getFlgTipologia()==1||
		    CR.getTipoDocumento().getFlgTipologia()==2)
		   )
		{
			if(CR.getFlgOrderBy()==1)
				s_Sql_Order=" order by A.dataRiferimento asc, A.id_esercizio asc, A.progDocumento asc";
			else
				s_Sql_Order=" order by A.dataRiferimento desc, A.id_esercizio desc, A.progDocumento desc";
		}
		else
		{
			if(CR.getFlgOrderBy()==1)
				s_Sql_Order=" order by A.dataDocumento asc, A.id_esercizio asc, A.progDocumento asc";
			else
				s_Sql_Order=" order by A.dataDocumento desc, A.id_esercizio desc, A.progDocumento desc";
		}

		WcString wc = new WcString(); 
		// This fills s_Sql_Find and wc from CR. The statement text must be complete before
		// prepareStatement, and the dates are bound on the prepared statement afterwards.
		doc.findByCRCreateWC(CR,s_Sql_Find,  wc);	
		
	    try
	    {
	      PreparedStatement stmt =   
	            getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
	            
	    	// The date placeholders come from findByCRCreateWC, so both calls must receive the
	    	// same CR.
	    	doc.findByCRCreateStmtDate( CR,stmt);
	      return  findRows(stmt);
	    }
	    catch (SQLException e)
	    {
	      handleDebug(e);
	      return AB_EMPTY_VECTUMERATOR;
	    }   
	}
	
	public ResParm superDelete()
	{
		// The row is deleted only when checkEMSTA passes. Otherwise the same ResParm is returned,
		// with its message copied into the info message.
		ResParm rp = getDocumento().checkEMSTA();
		if(rp.getStatus()==true)
			return super.delete();
		else
		{
			rp.setInfoMsg(rp.getMsg());
			return rp;
		}
	}
	

	public long getId_articoloFilatoColore() 
	{
		return id_articoloFilatoColore;
	}


	public void setId_articoloFilatoColore(long id_articoloFilatoColore) 
	{
		this.id_articoloFilatoColore = id_articoloFilatoColore;
		// This drops the cached object so it no longer refers to the old id.
		setArticoloFilatoColore(null);
	}
		
	
	public ArticoloFilatoColoreRitorto getArticoloFilatoColoreRitorto() 
	{
		// The object is loaded through getSecondaryObject using the id, and the result is kept in
		// the field.
		articoloFilatoColoreRitorto=(ArticoloFilatoColoreRitorto)getSecondaryObject(articoloFilatoColoreRitorto, ArticoloFilatoColoreRitorto.class, getId_articoloFilatoColoreRitorto());
		return articoloFilatoColoreRitorto;
	}


	public void setArticoloFilatoColore(ArticoloFilatoColore articoloFilatoColore) 
	{
		this.articoloFilatoColore = articoloFilatoColore;
	}


	public long getId_pezza() 
	{
		return id_pezza;
	}


	public void setId_pezza(long id_pezza) 
	{
		this.id_pezza = id_pezza;
	}


	public Pezza getPezza() 
	{
		return pezza;
	}


	public void setPezza(Pezza pezza) 
	{
		this.pezza = pezza;
	}

	public long getId_faseLavorazione() 
	{
		return id_faseLavorazione;
	}

	public void setId_faseLavorazione(long id_faseLavorazione) 
	{
		this.id_faseLavorazione = id_faseLavorazione;
	}
	
	public FaseLavorazione getFaseLavorazione() 
	{
		return faseLavorazione;
	}

	public void setFaseLavorazione(FaseLavorazione faseLavorazione) 
	{
		this.faseLavorazione = faseLavorazione;
	}
	
	
	/**
	 * Nets kg, mt and nr over document rows that have a warehouse, with each quantity signed by
	 * segnoMov. The sums go to this object through findFirstRecord. A zero or empty filter is left
	 * out.
	 */
	public void findMagDisponibilita(long l_id_articolo,long l_id_articoloVariante,long l_id_articoloTaglia,String l_seriale,long l_tipologia_magfisico,
											long l_id_clifor,Date dataA)
	{
		boolean guidoreni = false;
		if(guidoreni==false)
		{
			String s_Sql_Sum=" SUM(A.kg*segnoMov) as kg, SUM(A.mt*segnoMov) as mt, SUM(A.nr*segnoMov) as nr from RIGA_DOCUMENTO AS A  ";
			String s_Sql_colonne="";
			String s_Sql_join="";
			
			WcString wc  = new WcString();
			wc.addWc("A.id_magFisico>0");
			if(l_id_articolo!=0)
			{
				wc.addWc(" A.id_articolo = "      +l_id_articolo);
				s_Sql_colonne+=" A.id_articolo,";
			}
			if(l_id_articoloVariante!=0)
			{
				wc.addWc(" A.id_articoloVariante = " +l_id_articoloVariante);
				s_Sql_colonne+=" A.id_articoloVariante,";
			}
			if(l_id_articoloTaglia!=0)
			{
				wc.addWc(" A.id_articoloTaglia = " +l_id_articoloTaglia);
				s_Sql_colonne+=" A.id_articoloTaglia,";
			}
			if(l_seriale!=null && !l_seriale.isEmpty())
			{
				// Every filtered column is also added to the select and group by lists. That way
				// the sums are reported per chosen key.
				wc.addWc(" A.seriale = ?");
				s_Sql_colonne+=" A.seriale,";
			}
			if(l_id_clifor!=0)
			{
				wc.addWc(" A.id_clifor = "        +l_id_clifor       );
				s_Sql_colonne+=" A.id_clifor,";
			}
			
			
			if(dataA!=null)
			{
				s_Sql_join=" INNER JOIN DOCUMENTO AS DOC ON A.id_documento=DOC.id_documento ";
				// Only documents dated on or before dataA are counted, and this needs the
				// DOCUMENTO join.
				wc.addWc(" DOC.dataDocumento <= ?");
				s_Sql_Sum+=s_Sql_join;
			}
			
			if(l_tipologia_magfisico!=0)
			{
				// MAG_FISICO is joined through the comma in FROM together with the A.id_magFisico
				// = B.id_magFisico condition below.
				wc.addWc(" B.flgTipo = "         +l_tipologia_magfisico   );
				s_Sql_Sum   +=" , MAG_FISICO AS B";
				wc.addWc(" A.id_magFisico = B.id_magFisico ");
			}


			String s_sql_groupby="";
			if(!s_Sql_colonne.isEmpty())
				s_sql_groupby=" group by "+s_Sql_colonne.substring(0,s_Sql_colonne.length()-1);
	
			PreparedStatement stmt;
			try 
			{
				stmt = getConn().prepareStatement("select "+s_Sql_colonne+s_Sql_Sum+wc.toString()+s_sql_groupby);
				int paramIndex = 0;
				// Values must be bound in the order their placeholders were added: seriale first,
				// then the date.
				if(l_seriale!=null && !l_seriale.isEmpty())
					stmt.setString(++paramIndex, l_seriale);
				if(dataA!=null)
					stmt.setDate(++paramIndex, dataA);
				findFirstRecord(stmt);
				
			}
			catch (SQLException e) 
			{
				handleDebug(e);
			}
		}
	
	}
	
	/**
	 * flgTipoRicerca 0 limits the rows to those with a warehouse. Values 1 and 2 limit them to
	 * warehouses of that tipo, and 3 to warehouses of either tipo. l_flgCliFor must not be null
	 * because isEmpty is called on it.
	 */
	public void findMagFilatoDisponibilitaPuntuale(long l_id_articoloFilatoColore, long l_id_articoloFilato, long l_id_coloreFilato, String l_seriale, long l_id_magfisico, long l_id_clifor, long flgTipoRicerca, String l_flgCliFor)
	{
		String s_Sql_Sum=" SUM(segnoMov*kg) as kg, SUM(segnoMov*mt) as mt, SUM(segnoMov*nr) as nr from RIGA_DOCUMENTO AS A";
		String s_Sql_colonne="";
		
		
		WcString wc  = new WcString();
		if(flgTipoRicerca==0)
			wc.addWc("A.id_magFisico>0");
		
		
		if(l_id_articoloFilato>0 || l_id_coloreFilato>0)
		{
			// The F filters below refer to this join.
			s_Sql_Sum+=" inner join ARTICOLO_FILATO_COLORE AS F ON A.id_articoloFilatoColore=F.id_articoloFilatoColore";
		}
		if(!l_flgCliFor.isEmpty())
		{
			s_Sql_Sum+=" inner join CLIFOR AS CF ON A.id_clifor=CF.id_clifor";
		}
		if(l_id_articoloFilatoColore!=0)
		{
			wc.addWc(" A.id_articoloFilatoColore = "+l_id_articoloFilatoColore);
			s_Sql_colonne+=" A.id_articoloFilatoColore,";
		}
		if(l_id_articoloFilato!=0)
		{
			wc.addWc(" F.id_articoloFilato = "+l_id_articoloFilato);
			s_Sql_colonne+=" F.id_articoloFilato,";
		}
		if(l_id_coloreFilato!=0)
		{
			wc.addWc(" F.id_coloreFilato = "+l_id_coloreFilato);
			s_Sql_colonne+=" F.id_coloreFilato,";
		}
		if(l_id_magfisico!=0)
		{
			wc.addWc(" id_magFisico = "+l_id_magfisico);
			s_Sql_colonne+=" id_magFisico,";
		}
		if(!l_flgCliFor.isEmpty())
		{
			// This placeholder comes before seriale, so l_flgCliFor is bound first.
			wc.addWc(" A.id_clifor=?");
			s_Sql_colonne+=" A.id_clifor,";
		}

		// without an explicit warehouse, restrict to the warehouses of the requested type(s)
		StringBuilder mf= new StringBuilder("");
		if(flgTipoRicerca>0)
		{
			// An explicit warehouse takes priority, and then no list of warehouses by tipo is
			// built.
			if(l_id_magfisico==0)
			{
				MagFisico mag = new MagFisico(getApFull());
				Vectumerator<MagFisico> vecMag;
				if(flgTipoRicerca==1 || flgTipoRicerca==3)
				{
					vecMag = mag.findByTipo(1);
					if(vecMag.hasMoreElements())
					{
						while(vecMag.hasMoreElements())
						{
							mag=vecMag.nextElement();
							if(mf.length()>0)
								mf.append(" OR ");
							mf.append(" id_magFisico = "+mag.getId_magFisico());
						}
					}
				}
				if(flgTipoRicerca==2 || flgTipoRicerca==3)
				{
					vecMag = mag.findByTipo(2);
					if(vecMag.hasMoreElements())
					{
						while(vecMag.hasMoreElements())
						{
							mag=vecMag.nextElement();
							if(mf.length()>0)
								mf.append(" OR ");
							mf.append(" id_magFisico = "+mag.getId_magFisico());
						}
					}
				}
				
				
			}
		}
		if(mf.length()>0)
		{
			// The OR list is wrapped in parentheses, with the opening one added by addWc, so the
			// ORs cannot mix with the other AND conditions. If no warehouse of the tipo is found,
			// no restriction is added.
			mf.append(")");
			wc.addWc("("+mf.toString());
			s_Sql_colonne+=" id_magFisico,";
		}
		
		if(l_seriale!=null && !l_seriale.isEmpty())
		{
			wc.addWc(" seriale = ?");
			s_Sql_colonne+=" seriale,";
		}
		
		if(l_id_clifor!=0)
		{
			wc.addWc(" id_clifor = "+l_id_clifor);
			s_Sql_colonne+=" id_clifor,";
		}
		
		String s_sql_groupby="";
		if(!s_Sql_colonne.isEmpty())
			s_sql_groupby=" group by "+s_Sql_colonne.substring(0,s_Sql_colonne.length()-1);
		
		
		try 
		{
			PreparedStatement stmt = getConn().prepareStatement("select "+s_Sql_colonne+s_Sql_Sum+wc.toString()+s_sql_groupby);
			int paramIndex = 0;
			// The binding order follows the placeholder order in wc: flgCliFor, then seriale.
			if(!l_flgCliFor.isEmpty())
				stmt.setString(++paramIndex, l_flgCliFor);
			if(l_seriale!=null && !l_seriale.isEmpty())
				stmt.setString(++paramIndex, l_seriale);
			findFirstRecord(stmt);
		}
		catch (SQLException e) 
		{
			handleDebug(e);
		}		

		
	}
	
	/**
	 * This is the same netting as findMagDisponibilita, but filtered by a single warehouse. When
	 * no warehouse is given, every row that has a warehouse is counted.
	 */
	public void findMagFisicoDisponibilita(long l_id_articolo,long l_id_articoloVariante,long l_id_articoloTaglia,String l_seriale,long l_id_magFisico,
										long l_id_clifor,Date dataA)
	{
		boolean guidoreni = false;
		
		if(guidoreni==false)
		{
			String s_Sql_Sum=" SUM(A.kg*segnoMov) as kg, SUM(A.mt*segnoMov) as mt, SUM(A.nr*segnoMov) as nr from RIGA_DOCUMENTO AS A  ";
			String s_Sql_colonne="";
			String s_Sql_join="";
			
			WcString wc  = new WcString();
			if(l_id_articolo!=0)
			{
				wc.addWc(" A.id_articolo = "      +l_id_articolo);
				s_Sql_colonne+=" A.id_articolo,";
			}
			if(l_id_articoloVariante!=0)
			{
				wc.addWc(" A.id_articoloVariante = " +l_id_articoloVariante);
				s_Sql_colonne+=" A.id_articoloVariante,";
			}
			if(l_id_articoloTaglia!=0)
			{
				wc.addWc(" A.id_articoloTaglia = " +l_id_articoloTaglia);
				s_Sql_colonne+=" A.id_articoloTaglia,";
			}
			if(l_seriale!=null && !l_seriale.isEmpty())
			{
				wc.addWc(" A.seriale = ?");
				s_Sql_colonne+=" A.seriale,";
			}
			if(l_id_clifor!=0)
			{
				wc.addWc(" A.id_clifor = "        +l_id_clifor       );
				s_Sql_colonne+=" A.id_clifor,";
			}
			
			if(dataA!=null)
			{
				s_Sql_join=" INNER JOIN DOCUMENTO AS DOC ON A.id_documento=DOC.id_documento ";
				wc.addWc(" DOC.dataDocumento <= ?");
				s_Sql_Sum+=s_Sql_join;
			}
			
			if(l_id_magFisico!=0)
			{
				wc.addWc(" A.id_magFisico = "         +l_id_magFisico        );
				s_Sql_colonne+=" A.id_magFisico,";
			}
			else
			{
				wc.addWc("A.id_magFisico>0");
			}
	
	
			String s_sql_groupby="";
			if(!s_Sql_colonne.isEmpty())
				s_sql_groupby=" group by "+s_Sql_colonne.substring(0,s_Sql_colonne.length()-1);
	
			PreparedStatement stmt;
			try 
			{
				stmt = getConn().prepareStatement("select "+s_Sql_colonne+s_Sql_Sum+wc.toString()+s_sql_groupby);
				int paramIndex = 0;
				if(l_seriale!=null && !l_seriale.isEmpty())
					stmt.setString(++paramIndex, l_seriale);
				if(dataA!=null)
					stmt.setDate(++paramIndex, dataA);
				findFirstRecord(stmt);
				
			}
			catch (SQLException e) 
			{
				handleDebug(e);
			}
		}
	}
	
	
	/**
	 * Balances per article, variant and size, returned one page at a time.
	 */
	public Vectumerator findMagSaldiArticoloVarianteTagliaByCR(RigaDocumentoCR CR,int pageNumber,int pageRows)
	{
		
		String s_Sql_Find = "select B.id_articolo, C.id_articoloVariante,T.id_articoloTaglia ,  SUM(A.kg*segnoMov) as kg, SUM(A.mt*segnoMov) as mt, SUM(A.nr*segnoMov) as nr from ARTICOLO AS B  "+
				" LEFT JOIN ARTICOLO_VARIANTE AS C ON B.id_articolo=C.id_articolo "+
				" LEFT JOIN ARTICOLO_TAGLIA AS T ON T.id_articolo=B.id_articolo "+
				" LEFT JOIN RIGA_DOCUMENTO AS A  ON A.id_articolo=B.id_articolo  and A.id_articoloVariante=C.id_articoloVariante and A.id_articoloTaglia=T.id_articoloTaglia "+
				"left JOIN MAG_FISICO AS D ON A.id_magFisico=D.id_magFisico ";
		if(CR.getFlgTipoMagazzino()>0)
			s_Sql_Find+=" and D.flgTipo = "+CR.getFlgTipoMagazzino();
		String s_Sql_Group=" group by B.id_articolo, C.id_articoloVariante,T.id_articoloTaglia";
		String s_Sql_Order=" order by B.nome, C.nomeV, A.id_articoloTaglia ";
		String s_Sql_Having="";
		// flgInMagazzino 1 keeps groups where any quantity is positive. A value of 2 keeps groups
		// where any quantity is negative. Any other value keeps all groups.
		if(CR.getFlgInMagazzino()==1)
			s_Sql_Having=" Having SUM(A.kg*segnoMov) > 0 OR SUM(A.mt*segnoMov) > 0 OR SUM(A.nr*segnoMov) > 0 ";
		else if(CR.getFlgInMagazzino()==2)
			s_Sql_Having=" Having SUM(A.kg*segnoMov) < 0 OR SUM(A.mt*segnoMov) < 0 OR SUM(A.nr*segnoMov) < 0 ";
		
		WcString wc  = new WcString();
		wc.addWc("A.id_magFisico>0");
		

		// An empty search text or a lone "*" adds no text filter.
		if(!CR.getSearchTxt().isEmpty() && !CR.getSearchTxt().equals("*"))
		{
			String star = "";
			String temp = CR.getSearchTxt();
			temp=prepareInputMySqlString(temp, true);
			// A "*" typed by the user works as the SQL wildcard.
			temp=temp.replace("*", "%");

			StringTokenizer st = new StringTokenizer(temp.trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) 
			{
				// The first word must match at the start of the field, and later words may match
				// anywhere. For example, "ros 40" gives 'ros%' AND '%40%'. All words must match.
				String token = star+st.nextToken();
				// codiciAlternativi is matched after a comma, so each word is compared to the
				// start of one alternative code.
				txt.append("(B.codice like '" + token + "%' or B.nome like '" + token + "%' or B.codiceProduttore like '" + token + "%' or B.codiciAlternativi like '%," +  token + "%')");
				if(st.hasMoreTokens())
				{
					txt.append(" and ");
					star = "%";
				}
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		if(CR.getId_articolo()>0)			
			wc.addWc("B.id_articolo = "+CR.getId_articolo());
		if(CR.getId_articoloVariante()>0)
			wc.addWc("C.id_articoloVariante = "+CR.getId_articoloVariante());
		if(CR.getId_magFisico()>0)
			wc.addWc(" A.id_magFisico = "+CR.getId_magFisico()        );
		if(CR.getId_clifor()>0)
			wc.addWc(" A.id_clifor = "+CR.getId_clifor()        );

		PreparedStatement stmt;
		try 
		{
			stmt =   
					getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Group+s_Sql_Having+s_Sql_Order); 
			return  findRows(stmt,pageNumber,pageRows);
		}
		catch (SQLException e)
		{
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}   
	}
	
	
	/**
	 * Balances per article and variant, built the same way as the size version.
	 */
	public Vectumerator findMagSaldiArticoloVarianteByCR(RigaDocumentoCR CR,int pageNumber,int pageRows)
	{
		
		String s_Sql_Find = "select B.id_articolo, C.id_articoloVariante ,  SUM(A.kg*segnoMov) as kg, SUM(A.mt*segnoMov) as mt, SUM(A.nr*segnoMov) as nr from ARTICOLO AS B  "+
				" LEFT JOIN ARTICOLO_VARIANTE AS C ON B.id_articolo=C.id_articolo "+
				
				" LEFT JOIN RIGA_DOCUMENTO AS A  ON A.id_articolo=B.id_articolo  and A.id_articoloVariante=C.id_articoloVariante "+
				"left JOIN MAG_FISICO AS D ON A.id_magFisico=D.id_magFisico ";
		if(CR.getFlgTipoMagazzino()>0)
			s_Sql_Find+=" and D.flgTipo = "+CR.getFlgTipoMagazzino();
		// Grouping also includes A.id_articoloTaglia, so each size stays on its own row.
		String s_Sql_Group=" group by B.id_articolo, C.id_articoloVariante, A.id_articoloTaglia";
		String s_Sql_Order=" order by B.nome, C.nomeV, A.id_articoloTaglia ";
		String s_Sql_Having="";
		if(CR.getFlgInMagazzino()==1)
			s_Sql_Having=" Having SUM(A.kg*segnoMov) > 0 OR SUM(A.mt*segnoMov) > 0 OR SUM(A.nr*segnoMov) > 0 ";
		else if(CR.getFlgInMagazzino()==2)
			s_Sql_Having=" Having SUM(A.kg*segnoMov) < 0 OR SUM(A.mt*segnoMov) < 0 OR SUM(A.nr*segnoMov) < 0 ";
		
		WcString wc  = new WcString();
		wc.addWc("A.id_magFisico>0");
		

		if(!CR.getSearchTxt().isEmpty() && !CR.getSearchTxt().equals("*"))
		{
			String star = "";
			String temp = CR.getSearchTxt();
			temp=prepareInputMySqlString(temp, true);
			temp=temp.replace("*", "%");

			StringTokenizer st = new StringTokenizer(temp.trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) 
			{
				String token = star+st.nextToken();
				txt.append("(B.codice like '" + token + "%' or B.nome like '" + token + "%' or B.codiceProduttore like '" + token + "%' or B.codiciAlternativi like '%," +  token + "%')");
				if(st.hasMoreTokens())
				{
					txt.append(" and ");
					star = "%";
				}
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		if(CR.getId_articolo()>0)			
			wc.addWc("B.id_articolo = "+CR.getId_articolo());
		if(CR.getId_magFisico()>0)
			wc.addWc(" A.id_magFisico = "+CR.getId_magFisico()        );
		if(CR.getId_clifor()>0)
			wc.addWc(" A.id_clifor = "+CR.getId_clifor()        );

		PreparedStatement stmt;
		try 
		{
			stmt =   
					getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Group+s_Sql_Having+s_Sql_Order); 
			return  findRows(stmt,pageNumber,pageRows);
		}
		catch (SQLException e)
		{
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}   
	}
	
}
