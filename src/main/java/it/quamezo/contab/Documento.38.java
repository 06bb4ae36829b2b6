package it.quamezo.contab;
import it.quamezo.anag.MagFisico;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.AbMessages;
import it.quamezo.util.StringTokenizer;
import java.io.Serializable;
import java.util.ArrayList;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface{

    private long id_cliforPrecedente = 0;

    /**
     * Static synchronized, so it shares the class lock with addRigaDocumentoOld: availability
     * checks and the save that follows cannot interleave with another add in the same JVM.
     */
    public static final synchronized ResParm addRigaDocumentoTessuto(Documento doc, RigaDocumento row, long l_flgCodiceRiga) {
        // When a colour is set, the article id is always taken from the colour's article,
        // overriding any article id already on the row.
        if (row.getId_articoloTessutoColore() > 0) {
        	row.setId_articoloTessuto(row.getArticoloTessutoColore().getId_articoloTessuto());
        }
        // Rows are added only if checkEMSTA passes; its message is returned with a prefix and
        // nothing is read or written.
        ResParm rp = doc.checkEMSTA();
        if( ! rp.getStatus()) return new ResParm(false, "ATTENZIONE! Tentativo di aggiungere una riga documento: "+rp.getMsg());
        
        RigaDocumento RD = new RigaDocumento(doc.getApFull());
        double l_quantitaDisponibileMagPartenza = 0d;
        double l_quantitaDisponibileTuttiMagazziniInterniEsterni = 0d;
        double l_quantitaDisponibileMagazziniInterni = 0d;        
        
        long l_id_magFisicoPartenza;
        long l_id_magFisicoArrivo;
        MagFisico magFisicoPartenza;
        MagFisico magFisicoArrivo; 
        
        // A flag of 0 uses the document's first pair of warehouses; any other value uses the
        // second pair. Only the value 1 also marks the row as a code row, before the save.
        if (l_flgCodiceRiga == 0) {
        	l_id_magFisicoPartenza = row.getDocumento().getId_magFisicoPartenza();
        	l_id_magFisicoArrivo = row.getDocumento().getId_magFisicoArrivo();
        	magFisicoPartenza = row.getDocumento().getMagFisicoPartenza();
        	magFisicoArrivo = row.getDocumento().getMagFisicoArrivo();            
        } else {
        	l_id_magFisicoPartenza = row.getDocumento().getId_magFisicoPartenza2();
        	l_id_magFisicoArrivo = row.getDocumento().getId_magFisicoArrivo2();
        	magFisicoPartenza = row.getDocumento().getMagFisicoPartenza2();
        	magFisicoArrivo = row.getDocumento().getMagFisicoArrivo2();            
        }
        
        rp = new ResParm(true);
        RigaDocumento rowOnDb = new RigaDocumento(doc.getApFull());
        rowOnDb.findByPrimaryKey(row.getId_rigaDocumento());

        // A serialized article whose type has warehouse kind 2 always moves one piece per row,
        // whatever quantity was entered.
        if (row.getSeriale().trim().isEmpty() == false && row.getArticoloTessuto().getTipo().getFlgTipoMagazzino() == 2) {
            row.setQuantita(1);
        }

        // If the stored row changed article or serial, it is deleted and the row is saved as a new
        // one. The checks below then treat it as an insert.
        if (rowOnDb.getDBState() == 1 && (rowOnDb.getId_articoloTessuto() != row.getId_articoloTessuto() || rowOnDb.getSeriale().equals(row.getSeriale()) == false)) {
            rp = rowOnDb.delete();
            if (rp.getStatus() == false) {
                return rp;
            }
            row.setId_rigaDocumento(0);
            row.setDBState(0);
        }
        
        if (row.getId_articoloTessuto() != 0 && l_id_magFisicoPartenza > 0) {
        	RD.findMagTessutoDisponibilita(row.getId_articoloTessuto(), row.getId_articoloTessutoColore(), row.getSeriale(), l_id_magFisicoPartenza, 0, -1, 0, "", DATA_NULL);
        	l_quantitaDisponibileMagPartenza = RD.getQuantita();
        	// The stored row's quantity is added back, so an edit is checked against stock as if
        	// that row did not exist. Example: 2 available and 3 on the stored row allow a new
        	// quantity up to 5.
        	if (rowOnDb.getDBState() == 1) l_quantitaDisponibileMagPartenza = l_quantitaDisponibileMagPartenza + rowOnDb.getQuantita();
        	        	
            // No check when the type allows negative stock, the warehouse kind is outside 1..8, or
            // the row is a return.
            if (row.getArticoloTessuto().getTipo().getFlgMagNegativo() == 0 && row.getArticoloTessuto().getTipo().getFlgTipoMagazzino() > 0 && row.getArticoloTessuto().getTipo().getFlgTipoMagazzino() < 9 && row.getId_articoloTessuto() != 0 && l_id_magFisicoPartenza != 0 && row.getFlgReso() == 0 && l_quantitaDisponibileMagPartenza < row.getQuantita()) {
        		rp.setStatus(false);
        		rp.setMsg("Attenzione. Tentativo di utilizzare un articolo non disponibile");
        		return rp;
            }
        }
        
        // CONTROLLO DISPONIBILITA QUANTITÀ
        if (row.getId_articoloTessuto() != 0 && l_id_magFisicoPartenza > 0 && magFisicoPartenza.getFlgTipo() == 1) {
            if (row.getArticoloTessuto().getTipo().getFlgTipoMagazzino() > 0 && row.getArticoloTessuto().getTipo().getFlgTipoMagazzino() < 9 && row.getId_articoloTessuto() != 0 && rowOnDb.getDBState() == 0 && row.getFlgReso() == 0 && row.getFlgIgnoraPrenotazione() == 0) {
            	double totArticoliEffettivi = 0;
                if (row.getSeriale().isEmpty()){                                        
                	 RD.findMagTessutoDisponibilitaPuntualeMagazziniInterni(row.getId_articoloTessuto(), row.getId_articoloTessutoColore(), null, -1);
                 	l_quantitaDisponibileMagazziniInterni = RD.getQuantita();
                 	double totArticoliImpegnati = row.getTotTessutiImpegnati(row.getId_articoloTessuto(), "");
                 	totArticoliEffettivi = l_quantitaDisponibileMagazziniInterni-totArticoliImpegnati;
                }else{                    
                    if(row.getArticoloTessuto().getTipo().getFlgTipoMagazzino() != 2){
                         // se nn è macro devo  vedere di quel seriale quanto c'è in magazzino                            
                        if(row.getArticoloTessuto().getTipo().getFlgTipoMagazzino() == 3){                            
                        	 RD.findMagTessutoDisponibilitaPuntualeMagazziniInterni(row.getId_articoloTessuto(), row.getId_articoloTessutoColore(), row.getSeriale(), -1);
     		        	l_quantitaDisponibileMagazziniInterni = RD.getQuantita();
     		        	double totArticoliImpegnati = row.getTotTessutiImpegnati(row.getId_articoloTessuto(), row.getSeriale());
     		        	totArticoliEffettivi = l_quantitaDisponibileMagazziniInterni-totArticoliImpegnati;
                        }else{
                            // qui siamo su seriali bulk                             
                        	 RD.findMagTessutoDisponibilitaPuntualeMagazziniInterni(row.getId_articoloTessuto(), row.getId_articoloTessutoColore(), row.getSeriale(), -1);
      		        	l_quantitaDisponibileMagazziniInterni = RD.getQuantita();
      		        	double totArticoliImpegnati = row.getTotTessutiImpegnati(row.getId_articoloTessuto(), "");
      		        	totArticoliEffettivi = l_quantitaDisponibileMagazziniInterni-totArticoliImpegnati;
                        }                            
                    }
                    // Stock that is fully committed or over-committed rejects the row.
                    if (totArticoliEffettivi <= 0) {
                        rp.setStatus(false);
                        rp.setMsg("Attenzione. L'articolo è in magazzino ma non disponibile perchè risulta impegnato. ");
                        return rp;
                    }
                }
            }
        }

        // When loading into a warehouse of type 1 or 2, a kind 2 serial must not already be in
        // stock anywhere. A count of 1 or more rejects it.
        if (l_id_magFisicoArrivo > 0 && (magFisicoArrivo.getFlgTipo() == 1 || magFisicoArrivo.getFlgTipo() == 2) && row.getSeriale().trim().isEmpty() == false && row.getArticoloTessuto().getTipo().getFlgTipoMagazzino() == 2 && rowOnDb.getDBState() == 0) {
        	// With SERIALI_UNIVOCI the serial is looked up across all variants. Otherwise it is
        	// looked up for this colour only.
        	if (row.getParm("SERIALI_UNIVOCI").isTrue() && row.getArticoloTessuto().getTipo().getFlgTipoMagazzino() == 2) {
        		RD.findMagDisponibilitaGlobaleMagazziniInterniEsterni(row.getId_articoloTessuto(), row.getSeriale(), 0);
        		RD.findMagTessutoDisponibilitaGlobaleMagazziniInterniEsterni(row.getId_articoloTessuto(), row.getId_articoloTessutoColore(), row.getSeriale(), 0);
            } else {            	
            	RD.findMagTessutoDisponibilitaPuntualeMagazziniInterniEsterni(row.getId_articoloTessuto(), row.getId_articoloTessutoColore(), row.getSeriale(), -1, 0);
            }
            l_quantitaDisponibileTuttiMagazziniInterniEsterni = RD.getQuantita();
            if (l_quantitaDisponibileTuttiMagazziniInterniEsterni >= 1) {                
                rp.setStatus(false);
                rp.setMsg("Attenzione. Stai inserendo un seriale già caricato in magazzino.");
                return rp;
            }
        }
        row.setId_documento(doc.getId_documento());
        if(l_flgCodiceRiga == 1) {
        	row.setFlgCodiceRiga(1);
        }
        
        rp.append(row.saveTessuto());
                
        // The lavorazione serial is updated only after a successful save of a code row on a
        // document of type 202.
        if (rp.getStatus() && doc.getTipoDocumento().getFlgTipologia() == 202 && row.getFlgCodiceRiga() == 1) {
        	rp.append(doc.aggiornaSerialeTessutoLavorazione());
        }
       
        // On success the message is replaced by the standard save message.
        if(rp.getStatus()) {
            rp.setMsg(AbMessages.getMessage("SAVE_OK"));
        }
        return rp;
    }
    
    /**
     * Splits text into lines of about maxCharLength characters, breaking at spaces and at every
     * newline. A single word longer than the limit is kept whole on its own line.
     */
    public static final ArrayList<String> convertStringToMultiline(String temp, int maxCharLength){

		// Blank input yields a list with one empty string, never an empty list.
		if (temp.trim().isEmpty()){
            ArrayList<String> res = new ArrayList<>();
            res.add("");
            return res;
        }
		final String SPACE = " ";
		final String NL = "\n";
		
		temp = temp.trim();
        ArrayList<String> res = new ArrayList<>();
		
		// A space is added after each newline, so a newline always ends a token and can force a
		// line break.
		StringTokenizer st = new StringTokenizer(temp.replaceAll("\n", "\n "), " ");

		StringBuffer currentLine = new StringBuffer();
		String desc = "";
		while(st.hasMoreTokens()){
			// A buffer ending in a newline comes from an overflow token that carried the newline.
			// It is flushed here without taking another token.
			if(currentLine.toString().endsWith(NL)){
				desc = currentLine.toString().replaceAll(NL,"");
				currentLine = new StringBuffer();
			}else{
				String token = st.nextToken();
				// When the buffer is empty, desc stays empty and nothing is emitted. The long
				// token simply starts the next line.
				if(currentLine.length()+token.length() > maxCharLength){
					desc = currentLine.toString();
					currentLine = new StringBuffer(token);
				}else{
					if(currentLine.length() > 0) currentLine.append(SPACE);
					currentLine.append(token);
					// The last token also flushes the line, so the loop ends with an empty buffer.
					if(token.endsWith(NL) || !st.hasMoreTokens()){
						desc = currentLine.toString().replaceAll(NL,"");
						currentLine = new StringBuffer();
					}
				}
			}
			if(desc.length() > 0){
				res.add(desc);
				desc = "";
			}
		}
		// Catches a line left over when the loop ends.
		if(currentLine.length() > 0) res.add(currentLine.toString());
		
		return res;
	}
    
    
    public static final synchronized ResParm addRigaDocumentoOld(DocumentoInterface doc, RigaDocumento row) {

        Movimento mov = new Movimento(doc.getApFull());
        RigaDocumento RD = new RigaDocumento(doc.getApFull());
        double l_quantitaDisponibileMagPartenza = 0d;
        double l_quantitaDisponibileTuttiMagazziniInterniEsterni = 0d;
        double l_quantitaDisponibileMagazziniInterni = 0d;        
        
        long l_id_magFisicoPartenza = row.getDocumento().getId_magFisicoPartenza();
        long l_id_magFisicoArrivo = row.getDocumento().getId_magFisicoArrivo();  
        
        ResParm rp = new ResParm(true);
        RigaDocumento rowOnDb = new RigaDocumento(doc.getApFull());
        rowOnDb.findByPrimaryKey(row.getId_rigaDocumento());

        // Without bulk serials, a serialized row always holds one piece, in both units of measure.
        if (row.getSeriale().trim().isEmpty() == false && row.getArticolo().getFlgSerialiMassivi() == 0) {
            row.setQuantita(1);
            row.setQuantitaUdm(1);
        }

        // Changing the article, variant or serial of a stored row deletes it and re-inserts the
        // row.
        if (rowOnDb.getDBState() == 1 && (rowOnDb.getId_articolo() != row.getId_articolo() || rowOnDb.getId_articoloVariante() != row.getId_articoloVariante() || rowOnDb.getSeriale().equals(row.getSeriale()) == false)) {
            rp = rowOnDb.delete();
            if (rp.getStatus() == false) {
                return rp;
            }
            row.setId_rigaDocumento(0);
            row.setDBState(0);
        }
        
        if (row.getId_articolo() != 0 && l_id_magFisicoPartenza > 0) {
            // Availability is computed from the movements and from the document rows. When they
            // differ, the movement value wins and the mismatch is logged.
            mov.findDisponibilitaPuntuale(row.getId_articolo(), row.getId_articoloVariante(), row.getId_articoloTaglia(), row.getSeriale(), l_id_magFisicoPartenza, 0);
            RD.findMagDisponibilitaPuntuale(row.getId_articolo(), row.getId_articoloVariante(), row.getId_articoloTaglia(), row.getSeriale(), l_id_magFisicoPartenza, 0, 0);
            l_quantitaDisponibileMagPartenza = RD.getQuantita();
            if (l_quantitaDisponibileMagPartenza != mov.getQuantita()) {
                l_quantitaDisponibileMagPartenza = mov.getQuantita();
                System.out.println("Documento.addrigadocumento: ERRORE findMagDisponibilitaPuntuale : l_quantitaDisponibileMagPartenza " + RD.getQuantita() + " " + mov.getQuantita());
            }
            if (rowOnDb.getDBState() == 1) l_quantitaDisponibileMagPartenza = l_quantitaDisponibileMagPartenza + rowOnDb.getQuantita();
            // Unlike the textile version, there is no exemption for types that allow negative
            // stock.
            if (row.getArticolo().getTipo().getFlgTipoMagazzino() > 0 && row.getArticolo().getTipo().getFlgTipoMagazzino() < 9 && row.getId_articolo() != 0 && l_id_magFisicoPartenza != 0 && row.getFlgReso() == 0 && l_quantitaDisponibileMagPartenza < row.getQuantita()) {
                rp.setStatus(false);
                rp.setMsg("Attenzione. Tentativo di utilizzare un articolo non disponibile");
                return rp;
            }
        }
        // CONTROLLO DISPONIBILITA QUANTITÀ
        if (row.getId_articolo() != 0 && l_id_magFisicoPartenza > 0 && row.getDocumento().getMagFisicoPartenza().getFlgTipo() == 1 ) {
            if (row.getArticolo().getTipo().getFlgTipoMagazzino() > 0 && row.getArticolo().getTipo().getFlgTipoMagazzino() < 9 && row.getId_articolo() != 0 && rowOnDb.getDBState() == 0 && row.getFlgReso() == 0 && row.getFlgIgnoraPrenotazione() == 0) {
            	double totArticoliEffettivi = 0;
                if (row.getSeriale().isEmpty()){                                        
                    mov.findDisponibilitaPuntualeMagazziniInterni(row.getId_articolo(), row.getId_articoloVariante(), row.getId_articoloTaglia(), null, 0); 
                    RD.findMagDisponibilitaPuntualeMagazziniInterni(row.getId_articolo(), row.getId_articoloVariante(), row.getId_articoloTaglia(), null, 0);      
                    l_quantitaDisponibileMagazziniInterni = RD.getQuantita();
                    if (l_quantitaDisponibileMagazziniInterni != mov.getQuantita()) {
                        l_quantitaDisponibileMagazziniInterni = mov.getQuantita();
                        System.out.println("Documento.addrigadocumento: "
                                + "ERRORE findMagDisponibilitaPuntuale "
                                + "l_quantitaDisponibileMagazziniInterni:" + RD.getQuantita() + " " + mov.getQuantita());
                    }
                    totArticoliEffettivi = l_quantitaDisponibileMagazziniInterni-row.getTotArticoliImpegnati(row.getId_articolo(), row.getId_articoloVariante(), row.getId_articoloTaglia());
                }else{
                    RigaDocumento rd = new RigaDocumento(row.getApFull());
                    // A serial already held by a commitment row counts as no free stock, so the
                    // row is rejected below.
                    rd.findRigaImpegnoBySeriale(row.getId_articolo(), row.getId_articoloVariante(), row.getSeriale());
                    if(rd.getDBState() == 1){
                        if(row.getFlgIgnoraPrenotazione() == 1) {
                            rd.setSeriale("");
                            rd.save();
                            totArticoliEffettivi = 1;
                        }else{
                            totArticoliEffettivi = 0;
                        }
                    }else{
                        mov.findDisponibilitaPuntualeMagazziniInterni(row.getId_articolo(), row.getId_articoloVariante(), row.getId_articoloTaglia(), null, 0);
                        RD.findMagDisponibilitaPuntualeMagazziniInterni(row.getId_articolo(), row.getId_articoloVariante(), row.getId_articoloTaglia(), null, 0);   
                        l_quantitaDisponibileMagazziniInterni = mov.getQuantita();
                        l_quantitaDisponibileMagazziniInterni = RD.getQuantita();
                        if (l_quantitaDisponibileMagazziniInterni != mov.getQuantita()) {
                            l_quantitaDisponibileMagazziniInterni = mov.getQuantita();
                            System.out.println("Documento.addrigadocumento: "
                                    + "ERRORE findMagDisponibilitaPuntuale "
                                    + "l_quantitaDisponibileMagazziniInterni non ser:" + RD.getQuantita() + " " + mov.getQuantita());
                        }
                        totArticoliEffettivi = l_quantitaDisponibileMagazziniInterni-row.getTotArticoliImpegnati(row.getId_articolo(), row.getId_articoloVariante(), row.getId_articoloTaglia());                                                                 
                    }
                    if (totArticoliEffettivi <= 0) {
                        rp.setStatus(false);
                        rp.setMsg("Attenzione. L'articolo è in magazzino ma non disponibile perchè risulta impegnato. ");
                        return rp;
                    }
                }
            }
        }
        // CONTROLLO SU MATRICOLE SERIALI GIA PRESENTI IN MAGAZZINO
        if (l_id_magFisicoArrivo > 0 && (row.getDocumento().getMagFisicoArrivo().getFlgTipo() == 1 || row.getDocumento().getMagFisicoArrivo().getFlgTipo() == 2) && row.getSeriale().trim().isEmpty() == false && row.getArticolo().getTipo().getFlgTipoMagazzino() == 2 && rowOnDb.getDBState() == 0) {
            if (mov.getParm("SERIALI_UNIVOCI").isTrue()) {
                mov.findDisponibilitaGlobaleMagazziniInterniEsterni(row.getId_articolo(), row.getSeriale(), 0);
                RD.findMagDisponibilitaGlobaleMagazziniInterniEsterni(row.getId_articolo(), row.getSeriale(), 0);
            } else {            
                mov.findDisponibilitaPuntualeMagazziniInterniEsterni(row.getId_articolo(), row.getId_articoloVariante(), row.getId_articoloTaglia(), row.getSeriale(), 0);
                RD.findMagDisponibilitaPuntualeMagazziniInterniEsterni(row.getId_articolo(), row.getId_articoloVariante(), row.getId_articoloTaglia(), row.getSeriale(), 0);
            }            
            l_quantitaDisponibileTuttiMagazziniInterniEsterni = RD.getQuantita();
	        if (l_quantitaDisponibileTuttiMagazziniInterniEsterni !=  mov.getQuantita()) {
	            l_quantitaDisponibileTuttiMagazziniInterniEsterni = mov.getQuantita();
                System.out.println("Documento.addrigadocumento: "
                        + "ERRORE findMagDisponibilitaPuntualeMagazziniInterniEsterni "
                        + "l_quantitaDisponibileTuttiMagazziniInterniEsterni:" + RD.getQuantita() + " " + mov.getQuantita());	            
	        }
            if (l_quantitaDisponibileTuttiMagazziniInterniEsterni >= 1) {                
                rp.setStatus(false);
                rp.setMsg("Attenzione. Stai inserendo un seriale già caricato in magazzino.");
                return rp;
            }
        }
        // fine controlli        
        
        // verifica gestione seriali multipli
        long l_numSeriali = 1;
        // A bulk-serial quantity N becomes N rows of one piece each, with consecutive serials.
        // Documents of type 3 keep a single row. Example: serial "0098" with quantity 3 gives rows
        // 0098, 0099 and 0100.
        if (doc.getTipoDocumento().getFlgTipologia() != 3 && row.getArticolo().getFlgSerialiMassivi() == 1 && row.getQuantita() > 1) {
            l_numSeriali = (long)row.getQuantita();            
            row.setQuantita(1);
            row.setQuantitaUdm(1);
        }
        
        for (int i = 0; i < l_numSeriali; i++) {

            RigaDocumento bean = new RigaDocumento(doc.getApFull());
            // Without an id, a single-line article is merged into its existing row in the
            // document. The most specific key available is used: size, then variant, then article.
            // The stored quantity is added to the row's own.
            if (row.getId_rigaDocumento() != 0) {
                bean.findByPrimaryKey(row.getId_rigaDocumento());

            } else if (row.getId_articolo() != 0 && (row.getFlgSingleLineArt() == 1 && (doc.getTipoDocumento().getFlgTipologia() == 3 || doc.getTipoDocumento().getFlgTipologia() == 4 || row.getArticolo().getTipo().getFlgTipoMagazzino() != 2))) {
                if (row.getId_articoloTaglia() != 0) {
                    bean.findFirstByDocumentoArticoloTaglia(row.getId_documento(), row.getId_articoloTaglia());
                } else if (row.getId_articoloVariante() != 0) {
                    bean.findFirstByDocumentoArticoloVariante(row.getId_documento(), row.getId_articoloVariante());
                } else if (row.getId_articolo() != 0) {
                    bean.findFirstByDocumentoArticolo(row.getId_documento(), row.getId_articolo());
                }
                row.setId_rigaDocumento(bean.getId_rigaDocumento());
                row.addQuantita(bean.getQuantita());
            }

            // The save decides between insert and update from the state copied from the bean found
            // above.
            row.setDBState(bean.getDBState());
            row.setQuantitaOld(bean.getQuantitaOld());
            row.setId_documento(doc.getId_documento());

            rp.append(row.save());

            if (rp.getStatus() == false) {
                return rp;
            }
            // The serial is incremented and zero-padded to its original length. The id and state
            // are reset, so the next pass inserts a new row.
            if (l_numSeriali > 1) {
                try {
                    long currentSeriale = Long.valueOf(row.getSeriale());
                    ++currentSeriale;
                    String newSeriale = zeroLeft(currentSeriale,row.getSeriale().length());
                    row.setSeriale(newSeriale);
                    row.setId_rigaDocumento(0);
                    row.setDBState(0);
                }catch(Exception e) {
                    rp.setStatus(false);
                    rp.setMsg("Errore! seriale non numerico per carico massivo: " + row.getSeriale());
                    return rp;                    
                }
            }

        }

        if(rp.getStatus()) rp.setMsg(AbMessages.getMessage("SAVE_OK"));
        return rp;

    }


    /**
     * @return the id_cliforPrecedente
     */
    public long getId_cliforPrecedente() {
        return id_cliforPrecedente;
    }

    /**
     * @param id_cliforDb the id_cliforPrecedente to set
     */
    public void setId_cliforPrecedente(long id_cliforDb) {
        this.id_cliforPrecedente = id_cliforDb;
    }

}
