/*
 * Holds search criteria for NEWS_USERS rows. NewsUsers.findByCR reads only id_news and id_users,
 * and filters on each only when it is greater than zero.
 */
package it.quamezo.news;

import it.quamezo.anag.Users;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Date;

public class NewsUsersCR extends CRAdapter
{
	private long id_newsUsers;
	private long id_users;
	private long id_news;
	/**
	 * Typed as java.sql.Date, while NewsUsers stores the send time as a Timestamp.
	 */
	private Date tmstInvio;

	private News news;
	private Users users;

	public NewsUsersCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public NewsUsersCR() {}

	public long getId_newsUsers()
	{
		return id_newsUsers;
	}

	public void setId_newsUsers(long id_newsUsers)
	{
		this.id_newsUsers = id_newsUsers;
	}

	/**
	 * Overrides the CRAdapter accessor, so code working through the base type reads and writes
	 * this class's own id_users field.
	 */
	@Override
	public long getId_users()
	{
		return id_users;
	}

	@Override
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

	public Date getTmstInvio()
	{
		return tmstInvio;
	}

	public void setTmstInvio(Date tmstInvio)
	{
		this.tmstInvio = tmstInvio;
	}

	public News getNews()
	{
		news = (News) getSecondaryObject(news, News.class, getId_news());

		return news;
	}

	public Users getUsers()
	{
		users = (Users) getSecondaryObject(users, Users.class, getId_users());

		return users;
	}

	public void setNews(News news)
	{
		this.news = news;
	}

	public void setUsers(Users users)
	{
		this.users = users;
	}

}// class
