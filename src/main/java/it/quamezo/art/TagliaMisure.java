/*
 * Represents one row of TAGLIA_MISURE: a set of measurement strings that belongs to a size table,
 * with a numeric ordine that fixes its place among the rows of that table. Text getters return
 * trimmed values and turn null into an empty string. The size table is loaded lazily by id, and
 * the cache is dropped when the id changes. findByCR and findById_tabellaTaglia build SQL and pass
 * the statement to the inherited findRows for paging. On save, prepareSave assigns an ordine while
 * it is still 0, and spostaSu and spostaGiu swap ordine with the nearest neighbour through three
 * saves.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TagliaMisure extends _ArtAdapter implements Serializable{

	private long id_tagliaMisure;
	private long id_tabellaTaglia;
	/**
	 * Position among the rows that share id_tabellaTaglia; 0 means not yet assigned, and
	 * prepareSave fills it in.
	 */
	private long ordine;
	private String tagliaLettere;
	private String tagliaNum;
	private String tagliaCollo;
	private String colloCm;
	private String vitaCmTeso;
	private String colloPoll;
	private String vitaCmNoTeso;
	private String lunghezzaManica;
	private String vitaCm;
	private String toraceCm;
	private String lunghezzaTotale;
	private String altezzaCavallo;
	private String giroCoscia;
	private String larghezzaFondoCm;
	private String lunghezzaGamba;
	private String spalleCm;
	/**
	 * Cached size table; getTabellaTaglia reloads it and setId_tabellaTaglia clears it.
	 */
	private TabellaTaglia tabellaTaglia;

	public TagliaMisure(ApplParmFull newApplParmFull){
		super(newApplParmFull) ;
	}
	
	public TagliaMisure(){
	} 
	
	public void setId_tagliaMisure(long newId_tagliaMisure){
		this.id_tagliaMisure = newId_tagliaMisure;
	} 
	/**
	 * Clearing the cached table here stops getTabellaTaglia from returning the table of the
	 * previous id.
	 */
	public void setId_tabellaTaglia(long newId_tabellaTaglia){
		this.id_tabellaTaglia = newId_tabellaTaglia;
		this.setTabellaTaglia(null);	
	} 
	public void setOrdine(long newOrdine){
		this.ordine = newOrdine;
	} 
	public void setTagliaLettere(String newTagliaLettere){
		this.tagliaLettere = newTagliaLettere;
	} 
	public void setTagliaNum(String newTagliaNum){
		this.tagliaNum = newTagliaNum;
	} 
	public void setTagliaCollo(String newTagliaCollo){
		this.tagliaCollo = newTagliaCollo;
	} 
	public void setColloCm(String newColloCm){
		this.colloCm = newColloCm;
	} 
	public void setColloPoll(String newColloPoll){
		this.colloPoll = newColloPoll;
	} 
	public void setVitaCm(String newVitaCm){
		this.vitaCm = newVitaCm;
	} 
	public void setToraceCm(String newToraceCm){
		this.toraceCm = newToraceCm;
	} 
	public void setLunghezzaTotale(String newLunghezzatotale){
		this.lunghezzaTotale = newLunghezzatotale;
	} 
	public void setAltezzaCavallo(String newAltezzaCavallo){
		this.altezzaCavallo = newAltezzaCavallo;
	} 
	public void setGiroCoscia(String newGiroCoscia){
		this.giroCoscia = newGiroCoscia;
	} 
	public void setLarghezzaFondoCm(String newLarghezzaFondoCm){
		this.larghezzaFondoCm = newLarghezzaFondoCm;
	} 
	public void setLunghezzaGamba(String newLunghezzaGamba){
		this.lunghezzaGamba = newLunghezzaGamba;
	} 
	public void setSpalleCm(String newSpalleCm){
		this.spalleCm = newSpalleCm;
	} 

	public long getId_tagliaMisure(){
		return this.id_tagliaMisure;
	} 
	public long getId_tabellaTaglia(){
		return this.id_tabellaTaglia;
	} 
	public long getOrdine(){
		return this.ordine;
	} 
	/**
	 * Each text getter in this class follows the same rule: null becomes "" and other values come
	 * back trimmed, so callers never see null or surrounding spaces.
	 */
	public String getTagliaLettere(){
		return (this.tagliaLettere==null)?"":this.tagliaLettere.trim();
	} 
	public String getTagliaNum(){
		return (this.tagliaNum==null)?"":this.tagliaNum.trim();
	} 
	public String getTagliaCollo(){
		return (this.tagliaCollo==null)?"":this.tagliaCollo.trim();
	} 
	public String getColloCm(){
		return (this.colloCm==null)?"":this.colloCm.trim();
	} 
	public String getColloPoll(){
		return (this.colloPoll==null)?"":this.colloPoll.trim();
	} 
	public String getVitaCm(){
		return (this.vitaCm==null)?"":this.vitaCm.trim();
	} 
	public String getToraceCm(){
		return (this.toraceCm==null)?"":this.toraceCm.trim();
	} 
	public String getLunghezzaTotale(){
		return (this.lunghezzaTotale==null)?"":this.lunghezzaTotale.trim();
	} 
	public String getAltezzaCavallo(){
		return (this.altezzaCavallo==null)?"":this.altezzaCavallo.trim();
	} 
	public String getGiroCoscia(){
		return (this.giroCoscia==null)?"":this.giroCoscia.trim();
	} 
	public String getLarghezzaFondoCm(){
		return (this.larghezzaFondoCm==null)?"":this.larghezzaFondoCm.trim();
	} 
	public String getLunghezzaGamba(){
		return (this.lunghezzaGamba==null)?"":this.lunghezzaGamba.trim();
	} 
	public String getSpalleCm(){
		return (this.spalleCm==null)?"":this.spalleCm.trim();
	}

	public void setTabellaTaglia(TabellaTaglia newTabellaTaglia){
		this.tabellaTaglia = newTabellaTaglia;
	}

	public TabellaTaglia getTabellaTaglia(){
		// Passes the current cache and id to the inherited getSecondaryObject and keeps what it
		// returns, so later calls can reuse the loaded object.
		tabellaTaglia = (TabellaTaglia)getSecondaryObject(tabellaTaglia, TabellaTaglia.class,getId_tabellaTaglia());
		return tabellaTaglia;
	}
	@Override
	protected void deleteCascade() {
		
	}

	/**
	 * Paged search over all rows, narrowed only by the criteria's search text; no order clause is
	 * set.
	 */
	public Vectumerator findByCR(TagliaMisureCR CR,int pageNumber,int pageRows) {
		String s_Sql_Find = "select A.* from TAGLIA_MISURE AS A"; 
		String s_Sql_Order = "";
		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();
		// The search text is split on spaces and every token must match either column. For "M 42"
		// the condition is ((A.tagliaLettere like ? or A.tagliaNum like ?) and (A.tagliaLettere
		// like ? or A.tagliaNum like ?)), with %M% and %42% as parameters. Empty text adds no
		// condition.
		if ( !CR.getSearchTxt().trim().isEmpty() ) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim()," ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {				
				String token = st.nextToken();
				txt.append("(A.tagliaLettere like ? or A.tagliaNum like ?)");
				params.add("%"+token+"%");
				if (st.hasMoreTokens()) txt.append(" and "); 
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			// each token is bound to both placeholders
			int idx = 1;
			// Parameters are bound in the order the tokens were added, two placeholders per token,
			// so params and the SQL text must stay in step.
			for (String param : params) {
				stmt.setString(idx++, param);
				stmt.setString(idx++, param);
			}
			return findRows(stmt,pageNumber,pageRows);
		} catch (SQLException e) {
			handleDebug(e); 
			return AB_EMPTY_VECTUMERATOR; 
		} 
	}


	/**
	 * Returns the rows of one size table, paged and sorted by ordine; the id is written straight
	 * into the condition text.
	 */
	public Vectumerator findById_tabellaTaglia(long l_id,int pageNumber,int pageRows) {
		String s_Sql_Find = "select A.* from TAGLIA_MISURE AS A"; 
		String s_Sql_Order = " order by A.ordine";
		WcString wc = new WcString();
		wc.addWc("A.id_tabellaTaglia="+l_id);	
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			return findRows(stmt,pageNumber,pageRows);
		} catch (SQLException e) {
			handleDebug(e); 
			return AB_EMPTY_VECTUMERATOR; 
		} 
	}
	
	@Override
	protected void prepareSave(PreparedStatement ps) throws SQLException{
		// Only an ordine of 0 triggers the calculation, so the negative temporary values set by
		// spostaSu and spostaGiu are saved as they are.
		if (getOrdine()==0) setOrdine(calcolaOrdine());
		super.prepareSave(ps);
	}

	/**
	 * Finds the next ordine for this size table, leaving this row out: the highest ordine plus 1,
	 * rounded up to the next multiple of ten. With a maximum of 37, res is 38, decine is 3 and the
	 * result is 40; with a maximum of 40 the result is 50. Any exception is logged and 0 is
	 * returned, so the row keeps ordine 0 for this save.
	 */
	private long calcolaOrdine() {
		try {
			String s_sqlFind = "select max(ordine) as _max from TAGLIA_MISURE WHERE id_tabellaTaglia="+getId_tabellaTaglia()+" and  id_tagliaMisure!="+getId_tagliaMisure();
			PreparedStatement ps = getConn().prepareStatement(s_sqlFind);
			long res=(long)getMax(ps,true)+1;
			long decine = res/10;
			return (decine+1)*10;
		} catch (Exception e) {
			handleDebug(e);
		}
		return 0;
	}

	/**
	 * Swaps ordine with the nearest row of the same table that has a smaller ordine, moving this
	 * row one place up. It runs only when getDBState() is 1; otherwise it returns status false
	 * with a message.
	 */
	public ResParm spostaSu() {
		ResParm rp=new ResParm();
		if (getDBState()==1) {
			try {
				long ordineBean=getOrdine();
				// The descending order makes the first row found the closest one below ordineBean.
				String s_sqlFind = "select A.* from TAGLIA_MISURE as A WHERE id_tabellaTaglia="+getId_tabellaTaglia()+" and A.ordine<"+ordineBean+" order by A.ordine desc";
				PreparedStatement ps = getConn().prepareStatement(s_sqlFind);
				Vectumerator vec = findRows(ps);
				if (vec.hasMoreElements()) {
					TagliaMisure tm = (TagliaMisure)vec.nextElement();
					long ordineTM=tm.getOrdine();
					// The neighbour is first parked at the negated value, so the two rows never
					// hold the same ordine at once. With this row at 30 and the neighbour at 20,
					// the saves give -30, then 20 for this row, then 30 for the neighbour. Each
					// save runs only if the one before it succeeded, and rp reports the last one
					// attempted.
					tm.setOrdine(-ordineBean);
					rp=tm.save();
					if (rp.getStatus()) {
						setOrdine(ordineTM);
						rp=save();
						if (rp.getStatus()) {
							tm.setOrdine(ordineBean);
							rp=tm.save();							
						}
					}
				} else {
					// No smaller ordine exists, so the row is already first; this is reported as
					// success.
					rp.setStatus(true);
					rp.setMsg("Raggiunto valore minimo!");
				}
			} catch (Exception e) {
				handleDebug(e);
			}
		} else {
			rp.setStatus(false);
			rp.setMsg("Errore!. Oggetto tagliaMisure non salvato");
		}
		return rp;
	}

	/**
	 * Mirror of spostaSu: swaps with the closest row that has a larger ordine, using the same
	 * three saves through a negated temporary value.
	 */
	public ResParm spostaGiu() {
		ResParm rp=new ResParm();
		if (getDBState()==1) {
			try {
				long ordineBean=getOrdine();
				String s_sqlFind = "select A.* from TAGLIA_MISURE as A WHERE id_tabellaTaglia="+getId_tabellaTaglia()+" and A.ordine>"+ordineBean+" order by A.ordine asc";
				PreparedStatement ps = getConn().prepareStatement(s_sqlFind);
				Vectumerator vec = findRows(ps);
				if (vec.hasMoreElements()) {
					TagliaMisure tm = (TagliaMisure)vec.nextElement();
					long ordineTM=tm.getOrdine();
					tm.setOrdine(-ordineBean);
					rp=tm.save();
					if (rp.getStatus()) {
						setOrdine(ordineTM);
						rp=save();
						if (rp.getStatus()) {
							tm.setOrdine(ordineBean);
							rp=tm.save();							
						}
					}
				} else {
					// No larger ordine exists, so the row is already last; this is reported as
					// success.
					rp.setStatus(true);
					rp.setMsg("Raggiunto valore massimo!");
				}
			} catch (Exception e) {
				handleDebug(e);
			}
		} else {
			rp.setStatus(false);
			rp.setMsg("Errore!. Oggetto tagliaMisure non salvato");
		}
		
		return rp;
	}

	public String getVitaCmTeso() {
		return (this.vitaCmTeso==null)?"":this.vitaCmTeso.trim();
	}

	public void setVitaCmTeso(String vitaCmTeso) {
		this.vitaCmTeso = vitaCmTeso;
	}

	public String getVitaCmNoTeso() {
		return (this.vitaCmNoTeso==null)?"":this.vitaCmNoTeso.trim();
	}

	public void setVitaCmNoTeso(String vitaCmNoTeso) {
		this.vitaCmNoTeso = vitaCmNoTeso;
	}

	public String getLunghezzaManica() {
		return (this.lunghezzaManica==null)?"":this.lunghezzaManica.trim();
	}

	public void setLunghezzaManica(String lunghezzaManica) {
		this.lunghezzaManica = lunghezzaManica;
	}

}
