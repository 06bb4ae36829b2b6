/*
 * Maps one row of TAGLIA, a size with a code and an order value inside a size type. Its finders
 * either return row lists or load the first match into this bean. Saving goes through prepareSave,
 * which assigns an order value when none is set by calling calcolaOrdine on the other sizes of the
 * same type. spostaSu and spostaGiu swap this size's order with its nearest neighbour in the same
 * type through three saves, and the bean must be in DB state 1 before either one runs.
 */
package it.quamezo.art;

import it.quamezo.common.DescTxtLang;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Bean class for the size table TAGLIA.
 */
public class Taglia extends _ArtAdapter implements Serializable {
	private	long id_taglia;
	private long id_tipoTaglia;
	private String	codice;
	private TipoTaglia tipoTaglia;
	private long ordine;
	
	/**
	 * @param newId_tipoTaglia the id_tipoTaglia to set
	 */
	public void setId_tipoTaglia(long newId_tipoTaglia) {
		id_tipoTaglia = newId_tipoTaglia;
		// Drops the cached TipoTaglia so that getTipoTaglia resolves it again for the new id.
		setTipoTaglia(null);
	}
	
	public void setTipoTaglia ( TipoTaglia newTipoTaglia ) {
		this.tipoTaglia = newTipoTaglia;
	}
	
	public TipoTaglia getTipoTaglia ( ) {
		tipoTaglia = (TipoTaglia)this.getSecondaryObject ( this.tipoTaglia, TipoTaglia.class, this.getId_tipoTaglia() );
		return this.tipoTaglia;
	}
	
	/**
	 * @param newCodice the Codice to set
	 */
	public void setCodice(String newCodice) {
		codice = newCodice;
	}
	
	/**
	 * Constructor
	 */
	public Taglia ( ApplParmFull _aP ) {
		super( _aP );
	}

	/**
	 * Empty constructor
	 */
	public Taglia () {
	}
	
	public long getId_taglia() {
		return id_taglia;
	}

	protected void deleteCascade(){
	}
	
	/**
	 * Find using a particular selection/search filter of class: TagliaCR
	 */
	public Vectumerator findByCR ( TagliaCR CR, int pageNumber, int pageRows ) {

		// The join to TIPO_TAGLIA lets results sort by type description and then by order within
		// each type; a type id of 0 in the criteria lists every type.
		String s_Sql_Find = "select A.* from TAGLIA AS A, TIPO_TAGLIA AS B";
		String s_Sql_Order = " order by B.descrizione, A.ordine";

		WcString wc = new WcString();

		wc.addWc("A.id_tipoTaglia=B.id_tipoTaglia");
		if (CR.getId_tipoTagliaS() != 0){
			wc.addWc("A.id_tipoTaglia="+ CR.getId_tipoTagliaS());
		}
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return this.findRows(stmt, pageNumber, pageRows);
		}
		catch(SQLException e) { handleDebug(e); }
		
		return AB_EMPTY_VECTUMERATOR;
	}
	
	public Vectumerator findByTipoTaglia(long l_id_tipoTaglia) {

		String s_Sql_Find = "select A.* from TAGLIA AS A";
		String s_Sql_Order = " order by A.ordine";

		WcString wc = new WcString();

		wc.addWc("A.id_tipoTaglia=" + l_id_tipoTaglia);
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return this.findRows(stmt);
		}
		catch(SQLException e) { handleDebug(e); }
		
		return AB_EMPTY_VECTUMERATOR;
	}

	public void findByTipoGammaCodice(long l_id_tipoTaglia, long l_id_gammaTaglia, String l_codice) {

		String s_Sql_Find = "select A.* from TAGLIA AS A";
		String s_Sql_Order = " order by A.id_gammaTaglia, A.id_tipoTaglia, A.ordine, A.codice";

		WcString wc = new WcString();

		wc.addWc("A.id_tipoTaglia=" + l_id_tipoTaglia);
		wc.addWc("A.id_gammaTaglia=" + l_id_gammaTaglia);
		// The code condition and its binding use the same test, so an empty code leaves no
		// placeholder to fill.
		if (!l_codice.isEmpty()){
			wc.addWc("A.codice=?");
		}
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			if (!l_codice.isEmpty()){
				stmt.setString(1, l_codice);
			}
			// Loads the first row, the one with the lowest order for that type and gamma, into
			// this bean instead of returning it.
			this.findFirstRecord(stmt);
		}
		catch(SQLException e) { handleDebug(e); }
	}
	
	/**
	 * Cerca la taglia per codice del tipo taglia e codice taglia nella gamma taglie con ID=1
	 * @param l_tipoTaglia codice del tipo taglia
	 * @param l_taglia codice della taglia
	 */
	public void findByTipoTagliaTaglia1(String l_tipoTaglia, String l_taglia) {

		String s_Sql_Find = "select A.* from TAGLIA AS A, TIPO_TAGLIA AS B";
		String s_Sql_Order = " order by A.codice";

		WcString wc = new WcString();

		wc.addWc("A.id_tipoTaglia=B.id_tipoTaglia");
		wc.addWc("A.codice=?");
		wc.addWc("B.codice=?");
		wc.addWc("A.id_gammaTaglia=1");
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// Placeholders are numbered in the order the conditions were added, so the size code
			// binds first and the type code second.
			stmt.setString(1, l_taglia);
			stmt.setString(2, l_tipoTaglia);
			this.findFirstRecord(stmt);
		}
		catch(SQLException e) { handleDebug(e); }
	}
	
	/**
	 * @return the codice
	 */
	public String getCodice() {
		return codice == null ? "" : codice; 
	}

	public String getDescrizione(){
		return this.getCodice();
	}
	
	/**
	 * @return the id_tipoTaglia
	 */
	public long getId_tipoTaglia() {
		return id_tipoTaglia;
	}

	/**
	 * @param id_taglia the id_taglia to set
	 */
	public void setId_taglia(long id_taglia) {
		this.id_taglia = id_taglia;
	}

	public Vectumerator findById_articolo(long l_id_articolo, int pageNumber, int pageRows ) {

		// Sizes are reached through the ARTICOLO_TAGLIA link rows for the article and are ordered
		// by their order value.
		String s_Sql_Find = "select A.* from TAGLIA AS A INNER JOIN ARTICOLO_TAGLIA AS B ON A.id_taglia=B.id_taglia ";
		String s_Sql_Order = " ORDER BY A.ordine ";

		WcString wc = new WcString();
		
		wc.addWc("B.id_articolo="+l_id_articolo);

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return this.findRows(stmt, pageNumber, pageRows);
		}
		catch(SQLException e) { handleDebug(e); }
		
		return AB_EMPTY_VECTUMERATOR;
	}


	/**
	 * @return the ordine
	 */
	public long getOrdine() {
		return ordine;
	}


	/**
	 * @param ordine the ordine to set
	 */
	public void setOrdine(long ordine) {
		this.ordine = ordine;
	}

	private long calcolaOrdine(){
		try{
			// Looks only at other sizes of the same type, leaving this one out so that a re-save
			// does not count its own value.
			String s_sqlFind = "select max(ordine) as _max from " + 
							"TAGLIA" +
							" WHERE id_tipoTaglia="+ this.getId_tipoTaglia()+
							" and id_taglia!=" + this.getId_taglia();
			PreparedStatement ps = getConn().prepareStatement(s_sqlFind);
			// Rounds up past the maximum: a maximum of 25 gives res 26, decine 2 and a result of
			// 30, while a maximum of 30 gives 31 and then 40. The result is always a multiple of
			// ten above the maximum.
			long res = (long) this.getMax(ps, false) + 1;
			// arrotonda alla decina successiva al massimo attuale
			long decine = res/10 ;
			return (decine+1) * 10;
		}
		catch (Exception e){
			this.handleDebug(e);
		}
		// Returned after any exception, which leaves ordine at 0 when called from prepareSave.
		return 0;
	}

	protected void prepareSave(PreparedStatement ps) throws SQLException {
		// The order is filled in before super.prepareSave so that the computed value is part of
		// what gets written; an explicit non-zero order is kept.
		if (this.getOrdine() == 0){
			this.setOrdine(this.calcolaOrdine());
		}
		super.prepareSave(ps);
	}	

	public String getDescrizioneByTagliaLingua(long l_id_taglia, String lang){
		DescTxtLang dtl = new DescTxtLang(this.getApFull());
		// Looks up the text for the given size id and language through DescTxtLang under TAGLIA
		// and descrizione, without using this bean's own id.
		dtl.findByIdtabellaLangTabellaCampo(l_id_taglia, lang, "TAGLIA", "descrizione");
		return dtl.getDescrizione(); 
	}

	public boolean useDescLangTables(){
		return true;
	}
	
	public ResParm spostaSu(){
		ResParm rp = new ResParm();
		if (this.getDBState() == 1){
			try{
				long ordineBean = this.getOrdine();
				// Picks the size of the same type with the nearest lower order, because rows sort
				// descending and only the first one is used.
				String s_sqlFind = "select A.* from " + 
								"TAGLIA" +" as A" +
								" WHERE id_tipoTaglia="+ this.getId_tipoTaglia()+
								" and A.ordine< " + ordineBean +
								" order by A.ordine desc";
				PreparedStatement ps = getConn().prepareStatement(s_sqlFind);
				Vectumerator vec = this.findRows(ps);
				if (vec.hasMoreElements()){
					Taglia tg = (Taglia)vec.nextElement();
					long ordineTG = tg.getOrdine();
					// Swap in three saves: with this size at 20 and the neighbour at 10, the
					// neighbour goes to -20, this size to 10, then the neighbour to 20. Each later
					// save runs only if the one before it succeeded, and the last ResParm is
					// returned.
					tg.setOrdine(-ordineBean);	//settiamo ordine negativo per salvataggio in DB
					rp = tg.save();
					if (rp.getStatus()){
						this.setOrdine(ordineTG );
						rp = this.save();
						if (rp.getStatus()){
							//possiamo aggiornare tutto
							tg.setOrdine(ordineBean);	//settiamo ordine in base all'oggetto
							rp = tg.save();
						}
						
					}
				}
				else{ //arrivato al primo !!!
					// This size is already first in its type, so the call reports success with a
					// message and saves nothing.
					rp.setStatus(true);
					rp.setMsg("Raggiunto valore minimo!");
				}
			}
			catch (Exception e){
				this.handleDebug(e);
			}
		}
		else{
			// Any DB state other than 1 refuses the move with status false.
			rp.setStatus(false);
			rp.setMsg("Errore!. Oggetto tagliaMisure non salvato");
		}
		return rp;
	}
	
	public ResParm spostaGiu(){
		ResParm rp = new ResParm();
		if (this.getDBState() == 1){
			try{
				long ordineBean = this.getOrdine();
				String s_sqlFind = "select A.* from " + 
								"TAGLIA" +" as A" +
								" WHERE id_tipoTaglia="+ this.getId_tipoTaglia()+
								" and A.ordine>" + ordineBean +
								" order by A.ordine asc";
				PreparedStatement ps = getConn().prepareStatement(s_sqlFind);
				Vectumerator vec = this.findRows(ps);
				if (vec.hasMoreElements()){
					Taglia tg = (Taglia)vec.nextElement();
					long ordineTG = tg.getOrdine();
					tg.setOrdine(-ordineBean);	//settiamo ordine negativo per salvataggio in DB
					rp = tg.save();
					if (rp.getStatus()){
						this.setOrdine(ordineTG );
						rp = this.save();
						if (rp.getStatus()){
							//possiamo aggiornare tutto
							tg.setOrdine(ordineBean);	//settiamo ordine in base all'oggetto
							rp = tg.save();
						}
						
					}
				}
				else{ //arrivato all'ultimo !!!
					rp.setStatus(true);
					rp.setMsg("Raggiunto valore massimo!");
				}
			}
			catch (Exception e){
				this.handleDebug(e);
			}
		}
		else{
			rp.setStatus(false);
			rp.setMsg("Errore!. Oggetto tagliaMisure non salvato");
		}
		return rp;
	}
	
	public Vectumerator findTaglieByTipoTaglia(long l_id_tipoTaglia) {
		// Alias for findByTipoTaglia, which returns every size of the type sorted by order.
		return this.findByTipoTaglia(l_id_tipoTaglia);
	}
}
