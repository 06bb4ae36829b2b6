/*
 * Holds a shopping cart as a Hashtable of CartItem rows keyed by each object's item key, plus a
 * separate count of distinct rows and the checkout choices for delivery, payment, discounts, gift,
 * notes and pickup point. add, quantityIncrement, quantityDecrement and remove change the rows,
 * can check availability against each CartItem, and clear the stored VAT groups. Totals are
 * computed on demand from rows priced for the current id_users: net sums, a percentage discount on
 * non-sale rows only, fixed extras and a fixed discount, then VAT from an IvaGroup. The Scontrino
 * variants repeat this from VAT-inclusive row prices. An ApplParmFull must be set before
 * translated messages, number formats or the pudo lookup are used, and initCartParms writes the
 * CART parameter records.
 */
package it.quamezo.cart;

import it.quamezo.anag.Users;
import it.quamezo.brt.api.json.PudoAddress;
import it.quamezo.common.Parm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;

public class Cart implements Serializable, Cloneable {
    private static final long serialVersionUID = -9088974146772197119L;
    private static final String MSG_QTA_NON_DISP0 = "Quantita' richiesta non disponibile";
    /**
     * Rows keyed by AcCartObject.getItemsKey(). At most one CartItem is kept per key, so adding
     * the same key again replaces or updates the quantity rather than creating a second row.
     */
    private Hashtable<String,CartItem> items = null;
    /**
     * Count of distinct rows, kept by hand next to items. Every put of a new key adds one, and
     * every removal subtracts one, so it must be updated wherever items changes.
     */
    private long numberOfItems = 0;
    private Date dataNoleggioStart;
    private Date dataNoleggioEnd;
    private long flgCartType;
    private String id_cart;
    private boolean usePriceWithVat = true;
    private long id_ivaDelivery;
    private double aliquotaIvaDelivery;
    private String descDiscountPerc;
    private long discountPerc;
    private String promotionCode;
    private boolean deliveryCostSetted = false;
    private ApplParmFull applParmFull;
    private double deliveryWarnCost;
    private double moreCost;
    private String note;
    /**
     * Last VAT grouping of the product rows only. getRri rebuilds it on every call, so the stored
     * value is only a copy of the latest result.
     */
    private IvaGroup rri;
    /**
     * Same as rri, but it also holds the delivery, delivery warning and extra cost rows. It is
     * rebuilt by getRriCompleto on every call.
     */
    private IvaGroup rriCompleto;
    private String giftAddress;
    private long flgGift;
    private long flgPayment;
    private String giftText;
    private long flgShipping;
    private String descShipping;
    private long flgStatus;
    private double deliveryCost;
    private String descMoreCost;
    private long id_users;
    private long flgPickup;
    private double discount;
    private String descDiscount;
    private String descPayment;
    private String codPromo;
    private double percDiscountPay;
    private double percCommissionPay;
    private String descDiscountPay;
    private String descCommissionPay;
    private boolean isDeliveryCostSetted = false;
    /**
     * Only stored and returned here. No total in this class reads it.
     */
    private boolean costoSpedizionePreventivo;

    private long flgDeliveryType;
    private String pudoDesc;
    private String pudoId;

    public static final long DELIVERY_TYPE_STD    = 0;
    public static final long DELIVERY_TYPE_NEGOZIO = 1;
    public static final long DELIVERY_TYPE_PUDO   = 2;

    public static final String P_CC_COSTO_SPED_FULL = "CC_COSTO_SPED_FULL";
    public static String P_CART_WITH_VAT = "CART_WITH_VAT";
    public static String P_DELIVERY_WARN_COST = "DELIV_WARN_COST";
    public static String P_ID_IVA_CEE = "ID_IVA_CEE";
    public static String P_DELIVERY_IVA_ID = "DELIV_IVA_ID";
    public static String P_CHECKOUTMSG = "CHECKOUT_MSG";
    public static String P_DELIVERY_COST = "DELIV_COST";
    public static String P_DELIVERY_COST_PUDO = "DELIV_COST_PUDO";
    public static String P_USE_PRICE_WITH_VAT = "PRICE_W_VAT";
    public static String P_DELIVERY_IVA_ALIQUOTA = "DELIV_IVA_ALIQUOTA";
    public static String P_ID_IVA_EXTRACEE = "ID_IVA_EXTRACEE";
    public static String P_MORE_COST = "MORE_COST";
    public static String P_DELIVERY_FREE_ABOVE = "DELIVERY_FREE_ABOVE";
    public static String P_PROCEDI_PAGAMENTO = "PROCEDI_PAGAMENTO";

    /**
     * Starts with an empty row table and user id 0. The id_cart is set from the clock because
     * getId_cart returns an empty string while the field is still null.
     */
    public Cart() {
        super();
        this.items = new Hashtable<String,CartItem>();
        this.id_users = 0;
        createCartId();
    }

    /**
     * Same as the no-argument constructor, but the parameter holder is set first. This matters
     * because availability messages, formats and the pudo lookup all read it.
     */
    public Cart(ApplParmFull theApplParmFull) {
        super();
        this.items = new Hashtable<String,CartItem>();
        this.id_users = 0;
        setApplParmFull(theApplParmFull);
        createCartId();
    }

    /**
     * Kept for older callers. It always checks availability by passing true to add(AcCartObject,
     * boolean).
     */
    @Deprecated
    public ResParm add(AcCartObject l_aco) {
        return add(l_aco, true);
    }

    /**
     * Empties the rows and resets the count together, so the two stay in step. The stored VAT
     * groups are not reset here.
     */
    public void clear(){
        items.clear();
        numberOfItems = 0;
    }

    /**
     * Uses the current time in milliseconds as the cart id, for example "1700000000000". It only
     * does so when no id is set yet, so an id given through setId_cart is kept.
     */
    private void createCartId() {
        if (getId_cart().isEmpty()) {
            Calendar cal = Calendar.getInstance();
            setId_cart(String.valueOf(cal.getTimeInMillis()));
        }
    }

    /**
     * Empties the row table when the cart is finalized by the garbage collector.
     */
    @Override
    protected void finalize() throws Throwable {
        items.clear();
    }

    public ApplParmFull getApplParmFull() {
        return applParmFull;
    }

    public double getDeliveryCost() {
        return deliveryCost;
    }

    /**
     * Returns false at the first row whose CartItem reports itself unavailable. An empty cart
     * returns true.
     */
    public boolean areAllItemsAvailable() {
        Enumeration<CartItem> enu = getItems();
        while (enu.hasMoreElements()) {
            CartItem ci = enu.nextElement();
            if (!ci.isItemAvailable()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every loop over the rows in this class goes through this wrapper around the Hashtable's
     * elements. Row order follows the Hashtable and is not fixed.
     */
    public Enumeration<CartItem> getItems() {
        return new Vectumerator(items.elements());
    }

    public long getNumberOfItems() {
        return numberOfItems;
    }

    /**
     * Adds up the quantities of all rows as doubles, so fractions are kept. For example, rows of 2
     * and 1.5 give 3.5. This differs from getNumberOfItems, which counts rows.
     */
    public double getQuantityOfItems() {
        Enumeration<CartItem> enu = getItems();
        double quantityOfItems = 0.0;

        while (enu.hasMoreElements()) {
            CartItem row = enu.nextElement();
            quantityOfItems = quantityOfItems + row.getQuantity();
        }
        return quantityOfItems;
    }

    /**
     * Behaves the same as getAvailItemQty: it subtracts the quantity already in the cart from the
     * given stock figure, for the row whose key starts with the id followed by a space.
     */
    public double xgetAvailItemQty(long theId, double l_dispo){
        String itemPrimaryKey = "";
        // The trailing space keeps id 42 from matching a key such as "420 …". If several keys
        // start with the id, the last one met in Hashtable order wins.
        for (String key : items.keySet()) {
            if (key.startsWith(theId + " ")) itemPrimaryKey = key;
        }
        if (items.containsKey(itemPrimaryKey)) {
            CartItem cartItem = items.get(itemPrimaryKey);
            DoubleOperator dispo = new DoubleOperator(l_dispo);
            dispo.subtract(cartItem.getQuantity());
            return dispo.getResult();
        }else {
            return l_dispo;
        }
    }

    /**
     * Lowers the row's quantity by one and removes the row when the result is exactly zero. For
     * example, a quantity of 1 goes through remove, which also decrements numberOfItems. A key not
     * in the cart changes nothing, and the returned status stays true.
     */
    public ResParm quantityDecrement(AcCartObject l_aco) {
        ResParm rp = new ResParm(true);

        if (items.containsKey(l_aco.getItemsKey())) {
            CartItem cartItem = items.get(l_aco.getItemsKey());

            if (cartItem.getQuantity() - 1 == 0) {
                remove(l_aco);
            } else {
                cartItem.setQuantity(cartItem.getQuantity() - 1);
            }
        }
        setRri(null);
        setRriCompleto(null);
        return rp;
    }

    /**
     * Raises an existing row by one, or creates a new row with quantity 1.0. When checkAvail is
     * true, the CartItem's available quantity is the limit. Failures leave the cart unchanged and
     * return status false with the translated message.
     */
    public ResParm quantityIncrement(AcCartObject l_aco, boolean checkAvail) {
        ResParm rp = new ResParm(true);

        CartItem cartItem;
        if (items.containsKey(l_aco.getItemsKey())) {
            cartItem = items.get(l_aco.getItemsKey());

            if (checkAvail) {
                double l_avail = cartItem.getAvailItemQty();
                // The check uses >= because the row is about to grow by one. With quantity 3 and
                // availability 3 the increment is refused, while with availability 4 the quantity
                // becomes 4.
                if (cartItem.getQuantity() >= l_avail) {
                    rp.setStatus(false);
                    rp.setMsg(this.getApplParmFull().
                              translate(MSG_QTA_NON_DISP0,
                                        l_aco.getLang()));
                } else {
                    cartItem.setQuantity(cartItem.getQuantity() + 1);
                }
            } else {
                cartItem.setQuantity(cartItem.getQuantity() + 1);
            }
        }else{
            CartItem newItem = new CartItem(l_aco,this.getApplParmFull(),1.0);
            if (checkAvail) {
                double l_avail = newItem.getAvailItemQty();
                // The new row already has quantity 1, so it is refused only when availability is
                // below 1.
                if (newItem.getQuantity() > l_avail) {
                    rp.setStatus(false);
                    rp.setMsg(this.getApplParmFull().
                              translate(MSG_QTA_NON_DISP0,
                                        l_aco.getLang()));
                } else {
                    items.put(l_aco.getItemsKey(), newItem);
                    numberOfItems = numberOfItems + 1;
                }

            } else {
                items.put(l_aco.getItemsKey(), newItem);
                numberOfItems = numberOfItems + 1;
            }
        }

        // Clears the stored VAT groups after any change, so stale rri and rriCompleto copies do
        // not outlive the rows they were built from.
        setRri(null);
        setRriCompleto(null);


        return rp;
    }

    /**
     * Only an existing key is removed and uncounted. This keeps numberOfItems from dropping when
     * the key is unknown.
     */
    public void remove(AcCartObject l_aco){
        if (items.containsKey(l_aco.getItemsKey())) {
            items.remove(l_aco.getItemsKey());
            numberOfItems = numberOfItems - 1;
            setRri(null);
            setRriCompleto(null);
        }
    }

    public void setApplParmFull(ApplParmFull newApplParmFull) {
        applParmFull = newApplParmFull;
    }

    public void setDeliveryCost(double newDeliveryCost) {
        deliveryCost = newDeliveryCost;
    }

    /**
     * Sums each row's net total priced for the current user. Scale 4 with ROUND_HALF_DOWN is set
     * before each addition. Rows 10.005 and 5 give 15.005. An empty cart gives the
     * DoubleOperator's starting value.
     */
    public double getTotPrice() {
        DoubleOperator temp= new DoubleOperator();
        Enumeration<CartItem> enu = getItems();
        while (enu.hasMoreElements()) {
            CartItem row = enu.nextElement();
            temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
            temp.add(row.getTotPrice(getId_users()));
        }
        return temp.getResult();
    }

    /**
     * Same sum as getTotPrice, but using each row's VAT-inclusive total. It feeds the Scontrino
     * totals.
     */
    public double getScontrinoTotPriceVAT() {
        DoubleOperator temp= new DoubleOperator();
        Enumeration<CartItem> enu = getItems();
        while (enu.hasMoreElements()) {
            CartItem row = enu.nextElement();
            temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
            temp.add(row.getTotPriceWVat(getId_users()));
        }
        return temp.getResult();
    }

    /**
     * VAT over the products plus the delivery, warning and extra cost rows, because it goes
     * through getRriCompleto.
     */
    public double getImportoIvaTotale() {
        return this.getRriCompleto().getTotIva();
    }

    /**
     * VAT over the product rows only, built through getRri.
     */
    public double getImportoIva() {
        return this.getRri().getTotIva();
    }

    /**
     * Sums the net totals of rows that are not on sale. It is the base for the percentage discount
     * in getTotDiscount.
     */
    public double getTotPriceNoSale() {
        DoubleOperator temp= new DoubleOperator();
        Enumeration<CartItem> enu = getItems();
        while (enu.hasMoreElements()) {
            CartItem row = enu.nextElement();
            if (!row.isSale()) {
                temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
                temp.add(row.getTotPrice(getId_users()));
            }
        }
        return temp.getResult();
    }

    /**
     * VAT-inclusive version of getTotPriceNoSale, used as the base for getScontrinoTotDiscount.
     */
    public double getScontrinoTotPriceNoSale() {
        DoubleOperator temp= new DoubleOperator();
        Enumeration<CartItem> enu = getItems();
        while (enu.hasMoreElements()) {
            CartItem row = enu.nextElement();
            if (!row.isSale()) {
                temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
                temp.add(row.getTotPriceWVat(getId_users()));
            }
        }
        return temp.getResult();
    }

    /**
     * Subtracts the percentage discount from the total of all rows, sale rows included. For
     * example, a total of 250 with a discount of 25 gives 225. With no combined percentage, the
     * plain total is returned.
     */
    public double getTotPriceWDiscount(){
        if (getDiscountPercTot()==0){
            return getTotPrice();
        }else {
            DoubleOperator temp= new DoubleOperator(getTotPrice());
            temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
            temp.subtract(getTotDiscount());
            return temp.getResult();
        }
    }

    public double getScontrinoTotPriceWDiscount(){
        if (getDiscountPercTot()==0){
            return getScontrinoTotPriceVAT();
        }else {
            DoubleOperator temp= new DoubleOperator(getScontrinoTotPriceVAT());
            temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
            temp.subtract(getScontrinoTotDiscount());
            return temp.getResult();
        }
    }

    /**
     * Applies the combined percentage to non-sale rows only. For example, a non-sale total of 200
     * with discountPerc 10 and percDiscountPay 2.5 gives 200 × 12.5 / 100 = 25.0.
     */
    public double getTotDiscount(){
        if (getDiscountPercTot()==0){
            return 0.0;
        }else {
            DoubleOperator temp= new DoubleOperator(getTotPriceNoSale());
            temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
            temp.multiply(getDiscountPercTot());
            temp.divide(100.0F);
            return temp.getResult();
        }
    }

    /**
     * Same computation as getTotDiscount, but on the VAT-inclusive non-sale total.
     */
    public double getScontrinoTotDiscount(){
        if (getDiscountPercTot()==0){
            return 0.0;
        }else {
            DoubleOperator temp= new DoubleOperator(getScontrinoTotPriceNoSale());
            temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
            temp.multiply(getDiscountPercTot());
            temp.divide(100.0F);
            return temp.getResult();
        }
    }

    /**
     * Net cart total: discounted products + deliveryCost + deliveryWarnCost + moreCost − the fixed
     * discount. For example, 225 + 10 + 2 + 3 − 5 = 235.
     */
    public double getTotCart(){
        DoubleOperator temp= new DoubleOperator(getTotPriceWDiscount());
        temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
        temp.add(getDeliveryCost());
        temp.add(getDeliveryWarnCost());
        temp.add(getMoreCost());
        temp.subtract(getDiscount());
        return temp.getResult();
    }

    /**
     * Adds the VAT from getRriCompleto to getTotCart. That VAT is built from row totals before the
     * cart percentage discount, plus the delivery-rate extras.
     */
    public double getTotCartVAT() {
        DoubleOperator temp= new DoubleOperator(getTotCart());
        temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
        temp.add(getImportoIvaTotale());
        return temp.getResult();
    }

    /**
     * Product-only total with VAT: getTotPrice plus the VAT of the rows from getRri. Delivery and
     * extras are not included.
     */
    public double getTotPriceVAT() {
        DoubleOperator temp= new DoubleOperator(getTotPrice());
        temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
        temp.add(getImportoIva());
        return temp.getResult();
    }


    /**
     * Never returns null. An unset id reads as an empty string, which createCartId relies on.
     */
    public String getId_cart() {
        return id_cart == null ? "" : id_cart;
    }

    public void setId_cart(String id_cart) {
        this.id_cart = id_cart;
    }

    public boolean isDeliveryCostSetted() {
        return deliveryCostSetted;
    }

    public void setDeliveryCostSetted(boolean deliveryCostSetted) {
        this.deliveryCostSetted = deliveryCostSetted;
    }

    public String getDescDiscountPerc() {
        return descDiscountPerc == null ? "" : descDiscountPerc;
    }

    /**
     * Joins the promotion description and the payment discount description with " + " only when
     * both percentages are above zero. For example, "Promo" and "Bonifico" give "Promo +
     * Bonifico". When only one is active, only its text appears.
     */
    public String getDescDiscountPercTot(){
        StringBuilder sb = new StringBuilder();
        if (getDiscountPerc()>0){
            sb.append(getDescDiscountPerc());
            if (getPercDiscountPay()>0){
                sb.append(" + ");
            }
        }
        if (getPercDiscountPay()>0){
            sb.append(getDescDiscountPay());
        }

        return sb.toString().trim();
    }

    /**
     * Payment commission on discounted products + delivery + delivery warning − fixed discount.
     * moreCost is left out. The result is rounded to 2 decimals, for example 110 at 3% gives 3.30.
     * With a percentage of zero or less, the result is 0.
     */
    public double getCommissionPayValue() {
        if (getPercCommissionPay()>0){
            DoubleOperator temp= new DoubleOperator(getTotPriceWDiscount());
            temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
            temp.add(getDeliveryCost());
            temp.add(getDeliveryWarnCost());
            temp.subtract(getDiscount());
            temp.multiply(getPercCommissionPay());
            temp.divide(100.0F);
            temp.setScale(2, BigDecimal.ROUND_HALF_DOWN);
            return temp.getResult();
        }else {
            return 0.0;
        }
    }

    public void setDescDiscountPerc(String descDiscount) {
        this.descDiscountPerc = descDiscount;
    }

    public long getDiscountPerc() {
        return discountPerc;
    }

    /**
     * Sum of the whole-number promotion percentage and the payment discount percentage. For
     * example, 10 + 2.5 gives 12.5. Every discount method checks this value for 0 to decide
     * whether to discount at all.
     */
    public double getDiscountPercTot() {
        DoubleOperator dop = new DoubleOperator(getDiscountPerc());
        dop.add(getPercDiscountPay());
        return dop.getResult();
    }

    public void setDiscountPerc(long discount) {
        this.discountPerc = discount;
    }

    public String getPromotionCode() {
        return promotionCode == null ? "" : promotionCode;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    /**
     * Rebuilds the VAT grouping from scratch on every call. Each row adds its net total for the
     * current user, that user's VAT id and rate, its RM flag and its cost.
     */
    public IvaGroup getRri() {
        Enumeration<CartItem> vecRighe = getItems();
        this.rri = new IvaGroup();

        while (vecRighe.hasMoreElements()) {
            CartItem row = vecRighe.nextElement();
            double imponibile = row.getTotPrice(getId_users());
            rri.addCartRowRM(imponibile
                           , row.getIvaItemId(getId_users())
                           , row.getIvaAliquota(getId_users())
                           , row.isRM()
                           , row.getCost()

                             );
        }

        return this.rri;
    }

    public boolean isUsePriceWithVat() {
        return usePriceWithVat;
    }

    public void setRriCompleto(IvaGroup rriCompleto) {
        this.rriCompleto = rriCompleto;
    }

    public void setRri(IvaGroup rri) {
        this.rri = rri;
    }

    /**
     * Builds the same row grouping as getRri, then adds the delivery, warning and extra cost as
     * three more rows. These use the delivery VAT id and rate, RM set to false and cost 0.
     */
    public IvaGroup getRriCompleto() {
        Enumeration<CartItem> vecRighe = getItems();
        this.rriCompleto = new IvaGroup();

        while (vecRighe.hasMoreElements()) {
            CartItem row = vecRighe.nextElement();
            double imponibile = row.getTotPrice(getId_users());
            rriCompleto.addCartRowRM(imponibile
                                   , row.getIvaItemId(getId_users())
                                   , row.getIvaAliquota(getId_users())
                                   , row.isRM()
                                   , row.getCost()
                                     );
        }
        rriCompleto.addCartRowRM(getDeliveryCost(),
                               getId_ivaDelivery(), getAliquotaIvaDelivery(), false, 0.0);
        rriCompleto.addCartRowRM(getDeliveryWarnCost(),
                               getId_ivaDelivery(), getAliquotaIvaDelivery(), false, 0.0);
        rriCompleto.addCartRowRM(getMoreCost(),
                               getId_ivaDelivery(), getAliquotaIvaDelivery(), false, 0.0);
        return this.rriCompleto;
    }

    /**
     * A stored value of 0 is read as VAT id 1, so delivery rows in getRriCompleto always carry a
     * non-zero id.
     */
    public long getId_ivaDelivery() {
        return id_ivaDelivery == 0 ? 1 : id_ivaDelivery;
    }

    public void setId_ivaDelivery(long id_ivaDelivery) {
        this.id_ivaDelivery = id_ivaDelivery;
    }

    public double getAliquotaIvaDelivery() {
        return aliquotaIvaDelivery;
    }

    public void setAliquotaIvaDelivery(double aliquotaIvaDelivery) {
        this.aliquotaIvaDelivery = aliquotaIvaDelivery;
    }

    public double getMoreCost() {
        return moreCost;
    }

    /**
     * moreCost with VAT at the delivery rate, computed by DBAdapter.conIva. It is used by
     * getScontrinoTotCartVAT.
     */
    public double getMoreCostWVat() {
        return DBAdapter.conIva(moreCost, getAliquotaIvaDelivery());
    }

    public void setMoreCost(double moreCost) {
        this.moreCost = moreCost;
    }

    public long getFlgPayment() {
        return flgPayment;
    }

    public void setFlgPayment(long flgPayment) {
        this.flgPayment = flgPayment;
    }

    public String getDescMoreCost() {
        return descMoreCost == null ? "" : descMoreCost.trim();
    }

    public void setDescMoreCost(String moreCostDescription) {
        this.descMoreCost = moreCostDescription;
    }

    /**
     * Remaining stock once this cart's quantity is subtracted. The matching row is the one whose
     * key starts with the id and a space. For example, stock 10 with 3 in the cart gives 7. If no
     * key matches, the given figure comes back unchanged.
     */
    public double getAvailItemQty(long theId, double l_dispo) {
        String itemPrimaryKey = "";
        for (String key : items.keySet()) {
            if (key.startsWith(theId + " ")) itemPrimaryKey = key;
        }
        if (items.containsKey(itemPrimaryKey)) {
            CartItem cartItem = items.get(itemPrimaryKey);
            DoubleOperator dispo = new DoubleOperator(l_dispo);
            dispo.subtract(cartItem.getQuantity());
            return dispo.getResult();
        }else {
            return l_dispo;
        }
    }

    public void setUsePriceWithVat(boolean usePriceWithVat) {
        this.usePriceWithVat = usePriceWithVat;
    }

    public String getGiftAddress() {
        return giftAddress == null ? "":giftAddress.trim();
    }

    public void setGiftAddress(String giftAddress) {
        this.giftAddress = giftAddress;
    }

    public long getFlgGift() {
        return flgGift;
    }

    public void setFlgGift(long flgGift) {
        this.flgGift = flgGift;
    }

    public String getGiftText() {
        return giftText == null ? "" : giftText.trim();
    }

    public void setGiftText(String giftText) {
        this.giftText = giftText;
    }

    /**
     * Writes one CART parameter record per code, in sequence, reusing the same Parm bean. Each
     * block first loads the record by code, then overwrites the admin flag, type, code,
     * description, kind and note before saving. With a null holder, nothing happens.
     */
    public static final void  initCartParms(ApplParmFull ap) {
        if (ap==null) return;
        Parm bean = new Parm(ap);
        String l_tipoParm = "CART";
        bean.findByCodice(P_PROCEDI_PAGAMENTO);
        bean.setFlgAdmin(1L);
        bean.setTipoParm(l_tipoParm);
        bean.setCodice(P_PROCEDI_PAGAMENTO);
        bean.setDescrizione(P_PROCEDI_PAGAMENTO);
        bean.setFlgTipo(5L);
        bean.setNota("Quando registro l'ordine, imposta il procedi con il pagamento:0:no,1:si");
        bean.save();

        bean.findByCodice(P_USE_PRICE_WITH_VAT);
        bean.setFlgAdmin(1L);
        bean.setTipoParm(l_tipoParm);
        bean.setCodice(P_USE_PRICE_WITH_VAT);
        bean.setDescrizione(P_USE_PRICE_WITH_VAT);
        bean.setFlgTipo(1L);
        bean.setNota("Prezzi con iva:0:no,1:si");
        bean.save();

        bean.findByCodice(P_CHECKOUTMSG);
        bean.setFlgAdmin(1L);
        bean.setTipoParm(l_tipoParm);
        bean.setCodice(P_CHECKOUTMSG);
        bean.setDescrizione(P_CHECKOUTMSG);
        bean.setFlgTipo(0L);
        // The default path is written only when the loaded text is empty, so a path already stored
        // for this code is kept on each run.
        if (bean.getTesto().isEmpty()) {
            bean.setTesto("mailMessage/checkOut.html");
        }
        bean.setNota("Path relativo a docbase");
        bean.save();

        bean.findByCodice(Parm.P_USERMSG);
        bean.setFlgAdmin(1L);
        bean.setTipoParm(l_tipoParm);
        bean.setCodice(Parm.P_USERMSG);
        bean.setDescrizione(Parm.P_USERMSG);
        bean.setFlgTipo(0L);
        if (bean.getTesto().isEmpty()) {
            bean.setTesto("mailMessage/userMsg.html");
        }
        bean.setNota("Path relativo a docbase");
        bean.save();

        bean.findByCodice(Parm.P_LOSTPWDMSG);
        bean.setFlgAdmin(1L);
        bean.setTipoParm(l_tipoParm);
        bean.setCodice(Parm.P_LOSTPWDMSG);
        bean.setDescrizione(Parm.P_LOSTPWDMSG);
        bean.setFlgTipo(0L);
        if (bean.getTesto().isEmpty()) {
            bean.setTesto("/mailMessage/lostPwd.html");
        }
        bean.setNota("Path relativo a docbase");
        bean.save();

        bean.findByCodice(Parm.P_MLISTMSG);
        bean.setFlgAdmin(1L);
        bean.setTipoParm(l_tipoParm);
        bean.setCodice(Parm.P_MLISTMSG);
        bean.setDescrizione(Parm.P_MLISTMSG);
        bean.setFlgTipo(0L);
        if (bean.getTesto().isEmpty()) {
            bean.setTesto("mailMessage/ml.txt");
        }
        bean.setNota("Path relativo a docbase. Registrazione Mailing List");
        bean.save();

        bean.findByCodice(Parm.P_RESOMSG);
        bean.setFlgAdmin(1L);
        bean.setTipoParm(l_tipoParm);
        bean.setCodice(Parm.P_RESOMSG);
        bean.setDescrizione(Parm.P_RESOMSG);
        bean.setFlgTipo(0L);
        if (bean.getTesto().isEmpty()) {
            bean.setTesto("mailMessage/reso.html");
        }
        bean.setNota("Path relativo a docbase. Reso merce");
        bean.save();


        bean.findByCodice(P_DELIVERY_COST);
        bean.setFlgAdmin(1L);
        bean.setTipoParm(l_tipoParm);
        bean.setCodice(P_DELIVERY_COST);
        bean.setDescrizione(P_DELIVERY_COST);
        bean.setFlgTipo(1L);
        bean.setNota("Costo spedizione standard.");
        bean.save();

        bean.findByCodice(P_DELIVERY_COST_PUDO);
        bean.setFlgAdmin(1L);
        bean.setTipoParm(l_tipoParm);
        bean.setCodice(P_DELIVERY_COST_PUDO);
        bean.setDescrizione(P_DELIVERY_COST_PUDO);
        bean.setFlgTipo(1L);
        bean.setNota("Costo spedizione al punto di raccolta.");
        bean.save();

        bean.findByCodice(P_CART_WITH_VAT);
        bean.setFlgAdmin(1L);
        bean.setTipoParm(l_tipoParm);
        bean.setCodice(P_CART_WITH_VAT);
        bean.setDescrizione(P_CART_WITH_VAT);
        bean.setFlgTipo(5L);
        bean.setNota("CARRELLO SENZA EVIDENZA DELL'IVA.");
        bean.save();


        bean.findByCodice(P_DELIVERY_FREE_ABOVE);
        bean.setFlgAdmin(1L);
        bean.setTipoParm(l_tipoParm);
        bean.setCodice(P_DELIVERY_FREE_ABOVE);
        bean.setDescrizione(P_DELIVERY_FREE_ABOVE);
        bean.setFlgTipo(1L);
        // The threshold number is set only when the loaded bean has id 0. A record that already
        // has an id keeps its saved number.
        if (bean.getId_parm()==0) bean.setNumero(9000000);
        bean.setNota("TOT CARRELLO (COMPRESO IVA) OLTRE IL QUALE LA SPEDIZIONE DIVENTA GRATIS");
        bean.save();

        bean.findByCodice(P_DELIVERY_WARN_COST);
        bean.setFlgAdmin(1L);
        bean.setTipoParm(l_tipoParm);
        bean.setCodice(P_DELIVERY_WARN_COST);
        bean.setDescrizione(P_DELIVERY_WARN_COST);
        bean.setFlgTipo(1L);
        bean.setNota("Costo avviso spedizione standard.");
        bean.save();
        bean.findByCodice(P_MORE_COST);
        bean.setFlgAdmin(1L);
        bean.setTipoParm(l_tipoParm);
        bean.setCodice(P_MORE_COST);
        bean.setDescrizione(P_MORE_COST);
        bean.setFlgTipo(1L);
        bean.setNota("Costo aggiuntivo tipo per contrassegno.");
        bean.save();
        bean.findByCodice(P_DELIVERY_IVA_ALIQUOTA);
        bean.setFlgAdmin(1L);
        bean.setTipoParm(l_tipoParm);
        bean.setCodice(P_DELIVERY_IVA_ALIQUOTA);
        bean.setDescrizione(P_DELIVERY_IVA_ALIQUOTA);
        bean.setFlgTipo(1L);
        bean.setNota("Aliquota standard spese spedizione. DEVE COINCIDERE CON LA PERCENTUALE IVA DI DELIVERY_IVA_ID.");
        bean.save();
        bean.findByCodice(P_DELIVERY_IVA_ID);
        bean.setFlgAdmin(1L);
        bean.setTipoParm(l_tipoParm);
        bean.setCodice(P_DELIVERY_IVA_ID);
        bean.setDescrizione(P_DELIVERY_IVA_ID);
        bean.setFlgTipo(1L);
        bean.setNota("ID iva aliquota spese di spedizione. VERIFICA DELIVERY_IVA_ALIQUOTA CHE LA PERCENTUALE COINCIDA.");
        bean.save();
        bean.findByCodice(P_ID_IVA_CEE);
        bean.setFlgAdmin(1L);
        bean.setTipoParm(l_tipoParm);
        bean.setCodice(P_ID_IVA_CEE);
        bean.setDescrizione(P_ID_IVA_CEE);
        bean.setFlgTipo(1L);
        bean.setNota("ID iva aliquota articoli in caso di esenzione per paese CEE.");
        bean.save();
        bean.findByCodice(P_ID_IVA_EXTRACEE);
        bean.setFlgAdmin(1L);
        bean.setTipoParm(l_tipoParm);
        bean.setCodice(P_ID_IVA_EXTRACEE);
        bean.setDescrizione(P_ID_IVA_EXTRACEE);
        bean.setFlgTipo(1L);
        bean.setNota("ID iva aliquota articoli in caso di esenzione per paese EXTRA-CEE.");
        bean.save();
    }

    public long getFlgShipping() {
        return flgShipping;
    }

    public void setFlgShipping(long flgShipping) {
        this.flgShipping = flgShipping;
    }

    public String getDescShipping() {
        return descShipping == null ? "" : descShipping.trim();
    }

    public void setDescShipping(String descShipping) {
        this.descShipping = descShipping;
    }

    public long getFlgStatus() {
        return flgStatus;
    }

    public void setFlgStatus(long flgStatus) {
        this.flgStatus = flgStatus;
    }

    public double getDeliveryWarnCost() {
        return deliveryWarnCost;
    }

    /**
     * Delivery warning cost with VAT at the delivery rate, through DBAdapter.conIva.
     */
    public double getDeliveryWarnCostWVat() {
        return DBAdapter.conIva(deliveryWarnCost,getAliquotaIvaDelivery());
    }

    public void setDeliveryWarnCost(double deliveryWarnCost) {
        this.deliveryWarnCost = deliveryWarnCost;
    }

    public String getNote() {
        return note == null ? "" : note.trim();
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getId_users() {
        return id_users;
    }

    /**
     * Row prices and VAT ids are looked up by user id, so a change of user clears the stored VAT
     * groups. Setting the same id again keeps them.
     */
    public void setId_users(long l_id_users) {
        if (l_id_users!=this.id_users){
            setRri(null);
            setRriCompleto(null);
        }
        this.id_users = l_id_users;
    }

    /**
     * Null or empty keys are answered false without touching the table.
     */
    public boolean hasItemKey(String l_itemKey) {
        if (l_itemKey==null || l_itemKey.isEmpty()) {
            return false;
        }else {
            if (items.containsKey(l_itemKey)) {
                return true;
            }else {
                return false;
            }
        }
    }

    public long getFlgPickup() {
        return flgPickup;
    }

    public void setFlgPickup(long flgPickup) {
        this.flgPickup = flgPickup;
    }

    /**
     * Sets an existing row's quantity to the requested one instead of adding to it, or creates a
     * new row with that quantity. When checkAvail is true, the CartItem's available quantity
     * limits the result, and status false carries the translated message.
     */
    public ResParm add(AcCartObject l_aco, boolean checkAvail) {
        ResParm rp = new ResParm(true);

        CartItem cartItem;
        if (items.containsKey(l_aco.getItemsKey())) {
            cartItem = items.get(l_aco.getItemsKey());

            if (checkAvail) {
                double l_avail = cartItem.getAvailItemQty();
                // An existing row is clamped rather than left unchanged. For example, a request of
                // 5 with 3 available stores 3 and still reports failure.
                if (l_aco.getQuantity() > l_avail) {
                    rp.setStatus(false);
                    rp.setMsg(this.getApplParmFull().
                              translate(MSG_QTA_NON_DISP0,
                                        l_aco.getLang()));

                    cartItem.setQuantity(l_avail);
                } else {
                    cartItem.setQuantity(l_aco.getQuantity());
                }
            } else {
                cartItem.setQuantity(l_aco.getQuantity());
            }
            // Clears the row's dbItem reference on every update of an existing row.
            cartItem.setDbItem(null);
            
            // Setting a quantity of exactly 0, whether requested or from clamping to zero
            // availability, removes the row and lowers the count.
            if (cartItem.getQuantity()==0){
                items.remove(l_aco.getItemsKey());
                numberOfItems = numberOfItems - 1;
            }else {
                items.put(l_aco.getItemsKey(), cartItem);
            }
            
        }else{
            CartItem newItem = new CartItem(l_aco,this.getApplParmFull(),l_aco.getQuantity());
            if (checkAvail) {
                double l_avail = newItem.getAvailItemQty();
                // A new row that exceeds availability is not stored at all, unlike an existing
                // row, which is clamped.
                if (l_aco.getQuantity() > l_avail) {
                    rp.setStatus(false);
                    rp.setMsg(this.getApplParmFull().
                              translate(MSG_QTA_NON_DISP0,
                                        l_aco.getLang()));
                } else {
                    // The RM flag is copied from the cart object only when a new row is stored. An
                    // existing row keeps its earlier flag.
                    newItem.setRM(l_aco.isRM());
                    items.put(l_aco.getItemsKey(), newItem);
                    numberOfItems = numberOfItems + 1;
                }

            } else {
                newItem.setRM(l_aco.isRM());
                items.put(l_aco.getItemsKey(), newItem);
                numberOfItems = numberOfItems + 1;
            }
        }

        setRri(null);
        setRriCompleto(null);


        return rp;
    }

    public Date getDataNoleggioStart() {
        return dataNoleggioStart;
    }

    public void setDataNoleggioStart(Date dataHireStart) {
        this.dataNoleggioStart = dataHireStart;
    }

    public Date getDataNoleggioEnd() {
        return dataNoleggioEnd;
    }

    public void setDataNoleggioEnd(Date dataHireEnd) {
        this.dataNoleggioEnd = dataHireEnd;
    }

    public long getFlgCartType() {
        return flgCartType;
    }

    public void setFlgCartType(long flgCartType) {
        this.flgCartType = flgCartType;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getDescDiscount() {
        return descDiscount == null ? "" : descDiscount;
    }

    public void setDescDiscount(String descDiscount) {
        this.descDiscount = descDiscount;
    }

    @Override
    public Object clone() throws CloneNotSupportedException{
        // The clone gets its own items table but shares the CartItem objects with this cart.
        Cart copy = (Cart) super.clone();
        copy.items = new Hashtable<String,CartItem>(items);
        return copy;
    }

    /**
     * Returns null when the key is not in the cart.
     */
    public CartItem getItem(String itemKey){
        if (items.containsKey(itemKey)) {
            return items.get(itemKey);
        }else {
            return null;
        }
    }

    /**
     * Delivery cost with VAT at the delivery rate. It is one of the three extras in
     * getScontrinoTotCartVAT.
     */
    public double getDeliveryCostWVat() {
        return DBAdapter.conIva(getDeliveryCost(),getAliquotaIvaDelivery());
    }

    /**
     * VAT-inclusive total: discounted VAT-inclusive products + delivery, warning and extra cost,
     * each with delivery-rate VAT, − the fixed discount. The fixed discount is subtracted as
     * stored, the same amount as in the net total.
     */
    public double getScontrinoTotCartVAT() {
        DoubleOperator temp= new DoubleOperator(getScontrinoTotPriceWDiscount());
        temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
        temp.add(getDeliveryCostWVat());
        temp.add(getDeliveryWarnCostWVat());
        temp.add(getMoreCostWVat());
        temp.subtract(getDiscount());
        return temp.getResult();
    }

    public NumberFormat getNf2() {
        return getApplParmFull().getAp().getNf2();
    }

    /**
     * Both format getters return the holder's two-decimal NumberFormat, so getApplParmFull must
     * not be null.
     */
    public NumberFormat getNf() {
        return this.getNf2();
    }

    public String getCodPromo() {
        return codPromo == null ? "" : codPromo.trim();
    }

    public void setCodPromo(String codPromo) {
        this.codPromo = codPromo;
    }

    public double getPercDiscountPay() {
        return percDiscountPay;
    }

    public void setPercDiscountPay(double percDiscountPay) {
        this.percDiscountPay = percDiscountPay;
    }

    public double getPercCommissionPay() {
        return percCommissionPay;
    }

    public void setPercCommissionPay(double percCommissionPay) {
        this.percCommissionPay = percCommissionPay;
    }

    public String getDescDiscountPay() {
        return descDiscountPay == null ? "" : descDiscountPay.trim();
    }

    public void setDescDiscountPay(String descDiscountPay) {
        this.descDiscountPay = descDiscountPay;
    }

    public String getDescCommissionPay() {
        return descCommissionPay == null ? "" : descCommissionPay.trim();
    }

    public void setDescCommissionPay(String descCommissionPay) {
        this.descCommissionPay = descCommissionPay;
    }

    public void setCostoSpedizionePreventivo(boolean costoSpedizionePreventivo) {
        this.costoSpedizionePreventivo = costoSpedizionePreventivo;
    }

    public boolean isCostoSpedizionePreventivo() {
        return costoSpedizionePreventivo;
    }

    public String getDescPayment() {
        return descPayment == null ? "" : descPayment.trim();
    }

    public void setDescPayment(String descPayment) {
        this.descPayment = descPayment;
    }

    /**
     * Adds each row's quantity after casting it to long, so fractions are dropped row by row. For
     * example, quantities 2.5 and 1.7 give 2 + 1 = 3.
     */
    public long getNumberTotOfItems() {
        long numberTotOfItems = 0;
        if (items != null) {
            for (String key : items.keySet()) {
                numberTotOfItems += (long) items.get(key).getQuantity();
            }
        }
        return numberTotOfItems;
    }

    /**
     * Returns true as soon as any row reports a discount it flags as too high. An empty cart
     * returns false.
     */
    public boolean hasItemConScontoTroppoAlto() {
        Enumeration<CartItem> enu = getItems();
        while (enu.hasMoreElements()) {
            CartItem ci = enu.nextElement();
            if (ci.isScontoTroppoAlto()) { return true; }
        }
        return false;
    }

    public long getFlgDeliveryType() {
        return flgDeliveryType;
    }

    public void setFlgDeliveryType(long flgDeliveryType) {
        this.flgDeliveryType = flgDeliveryType;
    }

    public String getPudoDesc() {
        return pudoDesc == null ? "" : pudoDesc.trim();
    }

    /**
     * Loads the cart's user from storage on each call and returns the pickup address of that
     * user's Clifor. It needs id_users and the parameter holder to be set.
     */
    public PudoAddress getPudoAddress() {
        Users user = new Users(this.getApplParmFull());
        user.findByPrimaryKey(this.getId_users());
        return user.getClifor().getPudoAddress();
    }

    public void setPudoDesc(String pudoDesc) {
        this.pudoDesc = pudoDesc;
    }

    public String getPudoId() {
        return pudoId;
    }

    public void setPudoId(String pudoId) {
        this.pudoId = pudoId;
    }
}
