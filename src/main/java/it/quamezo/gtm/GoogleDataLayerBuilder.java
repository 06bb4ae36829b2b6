/*
 * Builds the JSON text of ecommerce data-layer events from shop objects: a product detail view, an
 * item added to the cart, a checkout step with or without the cart contents, and a completed
 * purchase taken from a document. Every builder is static and shares no state, assembling nested
 * JSONObjects from the innermost product row outward before returning toString(). Each result has
 * a top-level "event" key holding the caller's event name and an "ecommerce" object whose single
 * key (detail, add, checkout or purchase) names the action. Product rows carry id and name plus,
 * depending on the action, category, quantity and price.
 */
package it.quamezo.gtm;

import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloTaglia;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.cart.Cart;
import it.quamezo.cart.CartItem;
import it.quamezo.contab.Documento;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.util.Vectumerator;

import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleDataLayerBuilder {

	public static final long TIPO_EVENTO_DETTAGLIO_PRODOTTO_0 = 0;
	public static final long TIPO_EVENTO_ADD_ITEM_1 = 1;
	public static final long TIPO_EVENTO_DEL_ITEM_2 = 2;
	public static final long TIPO_EVENTO_DELETE_CART_3 = 3;
	public static final long TIPO_EVENTO_CHECKOUT_NEW_USER_4 = 10;
	public static final long TIPO_EVENTO_CHECKOUT_STEP1_VEDI_CARRELLO_11 = 11;
	public static final long TIPO_EVENTO_CHECKOUT_STEP2_PAGINA_LOGIN_12 = 12;
	public static final long TIPO_EVENTO_CHECKOUT_STEP3_REGISTRAZIONE_ORDINE_13 = 13;
	public static final long TIPO_EVENTO_CHECKOUT_STEP4_INIZIO_PAGAMENTO_14 = 14;
	public static final long TIPO_EVENTO_PURCHASE_99 = 99;

	private static final boolean debug=false;
	
	private long tipoEvento;
	private String evento; 

	/**
	 * Yields one product row taken from the variant itself, shaped as
	 * {"event":evento,"ecommerce":{"detail":{"products":[{"name":...,"id":...,"category":...}]}}};
	 * the category is the type's hyphenated description in Italian, and a variant with no type
	 * throws a NullPointerException.
	 */
	public static String getDettaglioProdotto(String evento, ArticoloVariante bean) {
		JSONObject jo = new JSONObject();
		jo.put("event", evento);
		
		JSONObject jecommerce = new JSONObject();
		JSONObject jdetail = new JSONObject();
		JSONArray jproducts =new JSONArray();
		JSONObject jrow = new JSONObject();
		
		jrow.put("name",bean.getDescrizione());
		jrow.put("id",bean.getCodiceVariante());
		jrow.put("category",bean.getTipo().getDescrizioneCompletaHypen("it"));
		jproducts.put(jrow);
		jdetail.put("products", jproducts);
		 
		jecommerce.put("detail", jdetail);
		jo.put("ecommerce", jecommerce);

		return jo.toString();
	}

	/**
	 * usa i dati della variante se l'articolo ne ha una associata, altrimenti quelli dell'articolo
	 *
	 */
	public static String getDettaglioProdotto(String evento, Articolo bean) {
		JSONObject jo = new JSONObject();
		jo.put("event", evento);
		
		JSONObject jecommerce = new JSONObject();
		JSONObject jdetail = new JSONObject();
		JSONArray jproducts =new JSONArray();
		JSONObject jrow = new JSONObject();
		
		// A positive variant id selects the linked variant's full description and code; zero or a
		// negative id falls back to the article's own, while the category always comes from the
		// article's type.
		if (bean.getId_articoloVariante()>0) {
			jrow.put("name",bean.getArticoloVariante().getDescrizioneCompleta());
			jrow.put("id",bean.getArticoloVariante().getCodiceVariante());			
		} else {
			jrow.put("name",bean.getDescrizioneCompleta());
			jrow.put("id",bean.getCodice());		
		}
		jrow.put("category",bean.getTipo().getDescrizioneCompletaHypen("it"));
		jproducts.put(jrow);
		jdetail.put("products", jproducts);
		 
		jecommerce.put("detail", jdetail);
		jo.put("ecommerce", jecommerce);

		return jo.toString();
	}

	public static String addItemToCart(String evento, CartItem bean) {
		JSONObject jo = new JSONObject();
		jo.put("event", evento);
		
		JSONObject jecommerce = new JSONObject();
		JSONObject jadd = new JSONObject();
		JSONArray jproducts =new JSONArray();
		JSONObject jrow = new JSONObject();

		jrow.put("name",bean.getDbItem().getDescrizione());
		// The id depends on the runtime type of the cart entry, tested from ArticoloTaglia to
		// ArticoloVariante to Articolo, so the first match wins; any other type gets the fixed
		// placeholder id.
		if (bean.getDbItem() instanceof ArticoloTaglia) {
			jrow.put("id",((ArticoloTaglia)(bean.getDbItem())).getCodiceAT());
		} else if (bean.getDbItem() instanceof ArticoloVariante) {
			jrow.put("id",((ArticoloVariante)(bean.getDbItem())).getCodiceVariante());			
		} else if (bean.getDbItem() instanceof Articolo) {
			jrow.put("id",((Articolo)(bean.getDbItem())).getCodice());
		} else {
			jrow.put("id","?? errore??");
		}
		// Quantity is copied as it is, without the positive-quantity filter that showCart applies.
		jrow.put("quantity",bean.getQuantity());
		jproducts.put(jrow);
		
		jadd.put("products", jproducts);
		jecommerce.put("add", jadd);
		jo.put("ecommerce", jecommerce);

		return jo.toString();
	}

	/**
	 * Lists the cart's items under checkout.products with the step label in actionField; an empty
	 * cart, or one whose items all have a quantity of zero or less, still yields the event with an
	 * empty products array.
	 */
	public static String showCart(String evento, String step, Cart cart) {
		JSONObject jo = new JSONObject();
		jo.put("event", evento);
		
		JSONObject jecommerce = new JSONObject();
		JSONObject jCheckout = new JSONObject();
		JSONObject jActionField = new JSONObject();
		JSONArray jproducts =new JSONArray();

		for(Enumeration<CartItem> enu=cart.getItems(); enu.hasMoreElements();) { 
			CartItem ci=enu.nextElement();
			if (ci.getQuantity()>0) {
				JSONObject jrow = new JSONObject();
				jrow.put("name", ci.getDbItem().getDescrizione());
				if (ci.getDbItem() instanceof ArticoloTaglia) {
					jrow.put("id", ((ArticoloTaglia)(ci.getDbItem())).getCodiceAT());
				} else if (ci.getDbItem() instanceof ArticoloVariante) {
					jrow.put("id", ((ArticoloVariante)(ci.getDbItem())).getCodiceVariante());			
				} else if (ci.getDbItem() instanceof Articolo) {
					jrow.put("id", ((Articolo)(ci.getDbItem())).getCodice());
				} else {
					jrow.put("id", "?? errore??");
				}
				jrow.put("quantity", ci.getQuantity());
				jproducts.put(jrow);
			}
		}
		
		jActionField.put("step", step);
		jCheckout.put("actionField", jActionField);
		jCheckout.put("products", jproducts);
		jecommerce.put("checkout", jCheckout);
		jo.put("ecommerce", jecommerce);

		return jo.toString();
	}

	/**
	 * Same checkout frame as showCart, but it carries only the step and has no products key.
	 */
	public static String eventStep(String evento, String step) {
		JSONObject jo = new JSONObject();
		jo.put("event", evento);
		
		JSONObject jecommerce = new JSONObject();
		JSONObject jCheckout = new JSONObject();
		JSONObject jActionField = new JSONObject();
		
		jActionField.put("step", step);
		jCheckout.put("actionField", jActionField);
		jecommerce.put("checkout", jCheckout);
		jo.put("ecommerce", jecommerce);

		return jo.toString();
	}
	
	/**
	 * Amounts go through the document's number formatter, so price, revenue, tax and shipping
	 * reach the JSON as formatted strings, not numbers; the category here uses the space-separated
	 * type description rather than the hyphenated one.
	 */
	public static String purchaseOrder(String evento, Documento doc) {
		JSONObject jo = new JSONObject();
		jo.put("event", evento);
		
		JSONObject jecommerce = new JSONObject();
		JSONObject jPurchase = new JSONObject();
		JSONObject jActionField = new JSONObject();
		JSONArray jproducts =new JSONArray();
		RigaDocumento row;
		Vectumerator<RigaDocumento> vec = doc.findRigheDocumento(0,0,0);
		for(;vec.hasMoreElements();) {
			row = vec.nextElement();
			JSONObject jrow = new JSONObject();
			jrow.put("id", row.getDescrizioneCodiceRiga());
			jrow.put("name", row.getDescrizioneRiga());
			jrow.put("quantity", row.getQuantita());
			jrow.put("price", doc.getNf().format(row.getTotImportoRigaConSconto()));
			// Each row must have an article with a type; otherwise this line throws a
			// NullPointerException and no event is returned.
			jrow.put("category", row.getArticolo().getTipo().getDescrizioneCompletaSpaces("it"));
			jproducts.put(jrow);
		}
		
		jActionField.put("id", doc.getNumeroDocumentoCompleto());
		jActionField.put("revenue", doc.getNf().format(doc.getTotaleDocumento()));
		jActionField.put("tax", doc.getNf().format(doc.getImportoIvaTotale()));
		jActionField.put("shipping", doc.getNf().format(doc.getTotaleAltriCostiConIva()));
		jActionField.put("coupon", doc.getNotePagamento());
		jPurchase.put("actionField", jActionField);
		jPurchase.put("products", jproducts);
		jecommerce.put("purchase", jPurchase);
		jo.put("ecommerce", jecommerce);

		return jo.toString();
	}	
	
}
