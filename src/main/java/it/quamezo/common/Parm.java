package it.quamezo.common;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.Vectumerator;

import java.io.File;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Application parameter, a row of PARM found by its code: a text (testo), a number (numero) or a
 * date (dataParm); flgTipo tells the editor which one is used (0 text, 1 number, 5 yes/no), tipoParm
 * groups the parameters of one module, flgAdmin marks those only an administrator may change.
 */
public class Parm extends DBAdapter implements Serializable {
	private static final long serialVersionUID = -2039447183117645082L;

	public static final String P_USERMSG = "USER_MSG";
	public static final String P_LOSTPWDMSG = "LOSTPWD_MSG";
	public static final String P_MLISTMSG = "MLIST_MSG";
	public static final String P_RESOMSG = "RESO_MSG";

	private long id_parm;
	private String codice;
	private String descrizione;
	private String testo;
	private double numero;
	private Date dataParm;
	private long flgTipo;
	private long flgAdmin;
	private String tipoParm;
	private String nota;

	public Parm(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public Parm() {
	}

	public long getId_parm() { return id_parm; }
	public void setId_parm(long id_parm) { this.id_parm = id_parm; }
	public String getCodice() { return codice == null ? "" : codice; }
	public void setCodice(String codice) { this.codice = codice; }
	@Override
	public String getDescrizione() { return descrizione == null ? "" : descrizione; }
	@Override
	public void setDescrizione(String descrizione) { this.descrizione = descrizione; }
	/** Never null: "" when the parameter has no text. */
	public String getTesto() { return testo == null ? "" : testo; }
	public void setTesto(String testo) { this.testo = testo; }
	public double getNumero() { return numero; }
	public void setNumero(double numero) { this.numero = numero; }
	public double getNumeroDouble() { return numero; }
	public int getNumeroInt() { return (int) numero; }
	public long getNumeroLong() { return (long) numero; }
	public Date getDataParm() { return dataParm; }
	public void setDataParm(Date dataParm) { this.dataParm = dataParm; }
	public long getFlgTipo() { return flgTipo; }
	public void setFlgTipo(long flgTipo) { this.flgTipo = flgTipo; }
	public long getFlgAdmin() { return flgAdmin; }
	public void setFlgAdmin(long flgAdmin) { this.flgAdmin = flgAdmin; }
	public String getTipoParm() { return tipoParm == null ? "" : tipoParm; }
	public void setTipoParm(String tipoParm) { this.tipoParm = tipoParm; }
	public String getNota() { return nota == null ? "" : nota; }
	public void setNota(String nota) { this.nota = nota; }

	/** True when the text is S, Y, SI, 1 or TRUE (any case) or the number is 1. */
	public boolean isTrue() {
		String t = getTesto().trim().toUpperCase();
		return numero == 1 || t.equals("S") || t.equals("Y") || t.equals("SI") || t.equals("1") || t.equals("TRUE");
	}

	/** True when the parameter has no text. */
	public boolean isEmpty() {
		return getTesto().trim().isEmpty();
	}

	public boolean isFalse() {
		return !isTrue();
	}

	@Override
	protected void deleteCascade() {
	}

	/**
	 * Loads the parameter with this code. When there is none the bean is left empty (new), so
	 * that setting its fields and saving adds the parameter.
	 */
	public void findByCodice(String l_codice) {
		initFields();
		setDBState(STATUS_EMPTY);
		try {
			PreparedStatement stmt = getConn().prepareStatement("select A.* from PARM AS A where A.codice=?");
			stmt.setString(1, l_codice);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	/**
	 * The parameters of the admin page: each word of the search text in the code, the description
	 * or the group (tipoParm); by group and code.
	 */
	public Vectumerator findByCR(CRAdapter CR, int pageNumber, int pageRows) {
		StringBuilder wc = new StringBuilder();
		List<String> params = new ArrayList<String>();
		for (StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " "); st.hasMoreTokens();) {
			String token = "%" + st.nextToken() + "%";
			wc.append(wc.length() == 0 ? " where " : " and ").append("(A.codice like ? or A.descrizione like ? or A.tipoParm like ?)");
			params.addAll(List.of(token, token, token));
		}
		try {
			PreparedStatement stmt = getConn().prepareStatement("select A.* from PARM AS A" + wc + " order by A.tipoParm, A.codice");
			for (int i = 0; i < params.size(); i++)
				stmt.setString(i + 1, params.get(i));
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/** Deletes the files and folders inside the temporary folder (getPathTmpFull), not the folder. */
	public ResParm svuotaCartellaTmp() {
		File dir = new File(getPathTmpFull());
		int[] count = { 0, 0 };
		File[] files = dir.listFiles();
		if (files != null) for (File f : files) cancella(f, count);
		return new ResParm(count[1] == 0, "\nPulizia cartella temporanea " + dir.getPath() + ": " + count[0]
				+ " file cancellati" + (count[1] > 0 ? ", " + count[1] + " non cancellabili" : "") + "\n");
	}

	private static void cancella(File f, int[] count) {
		File[] files = f.listFiles();
		if (files != null) for (File c : files) cancella(c, count);
		if (!f.delete()) count[1]++;
		else if (files == null) count[0]++;
	}
}
