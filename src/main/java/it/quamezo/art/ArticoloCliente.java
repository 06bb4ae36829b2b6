/*
 * Links one customer (id_clifor) to a type, an article or an article variant, stored as a row of
 * ARTICOLO_CLIENTE through the DBAdapter base. Each id setter clears the matching cached object,
 * and each object getter passes the cache and the current id to getSecondaryObject and keeps the
 * result. Before the base class writes the row, prepareSave keeps only one target, in the order
 * type, then article, then variant. save then adds one more row for each child of a non-leaf type.
 * findByCR and findByClifor build a WcString filter and pass a prepared statement to findRows.
 */
package it.quamezo.art;

import it.quamezo.anag.Clifor;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Articolo Cliente
 *  - Gestisce le associazioni tra specifici cliente e articolo variante, articolo, tipo
*/
public class ArticoloCliente extends DBAdapter implements Serializable {

	private static final long serialVersionUID = 1607681273276L;

	// Campi della tabella
	private long id_articoloCliente;
	private long id_clifor;
	private long id_articolo;
	/**
	 * Zero means "not set": every check in this class tests for > 0. After prepareSave, at most
	 * one of these three target ids is non-zero.
	 */
	private long id_articoloVariante;
	private long id_tipo;

	// Indici relativi ai tipo selezionati nell'associazione
	//	localizzati per semplicità in questa classe
	private String indiciTipo;	
	
	// Oggetti correlati
	private Clifor clifor;
	/**
	 * These are caches of the related rows. The matching id setter resets each one to null, so the
	 * next getter hands getSecondaryObject null together with the new id.
	 */
	private Articolo articolo;
	private ArticoloVariante articoloVariante;
	private Tipo tipo;
	
	// Costruttori
	public ArticoloCliente(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public ArticoloCliente() {
		super();
	}


	//  startgen

	// Setters
	public void setId_articoloCliente(long newId_articoloCliente) {
		id_articoloCliente = newId_articoloCliente;
	}
	

	public void setId_clifor(long newId_clifor) {
		id_clifor = newId_clifor;
		// Dropping the cached Clifor means getClifor resolves the customer again from the new id
		// instead of returning the old one.
		setClifor(null);
	}
	

	public void setId_articolo(long newId_articolo) {
		id_articolo = newId_articolo;
		setArticolo(null);
	}
	

	public void setId_articoloVariante(long newId_articoloVariante) {
		id_articoloVariante = newId_articoloVariante;
		setArticoloVariante(null);
	}
	

	public void setId_tipo(long newId_tipo) {
		id_tipo = newId_tipo;
		setTipo(null);
	}
	

	// Getters di _ROOT_
	public long getId_articoloCliente() {
		return id_articoloCliente;
	}
	

	public long getId_clifor() {
		return id_clifor;
	}
	

	public long getId_articolo() {
		return id_articolo;
	}
	

	public long getId_articoloVariante() {
		return id_articoloVariante;
	}
	

	public long getId_tipo() {
		return id_tipo;
	}
	

    // Setters & Getters di oggetti collegati
	public void setClifor(Clifor newClifor) {
		clifor = newClifor;
	}
	
	public Clifor getClifor() {
		// getSecondaryObject receives the current cache and id. Its result replaces the cache, so
		// later calls reuse it until setId_clifor clears it.
		clifor = (Clifor)getSecondaryObject(clifor, Clifor.class, getId_clifor());
		return clifor;
	}
	

	public void setArticolo(Articolo newArticolo) {
		articolo = newArticolo;
	}
	
	public Articolo getArticolo() {
		articolo = (Articolo)getSecondaryObject(articolo, Articolo.class, getId_articolo());
		return articolo;
	}
	

	public void setArticoloVariante(ArticoloVariante newArticoloVariante) {
		articoloVariante = newArticoloVariante;
	}
	
	public ArticoloVariante getArticoloVariante() {
		articoloVariante = (ArticoloVariante)getSecondaryObject(articoloVariante, ArticoloVariante.class, getId_articoloVariante());
		return articoloVariante;
	}
	

	public void setTipo(Tipo newTipo) {
		tipo = newTipo;
	}
	
	public Tipo getTipo() {
		tipo = (Tipo)getSecondaryObject(tipo, Tipo.class, getId_tipo());
		return tipo;
	}
	

    // Controlli prima della cancellazione
	protected ResParm checkDeleteCascade() {
		// No dependent rows are checked. A successful ResParm is returned unconditionally.
		ResParm rp = new ResParm(true);
		return rp;
	}

    // Cancellazione
	protected void deleteCascade() {
	}

	// THE END ---------------> endgen
	
	/**
	 * Ricerca le associazioni in base ai criteri, filtrando per le parole del testo di ricerca
	 * @param CR criteri di ricerca
	 */
	public Vectumerator<ArticoloCliente> findByCR(ArticoloClienteCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from ARTICOLO_CLIENTE AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();
		
		// Blank or whitespace-only search text adds no condition, so every row is returned, paged
		// by pageNumber and pageRows.
		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer ("(");
			// Each space-separated word adds one parenthesised group, and the groups are joined
			// with "and". Every group has two placeholders, both bound to %word%. For "ab cd" the
			// parameters are %ab%, %ab%, %cd%, %cd%, in that order.
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
			    txt.append("(A.id_articoloCliente like ? or A.id_articoloCliente like ?)");
			    params.add("%"+token+"%");
			    params.add("%"+token+"%");
			    if (st.hasMoreTokens())
			    	txt.append(" and ");
			}
			txt.append(")");
			
			wc.addWc(txt.toString());
		}


		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			// Parameters are bound in the order they were added, with indexes starting at 1 as
			// JDBC requires. This order must match the order of the placeholders in txt.
			for (int i = 0; i < params.size(); i++)
				stmt.setString(i + 1, params.get(i));
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			// On failure removeCPConnection runs before handleDebug, and the method then falls
			// through to return the shared empty result.
			removeCPConnection();
			handleDebug(e);
		}

		return AB_EMPTY_VECTUMERATOR;
	}

	public String getDescrizioneCompleta() {
		// Picks the description from the first non-zero id, in the same order prepareSave uses:
		// type, then article, then variant. The type is described for language "it". With all
		// three ids zero the fixed error text is returned.
		if (getId_tipo() > 0)
			return "Tipo: " + getTipo().getDescrizioneCompletaSpaces("it");
		else if (getId_articolo() > 0)
			return "Articolo: " + getArticolo().getDescrizioneCompleta();
		else if (getId_articoloVariante() > 0)
			return "Variante: " + getArticoloVariante().getDescrizioneCompleta();
		else
			return "Errore!!";
		
	}

	/**
	 * Legge tutte le associazioni del cliente
	 * @param l_id_clifor
	 * @return Vectumerator<ArticoloCliente> vt
	 */
	public Vectumerator<ArticoloCliente> findByClifor(long l_id_clifor) {
		// Only A.* is selected; the left joins only provide columns for ordering. A row with no
		// matching type, article or variant still appears in the result.
		String s_Sql_Find = "select A.* from ARTICOLO_CLIENTE AS A LEFT JOIN TIPO AS T "+
							"ON A.id_tipo=T.id_tipo left join ARTICOLO as AR on A.id_articolo=AR.id_articolo "+
							"left join ARTICOLO_VARIANTE as AV on A.id_articoloVariante=AV.id_articoloVariante";

		String s_Sql_Order = " order by "+
						" T.descrizione, AR.nome, AV.nomeV\t"; 
		WcString wc = new WcString();
		
		// Filters on the customer id alone. findRows is called without paging arguments.
		wc.addWc("A.id_clifor="+l_id_clifor);

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			return findRows(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}

		return AB_EMPTY_VECTUMERATOR;
	}

	/**
	 * Ridefinizione del Save per salvare anche gli eventuali tipi figli
	 */
	@Override
	public ResParm save() {
		// The base save runs first. Children are added only when it succeeded and the row targets
		// a type that is not a leaf.
		ResParm rp = super.save();
		if (rp.getStatus() && getId_tipo() > 0 && !getTipo().isFoglia()) {
			//se il tipo non e' foglia si associano anche i tipi figli
			Vectumerator<Tipo> vec = getTipo().findFigli(0,0);
			while (vec.hasMoreElements()) {
				Tipo row = vec.nextElement();
				ArticoloCliente ac = new ArticoloCliente(getApFull());
				ac.setId_clifor(getId_clifor());
				ac.setId_tipo(row.getId_tipo());
				ac.save();
			}
		}
		return rp;
	}



	/**
	 * Come ridefinizione del Prepare Save per valorizzare
	 * gli indici del tipo e azzerare gli eventuali valori di id_articolo e/o id_articoloVariante
	 */
	@Override
	protected void prepareSave(PreparedStatement ps) throws SQLException {
		// Runs before the base class binds the row. A type wins over an article, and an article
		// over a variant. For example, id_tipo=5 with id_articolo=8 is saved as type 5 with both
		// other ids set to 0. The type's indices are copied into indiciTipo here.
		if (getId_tipo() > 0) {
			setId_articolo(0);
			setId_articoloVariante(0L);
			setIndiciTipo(getTipo().getIndici());
		} else if (getId_articolo() > 0) {
			setId_articoloVariante(0L);
		}
		// Called last, so the base class sees the ids and indiciTipo after they have been reduced
		// to one target.
		super.prepareSave(ps);
	}
	
	public String getIndiciTipo() {
		// A value that was never set is returned as an empty string, not null.
		return indiciTipo==null?"":indiciTipo;
	}

	public void setIndiciTipo(String indiciTipo) {
		this.indiciTipo = indiciTipo;
	}
}
