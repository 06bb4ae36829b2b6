package it.quamezo.db;

/** Answer of a JSON save: the record id, its last update time and info, a message and the status. */
public class DBAdapterSaveResponse {
	private final String id;
	private final String lastUpdTmst;
	private final String lastUpdInfo;
	private final String msg;
	private final boolean status;

	public DBAdapterSaveResponse(String id, String lastUpdTmst, String lastUpdInfo, String msg, boolean status) {
		this.id = id;
		this.lastUpdTmst = lastUpdTmst;
		this.lastUpdInfo = lastUpdInfo;
		this.msg = msg;
		this.status = status;
	}
}
