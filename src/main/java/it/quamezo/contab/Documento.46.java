package it.quamezo.contab;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.tex.anag.ArticoloArticoloTessuto;
import it.quamezo.tex.anag.ArticoloTessuto;
import it.quamezo.tex.anag.ArticoloTessutoColore;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Set;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {

	/**
	 * Static and synchronized, so only one recalculation runs at a time in this JVM. The existing
	 * fabric rows and cutting-layout rows are deleted first, so running it again rebuilds them
	 * instead of adding duplicates.
	 */
	public final static synchronized ResParm calcolaTessutiTaglioOld(Documento bean, String lang) {
		ResParm rp = new ResParm(true);
		boolean debug = false;
		String debugInfo = "calcolaTessutiTaglio";

		// elimina le righe tessuto e le righe di disposizione taglio esistenti
    	Vectumerator<RigaDocumento> vecRdTess = bean.findRigheDocumento2(0, 0, 2);
    	while (vecRdTess.hasMoreElements()) {
    		RigaDocumento rowRdTess = (RigaDocumento)vecRdTess.nextElement();
    		rowRdTess.delete();
    	}
    	Vectumerator<RigaDocumento> vecRdTag = bean.findRigheDocumentoDisposizioneTaglio(0, 0, 2);
    	while (vecRdTag.hasMoreElements()) {
    		RigaDocumento rowRdTess = (RigaDocumento)vecRdTag.nextElement();
    		rowRdTess.delete();
    	}
		Vectumerator<ArticoloArticoloTessuto> vec = bean.getArticolo().findArticoliTessuto();
		HashMap<Long, ArticoloTessuto> hmTess = new HashMap<Long, ArticoloTessuto>();
		HashMap<Long, ArticoloTessutoColore> hmTessCol = new HashMap<Long, ArticoloTessutoColore>();
		// Links without a colour go into hmTess, links with a colour go into hmTessCol. Each id is
		// loaded once and repeated links are skipped, so every fabric or colour ends up with
		// exactly one summary row.
		while (vec.hasMoreElements()) {
			ArticoloArticoloTessuto rowAAT = (ArticoloArticoloTessuto)vec.nextElement();
			if (rowAAT.getId_articoloTessutoColore()==0 && !hmTess.containsKey(rowAAT.getId_articoloTessuto())) {
				System.out.println("AT: " + rowAAT.getId_articoloTessuto());
				ArticoloTessuto at = rowAAT.getArticoloTessuto();
				hmTess.put(rowAAT.getId_articoloTessuto(), at);
			}
			if (rowAAT.getId_articoloTessutoColore()>0 && !hmTessCol.containsKey(rowAAT.getId_articoloTessutoColore())) {
				System.out.println("AC: " + rowAAT.getId_articoloTessutoColore());
				ArticoloTessutoColore atc = rowAAT.getArticoloTessutoColore();
				hmTessCol.put(rowAAT.getId_articoloTessutoColore(), atc);
			}
		}
		Vectumerator<ArticoloTessutoColore> vecTessTaglio = findTessutiPerTaglio(bean);
    	while (vecTessTaglio.hasMoreElements()) {
    		ArticoloTessutoColore row = (ArticoloTessutoColore) vecTessTaglio.nextElement();
    		RigaDocumento rd = new RigaDocumento(bean.getApFull());
    		rd.findByDocumentoArticoloTessutoColore(bean.getId_documento(), row.getId_articoloTessutoColore(), 1);
    		// An existing row with code 1 for this fabric colour is reused and only its metres are
    		// refreshed. Otherwise a new row is filled in.
    		if (rd.getId_rigaDocumento() > 0) {
    			rd.setMt(row.getMtLavorazioneTaglio());
    		} else {
    			rd.setId_documento(bean.getId_documento());
    			rd.setFlgCodiceRiga(1);
    			rd.setId_articoloTessutoColore(row.getId_articoloTessutoColore());
    			rd.setId_articoloTessuto(rd.getArticoloTessutoColore().getId_articoloTessuto());
    			rd.setMt(row.getMtLavorazioneTaglio());
    			rd.setDescrizioneRiga(rd.getArticoloTessutoColore().getDescrizioneCompleta());
    			rd.setId_causaleMagazzino(bean.getTipoDocumento().getId_causaleMagazzino2());
    		}
    		addRigaDocumentoTessuto(bean, rd, 1);
    		
    		// somma i metri al tessuto colore, altrimenti al tessuto
    		boolean trovato = false;
    		if (rd.getId_articoloTessutoColore() > 0 && hmTessCol.containsKey(rd.getId_articoloTessutoColore())) {
    			ArticoloTessutoColore atc = (ArticoloTessutoColore) hmTessCol.get(rd.getId_articoloTessutoColore());
    			DoubleOperator dop = new DoubleOperator(atc.getMtLavorazioneTaglio());
    			dop.add(rd.getMt());
    			atc.setMtLavorazioneTaglio(dop.getResult());
    			hmTessCol.put(rd.getId_articoloTessutoColore(), atc);
    			trovato = true;
    		}
    		if (!trovato && hmTess.containsKey(rd.getId_articoloTessuto())) {
    			ArticoloTessuto at = (ArticoloTessuto) hmTess.get(rd.getId_articoloTessuto());
    			DoubleOperator dop = new DoubleOperator(at.getMtLavorazioneTaglio());
    			dop.add(rd.getMt());
    			at.setMtLavorazioneTaglio(dop.getResult());
    			hmTess.put(rd.getId_articoloTessuto(), at);
    		}
    	}
		
		// Writes one summary row (code 100, 8 per cloth) per map entry. rp keeps only the last
		// save result. If both maps are empty, the initial successful ResParm is returned.
		Set<Long> keySet = hmTess.keySet();
		for (Long key : keySet) {
			ArticoloTessuto at = hmTess.get(key);
			RigaDocumento rdTessTaglio = new RigaDocumento(bean.getApFull());
			rdTessTaglio.setFlgCodiceRiga(100);
			rdTessTaglio.setDescrizioneRiga(at.getDescrizioneCompleta(lang));
			rdTessTaglio.setId_documento(bean.getId_documento());
			rdTessTaglio.setId_articoloTessuto(at.getId_articoloTessuto());
			rdTessTaglio.setCapiPerTelo(8);
			rdTessTaglio.setMt(at.getMtLavorazioneTaglio());
			rp = rdTessTaglio.superSave();
		}
		Set<Long> keySetCol = hmTessCol.keySet();
		for (Long key : keySetCol) {
			ArticoloTessutoColore atc = hmTessCol.get(key);
			RigaDocumento rdTessTaglio = new RigaDocumento(bean.getApFull());
			rdTessTaglio.setFlgCodiceRiga(100);
			rdTessTaglio.setDescrizioneRiga(atc.getDescrizioneCompleta(lang));
			rdTessTaglio.setId_documento(bean.getId_documento());
			rdTessTaglio.setId_articoloTessutoColore(atc.getId_articoloTessutoColore());
			rdTessTaglio.setCapiPerTelo(8);
			rdTessTaglio.setMt(atc.getMtLavorazioneTaglio());
			rp = rdTessTaglio.superSave();
		}

		return rp;
	}
	
	// ritorna il numero di disposizioni con un articolo 
	public long getNumDisposizioniByArticolo() {
		// An unset article (id 0) gives 0 without querying.
		if (getId_articolo()>0) {
			return getNumDisposizioniByArticolo(getId_articolo());
		}
		return 0;
	}
	/**
	 * Counts documents of the given article whose document typology has codice 220. Returns 0 on
	 * SQLException.
	 */
	public long getNumDisposizioniByArticolo(long l_id_articolo) {
		StringBuffer s_Sql_Find = new StringBuffer("select count(id_documento) as _count from DOCUMENTO AS D"
				+ " inner join TIPO_DOCUMENTO AS T ON D.id_tipoDocumento=T.id_tipoDocumento"
				+ " inner join TIPOLOGIA_DOCUMENTO AS TD ON T.id_tipologiaDocumento=TD.id_tipologiaDocumento");
		WcString wc = new WcString();
		wc.addWc("TD.codice=220");
		wc.addWc("D.id_articolo=" + l_id_articolo);
		String s_Sql_Group = "";
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find 
					+ wc.toString()
					+ s_Sql_Group);
			return getCount(stmt, "_count");
		} catch (SQLException e) {
			handleDebug(e);
			return 0;
		}
	}
}
