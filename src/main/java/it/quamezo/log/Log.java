package it.quamezo.log;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Row of the LOG table: an event noted by the program, with its time, IP address and user.
 */
public class Log extends DBAdapter implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id_log;
	private Timestamp tmst;
	private String ipAddress;
	private long id_users;
	private String tipo;
	private String descrizione;

	public Log(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	/** Notes an event of type ALTRO. */
	public static ResParm addAltro(ApplParmFull apFull, String ipAddress, long id_users, String descrizione) {
		Log log = new Log(apFull);
		log.tmst = getTimestamp();
		log.ipAddress = ipAddress;
		log.id_users = id_users;
		log.tipo = "ALTRO";
		log.descrizione = descrizione;
		return log.save();
	}
}
