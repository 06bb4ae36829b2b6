package it.quamezo.taglib;

import it.quamezo.db.DBAdapter;
import it.quamezo.util.Vectumerator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * Writes the tree of the types (getTipoBean, its children by findFigli(page, rows)) as nested
 * lists: &lt;ul class="tipoTree"&gt;&lt;li data-id="id"&gt;description ...&lt;/li&gt;&lt;/ul&gt;.
 */
public abstract class TipoListTreeTag extends AbstractDbTag {

	private static final long serialVersionUID = 1L;

	/** The root: a type without id, whose children are the top types. */
	protected abstract DBAdapter getTipoBean();

	@Override
	public int doStartTag() throws JspException {
		try {
			write(pageContext.getOut(), getTipoBean());
		} catch (Exception e) {
			throw new JspException(e);
		}
		return SKIP_BODY;
	}

	private void write(JspWriter out, DBAdapter parent) throws Exception {
		Vectumerator<?> figli = findFigli(parent);
		if (!figli.hasMoreElements())
			return;
		out.print(parent.getDBState() == DBAdapter.STATUS_LOADED ? "<ul>" : "<ul class=\"tipoTree\">");
		while (figli.hasMoreElements()) {
			DBAdapter tipo = (DBAdapter) figli.nextElement();
			out.print("<li data-id=\"" + html(String.valueOf(tipo.get_Id())) + "\">" + html(tipo.getDescrizione()));
			write(out, tipo);
			out.print("</li>");
		}
		out.print("</ul>");
	}

	/** The children of a type: its public findFigli(int, int) with all the rows. */
	static Vectumerator<?> findFigli(DBAdapter tipo) throws Exception {
		return (Vectumerator<?>) tipo.getClass().getMethod("findFigli", int.class, int.class).invoke(tipo, 0, 0);
	}

	static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
