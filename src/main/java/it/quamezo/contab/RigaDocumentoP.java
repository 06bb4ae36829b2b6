/*
 * Stores one RIGA_DOCUMENTO_P row, which links a document line (rigaDocumento) to the line it
 * draws quantity from (rigaDocumentoPrelevata) and records the quantity drawn. Each id setter
 * clears the matching cached object, and the matching getter reloads that object from the id
 * through getSecondaryObject. save and delete wrap the base persistence. When the base call
 * succeeds, they also recompute the quantities on both linked lines, and delete also resets flags
 * and cancels stock movements. The finders build SQL with WcString and page the results through
 * findRows. The two aggiusta methods are batch passes over the table that write corrections on the
 * warehouse found by findMagazzinoOrdinato.
 */
package it.quamezo.contab;

import it.quamezo.anag.MagFisico;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RigaDocumentoP extends _ContabAdapter implements Serializable {
	private static final long	serialVersionUID						= 1068781847344225625L;
	private long				id_documento							= 0;
	private long				id_rigaDocumento						= 0;
	private long				id_rigaDocumentoPrelevata				= 0;
	private double				quantitaPrelevata						= 0;
	/**
	 * Cached related objects. Null means the object has not been loaded, and the getter rebuilds
	 * it from the matching id.
	 */
	private Documento			documento								= null;
	private RigaDocumento		rigaDocumento							= null;
	private RigaDocumento		rigaDocumentoPrelevata					= null;
	/**
	 * The row's own id. It is kept apart from the two line ids that findByKey uses.
	 */
	private long				id_rigaDocumentoP						= 0;


	public RigaDocumentoP(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public RigaDocumentoP() {
	}

	public void setId_documento(long newId_documento) {
		// Clearing the cached Documento makes the next getDocumento load the document for the new
		// id instead of returning the one for the old id.
		this.id_documento = newId_documento;
		this.setDocumento(null);
	}

	public void setId_rigaDocumento(long newId_rigaDocumento) {
		this.id_rigaDocumento = newId_rigaDocumento;
		this.setRigaDocumento(null);
	}

	public void setId_rigaDocumentoPrelevata(long newId_rigaDocumentoPrelevata) {
		this.id_rigaDocumentoPrelevata = newId_rigaDocumentoPrelevata;
		this.setRigaDocumentoPrelevata(null);
	}

	public void setQuantitaPrelevata(double newQuantitaPrelevata) {
		this.quantitaPrelevata = newQuantitaPrelevata;
	}

	public long getId_documento() {
		return this.id_documento;
	}

	public long getId_rigaDocumento() {
		return this.id_rigaDocumento;
	}

	public long getId_rigaDocumentoPrelevata() {
		return this.id_rigaDocumentoPrelevata;
	}

	public double getQuantitaPrelevata() {
		return this.quantitaPrelevata;
	}

	public void setDocumento(Documento newDocumento) {
		this.documento = newDocumento;
	}

	public Documento getDocumento() {
		// Whatever getSecondaryObject returns is stored back in the field, so it becomes the cache
		// for later calls until setId_documento clears it.
		this.documento = (Documento) this.getSecondaryObject(this.documento, it.quamezo.contab.Documento.class,
				this.getId_documento());
		return this.documento;
	}

	public void setRigaDocumento(RigaDocumento newRigaDocumento) {
		this.rigaDocumento = newRigaDocumento;
	}

	public RigaDocumento getRigaDocumento() {
		this.rigaDocumento = (RigaDocumento) this.getSecondaryObject(this.rigaDocumento,
				it.quamezo.contab.RigaDocumento.class, this.getId_rigaDocumento());
		return this.rigaDocumento;
	}

	public void setRigaDocumentoPrelevata(RigaDocumento newRigaDocumentoPrelevata) {
		this.rigaDocumentoPrelevata = newRigaDocumentoPrelevata;
	}

	public RigaDocumento getRigaDocumentoPrelevata() {
		this.rigaDocumentoPrelevata = (RigaDocumento) this.getSecondaryObject(this.rigaDocumentoPrelevata,
				it.quamezo.contab.RigaDocumento.class, this.getId_rigaDocumentoPrelevata());
		return this.rigaDocumentoPrelevata;
	}

	/**
	 * Left empty, so the cascade hook removes nothing. The updates on the related lines are done
	 * in delete instead.
	 */
	@Override
	protected void deleteCascade() {
	}

	/**
	 * Only the search text of the criteria is used here. A blank or all-space text adds no where
	 * condition, so only paging limits the result.
	 */
	public Vectumerator findByCR(RigaDocumentoPCR CR, int parmPageNumber, int parmMaxRecord) {
		String s_Sql_Find = "select A.* from RIGA_DOCUMENTO_P AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// Each search word adds one group that matches either column, and the groups are joined
		// with "and". For example, "ab cd" gives ((A.id_rigaDocumentoP like ? or
		// A.id_rigaDocumentoP like ?) and (...)) with the parameters %ab%, %ab%, %cd%, %cd%, so two
		// parameters are queued per word.
		List<String> params = new ArrayList<>();
		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				txt.append("(A.id_rigaDocumentoP like ? or A.id_rigaDocumentoP like ?)");
				params.add("%" + token + "%");
				params.add("%" + token + "%");
				if (st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// JDBC parameters are 1-based, hence k + 1. The list holds the values in the same
			// order as the placeholders.
			for (int k = 0; k < params.size(); k++)
				stmt.setString(k + 1, params.get(k));
			return this.findRows(stmt, parmPageNumber, parmMaxRecord);
		} catch (SQLException e) {
			this.handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	@Override
	public ResParm delete() {
		RigaDocumento rd = this.getRigaDocumento();
		RigaDocumento rdP = this.getRigaDocumentoPrelevata();
		long id_rdp = this.getId_rigaDocumentoP();
		ResParm rp = super.delete();
		if (rp.getStatus()) {
			// These steps run after the row is gone. They clear the drawn line's flag, recompute
			// its drawn quantity, clear the drawn document's flag and recompute the receiving
			// line's associated quantity.
			rdP.setFlgRigaPrelevata(0L);
			rdP.aggiornaQuantitaPrelevata();
			rdP.getDocumento().aggiornaFlgDocumentoPrelevato(0L);
			rd.aggiornaQuantitaAssociata();
			// The movements of the receiving line are cancelled between the departure and arrival
			// warehouses of the warehouse causal on the drawn document's type. After that, the
			// article's quantity calculation is reset.
			RigaDocumento.cancellaMovimento(rd,
					rdP.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoPartenza(),
					rdP.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo());
			rdP.getArticolo().resetCalcoloQuantita();
		}

		return rp;
	}

	/*
	 * esegue il delete senza gestire la cancellazione sui movimenti e gli aggiornamenti sulle righe
	 */
	public ResParm superDelete () {
		ResParm rp = super.delete();
		return rp;
	}
	@Override
	public ResParm save() {
		// The line recalculations run only after a successful base save, so a failed save leaves
		// both lines untouched.
		ResParm rp = super.save();
		if (rp.getStatus()) {
			this.getRigaDocumentoPrelevata().aggiornaQuantitaPrelevata();
			this.getRigaDocumento().aggiornaQuantitaAssociata();
		}
		return rp;
	}

	/**
	 * The id is a long, so it is written straight into the where clause and no parameter is bound.
	 * The other single-id finders work the same way.
	 */
	public Vectumerator findByDocumento(long l_id_documento, int parmPageNumber, int parmMaxRecord) {
		String s_Sql_Find = "select A.* from RIGA_DOCUMENTO_P AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("A.id_documento=" + l_id_documento);
		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return this.findRows(stmt, parmPageNumber, parmMaxRecord);
		} catch (SQLException e) {
			this.handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public Vectumerator findByRigaDocumento(long l_id_rigaDocumento, int parmPageNumber, int parmMaxRecord) {
		String s_Sql_Find = "select A.* from RIGA_DOCUMENTO_P AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("A.id_rigaDocumento=" + l_id_rigaDocumento);
		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return this.findRows(stmt, parmPageNumber, parmMaxRecord);
		} catch (SQLException e) {
			this.handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public Vectumerator findByRigaDocumentoPrelevata(long l_id_rigaDocumentoPrelevata, int parmPageNumber,
			int parmMaxRecord) {
		String s_Sql_Find = "select A.* from RIGA_DOCUMENTO_P AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("A.id_rigaDocumentoPrelevata=" + l_id_rigaDocumentoPrelevata);
		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return this.findRows(stmt, parmPageNumber, parmMaxRecord);
		} catch (SQLException e) {
			this.handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * Matches the row by both ids of the key and hands the statement to findFirstRecord. An SQL
	 * error is only passed to handleDebug.
	 */
	public void findByKey(RigaDocumentoPKey rdpK) {
		String s_Sql_Find = "select A.* from RIGA_DOCUMENTO_P AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("A.id_rigaDocumento=" + rdpK.getId_rigaDocumento());
		wc.addWc("A.id_rigaDocumentoPrelevata=" + rdpK.getId_rigaDocumentoPrelevata());
		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			this.findFirstRecord(stmt);
		} catch (SQLException e) {
			this.handleDebug(e);
		}
	}
	public long getId_rigaDocumentoP() {
		return this.id_rigaDocumentoP;
	}

	public void setId_rigaDocumentoP(long id_rigaDocumentoP) {
		this.id_rigaDocumentoP = id_rigaDocumentoP;
	}

	/**
	 * Sums quantitaPrelevata over every row whose drawn line is the given id, which is the total
	 * already drawn from that line. For example, rows of 3 and 2.5 give 5.5. On an SQL error it
	 * returns 0.
	 */
	public double getQuantitaPrelevatoByRigaDocumentoPrelevata(long l_id_rigaDocumento) {
		String s_Sql_Find = "select SUM(quantitaPrelevata) as _tot from RIGA_DOCUMENTO_P AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("A.id_rigaDocumentoPrelevata=" + l_id_rigaDocumento);
		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return this.getCount(stmt, "_tot");
		} catch (SQLException e) {
			this.handleDebug(e);
			return 0;
		}
	}

	/**
	 * For each row whose drawn line no longer exists, it removes the movements tied to that drawn
	 * line id through deleteP. It then saves a new movement for the receiving line's article on
	 * the warehouse from findMagazzinoOrdinato, carrying the drawn quantity with a negative sign.
	 */
	public void aggiustaOrdiniSuMovimenti() {
		try {
			HashMap<Long, Long> ht = new HashMap<>();
			// cerco i RigaDocP la cui riga prelevata non esiste piu'
			String s_Sql_Find = "SELECT A.* FROM RIGA_DOCUMENTO_P AS A  WHERE A.id_rigaDocumentoPrelevata NOT IN (SELECT id_rigaDocumento FROM RIGA_DOCUMENTO)";
			PreparedStatement stmt;
			stmt = this.getConn().prepareStatement(s_Sql_Find);
			Vectumerator<RigaDocumentoP> vec = this.findRows(stmt, 0, 0);
			while (vec.hasMoreElements()) {
				RigaDocumentoP rdp = vec.nextElement();
				long id_articolo = rdp.getRigaDocumento().getId_articolo();
				/* creo il movimento negativo di questo RDP sul magazzino ordinato */
				Movimento mov = new Movimento(this.getApFull());
				mov.deleteP(rdp.getId_rigaDocumentoPrelevata());
				mov.setId_articolo(id_articolo);
				mov.setId_articoloVariante(rdp.getRigaDocumento().getId_articoloVariante());
				mov.setId_articoloTaglia(rdp.getRigaDocumento().getId_articoloTaglia());
				mov.setId_clifor(rdp.getRigaDocumento().getDocumento().getId_clifor());
				mov.setId_causaleMagazzino(rdp.getRigaDocumento().getDocumento().getTipoDocumento()
						.getId_causaleMagazzino());
				MagFisico mag = new MagFisico(this.getApFull());
				mag.findMagazzinoOrdinato();
				mov.setId_magFisico(mag.getId_magFisico());
				mov.setId_rigaDocumento(rdp.getId_rigaDocumento());
				// flgUdm chooses the quantity field: 1 sets nr, 2 sets kg and 3 sets mt. For
				// example, flgUdm 2 with quantitaPrelevata 4.5 gives kg = -4.5. Any other value
				// sets no quantity before the save.
				if (rdp.getRigaDocumento().getArticolo().getTipo().getTipologiaArticolo().getFlgUdm() == 1) {
					mov.setNr(-1 * rdp.getQuantitaPrelevata());
				} else if (rdp.getRigaDocumento().getArticolo().getTipo().getTipologiaArticolo().getFlgUdm() == 2) {
					mov.setKg(-1 * rdp.getQuantitaPrelevata());
				} else if (rdp.getRigaDocumento().getArticolo().getTipo().getTipologiaArticolo().getFlgUdm() == 3) {
					mov.setMt(-1 * rdp.getQuantitaPrelevata());
				}
				mov.save();
				// Per-article totals are kept as long values. The first put casts the quantity, so
				// 2.7 becomes 2, and the compound += on a long truncates too, so 2 + 1.5 gives 3.
				if (ht.containsKey(id_articolo)) {
					long qta = ht.get(id_articolo);
					qta += rdp.getQuantitaPrelevata();
					ht.put(id_articolo, qta);
				} else {
					ht.put(id_articolo, (long) rdp.getQuantitaPrelevata());
				}
			}
		} catch (SQLException e) {
			this.handleDebug(e);
		}
	}

	/**
	 * Sums quantitaPrelevata over every row whose receiving line is the given id, which is the
	 * total associated to that line. On an SQL error it returns 0.
	 */
	public double getQuantitaPrelevatoByRigaDocumento(long l_id_rigaDocumento) {
		String s_Sql_Find = "select SUM(quantitaPrelevata) as _tot from RIGA_DOCUMENTO_P AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("A.id_rigaDocumento=" + l_id_rigaDocumento);
		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return this.getCount(stmt, "_tot");
		} catch (SQLException e) {
			this.handleDebug(e);
			return 0;
		}
	}

	/**
	 * Walks every row. If both lines load with a non-zero id, it stores a clone of the receiving
	 * line as a negative movement line on the warehouse found by findMagazzinoOrdinato. Otherwise
	 * it deletes the row.
	 */
	public void aggiustaOrdiniSuRD() {
		try {
			int i = 0;
			int j = 0;
			// Progress output: a dot every se1 rows and a count line every se2 rows. For example,
			// at row 100 it prints "100  su" and the total. A value of 0 turns that output off.
			int se1 = 10;
			int se2 = 100;
			String s_Sql_Find = "SELECT A.* FROM RIGA_DOCUMENTO_P AS A ";
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find);
			Vectumerator<RigaDocumentoP> vec = this.findRows(stmt, 0, 0);
			while (vec.hasMoreElements()) {
				RigaDocumentoP row = vec.nextElement();
				// A line whose loaded id is 0 is treated as missing.
				if (row.getRigaDocumento().getId_rigaDocumento() != 0
						&& row.getRigaDocumentoPrelevata().getId_rigaDocumento() != 0) {
					RigaDocumento rd = (RigaDocumento) row.getRigaDocumento().clone();
					// The clone's id and DB state are reset before superSave. The original line is
					// referenced through id_rigaDocumentoMov, and the drawn line through
					// id_rigaDocumentoPrelevata.
					rd.setId_rigaDocumento(0);
					rd.setDBState(0);
					rd.setId_rigaDocumentoMov(row.getId_rigaDocumento());
					rd.setId_rigaDocumentoPrelevata(row.getId_rigaDocumentoPrelevata());
					MagFisico mag = new MagFisico(this.getApFull());
					mag.findMagazzinoOrdinato();
					rd.setId_magFisico(mag.getId_magFisico());
					// The quantity set below stays positive and the sign comes from segnoMov.
					// aggiustaOrdiniSuMovimenti works the other way and negates the quantity
					// itself.
					rd.setSegnoMov(-1);
					// setto la quantita
					if (row.getRigaDocumento().getArticolo().getTipo().getTipologiaArticolo().getFlgUdm() == 1) {
						rd.setNr(row.getQuantitaPrelevata());
					} else if (row.getRigaDocumento().getArticolo().getTipo().getTipologiaArticolo().getFlgUdm() == 2) {
						rd.setKg(row.getQuantitaPrelevata());
					} else if (row.getRigaDocumento().getArticolo().getTipo().getTipologiaArticolo().getFlgUdm() == 3) {
						rd.setMt(row.getQuantitaPrelevata());
					}
					rd.setQuantitaPrelevata(row.getQuantitaPrelevata());
					rd.superSave();

				} else {
					// This calls the overriding delete, so the removed row's line updates and
					// movement cancellations also run, and an "x" is printed for each deletion.
					row.delete();
					System.out.println("x");
				}
				i++;
				if (se1 > 0 && i % se1 == 0)
					System.out.print(".");
				if (se2 > 0 && i % se2 == 0)
					System.out.println(i + "  su " + vec.getTotNumberOfRecords());
			}
		} catch (SQLException e) {
			this.handleDebug(e);
		} catch (Exception e) {
			this.handleDebug(e);
		}
	}

}
