package it.quamezo.contab;

import it.quamezo.art.ArticoloCR;
import it.quamezo.cc.Attivita;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDettaglioLineeInterface;
import it.quamezo.tex.anag.ArticoloFilatoColore;
import it.quamezo.tex.anag.ArticoloFilatoColoreRitorto;
import it.quamezo.tex.lav.LavPezza;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RigaDocumento extends _ContabAdapter implements Serializable, FEDettaglioLineeInterface,RigaDocumentoInterface   {
	 
	private long id_articoloFilato;
	private ArticoloFilatoColore articoloFilatoColore;
	private ArticoloFilatoColoreRitorto articoloFilatoColoreRitorto;
	private long ordine;
	private long id_articoloFilatoColoreRitorto;
	private long id_rigaDocumentoTessutoA;
	private RigaDocumento rigaDocumentoTessutoA;

	public Vectumerator findReportVenditeByArticoloCR(ArticoloCR CR) {
		String s_Sql_Find;
		String s_Sql_order;
		s_Sql_Find = "select  A.* from RIGA_DOCUMENTO as A inner join DOCUMENTO AS B on A.id_documento=B.id_documento inner join ARTICOLO AS C on A.id_articolo=C.id_articolo inner join TIPO_DOCUMENTO AS TD ON B.id_tipoDocumento=TD.id_tipoDocumento";
		s_Sql_order = " order by   C.codice";
                   // T is referenced by the id_tipo filter, so this join has to be present
                   // whenever id_tipo is not 0, and the condition covers that case.
                   if (CR.getFlgEscludiWeb()>=0 || CR.getId_tipo()!=0 || CR.getFlgNascondi()>=0 || !CR.getFlgReport().isEmpty())s_Sql_Find += " inner join TIPO AS T ON T.id_tipo=C.id_tipo";

                   WcString wc = new WcString();
                   // text values bound as parameters, in the order of their placeholders
                   List<String> txtParms = new ArrayList<>();
                   
                   wc.addWc( "TD.flgMovMagazzino =-1"); 

                   
                   wc.addWc( "(B.flgStatoOrdineWww is null or B.flgStatoOrdineWww <> 99)");

		if (!CR.getCodice().isEmpty()) {
			wc.addWc("C.codice like ?");
			txtParms.add(CR.getCodice() + "%");
		}

		if (CR.getId_iva() != 0)
			wc.addWc("C.id_iva=" + CR.getId_iva());

		if (CR.getId_clifor() != 0)        
			wc.addWc("C.id_fornitore=" + CR.getId_clifor());

		if (CR.getFlgQta() == 1) {
			// A zero lower bound means only the upper limit applies.
			if (CR.getQtaDa() == 0) {
				wc.addWc("(C.quantita<=" + CR.getQtaA() + ")");
			} else {
				wc.addWc("(C.quantita>=" + CR.getQtaDa() + ")");
				wc.addWc("(C.quantita<=" + CR.getQtaA() + ")");
			}
		}
		if (CR.getFlgUsato() >= 0)
			wc.addWc("C.flgUsato=" + CR.getFlgUsato());

		if (!CR.getScaffale().isEmpty()) {
			// Only a "*" after the first character turns into a LIKE pattern. For example "A1*"
			// becomes "A1%", while "*A1" is compared literally.
			if (CR.getScaffale().indexOf("*") > 0) {
				String temp = CR.getScaffale().replace("*", "%");
				wc.addWc("C.scaffale like ?");
				txtParms.add(temp);
			} else {
				wc.addWc("C.scaffale =?");
				txtParms.add(CR.getScaffale());
			}
		}

		if (!CR.getSearchTxt().isEmpty() && !CR.getSearchTxt().equals("*")) {
			// A leading comma searches the comma-delimited alternative codes list. For example
			// ",X9" matches "%,X9,%".
			if (CR.getSearchTxt().startsWith(",")) {
				wc.addWc("C.codiciAlternativi like ?");
				txtParms.add("%" + CR.getSearchTxt() + ",%");
			} else {
				wc.addWc("(C.codice like ? or C.descrizioneSearch like ?)");
				txtParms.add("%" + CR.getSearchTxt() + "%");
				txtParms.add("%" + CR.getSearchTxt() + "%");
			}
		}
		if (CR.getId_marca() != 0)
			wc.addWc("C.id_marca=" + CR.getId_marca());

		if (!CR.getDescrizione().isEmpty()) {
			wc.addWc("C.descrizione like ?");
			txtParms.add("%" + CR.getDescrizione() + "%");
		}

		if (CR.getId_tipo() != 0)
			wc.addWc("(T.id_tipo=" + CR.getId_tipo() + " or T.indici like'%:" + CR.getId_tipo() + ":%')");

                   // A negative flag means no filter. A flag of 0 also admits null columns.
                   if (CR.getFlgEscludiWeb() == 0)        wc.addWc("(C.flgEscludiWeb=0 or C.flgEscludiWeb is null)");
                   else if (CR.getFlgEscludiWeb() > 0)    wc.addWc("C.flgEscludiWeb=" + CR.getFlgEscludiWeb());


                  if (CR.getFlgWebNoVendita() == 0)    wc.addWc("(C.flgWebNoVendita=0 or C.flgWebNoVendita is null)");
                  else if (CR.getFlgWebNoVendita()>0)  wc.addWc("C.flgWebNoVendita=" + CR.getFlgWebNoVendita());


                   if (CR.getFlgStockOfferte() > 0) {

                       // The value 99 selects offers whose expiry is null or not before today. It
                       // uses a date placeholder bound after the text parameters.
                       if (CR.getFlgStockOfferte() == 99)
                           wc.addWc("(C.flgStockOfferte=1 and (C.dataScadenzaOfferta is null or C.dataScadenzaOfferta>=?))");
                       else wc.addWc("C.flgStockOfferte=" + CR.getFlgStockOfferte());
                   }


                    if (CR.getDataDocumentoDa() != null) wc.addWc("B.dataDocumento>=?");
                    if (CR.getDataDocumentoA() != null) wc.addWc("B.dataDocumento<=? ");
		try {
                            // Placeholders appear in the text filters first, then the offer date,
                            // then the date range, and the binding below must follow that same
                            // order. A new text filter added after the offer filter would shift
                            // every index.
                            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);


                            int dataCount = 1;
                            for (String parm : txtParms) {stmt.setString(dataCount, parm); dataCount++;}
                            // offers still valid today
                            if (CR.getFlgStockOfferte() == 99) {stmt.setDate(dataCount, new Date(System.currentTimeMillis())); dataCount++;}
                            if (CR.getDataDocumentoDa() != null) {stmt.setDate(dataCount, CR.getDataDocumentoDa()); dataCount++;}
                            if (CR.getDataDocumentoA() != null)   {stmt.setDate(dataCount, CR.getDataDocumentoA()); dataCount++;}


			Vectumerator vec = this.findRows(stmt);
			return vec;
		} catch (Exception e) {
			handleDebug(e);
                                   // Any failure yields an empty result rather than an exception.
                                   return AB_EMPTY_VECTUMERATOR;
		}
	}

	public long getId_colore() {
		return getArticoloTessutoColore().getId_colore();
	}

	public double getPrezzoIvato() {
		double imposta = conIva(getImponibile(), getIva().getAliquota());
		return imposta;
	}

public double getMSQtaCaricataScaricataByArticolo(long l_id_articolo,long l_flgMovMagazzino,Date dataDocumentoDa,Date dataDocumentoA) {
  String s_Sql_Find = "select SUM(Z.quantita) AS _sum FROM RIGA_DOCUMENTO AS Z  INNER JOIN DOCUMENTO AS B ON Z.id_documento = B.id_documento  inner join TIPO_DOCUMENTO AS TD ON B.id_tipoDocumento=TD.id_tipoDocumento";
  WcString wc=new WcString();
              
  wc.addWc( "TD.flgMovMagazzino ="+l_flgMovMagazzino);

 
  wc.addWc( "(B.flgStatoOrdineWww is null or B.flgStatoOrdineWww <> 99)");
  

  
  
  wc.addWc( " Z.id_articolo = "+ l_id_articolo);
  
  if (dataDocumentoDa!=null)wc.addWc( "B.dataDocumento>=?" );
  if (dataDocumentoA!=null)wc.addWc( "B.dataDocumento<=?");
  try {
                   PreparedStatement  stmt = getConn().prepareStatement(s_Sql_Find +  wc.toString());
                             // The index is incremented before each bind, so the first date lands
                             // on index 1. It never reaches 0.
                             int dataCount=0;
                             if (dataDocumentoDa != null) { dataCount++; stmt.setDate(dataCount, dataDocumentoDa);}
                             if (dataDocumentoA != null) { dataCount++; stmt.setDate(dataCount, dataDocumentoA);}
                   return getSum(stmt);
  } catch (SQLException e) {
       handleDebug(e);
   }

   // A query failure is reported as quantity 0.
   return 0;
  }

public double getMSQtaCaricataScaricataByArticolo(long l_id_articolo,long l_flgMovMagazzino ) {
            return getMSQtaCaricataScaricataByArticolo(l_id_articolo,l_flgMovMagazzino,null,null);
 }

public double getQtaPrelevabileByDocumento(long l_id_documento) {

            String s_Sql_Find = "select sum(A.quantita-A.quantitaAssociata) as _sum from RIGA_DOCUMENTO AS A";
            WcString wc=new WcString();

            // Document 0 returns 0 without querying.
            if (l_id_documento==0) return 0;
            
           wc.addWc("A.id_documento="+l_id_documento);
            
            
           // When a variant is set, rows are matched by variant and the article is ignored.
           if (getId_articoloVariante()==0) wc.addWc("A.id_articolo="+getId_articolo());
           else  wc.addWc("A.id_articoloVariante="+getId_articoloVariante());
            
            
            try {
		PreparedStatement stmt = getConn().prepareStatement( s_Sql_Find + wc ) ;
                                   double qdp=getSum(stmt);
                                   
                                   // The document total is capped by this row's remaining
                                   // quantity. For example, 10 available with 4 remaining gives 4.
                                   return Math.min(qdp, this.getQuantitaRimanente());
            }catch (Exception e) {
			    handleDebug(e,0);
                                   return 0;
	}

            }

@Override
 protected ResParm checkDeleteCascade() {
       LavPezza lp=new LavPezza(apFull);
       Vectumerator<LavPezza> vecLp=lp.findByRigaDocumento(getId_rigaDocumento());
       // Deletion is refused while any LAV_PEZZA record points to this row. The parent cascade
       // check runs only when there are none.
       if (vecLp.getTotNumberOfRecords()>0)return new ResParm(false,"Errore! Impossibile cancellare riga "+getId_rigaDocumento()+": record legato a 1 o piu' pezze (LAV_PEZZA)");    
       return super.checkDeleteCascade();
 }

public String getCCDescrizioneRigaCompleta(){
    return this.getDescrizioneRigaCompleta().replace("/", "/ ");  
}

public boolean isScontoTroppoAlto(){
   if (getId_articolo()==0) return false;
   
   Attivita attivita=Attivita.getDefaultInstance(getApFull());
   // A configured maximum of 0 or less disables the check.
   if (attivita.getCheckCartPercScontoMax()<=0) return false;
  
   // The absolute value means a price above the barred price also counts. For example, -30% or
   // +30% against a maximum of 25 both return true.
   if ( Math.abs(this.getPercScontoRispettoAlPrezzoBarrato()) >attivita.getCheckCartPercScontoMax()) return true;
   return false;
}

  
public double getPercScontoRispettoAlPrezzoBarrato(){
    
   // No barred price means no percentage, which also avoids dividing by zero.
   if (this.getArticolo().getPrezzoIvatoBarrato()==0) return 0;

    // Negative results are discounts. For example, 80 against a barred 100 gives 80/100*100-100 =
    // -20.
    DoubleOperator dop=new DoubleOperator(this.getPrezzoPubblicoConIva());
    dop.setScale(2,5);
    dop.divide( this.getArticolo().getPrezzoIvatoBarrato());
    dop.multiply(100);
    dop.subtract(100);
    return dop.getResult();

    
}

     public long getOrdine() {
          return ordine;
     }

     public void setOrdine(long ordine) {
          this.ordine = ordine;
     }




     public long getId_articoloFilatoColoreRitorto() {
          return id_articoloFilatoColoreRitorto;
     }

     public void setId_articoloFilatoColoreRitorto(long id_articoloFilatoColoreRitorto) {
          this.id_articoloFilatoColoreRitorto = id_articoloFilatoColoreRitorto;
     }



     
     
     public ArticoloFilatoColore getArticoloFilatoColore() {
          articoloFilatoColore=(ArticoloFilatoColore)getSecondaryObject(articoloFilatoColore,ArticoloFilatoColore.class,getId_articoloFilatoColore());
          return articoloFilatoColore;
     }



     public void setArticoloFilatoColoreRitorto( ArticoloFilatoColoreRitorto articoloFilatoColoreRitorto) {
          this.articoloFilatoColoreRitorto = articoloFilatoColoreRitorto;
     }




     
     public long getId_articoloFilato() {
          return id_articoloFilato;
     }

     public void setId_articoloFilato(long id_articoloFilato) {
          this.id_articoloFilato = id_articoloFilato;
     }


     public long getId_rigaDocumentoTessutoA() {
          return id_rigaDocumentoTessutoA;
     }

     public void setId_rigaDocumentoTessutoA(long id_rigaDocumentoTessuto) {
          this.id_rigaDocumentoTessutoA = id_rigaDocumentoTessuto;
          // Clears the cached row so the getter loads the one matching the new id.
          setRigaDocumentoTessutoA(null);
     }


public Vectumerator<RigaDocumento> findByDocumentoArticolo(long l_id_documento,long l_id_articolo) {
       String s_Sql_Find;
       String s_Sql_order;
     
       s_Sql_Find = "select A.* from RIGA_DOCUMENTO AS A left join ARTICOLO AS B on A.id_articolo=B.id_articolo ";
       s_Sql_order=" order by A.id_rigaDocumento desc";
       WcString  wc = new WcString();
       
       wc.addWc("A.id_documento="+l_id_documento);
       // Article 0 selects rows without an article, whether stored as null or 0. Results are
       // returned newest first.
       if (l_id_articolo==0) wc.addWc("(A.id_articolo is null or A.id_articolo=0)");
       else wc.addWc("A.id_articolo="+l_id_articolo);
     
            
       try {
          PreparedStatement stmt = getConn().prepareStatement( s_Sql_Find + wc+s_Sql_order);

          return findRows(stmt);
       } catch (Exception e) {
	     handleDebug(e,0);
                   return AB_EMPTY_VECTUMERATOR;
                   
       }

  }

public RigaDocumento getRigaDocumentoTessutoA() {
    rigaDocumentoTessutoA=(RigaDocumento)getSecondaryObject(rigaDocumentoTessutoA,RigaDocumento.class,getId_rigaDocumentoTessutoA());
    return rigaDocumentoTessutoA;
}

public void setRigaDocumentoTessutoA(RigaDocumento rigaDocumentoTessutoA) {
    this.rigaDocumentoTessutoA = rigaDocumentoTessutoA;
}



/**
 * 
 * @param l_id_articoloTessuto
 * @param l_id_articoloTessutoColore
 * @param l_seriale
 * @param l_tipologia_magfisico // flgTipo di magFisico per cui filtrare, mag produzione o no
 * @param l_id_clifor // filtra per proprietario 
 * @param dataA
 */
public void findMagTessutoDisponibilitaOld(long l_id_articoloTessuto,long l_id_articoloTessutoColore,String l_seriale,long l_tipologia_magfisico,long l_id_clifor,Date dataA) {
       
       String s_Sql_Find;
       // segnoMov signs each movement, so the sums are net balances rather than gross totals.
       String s_Sql_Sum=" SUM(A.kg*segnoMov) as kg, SUM(A.mt*segnoMov) as mt, SUM(A.nr*segnoMov) as nr from RIGA_DOCUMENTO AS A  ";
       String s_Sql_colonne = "";
       String s_Sql_join = "";
       // Columns and joins are still empty at this point. The columns are appended again when the
       // statement is built.
       s_Sql_Find = "select " + s_Sql_colonne +  s_Sql_join;
       WcString wc = new WcString();
     
         
         wc.addWc( "A.id_magFisico>0"); 
         // The inner joins go into the FROM part before the comma-joined MAG_FISICO, which is
         // appended last.
         if (l_id_articoloTessuto>0)  s_Sql_Sum+=" inner join ARTICOLO_TESSUTO AS F ON A.id_articoloTessuto=F.id_articoloTessuto";
         
        if (l_id_articoloTessuto != 0) {
            wc.addWc( " A.id_articoloTessuto = " + l_id_articoloTessuto); 
            s_Sql_colonne += " A.id_articoloTessuto,";
           
        }
        if (l_id_articoloTessutoColore != 0) {
            wc.addWc( " A.id_articoloTessutoColore = " + l_id_articoloTessutoColore); 
           s_Sql_colonne += " A.id_articoloTessutoColore,";
            
        }
        if (l_seriale != null && !l_seriale.isEmpty()) {
            wc.addWc( " A.seriale = ?"); 
            s_Sql_colonne += " A.seriale,";
            
        }
        if (l_id_clifor != 0) {
            wc.addWc( " A.id_clifor = " + l_id_clifor);
            s_Sql_colonne += " A.id_clifor,";
        }
       if (dataA!=null) {
         s_Sql_join=" INNER JOIN DOCUMENTO AS DOC ON A.id_documento=DOC.id_documento ";
         wc.addWc(" DOC.dataDocumento <= ?");
         s_Sql_Sum+=s_Sql_join;
       }
       
       
       
       if (l_tipologia_magfisico!=0) {
            wc.addWc( " B.flgTipo = " + l_tipologia_magfisico);
            s_Sql_colonne += " A.id_magFisico,";
            s_Sql_Sum+=", MAG_FISICO AS B";
            // The comma join relies on this condition to link B to each row.
            wc.addWc( " A.id_magFisico = B.id_magFisico ");
   
       }
       String s_sql_groupby="";
       // Every filtered column is also selected, so it must be grouped. The substring drops the
       // trailing comma.
       if (!s_Sql_colonne.isEmpty())s_sql_groupby=" group by "+  s_Sql_colonne.substring(0, s_Sql_colonne.length()-1)   ;
       try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + s_Sql_colonne + s_Sql_Sum + wc.toString() +s_sql_groupby);
           
           int parmCount = 1;
           // The seriale placeholder comes before the date one in the where clause, so it is bound
           // first.
           if (l_seriale != null && !l_seriale.isEmpty()) {stmt.setString(parmCount, l_seriale); parmCount++;}
           if (dataA!=null)stmt.setDate(parmCount, dataA);
           
           // The result is loaded into this object's fields.
           this.findFirstRecord(stmt);
      } catch (SQLException e) {
         handleDebug(e);
      }
    
}



}
