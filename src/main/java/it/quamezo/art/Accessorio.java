package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Lega un articolo (id_articolo) a un articolo accessorio (id_articoloAssociato); il legame vale
 * nei due versi. id_articoloVariante, se valorizzato, limita l'accessorio a una variante.
 * Gli articoli collegati sono letti alla prima richiesta e tenuti finche' il loro id non cambia.
 */
public class Accessorio extends _ArtAdapter implements Serializable {

	private static final long serialVersionUID = 1L;
	private long id_accessorio;
	private long id_articolo;
	private long id_articoloAssociato;
	private long id_articoloVariante;
	private Articolo articolo;
	private Articolo articoloAssociato;

	/** l'altro articolo del legame: B nelle query */
	private static final String JOIN_ASSOCIATO = "select A.* from ACCESSORIO AS A, ARTICOLO AS B"
			+ " where ((A.id_articolo=? and B.id_articolo=A.id_articoloAssociato)"
			+ " or (A.id_articoloAssociato=? and B.id_articolo=A.id_articolo))";

	public Accessorio(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public Accessorio() {
	}

	public void setId_accessorio(long newId_accessorio) {
		id_accessorio = newId_accessorio;
	}

	public void setId_articolo(long newId_articolo) {
		id_articolo = newId_articolo;
		articolo = null;
	}

	public void setId_articoloAssociato(long newId_articoloAssociato) {
		id_articoloAssociato = newId_articoloAssociato;
		articoloAssociato = null;
	}

	public void setId_articoloVariante(long newId_articoloVariante) {
		id_articoloVariante = newId_articoloVariante;
	}

	public long getId_accessorio() {
		return id_accessorio;
	}

	public long getId_articolo() {
		return id_articolo;
	}

	public long getId_articoloAssociato() {
		return id_articoloAssociato;
	}

	public Articolo getArticolo() {
		articolo = (Articolo) getSecondaryObject(articolo, Articolo.class, getId_articolo());
		return articolo;
	}

	public Articolo getArticoloAssociato() {
		articoloAssociato = (Articolo) getSecondaryObject(articoloAssociato, Articolo.class, getId_articoloAssociato());
		return articoloAssociato;
	}

	/**
	 * L'articolo dall'altra parte del legame rispetto a l_id; un articolo vuoto se l_id non e'
	 * in nessuno dei due lati.
	 */
	public Articolo getArticoloAssociato(long l_id) {
		if (l_id == getId_articolo()) return getArticoloAssociato();
		if (l_id == getId_articoloAssociato()) return getArticolo();
		return new Articolo(getApFull());
	}

	protected void deleteCascade() {
	}

	/**
	 * Accessori dell'articolo, in un verso o nell'altro, per nome dell'articolo collegato.
	 * l_id_tipoAccessorio e l_id_tipo (se > 0) filtrano tipo accessorio e tipo dell'articolo
	 * collegato; l_flgEscludiWeb: -1 tutti, 0 solo quelli non esclusi dal web, > 0 quel valore.
	 */
	public Vectumerator findById_articolo(long l_id_articolo, long l_id_tipoAccessorio, long l_id_tipo,
			long l_flgEscludiWeb, int pageNumber, int pageRows) {
		StringBuilder sql = new StringBuilder(JOIN_ASSOCIATO);
		if (l_id_tipoAccessorio > 0) sql.append(" and B.id_tipoAccessorio=?");
		if (l_id_tipo > 0) sql.append(" and B.id_tipo=?");
		if (l_flgEscludiWeb == 0) sql.append(" and (B.flgEscludiWeb=0 or B.flgEscludiWeb is null)");
		else if (l_flgEscludiWeb > 0) sql.append(" and B.flgEscludiWeb=?");
		sql.append(" order by B.nome");
		try {
			PreparedStatement stmt = getConn().prepareStatement(sql.toString());
			int i = 1;
			stmt.setLong(i++, l_id_articolo);
			stmt.setLong(i++, l_id_articolo);
			if (l_id_tipoAccessorio > 0) stmt.setLong(i++, l_id_tipoAccessorio);
			if (l_id_tipo > 0) stmt.setLong(i++, l_id_tipo);
			if (l_flgEscludiWeb > 0) stmt.setLong(i++, l_flgEscludiWeb);
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}

	/**
	 * Accessori dell'articolo in un verso o nell'altro; con soloDisponibili solo quelli il cui
	 * articolo collegato ha quantita' di almeno 1.
	 */
	public Vectumerator findById_articoloAssociati(long l_id_articolo, boolean soloDisponibili, int pageNumber, int pageRows) {
		try {
			PreparedStatement stmt = getConn().prepareStatement(JOIN_ASSOCIATO
					+ (soloDisponibili ? " and B.quantita>=1" : "") + " order by B.nome");
			stmt.setLong(1, l_id_articolo);
			stmt.setLong(2, l_id_articolo);
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}

	/**
	 * Carica il legame tra i due articoli, in un verso o nell'altro.
	 */
	public void findById_articoloId_associato(long l_id_articolo, long l_id_articoloAssociato) {
		try {
			PreparedStatement stmt = getConn().prepareStatement("select A.* from ACCESSORIO AS A"
					+ " where (A.id_articolo=? and A.id_articoloAssociato=?) or (A.id_articolo=? and A.id_articoloAssociato=?)");
			stmt.setLong(1, l_id_articolo);
			stmt.setLong(2, l_id_articoloAssociato);
			stmt.setLong(3, l_id_articoloAssociato);
			stmt.setLong(4, l_id_articolo);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	public Vectumerator<Accessorio> findById_articoloVariante(long l_id_articoloVariante, int pageNumber, int pageRows) {
		return findByVariante(l_id_articoloVariante, false, pageNumber, pageRows);
	}

	/**
	 * Come findById_articoloVariante, ma solo accessori con quantita' di almeno 1.
	 */
	public Vectumerator<Accessorio> findById_articoloVarianteDisponibile(long l_id_articoloVariante, int pageNumber, int pageRows) {
		return findByVariante(l_id_articoloVariante, true, pageNumber, pageRows);
	}

	private Vectumerator<Accessorio> findByVariante(long l_id_articoloVariante, boolean soloDisponibili, int pageNumber, int pageRows) {
		try {
			PreparedStatement stmt = getConn().prepareStatement("select A.* from ACCESSORIO AS A, ARTICOLO AS B"
					+ " where A.id_articoloVariante=? and B.id_articolo=A.id_articoloAssociato"
					+ (soloDisponibili ? " and B.quantita>=1" : "") + " order by B.nome");
			stmt.setLong(1, l_id_articoloVariante);
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}
}
