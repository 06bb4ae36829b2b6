package it.quamezo.db;

import java.io.Serializable;

/** Describes a search field for CRAdapter.getDescrizioneCR: name, order and label (the last argument is not used). */
public class FieldsDescriptor implements Serializable {
	private static final long serialVersionUID = 1L;
	final String name;
	final long order;
	final String label;

	public FieldsDescriptor(String name, long order, String label, String format) {
		this.name = name;
		this.order = order;
		this.label = label;
	}
}
