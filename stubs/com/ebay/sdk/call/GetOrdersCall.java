/* Local replacement of the eBay SDK class com.ebay.sdk.call.GetOrdersCall (not served by Maven Central): only the members the project calls.
 * It POSTs a GetOrders request (eBay Trading API XML) to the ApiContext's server URL and reads the orders from the reply. */
package com.ebay.sdk.call;

import com.ebay.sdk.ApiContext;
import com.ebay.soap.eBLBaseComponents.DetailLevelCodeType;
import com.ebay.soap.eBLBaseComponents.OrderType;
import com.ebay.soap.eBLBaseComponents.TaxIdentifierType;
import com.ebay.soap.eBLBaseComponents.TradingRoleCodeType;
import com.ebay.soap.eBLBaseComponents.TransactionArrayType;
import com.ebay.soap.eBLBaseComponents.TransactionType;
import com.ebay.soap.eBLBaseComponents.UserType;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Builds the GetOrders request as XML text and POSTs it with java.net.http to the context's server
 * URL, where the eBay SDK makes a SOAP call; site 101 and compatibility level 1193 are fixed
 * headers here rather than settings. Only the buyer user ID, tax identifiers, e-mail, VAT ID and
 * CodiceFiscale are read. Any missing element gives "" where the SDK's getters give null.
 */
public class GetOrdersCall {
	private final ApiContext apiContext;
	private DetailLevelCodeType[] detailLevel = {};
	private TradingRoleCodeType orderRole;
	private int numberOfDays;

	public GetOrdersCall(ApiContext apiContext) {
		this.apiContext = apiContext;
	}

	public void setDetailLevel(DetailLevelCodeType[] detailLevel) {
		this.detailLevel = detailLevel;
	}

	public void setOrderRole(TradingRoleCodeType orderRole) {
		this.orderRole = orderRole;
	}

	public void setNumberOfDays(int numberOfDays) {
		this.numberOfDays = numberOfDays;
	}

	public OrderType[] getOrders() throws Exception {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><GetOrdersRequest xmlns=\"urn:ebay:apis:eBLBaseComponents\">")
				.append("<RequesterCredentials><eBayAuthToken>").append(esc(apiContext.getApiCredential().geteBayToken()))
				.append("</eBayAuthToken></RequesterCredentials><NumberOfDays>").append(numberOfDays).append("</NumberOfDays>");
		if (orderRole != null) xml.append("<OrderRole>").append(orderRole.value()).append("</OrderRole>");
		for (DetailLevelCodeType d : detailLevel) xml.append("<DetailLevel>").append(d.value()).append("</DetailLevel>");
		xml.append("</GetOrdersRequest>");
		HttpRequest request = HttpRequest.newBuilder(URI.create(apiContext.getApiServerUrl())).header("Content-Type", "text/xml; charset=utf-8")
				.header("X-EBAY-API-CALL-NAME", "GetOrders").header("X-EBAY-API-SITEID", "101").header("X-EBAY-API-COMPATIBILITY-LEVEL", "1193")
				.POST(HttpRequest.BodyPublishers.ofString(xml.toString())).build();
		byte[] body = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofByteArray()).body();
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		String ack = text(root, "Ack");
		if (!ack.equals("Success") && !ack.equals("Warning")) throw new Exception("GetOrders: " + ack + " " + text(root, "LongMessage"));
		NodeList nl = list(root, "Order");
		OrderType[] orders = new OrderType[nl.getLength()];
		for (int i = 0; i < orders.length; i++) {
			Element o = (Element) nl.item(i);
			NodeList tl = list(o, "BuyerTaxIdentifier");
			TaxIdentifierType[] tax = new TaxIdentifierType[tl.getLength()];
			for (int j = 0; j < tax.length; j++) tax[j] = new TaxIdentifierType(text((Element) tl.item(j), "ID"), text((Element) tl.item(j), "Type"));
			NodeList trl = list(o, "Transaction");
			TransactionType[] tr = new TransactionType[trl.getLength()];
			for (int j = 0; j < tr.length; j++) {
				Element t = (Element) trl.item(j);
				NodeList b = list(t, "Buyer");
				Element buyer = b.getLength() > 0 ? (Element) b.item(0) : t;
				// A transaction without a Buyer element still gets a UserType, with empty e-mail
				// and VAT ID, where the SDK would give no buyer.
				tr[j] = new TransactionType(new UserType(b.getLength() > 0 ? text(buyer, "Email") : "", b.getLength() > 0 ? text(buyer, "VATID") : ""),
						text(t, "CodiceFiscale"));
			}
			orders[i] = new OrderType(text(o, "BuyerUserID"), tax, new TransactionArrayType(tr));
		}
		return orders;
	}

	private static NodeList list(Element e, String name) {
		return e.getElementsByTagNameNS("*", name);
	}

	/** Text of the first element with that name inside e; "" when missing. */
	private static String text(Element e, String name) {
		NodeList nl = list(e, name);
		return nl.getLength() > 0 ? nl.item(0).getTextContent().trim() : "";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
