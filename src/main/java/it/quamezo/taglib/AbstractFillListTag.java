package it.quamezo.taglib;

/**
 * Base of the tags that put a list in the request for the page; nomelista names the list.
 */
public abstract class AbstractFillListTag extends AbstractDbTag {

	private static final long serialVersionUID = 1L;
	private String nomelista;

	public String getNomelista() {
		return nomelista == null ? "" : nomelista;
	}

	public void setNomelista(String nomelista) {
		this.nomelista = nomelista;
	}
}
