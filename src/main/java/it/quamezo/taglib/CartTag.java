/*
 * Renders its body once per item of the session cart, exposing each item as rowBean and its
 * database item as rowBeanItem. doStartTag loads the items, rewinds the cursor and handles the
 * first item. doAfterBody handles each further item; once the list runs out, it writes the
 * buffered body out and publishes the collected ids as id_itemsVector. Both calls share the cursor
 * and id string fields.
 */
package it.quamezo.taglib;

import it.quamezo.cart.Cart;
import it.quamezo.cart.CartItem;
import it.quamezo.util.Vectumerator;

import java.io.IOException;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

public class CartTag extends AbstractDbTag{
	private String  rowbeanitemclass;
	private Vectumerator theList;
	private CartItem cartItemObj;
	private String id_itemsVector; //aggiunto per crearsi un vettore degli id degli articoli da rendere utilizzabile dal tag eval
	  
	
	public CartTag(){
		super();
	}


	public int doAfterBody() throws JspException{
		try{
			// se ho un altro elemento in lista
			if (this.theList.hasMoreElements()){
				//setto l'item nella pageContext
				cartItemObj=(CartItem)this.theList.nextElement();
				this.pageContext.setAttribute("rowBean",this.cartItemObj );
				this.pageContext.setAttribute("rowBeanItem",this.cartItemObj.getDbItem() );
				//aggiungo l'id al vector
				if(!(this.cartItemObj.getItemId() instanceof String) && cartItemObj.getCartItemTag().equals("")){
					this.id_itemsVector+=cartItemObj.getItemId()+",";
				}else{
					this.id_itemsVector+="'"+cartItemObj.getCartItemTag()+cartItemObj.getItemId()+"',";
				}	
				//rerodo il body
				return EVAL_BODY_AGAIN;
			}else{
				//appendo al corpo del tag
				this.bodyContent.writeOut(this.bodyContent.getEnclosingWriter() );
				//elimino l'ultima virgola slla stringa dell' ID vector
				this.id_itemsVector=this.id_itemsVector.substring(0,this.id_itemsVector.length()-1);
				this.pageContext.setAttribute("id_itemsVector", this.id_itemsVector);
				//nessun iterazione
				return SKIP_BODY;
			}
		}
		catch(IOException ioexception){
			throw new JspException(ioexception.getMessage());
		}
	
		catch(Exception exception){
			throw new JspException(exception.getMessage());
		}	
			
	}

	public void doInitBody(){
			
	}

	public int doStartTag() {
		try{
			this.theList=new Vectumerator(getCart().getItems());
		}catch(Exception e){
			this.theList=new Vectumerator();
		}	
		if (this.theList!=null && this.theList.hasMoreElements()){
			//inizializzo l'id vector
			this.id_itemsVector="";
			this.theList.moveFirst();
			if (this.theList.hasMoreElements()){
				
							
				this.cartItemObj=(CartItem)this.theList.nextElement();
				this.pageContext.setAttribute("rowBean",this.cartItemObj );
				this.pageContext.setAttribute("rowBeanItem",this.cartItemObj.getDbItem() );
				//aggiungo l'id al vector
				if(!(this.cartItemObj.getItemId() instanceof String) && cartItemObj.getCartItemTag().equals("")){
					this.id_itemsVector+=cartItemObj.getItemId()+",";
				}else{
					this.id_itemsVector+="'"+cartItemObj.getCartItemTag()+cartItemObj.getItemId()+"',";
				}	
				
				
				
			}
		
			return EVAL_BODY_AGAIN ;

		}else{
			return SKIP_BODY;
		}
	}

	private Cart getCart(){
		HttpSession session = this.pageContext.getSession();
		// A cart found in the session is given the current application parameters; otherwise a new
		// cart is built and is not stored in the session.
		if (session.getAttribute("cart") !=null){
			Cart cart =(Cart) session.getAttribute("cart");
			cart.setApplParmFull(getApFull());
			return cart;
		}else{
			Cart cart = new Cart(getApFull());
			return cart;
		}
	}

	public String getRowbeanitemclass() {
		return rowbeanitemclass;
	}

	public void setRowbeanitemclass(String rowbeanclass) {
		this.rowbeanitemclass = rowbeanclass;
	}

}
