/*
 * Reads the seller's eBay orders from the last 30 days with the SDK GetOrders call. For each order
 * it prints the buyer id and buyer tax identifiers, and for each transaction the buyer email,
 * codice fiscale and VAT id. getPivaCf authenticates through getApiContext, which puts the token
 * on the context credential and sets the server URL from the ebay.baseUrl setting. The order data
 * reaches standard output only, and the returned string stays as it was first assigned.
 */
package it.quamezo.api.ebay;

import com.ebay.sdk.ApiContext;
import com.ebay.sdk.ApiCredential;
import com.ebay.sdk.call.GetOrdersCall;
import com.ebay.soap.eBLBaseComponents.DetailLevelCodeType;
import com.ebay.soap.eBLBaseComponents.OrderType;
import com.ebay.soap.eBLBaseComponents.TaxIdentifierType;
import com.ebay.soap.eBLBaseComponents.TradingRoleCodeType;
import com.ebay.soap.eBLBaseComponents.TransactionType;

import it.quamezo.db.ApplParm;

import java.io.IOException;

public class EbayTrading {
	
	public String getPivaCf(String token, String ordine) {
		String ret = "";
		try {
			System.out.print("\n");
			System.out.print("+++++++++++++++++++++++++++++++++++++++\n");
			System.out.print("+ Welcome to eBay SDK for Java Sample +\n");
			System.out.print("+  - ConsoleAddItem                   +\n");
			System.out.print("+++++++++++++++++++++++++++++++++++++++\n");
			System.out.print("\n");

			System.out.println("===== [1] Account Information ====");

			ApiContext apiContext = getApiContext(token);
			GetOrdersCall call = new GetOrdersCall(apiContext);
			
			
			// RETURN_ALL asks for full detail, so nested data such as transactions and tax
			// identifiers come back with each order.
			DetailLevelCodeType[] detailLevels = { DetailLevelCodeType.RETURN_ALL};
			call.setDetailLevel(detailLevels);
			// The SELLER role selects the orders that the token's account sold.
			call.setOrderRole(TradingRoleCodeType.SELLER);
			call.setNumberOfDays(30);
				
			System.out.println("getOrders");
			
			OrderType[] orders = call.getOrders();
			for (OrderType order:orders) {
				System.out.println(order.getBuyerUserID());
				 
				TaxIdentifierType[] tit = order.getBuyerTaxIdentifier();
				for (int i = 0; i < tit.length;i++) {
					TaxIdentifierType ti = tit[i];	
					System.out.println("TaxIdentifierType");
					System.out.println("ID: " + ti.getID());
					System.out.println("Type: " + ti.getType());
					System.out.println("      ");
				}

				TransactionType[] tp = order.getTransactionArray().getTransaction();
				for (int i = 0; i < tp.length;i++) {
					TransactionType tp1 = tp[i];	
					System.out.println("TransactionType");
					System.out.println("Email: " + tp1.getBuyer().getEmail());
					System.out.println("Codice Fiscale: " + tp1.getCodiceFiscale());
					System.out.println("Partita Iva: " + tp1.getBuyer().getVATID());
					System.out.println("      ");
				}				
				
				System.out.println("--------------------");
				
			}
			
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();

		}
		return ret;

	}
	
	@SuppressWarnings("resource")
	private static ApiContext getApiContext(String token) throws IOException {
		// Get API Context
		
		ApiContext apiContext = new ApiContext();
		//Set API Credential (you will need to set these)
		ApiCredential cred = apiContext.getApiCredential();
		cred.seteBayToken(token);
		
		// With no ebay.baseUrl setting, the default base gets /wsapi appended, which gives the
		// SOAP endpoint that the SDK calls go to.
		apiContext.setApiServerUrl(ApplParm.getSetting("ebay.baseUrl", "https://api.ebay.com") + "/wsapi");
		
		return apiContext;
	}

}
