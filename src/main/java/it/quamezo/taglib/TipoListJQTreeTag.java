package it.quamezo.taglib;

import it.quamezo.db.DBAdapter;
import it.quamezo.util.Vectumerator;

import javax.servlet.jsp.JspException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Writes the tree of the types (getTipoBean, its children by findFigli(page, rows)) as the JSON
 * data of a jQuery tree: [{"id": ..., "name": ..., "children": [...]}, ...].
 */
public abstract class TipoListJQTreeTag extends AbstractDbTag {

	private static final long serialVersionUID = 1L;

	/** The root: a type without id, whose children are the top types. */
	protected abstract DBAdapter getTipoBean();

	@Override
	public int doStartTag() throws JspException {
		try {
			pageContext.getOut().print(tree(getTipoBean()).toString());
		} catch (Exception e) {
			throw new JspException(e);
		}
		return SKIP_BODY;
	}

	private JSONArray tree(DBAdapter parent) throws Exception {
		JSONArray arr = new JSONArray();
		Vectumerator<?> figli = TipoListTreeTag.findFigli(parent);
		while (figli.hasMoreElements()) {
			DBAdapter tipo = (DBAdapter) figli.nextElement();
			JSONObject node = new JSONObject();
			node.put("id", String.valueOf(tipo.get_Id()));
			node.put("name", tipo.getDescrizione());
			JSONArray children = tree(tipo);
			if (children.length() > 0)
				node.put("children", children);
			arr.put(node);
		}
		return arr;
	}
}
