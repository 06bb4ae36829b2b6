/*
 * Represents one cart line as a live view of its item. The quantity, class and id come from an
 * AcCartObject, and nearly every price, description, VAT and delivery getter is forwarded to the
 * item loaded by getDbItem. That item is cached in dbItem; setItemId clears the cache and
 * getAvailItemQty forces a reload. Totals multiply the quantity by the forwarded unit price
 * through DoubleOperator. An ApplParmFull must be set before loading, because each loaded item
 * receives it.
 */
package it.quamezo.cart;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.util.DoubleOperator;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Classe che incapsula i dati di una riga di ordine.
 * getDbItem  = carica l'articolo
 * getTotPrice  = ritorna il totale imponibile
 * getTotPriceWVat = ritorna il totale con IVA
 */
public class CartItem implements CartItemIterface, Serializable {
	public final static long TYPE_ARTICOLO = 0;
	public final static long TYPE_ARTICOLO_VARIANTE = 1;
	public final static long TYPE_ARTICOLO_TAGLIA = 2;
	public final static long TYPE_ARTICOLO_VARIANTE_TAGLIA = 3;
	public final static long TYPE_ARTICOLO_TAGLIA_KIT = 4;
	public final static long TYPE_ARTICOLO_VARIANTE_TAGLIA_KIT = 5;
	
	private AcCartObject 	cartObject;
	private Object 		itemId;
	private double 		quantity;
	private Class<CartItemIterface> itemClass;
	private ApplParmFull applParmFull;
	private DBAdapter 	dbItem;
	private String 		cartItemTag;
	private boolean     RM;
	private NumberFormat nf2;
	public CartItem() {
		quantity = 1D;
	}

	/**
	 * Copies the id and class from the cart object but takes the quantity separately. It then
	 * instantiates the item class through its no-argument constructor only to read its tag. If
	 * that fails, the error is printed and the tag stays null, which getCartItemTag turns into an
	 * empty string.
	 */
	public CartItem(AcCartObject l_aco, ApplParmFull theApplParmFull, double newQuantity) {
		setCartObject(l_aco);
		setItemId(l_aco.getId());
		setQuantity(newQuantity);
		setItemClass(l_aco.getItemClass());
		setApplParmFull(theApplParmFull);

		try {
			CartItemIterface bean = getItemClass().newInstance();
			cartItemTag  = bean.getCartItemTag();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ApplParmFull getApplParmFull() {
		return applParmFull;
	}

	/**
	 * Carica l'articolo della riga, per chiave primaria o per CartItemId
	 */
	public DBAdapter getDbItem() {
		// Loads the item once and caches it. A Long id is looked up by primary key; any other id
		// must be a CartItemId and is looked up through findByCartitemId. The bean is kept only
		// when getDBState() returns 1; otherwise dbItem stays null and the next call tries again.
		// Exceptions, including a ClassCastException for an id of another type, are printed and
		// swallowed.
		if (dbItem == null) {
			if (itemId != null) {
				try {
					if (getItemId() instanceof Long) {
						DBAdapter bean = (DBAdapter) getItemClass().newInstance();
						bean.setApFull(getApplParmFull());
						bean.findByPrimaryKey(getItemId());
						if (bean.getDBState() == 1){
							dbItem = bean;
						}
					} else {
						CartItemId cii = (CartItemId)getItemId();
						DBAdapter bean = (DBAdapter) getItemClass().newInstance();
						bean.setApFull(getApplParmFull());
						((CartItemIterface)bean).findByCartitemId(cii);
						if (bean.getDBState() == 1){
							dbItem = bean;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		try {
			// When nothing was found, a new instance built with the ApplParmFull constructor is
			// returned but not cached. If that constructor fails, null is returned, and the
			// forwarding getters then throw NullPointerException.
			return (dbItem == null ? (DBAdapter) getItemClass().getConstructor(ApplParmFull.class).newInstance(getApplParmFull()) : dbItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dbItem;
	}

	public Class<CartItemIterface> getItemClass() {
		return itemClass;
	}

	@Override 
	public Object getItemId() {
		return itemId;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setApplParmFull(ApplParmFull newApplParmFull) {
		applParmFull = newApplParmFull;
	}

	public void setDbItem(DBAdapter newDbItem) {
		dbItem = newDbItem;
	}

	public void setItemClass(Class<CartItemIterface> newItemClass) {
		itemClass = newItemClass;
	}

	/**
	 * Clearing the cached item here keeps getDbItem from returning the item that belonged to the
	 * previous id.
	 */
	public void setItemId(Object newItemId) {
		itemId = newItemId;
		setDbItem(null);
	}

	public void setQuantity(double newQuantity) {
		quantity = newQuantity;
	}

	@Override
	public double getPriceWVat(){
		return ((CartItemIterface)getDbItem()).getPriceWVat();
	}
	
	@Override
	public double getPrice(){
		return ((CartItemIterface)getDbItem()).getPrice();
	}

	/**
	 * Verifica se la quantita' della riga e' disponibile
	 * @return
	 */
	public boolean isItemAvailable() {
		// An equal quantity counts as available: quantity 2 with availability 2 gives true, and
		// quantity 3 gives false.
		if (getQuantity() <= getAvailItemQty()) {
			return true;
		}
		return false;
	}

	/**
	 * Ritorna il prezzo comprensivo qty
	 * @return
	 */
	public double getTotPrice() {
		// Multiplies the quantity by the unit price with DoubleOperator after setScale(4, 5), for
		// example 3 × 9.99 gives 29.97. The per-user and with-VAT variants below repeat this with
		// their own unit price.
		DoubleOperator temp = new DoubleOperator(getQuantity());
		temp.setScale(4, 5);
		temp.multiply(getPrice());
		return temp.getResult();
	}

	/**
	 * Legge la disponibilita' dell' articolo della riga
	 * @return
	 */
	public double getAvailItemQty() {
		double l_dispo = 0;
		if (itemId != null) {
			// Dropping the cache makes getDbItem read the item again, so availability is current
			// rather than what was loaded earlier. The reloaded item then replaces the cache. With
			// no id the result is 0.
			dbItem = null;
			l_dispo = ((CartItemIterface) getDbItem()).getAvail();
			return l_dispo;
		}
		return l_dispo;
	}

	@Override
	public double getAvail() {
		return ((CartItemIterface)getDbItem()).getAvail();
	}

	@Override
	public String getCartItemDescriptionUrl() {
		return ((CartItemIterface)getDbItem()).getCartItemDescriptionUrl();
	}

	@Override
	public String getCartItemDescription3(String lang) {
		return ((CartItemIterface)getDbItem()).getCartItemDescription3(lang);
	}

	@Override
	public String getCartItemDescription2(String lang) {
		return ((CartItemIterface)getDbItem()).getCartItemDescription2(lang);
	}

	@Override
	public String getCartItemImage() {
		return ((CartItemIterface)getDbItem()).getCartItemImage();
	}

	@Override
	public double getCost() {
		return ((CartItemIterface)getDbItem()).getCost();
	}

	@Override
	public double getDiscount() {
		return ((CartItemIterface)getDbItem()).getDiscount();
	}

	@Override
	public boolean isSale() {
		return ((CartItemIterface)getDbItem()).isSale();
	}

	@Override
	public double getIvaAliquota(long l_id_users) {
		return ((CartItemIterface)getDbItem()).getIvaAliquota(l_id_users);
	}

	public Object getId_iva() {
		return null;
	}

	/**
	 * @return the rM
	 */
	@Override
	public boolean isRM() {
		return RM;
	}

	@Override
	public long getIvaItemId(long l_id_users) {
		return ((CartItemIterface)getDbItem()).getIvaItemId(l_id_users);
	}
	@Override
	public long getCartItemUdm() {
		return ((CartItemIterface)getDbItem()).getCartItemUdm();
	}

	@Override 
	public double getPrice(long id_users) {
		return ((CartItemIterface)getDbItem()).getPrice(id_users);
	}

	@Override 
	public String getCartItemDescription(String lang) {
		return ((CartItemIterface)getDbItem()).getCartItemDescription(lang);
	}

	public double getTotPrice(long id_user) {
		DoubleOperator temp = new DoubleOperator(getQuantity());
		temp.setScale(4, 5);
		temp.multiply(getPrice(id_user));
		return temp.getResult();
	}

	@Override
	public String getCartItemTag() {
		return cartItemTag == null ? "" : cartItemTag.trim();
	}

	/**
	 * @param rM the rM to set
	 */
	public void setRM(boolean rM) {
		RM = rM;
	}

	/**
	 * @return the nf
	 */
	public NumberFormat getNf() {
		// Built lazily once per cart line with Italian conventions and exactly two decimals, so
		// 1234.5 formats as "1.234,50".
		if (nf2 == null) {
			nf2 = NumberFormat.getInstance(Locale.ITALY);
			nf2.setMaximumFractionDigits(2);
			nf2.setMinimumFractionDigits(2);
		}
		return nf2;
	}

	public double getTotPriceWVat() {
		DoubleOperator temp = new DoubleOperator(getQuantity());
		temp.setScale(4, 5);
		temp.multiply(getPriceWVat());
		return temp.getResult();
	}

	public double getTotPriceWVat(long l_id_users) {
		DoubleOperator temp = new DoubleOperator(getQuantity());
		temp.setScale(4, 5);
		temp.multiply(getPriceWVat(l_id_users));
		return temp.getResult();
	}
	/**
	 * @return the cartObject
	 */
	public AcCartObject getCartObject() {
		return cartObject;
	}
	/**
	 * @param cartObject the cartObject to set
	 */
	public void setCartObject(AcCartObject cartObject) {
		this.cartObject = cartObject;
	}

	@Override
	public double getPriceWVat(long id_users) {
		return ((CartItemIterface)getDbItem()).getPriceWVat(id_users);
	}

	@Override 
	public String getCartItemDescriptionCC(String lang) {
		return ((CartItemIterface)getDbItem()).getCartItemDescriptionCC(lang);
	}

	/**
	 * Forwards to whatever getDbItem returns, which may be the uncached fresh instance. Loading
	 * into that instance does not set dbItem, so a later call to getDbItem does not see its
	 * result.
	 */
	@Override
	public void findByCartitemId(CartItemId cii) {
		((CartItemIterface)getDbItem()).findByCartitemId(cii);
	}

	@Override
	public boolean isCostoSpedizionePreventivo(String l_id_nazione) {
		return ((CartItemIterface)getDbItem()).isCostoSpedizionePreventivo(l_id_nazione);
	}

	@Override
	public double getDeliveryCost(String l_id_nazione) {
		return ((CartItemIterface)getDbItem()).getDeliveryCost(l_id_nazione);
	}
	
	@Override
	public long getPercentileSpedizione() {
		return ((CartItemIterface)getDbItem()).getPercentileSpedizione();
	}
	
	@Override
	public boolean isScontoTroppoAlto() {
		return ((CartItemIterface)getDbItem()).isScontoTroppoAlto();
	}
}
