<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%--
  The shop settings; the legal texts are built from the templates admin/cc/_template/<name>-<lang>.html.
--%><% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) { %>
<h2>Testi e avvisi</h2>
<% for (String c : new String[] { "caricaPrivacy", "caricaCookiePolicy", "caricaDirittoDiRecesso", "caricaFooter", "caricaTermsConditions", "sendNotificheWishlist" }) { %>
<form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="<%= c %>"><input type="hidden" name="id_attivita" value="<%= bean.get_Id() %>"><button type="submit"><%= c %></button></form>
<% } %>
<h2>Amazon ed eBay</h2>
<% for (String c : new String[] { "amzUpdateTokens", "ebayCreaMerchantLocationKey", "ebayFulfillmentPolicyId", "ebayPaymentPolicyId", "ebayReturnPolicyId" }) { %>
<form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="<%= c %>"><input type="hidden" name="id_attivita" value="<%= bean.get_Id() %>"><button type="submit"><%= c %></button></form>
<% } %>
<p><a href="<%= request.getContextPath() %>/admin/ebay/EbayAccess.abl">Accesso eBay</a> <a href="<%= request.getContextPath() %>/admin/ebay/EbayOrders.abl">Ordini eBay</a></p>
<% } %>
</body></html>
