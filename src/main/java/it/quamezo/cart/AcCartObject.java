/*
 * Holds the request-side data for one cart line: the item class, an id that is either a boxed long
 * or another key object, the quantity, an RM flag, a promo code and a language. The constructors
 * only call the setters, and getItemsKey combines the id and the class into a text key.
 */
package it.quamezo.cart;

/**
 * classe che descrive una riga di ordine nel carrello
 */

public class AcCartObject {

	private Class<CartItemIterface> itemClass;
	private Object      id;
	private double      quantity;
	private boolean     RM;
	private String      codPromo;
	private String      lang;
	
	public AcCartObject() {
		
	}
	/**
	 * The raw Class argument is assigned without a type check, so any class is accepted here.
	 */
	public AcCartObject(Class theItemClass, Object theId, double theQuantity) {
		setItemClass(theItemClass);
		setId(theId);
		setQuantity(theQuantity);
	}

	public AcCartObject(Class theItemClass, long theId, double theQuantity) {
		setItemClass(theItemClass);
		setId(new Long(theId));
		setQuantity(theQuantity);
	}
	
	public AcCartObject(Class theItemClass, Object theId, double theQuantity, boolean theRM) {
		setItemClass(theItemClass);
		setId(theId);
		setQuantity(theQuantity);
		setRM(theRM);
	}
	public AcCartObject(Class theItemClass, long theId, double theQuantity, boolean theRM) {
		setItemClass(theItemClass);
		setId(new Long(theId));
		setQuantity(theQuantity);
		setRM(theRM);
	}
	
	public Object getId() {
		return id;
	}

	public Class<CartItemIterface> getItemClass() {
		return itemClass;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setId(Object newId) {
		id = newId;
	}
	
	public void setId(long newId) {
		id = new Long(newId);
	}

	public void setItemClass(Class<CartItemIterface> theItemClass) {
		itemClass = theItemClass;
	}

	public void setQuantity(double newQuantity) {
		quantity = newQuantity;
	}
	
	/**
	 * Relies on Class.toString, which adds the prefix "class ", so id 42 of class a.B gives "42
	 * class a.B". A null item class throws NullPointerException.
	 */
	public String getItemsKey() {
		return getId()+" "+getItemClass().toString();
	}
	public boolean isRM() {
		return RM;
	}
	public void setRM(boolean rM) {
		RM = rM;
	}
	public String getCodPromo() {
		return codPromo == null ? "" : codPromo.trim();
	}
	public void setCodPromo(String codPromo) {
		this.codPromo = codPromo;
	}
	public String getLang() {
		return lang == null ? "" : lang.trim();
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
}
