/*
 * Records which news items were sent to which users in the NEWS_USERS table, with the send time
 * and a result text. The finders build a select over NEWS_USERS, collect the where conditions in a
 * WcString and pass the statement to the inherited findRows or findFirstRecord. addUser looks up
 * the news/user pair with findByNewsUsers, overwrites the fields and calls save. The news and
 * users fields hold related objects fetched through getSecondaryObject from id_news and id_users.
 */
package it.quamezo.news;

import it.quamezo.anag.Users;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

public class NewsUsers extends DBAdapter implements Serializable
{

	private static final long serialVersionUID = 6424449574380883136L;
	private long id_newsUsers;
	private long id_users;
	private long id_news;
	private Timestamp tmstInvio;

	private News news;
	private Users users;
	private String result;

	public NewsUsers(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public NewsUsers()
	{

	}

	protected ResParm checkDeleteCascade()
	{
		return new ResParm(true);
	}

	protected void deleteCascade()
	{

	}

	/**
	 * Each id is added as a condition only when it is greater than zero, so a CR with both left at
	 * 0 selects every row. For example, id_news 5 and id_users 0 filter on A.id_news = 5 alone.
	 * Rows come back in the requested page.
	 */
	public Vectumerator findByCR(NewsUsersCR CR, int pageNumber, int pageRows)
	{
		String s_Sql_Find = "select A.* from NEWS_USERS AS A";

		String s_Sql_Order = "";

		WcString wc = new WcString();

		if(CR.getId_news() > 0) wc.addWc(" A.id_news = " + CR.getId_news());
		if(CR.getId_users() > 0) wc.addWc(" A.id_users = " + CR.getId_users());

		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt, pageNumber, pageRows);
		}
		catch(SQLException e)
		{
			// On an SQL error the connection is dropped and the error goes to handleDebug. The
			// caller gets an empty result instead of an exception.
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public long getId_newsUsers()
	{
		return id_newsUsers;
	}

	public void setId_newsUsers(long id_newsUsers)
	{
		this.id_newsUsers = id_newsUsers;
	}

	public long getId_users()
	{
		return id_users;
	}

	public void setId_users(long id_users)
	{
		this.id_users = id_users;
	}

	public long getId_news()
	{
		return id_news;
	}

	public void setId_news(long id_news)
	{
		this.id_news = id_news;
	}

	public Timestamp getTmstInvio()
	{
		return tmstInvio;
	}

	public void setTmstInvio(Timestamp tmstInvio)
	{
		this.tmstInvio = tmstInvio;
	}

	/**
	 * Both ids are always used as conditions, and the first matching row goes to findFirstRecord.
	 * Nothing is returned, and an SQL error only reaches handleDebug.
	 */
	public void findByNewsUsers(long l_id_news, long l_id_users)
	{
		String s_Sql_Find = "select A.* from NEWS_USERS AS A";

		String s_Sql_Order = "";

		WcString wc = new WcString();

		wc.addWc(" A.id_news = " + l_id_news);
		wc.addWc(" A.id_users = " + l_id_users);

		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		}
		catch(SQLException e)
		{
			removeCPConnection();
			handleDebug(e);
		}
	}

	public News getNews()
	{
		// The current field is passed in and the result is stored back, so the next call hands
		// getSecondaryObject the same object.
		news = (News) getSecondaryObject(news, News.class, getId_news());

		return news;
	}

	public void setNews(News news)
	{
		this.news = news;
	}

	public Users getUsers()
	{
		users = (Users) getSecondaryObject(users, Users.class, getId_users());

		return users;
	}

	public void setUsers(Users users)
	{
		this.users = users;
	}

	public Vectumerator findByNews(long l_id_news)
	{
		String s_Sql_Find = "select A.* from NEWS_USERS AS A";

		String s_Sql_Order = "";

		WcString wc = new WcString();

		wc.addWc(" A.id_news = " + l_id_news);

		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// Unlike findByCR, every matching row is returned, with no paging.
			return findRows(stmt);
		}
		catch(SQLException e)
		{
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public void findByUsers(long l_id_users)
	{
		String s_Sql_Find = "select A.* from NEWS_USERS AS A";

		String s_Sql_Order = "";

		WcString wc = new WcString();

		wc.addWc(" A.id_users = " + l_id_users);

		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// Only the first row is read. With an empty order clause, which row that is depends on
			// the database.
			findFirstRecord(stmt);
		}
		catch(SQLException e)
		{
			removeCPConnection();
			handleDebug(e);
		}
	}

	/**
	 * 
	 * Aggiunge l'evento dell'invio alla newsletter della newsletter con id_news all'utente con id_user con scritto il risultato
	 * @param l_id_news
	 * @param l_id_user
	 * @param result
	 * @return
	 */
	
	public ResParm addUser(long l_id_news, long l_id_user, String result)
	{
		// The lookup by the pair runs before the setters. The setters then overwrite the ids, the
		// send time (the current instant) and the result, so save() always stores the arguments
		// whatever the lookup found.
		findByNewsUsers(l_id_news, l_id_user);
		setId_news(l_id_news);
		setId_users(l_id_user);
		setTmstInvio(new Timestamp(Calendar.getInstance().getTimeInMillis()));
		setResult(result);
		ResParm rp = save();
		return rp;
		
	}

	public String getResult()
	{
		// Null becomes an empty string, and surrounding spaces are removed.
		return result == null ? "" : result.trim();
	}

	public void setResult(String result)
	{
		this.result = result;
	}

}// class
