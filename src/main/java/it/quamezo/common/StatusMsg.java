package it.quamezo.common;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Progress message of a long job, a row of STATUS_MSG under the job's tag: the job rewrites it
 * while it runs and deletes it at the end, so a page can show what is running.
 */
public class StatusMsg extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id_statusMsg;
	private String tag;
	private String msg;
	private Timestamp tmstMsg;

	public StatusMsg(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public StatusMsg() {
	}

	public long getId_statusMsg() { return id_statusMsg; }
	public void setId_statusMsg(long id_statusMsg) { this.id_statusMsg = id_statusMsg; }
	public String getTag() { return tag == null ? "" : tag; }
	public void setTag(String tag) { this.tag = tag; }
	public String getMsg() { return msg == null ? "" : msg; }
	public void setMsg(String msg) { this.msg = msg; }
	public Timestamp getTmstMsg() { return tmstMsg; }
	public void setTmstMsg(Timestamp tmstMsg) { this.tmstMsg = tmstMsg; }

	@Override
	protected void deleteCascade() {
	}

	private Vectumerator<StatusMsg> findByTag(String l_tag) {
		try {
			PreparedStatement stmt = getConn().prepareStatement("select A.* from STATUS_MSG AS A where A.tag=? order by A.id_statusMsg");
			stmt.setString(1, l_tag);
			return findRows(stmt, 0, 0);
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}

	/** Writes msg, with the time, as the message of tag (adding the row the first time). */
	public static ResParm updateMsgByTag(ApplParmFull ap, String tag, String msg) {
		Vectumerator<StatusMsg> vec = new StatusMsg(ap).findByTag(tag);
		StatusMsg bean = vec.hasMoreElements() ? vec.nextElement() : new StatusMsg(ap);
		bean.setTag(tag);
		bean.setMsg(msg);
		bean.setTmstMsg(getTimestamp());
		return bean.save();
	}

	/** Removes the message of tag. */
	public static ResParm deleteMsgByTag(ApplParmFull ap, String tag) {
		ResParm rp = new ResParm(true);
		Vectumerator<StatusMsg> vec = new StatusMsg(ap).findByTag(tag);
		while (vec.hasMoreElements()) rp.append(vec.nextElement().delete());
		return rp;
	}
}
