package it.quamezo.servlet;

import it.quamezo.db.ApplParm;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * Loaded at start-up: when a table or view of schema.sql (classpath) is missing, or a column it adds is not there or one it drops is, it runs schema.sql, then
 * seed.sql, statement by statement (a statement ends with ';' at the end of a line). With
 * shouldInitCore seed.sql runs at every start. The version of the project's database is logged.
 */
public abstract class InitUpdateDbSvlt extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final Pattern CREATE = Pattern.compile("create\\s+(?:or\\s+replace\\s+)?(table|view)\\s+(?:if\\s+not\\s+exists\\s+)?`?(\\w+)`?",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern DROP = Pattern.compile("alter\\s+table\\s+(\\w+)\\s+drop\\s+column\\s+if\\s+exists\\s+(\\w+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern ADD = Pattern.compile("alter\\s+table\\s+(\\w+)\\s+add\\s+column\\s+if\\s+not\\s+exists\\s+(\\w+)", Pattern.CASE_INSENSITIVE);

	/** Tag of the project's database. */
	protected abstract String getProjectVersionTag();

	protected abstract long getDatabaseVersionNumber();

	protected abstract String getSubVersionNumber();

	/** True to apply the seed rows at every start. */
	protected abstract boolean shouldInitCore();

	@Override
	public void init() throws ServletException {
		String url = "jdbc:mariadb:" + ApplParm.getSetting("db.name", "//localhost:3306/quamezo");
		try {
			Class.forName("org.mariadb.jdbc.Driver");
		} catch (ClassNotFoundException e) {
			throw new ServletException(e);
		}
		try (Connection conn = DriverManager.getConnection(url, ApplParm.getSetting("db.user", "quamezo"),
				ApplParm.getSetting("db.password", "quamezo"))) {
			String schema = read("schema.sql");
			boolean missing = false;
			Matcher m = CREATE.matcher(schema);
			while (!missing && m.find()) {
				try (ResultSet rs = conn.getMetaData().getTables(conn.getCatalog(), null, m.group(2), new String[] { m.group(1).toUpperCase() })) { // a view it makes is missing while the name is a table
					missing = true; // the name as written: the search also answers names in another case (riga_documento, RIGA_DOCUMENTO)
					while (rs.next()) missing &= !rs.getString("TABLE_NAME").equals(m.group(2));
				}
			}
			for (m = DROP.matcher(schema); !missing && m.find();)
				try (ResultSet rs = conn.getMetaData().getColumns(conn.getCatalog(), null, m.group(1), m.group(2))) {
					while (rs.next()) missing |= rs.getString("TABLE_NAME").equals(m.group(1)); // a column it drops is still there
				}
			for (m = ADD.matcher(schema); !missing && m.find();)
				try (ResultSet rs = conn.getMetaData().getColumns(conn.getCatalog(), null, m.group(1), m.group(2))) {
					missing = true; // a column it adds is not there yet
					while (rs.next()) missing &= !rs.getString("TABLE_NAME").equals(m.group(1));
				}
			if (missing)
				run(conn, schema);
			if (missing || shouldInitCore())
				run(conn, read("seed.sql"));
			System.out.println("InitUpdateDb " + getProjectVersionTag() + ": database version " + getDatabaseVersionNumber() + " ("
					+ getSubVersionNumber() + ")" + (missing ? ", schema applied" : ", schema present"));
		} catch (SQLException | IOException e) {
			System.err.println("InitUpdateDb " + url + ": " + e);
			e.printStackTrace();
		}
	}

	private String read(String name) throws IOException {
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(name)) {
			return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private void run(Connection conn, String script) throws SQLException {
		try (Statement st = conn.createStatement()) {
			for (String sql : script.split(";[ \\t]*\\r?\\n|;[ \\t]*$")) {
				String s = sql.replaceAll("(?m)^\\s*--.*$", "").trim();
				if (!s.isEmpty())
					st.execute(s);
			}
		}
	}
}
