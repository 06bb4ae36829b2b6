/* Local replacement of the eBay SDK class com.ebay.soap.eBLBaseComponents.ItemType (not served by Maven Central): only the members the project calls. */
package com.ebay.soap.eBLBaseComponents;

public class ItemType {
	private String itemID;
	private String SKU;
	private String title;

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getSKU() {
		return SKU;
	}

	public void setSKU(String SKU) {
		this.SKU = SKU;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
