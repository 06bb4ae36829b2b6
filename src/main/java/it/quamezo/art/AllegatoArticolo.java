package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.util.Vectumerator;

import java.io.File;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Allegato di un articolo. Si memorizza solo il nome logico del file: su disco il file e'
 * id_articolo + "_" + nomeFile nella cartella degli allegati articolo (Articolo.getPathAllegato).
 */
public class AllegatoArticolo extends _ArtAdapter implements Serializable {

	private static final long serialVersionUID = 1L;
	private long id_allegatoArticolo;
	private long id_articolo;
	private long id_tipoAllegatoArticolo;
	private String nomeFile;

	public AllegatoArticolo(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public AllegatoArticolo() {
	}

	public void setId_allegatoArticolo(long newId_allegatoArticolo) {
		id_allegatoArticolo = newId_allegatoArticolo;
	}

	public void setId_articolo(long newId_articolo) {
		id_articolo = newId_articolo;
	}

	public void setId_tipoAllegatoArticolo(long newId_tipoAllegatoArticolo) {
		id_tipoAllegatoArticolo = newId_tipoAllegatoArticolo;
	}

	public void setNomeFile(String newNomeFile) {
		nomeFile = newNomeFile;
	}

	public long getId_allegatoArticolo() {
		return id_allegatoArticolo;
	}

	public long getId_articolo() {
		return id_articolo;
	}

	public String getNomeFile() {
		return nomeFile == null ? "" : nomeFile.trim();
	}

	/**
	 * Percorso completo del file su disco, come lo scrivono gli add allegato di ArticoloSvlt.
	 */
	public String getNomeFileCompleto() {
		return new Articolo(getApFull()).getPathAllegato() + "/" + getId_articolo() + "_" + getNomeFile();
	}

	/**
	 * Cancella il file dell'allegato; un nome con separatori di percorso non tocca nulla.
	 */
	protected void deleteCascade() {
		String nome = getNomeFile();
		if (!nome.isEmpty() && nome.indexOf('/') < 0 && nome.indexOf('\\') < 0) {
			new File(getNomeFileCompleto()).delete();
		}
	}

	/**
	 * Carica l'allegato dell'articolo con quel nome file (confronto esatto).
	 */
	public void findByArticoloNomeFile(long l_id_articolo, String l_nomeFile) {
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					"select A.* from ALLEGATO_ARTICOLO AS A where A.id_articolo=? and A.nomeFile=?");
			stmt.setLong(1, l_id_articolo);
			stmt.setString(2, l_nomeFile);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	/**
	 * Allegati dell'articolo per nome file; un tipo <= 0 vuol dire tutti i tipi.
	 */
	public Vectumerator findByArticoloTipo(long l_id_articolo, long l_id_tipoAllegatoArticolo, int pageNumber, int pageRows) {
		try {
			PreparedStatement stmt = getConn().prepareStatement("select A.* from ALLEGATO_ARTICOLO AS A where A.id_articolo=?"
					+ (l_id_tipoAllegatoArticolo > 0 ? " and A.id_tipoAllegatoArticolo=?" : "") + " order by A.nomeFile");
			stmt.setLong(1, l_id_articolo);
			if (l_id_tipoAllegatoArticolo > 0) stmt.setLong(2, l_id_tipoAllegatoArticolo);
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}
}
