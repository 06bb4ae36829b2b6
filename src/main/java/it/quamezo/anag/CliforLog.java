package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Gestione del log delle operazioni sui clienti/fornitori
 * 
 *
 */

public class CliforLog extends DBAdapter implements Serializable {
	/**
	 * Serialization version identifier; changing it makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 1698338319657L;
	/* PROPERTIES */
	private long id_cliforLog;
	private long id_clifor;
	private long id_users;
	private java.sql.Date dataCliforlog;
	private String descrizioneCliforlog;
	/* object */
	private Clifor clifor;
	private Users users;

	/**
	 * Constructor ab
	 */
	public CliforLog(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	/**
	 * Constructor ab
	 */
	public CliforLog() {
		super();
	}

	/**
	 * Stores the value of id_cliforLog.
	 * @param newId_cliforLog  id_cliforLog
	 */
	public void setId_cliforLog(long newId_cliforLog) {
		id_cliforLog = newId_cliforLog;
	}

	/**
	 * Stores the value of id_clifor.
	 * @param newId_clifor  id_clifor
	 */
	public void setId_clifor(long newId_clifor) {
		id_clifor = newId_clifor;
		// Changing the id drops the cached Clifor, so the next getClifor() resolves the new id
		// instead of returning the old object.
		setClifor(null);
	}

	/**
	 * Stores the value of id_users.
	 * @param newId_users  id_users
	 */
	public void setId_users(long newId_users) {
		id_users = newId_users;
		// Same reset as for id_clifor: the cached Users is dropped so getUsers() follows the new
		// id.
		setUsers(null);
	}

	/**
	 * Stores the value of dataCliforlog.
	 * @param newDataCliforlog  dataCliforlog
	 */
	public void setDataCliforlog(java.sql.Date newDataCliforlog) {
		dataCliforlog = newDataCliforlog;
	}

	/**
	 * Stores the value of descrizioneCliforlog.
	 * @param newDescrizioneCliforlog  descrizioneCliforlog
	 */
	public void setDescrizioneCliforlog(String newDescrizioneCliforlog) {
		descrizioneCliforlog = newDescrizioneCliforlog;
	}

	/**
	 * Retrieves the value of id_cliforLog.
	 * @return  id_cliforLog
	 */
	public long getId_cliforLog() {
		return id_cliforLog;
	}

	/**
	 * Retrieves the value of id_clifor.
	 * @return  id_clifor
	 */
	public long getId_clifor() {
		return id_clifor;
	}

	/**
	 * Retrieves the value of id_users.
	 * @return  id_users
	 */
	public long getId_users() {
		return id_users;
	}

	/**
	 * Retrieves the value of dataCliforlog.
	 * @return  dataCliforlog
	 */
	public java.sql.Date getDataCliforlog() {
		return dataCliforlog;
	}

	/**
	 * Retrieves the value of descrizioneCliforlog.
	 * @return  descrizioneCliforlog
	 */
	public String getDescrizioneCliforlog() {
		// Never returns null: a missing description comes back as "" and a stored one is trimmed.
		return descrizioneCliforlog == null ? "" : descrizioneCliforlog.trim();
	}

	/**
	 * Set the value of Object Clifor
	 */
	public void setClifor(Clifor newClifor) {
		this.clifor = newClifor;
	}

	/**
	 * Retrieves the value of Object Clifor
	 */
	public Clifor getClifor() {
		// The value returned by getSecondaryObject replaces the cached field, so later calls pass
		// the object resolved here.
		clifor = (it.quamezo.anag.Clifor) this.
				getSecondaryObject(this.clifor,it.quamezo.anag.Clifor.class, getId_clifor());
		return clifor;
	}

	/**
	 * Set the value of Object Users
	 */
	public void setUsers(Users newUsers) {
		this.users = newUsers;
	}

	/**
	 * Retrieves the value of Object Users
	 */
	public Users getUsers() {
		users = (Users) this.
				getSecondaryObject(this.users,Users.class, getId_users());
		return users;
	}


	protected ResParm checkDeleteCascade() 	{
   		return new it.quamezo.db.ResParm(true);
   	}


	protected void deleteCascade() 	{
	}


	/**
	 * Ricerca secondo i parametri indicati dall'utente
	 */
	public Vectumerator<CliforLog> findByCR(
			CliforLogCR CR, // criteri di ricerca
			int pageNumber,
			int pageRows) {
		String s_Sql_Find = "select A.* from CLIFOR_LOG AS A";
		// Newest entries first, by last update timestamp.
		String s_Sql_Order = " order by A.lastUpdTmst desc";
		WcString wc = new WcString();
		List<String> params = new ArrayList<>();

		// getSearchTxt() is trimmed before the test, so it must not be null; blank text adds no
		// filter at all.
		if (!CR.getSearchTxt().trim().isEmpty() ) {
			it.quamezo.util.StringTokenizer st = new it.quamezo.util.StringTokenizer(CR.getSearchTxt().trim(), " ");
			// Every space-separated word must match descrizioneCliforlog, and the words are ANDed:
			// "Rossi Mario" gives ((A.descrizioneCliforlog like ? or A.descrizioneCliforlog like ?)
			// and (...)).
			StringBuffer txt =  new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				// i valori di ricerca sono passati come parametri della query
				txt.append("(A.descrizioneCliforlog like ? or A.descrizioneCliforlog like ?)");
				// Two values per word, in the same order as the two placeholders; "Rossi Mario"
				// binds %Rossi%, %Rossi%, %Mario%, %Mario%.
				params.add("%"+token+"%");
				params.add("%"+token+"%");
				if (st.hasMoreTokens()) {
					txt.append(" and ");
				}
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			for (int i = 0; i < params.size(); i++) {
				// JDBC parameter indexes start at 1, hence i + 1.
				stmt.setString(i + 1, params.get(i));
			}
			 return findRows(stmt,pageNumber,pageRows);
		} catch (SQLException e) {
			// On a SQL error the connection is removed and an empty result returned, so callers
			// cannot tell a failure from "no rows".
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * Ricerca del log delle attività del cliente/fornitore
	 */
	public Vectumerator<CliforLog> findByClifor(
			long l_id_clifor, // identificativo del cliente/fornitore
			int pageNumber,
			int pageRows) {
		String s_Sql_Find = "select A.* from CLIFOR_LOG AS A";
		String s_Sql_Order = " order by A.lastUpdTmst desc";
		WcString wc = new WcString();

		// The id is written into the SQL as a number; 0 is not treated as "any" and only matches
		// rows stored with id_clifor 0.
		wc.addWc("A.id_clifor="+l_id_clifor);

		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			 return findRows(stmt,pageNumber,pageRows);
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	@Override
	public it.quamezo.db.ResParm save() {
		// imposta la data di registrazione
		if (getDBState() == 0) {
			setDataCliforlog(getToday());
		}
		return super.save();
	}

	public it.quamezo.db.ResParm save(long l_flgStatoConfermaDatiDb) {
		// Builds "<state from the given flag>--><current Clifor state>: <getDescrizione()>";
		// requires getClifor() to return an object, or this throws before saving.
		setDescrizioneCliforlog(it.quamezo.anag.Clifor.getStatoConfermaDati(l_flgStatoConfermaDatiDb)+"-->"+getClifor().getStatoConfermaDati()+": "+getDescrizione());
		// Goes through save() so the date stamping above also applies here.
		return save();
	}
}
