/*
 * Lists what a cart line needs from an item: ids, prices with and without VAT (also per user id),
 * availability, descriptions per language, VAT data and delivery costs per l_id_nazione. CartItem
 * implements it by forwarding each call to its loaded item.
 */
package it.quamezo.cart;

public interface CartItemIterface {
	public Object getItemId();
	public double getPrice();
	public double getPriceWVat();
	public boolean isSale();
	public boolean isRM();
	public double getDiscount();
	public String getCartItemDescriptionUrl();
	public double getCost();
	public String getCartItemDescription2(String lang);
	public String getCartItemDescription3(String lang);
	public String getCartItemDescriptionCC(String lang);
	public long getCartItemUdm();
	public double getAvail();
	public double getIvaAliquota(long l_id_users);
	public long getIvaItemId(long l_id_users);
	public String getCartItemImage();
	public String getCartItemDescription(String lang);
	public String getCartItemTag();
	public double getPrice(long l_id);
	public double getPriceWVat(long l_id);
	public void findByCartitemId(CartItemId cii);
	public boolean isCostoSpedizionePreventivo(String l_id_nazione);
	public double getDeliveryCost(String l_id_nazione);
	public boolean isScontoTroppoAlto();
	public long getPercentileSpedizione();
}
