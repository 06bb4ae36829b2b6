package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

/**
 * Log delle operazioni sui clienti/fornitori
 * 
 *
 */

public class CliforLogCR extends CRAdapter {
	/* PROPERTIES */
	private long id_cliforLog;
	private long id_clifor;
	private long id_users;
	/**
	 * Timestamp criterion present only on the search side; the record class has no such field.
	 */
	private java.sql.Timestamp tsCliforlog;
	/**
	 * Date criterion held as java.sql.Date, matching the record field.
	 */
	private java.sql.Date dataCliforlog;
	private String descrizioneCliforlog;
	/* object */
	private Clifor clifor;
	private Users users;

	/**
	 * Constructor ab
	 */
	public CliforLogCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	/**
	 * Constructor ab
	 */
	public CliforLogCR() {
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
		// Clears the cached Clifor so getClifor() resolves the new id.
		setClifor(null);
	}

	/**
	 * Stores the value of id_users.
	 * @param newId_users  id_users
	 */
	@Override
	public void setId_users(long newId_users) {
		// Overrides the user id kept by CRAdapter; the cached Users is dropped at the same time.
		id_users = newId_users;
		setUsers(null);
	}

	/**
	 * Stores the value of tsCliforlog.
	 * @param newTsCliforlog  tsCliforlog
	 */
	public void setTsCliforlog(java.sql.Timestamp newTsCliforlog) {
		tsCliforlog = newTsCliforlog;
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
	@Override
	public long getId_users() {
		return id_users;
	}

	/**
	 * Retrieves the value of tsCliforlog.
	 * @return  tsCliforlog
	 */
	public java.sql.Timestamp getTsCliforlog() {
		return tsCliforlog;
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
		// Like the record class, never returns null and trims the stored text.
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
		// The resolved object is kept in the field and passed back on the next call.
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
		// Resolved through getSecondaryObject with the current id_users and cached in the field.
		users = (Users) this.
				getSecondaryObject(this.users,Users.class, getId_users());
		return users;
	}
}
