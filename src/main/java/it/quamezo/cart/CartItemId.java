/*
 * Holds six long ids of a cart item, all defaulting to 0. toString encodes one of them, or a pair,
 * as a request id. caricaCartItemIdFromReqId decodes such an id after resetting every field, so
 * the two fields it never writes, id_articoloKit and id_articoloVarianteKit, come back as 0.
 */
package it.quamezo.cart;

import it.quamezo.util.StringTokenizer;

public class CartItemId {
	private long id_articolo = 0;
	private long id_articoloVariante = 0;
	private long id_articoloTaglia = 0;
	private long id_articoloTagliaKit = 0;
	private long id_articoloKit = 0;
	private long id_articoloVarianteKit = 0;

	/**
	 * @return the id_articolo
	 */
	public long getId_articolo() {
		return id_articolo;
	}

	/**
	 * @param id_articolo the id_articolo to set
	 */
	public void setId_articolo(long id_articolo) {
		this.id_articolo = id_articolo;
	}

	/**
	 * @return the id_articoloVariante
	 */
	public long getId_articoloVariante() {
		return id_articoloVariante;
	}

	/**
	 * @param id_articoloVariante the id_articoloVariante to set
	 */
	public void setId_articoloVariante(long id_articoloVariante) {
		this.id_articoloVariante = id_articoloVariante;
	}

	/**
	 * @return the id_articoloTaglia
	 */
	public long getId_articoloTaglia() {
		return id_articoloTaglia;
	}

	/**
	 * @param id_articoloTaglia the id_articoloTaglia to set
	 */
	public void setId_articoloTaglia(long id_articoloTaglia) {
		this.id_articoloTaglia = id_articoloTaglia;
	}

	/**
	 * @return the id_articoloKit
	 */
	public long getId_articoloKit() {
		return id_articoloKit;
	}

	/**
	 * @param id_articoloKit the id_articoloKit to set
	 */
	public void setId_articoloKit(long id_articoloKit) {
		this.id_articoloKit = id_articoloKit;
	}

	/**
	 * @return the id_articoloVarianteKit
	 */
	public long getId_articoloVarianteKit() {
		return id_articoloVarianteKit;
	}

	/**
	 * @param id_articoloVarianteKit the id_articoloVarianteKit to set
	 */
	public void setId_articoloVarianteKit(long id_articoloVarianteKit) {
		this.id_articoloVarianteKit = id_articoloVarianteKit;
	}

	/**
	 * @return the id_articoloTagliaKit
	 */
	public long getId_articoloTagliaKit() {
		return id_articoloTagliaKit;
	}

	/**
	 * @param id_articoloTagliaKit the id_articoloTagliaKit to set
	 */
	public void setId_articoloTagliaKit(long id_articoloTagliaKit) {
		this.id_articoloTagliaKit = id_articoloTagliaKit;
	}
  
	@Override
	public String toString() {
		String COMMA = ",";
		StringBuilder sb = new StringBuilder();
		if (getId_articoloTaglia() > 0 && getId_articoloTagliaKit() > 0 ) {
			sb.append("TK");
			sb.append(getId_articoloTaglia());
			sb.append(COMMA);
			sb.append(getId_articoloTagliaKit());
		} else if (getId_articoloVariante() > 0) {
			sb.append("V");
			sb.append(getId_articoloVariante());
		} else if (getId_articoloTaglia() > 0) {
			sb.append("T");
			sb.append(getId_articoloTaglia());
		} else {
			sb.append(getId_articolo());
		}
		return sb.toString();
	}

	public void caricaCartItemIdFromReqId(String l_id) {
		initFields();
		// An empty string leaves all ids at 0; a null one throws NullPointerException.
		if (!l_id.isEmpty()) {
			// The "TK" test must come before "T", because a "TK" id also starts with "T".
			// Otherwise it would reach Long.parseLong("K12,3") and throw NumberFormatException;
			// malformed numbers throw the same way.
			if (l_id.startsWith("TK")) {
				StringTokenizer st = new StringTokenizer(l_id.substring(2),",");
				setId_articoloTaglia(Long.parseLong(st.getToken(0)));
				setId_articoloTagliaKit(Long.parseLong(st.getToken(1)));
			} else if (l_id.startsWith("V")) {
				setId_articoloVariante(Long.parseLong(l_id.substring(1)));
			} else if (l_id.startsWith("T")) {
				setId_articoloTaglia(Long.parseLong(l_id.substring(1)));
			} else {
				setId_articolo(Long.parseLong(l_id));
			}			
		}
	}
	/**
	 * Resets all six ids so values from an earlier decode do not survive.
	 */
	private  void initFields() {
		setId_articolo(0);
		setId_articoloKit(0);
		setId_articoloTaglia(0);
		setId_articoloTagliaKit(0);
		setId_articoloVariante(0);
		setId_articoloVarianteKit(0);
	}
}
