<%@ include file="/WEB-INF/jsp/header.jspf" %><%--
  The eBay orders of the last 30 days, as EbayOrdersSvlt reads them from the Trading API.
--%><% it.quamezo.util.Vectumerator<?> list = (it.quamezo.util.Vectumerator<?>) request.getAttribute("list"); %>
<table id="ordini"><tr><th>Ordine</th><th>Acquirente</th><th>Identificativo fiscale</th><th>Tipo</th><th>Totale</th></tr>
<% if (list != null) for (Object o : list) { it.quamezo.api.ebay.EbayOrder r = (it.quamezo.api.ebay.EbayOrder) o; %>
<tr><td><%= h(r.getOrderId()) %></td><td><%= h(r.getBuyerId()) %></td><td><%= h(r.getBuyerTaxId()) %></td><td><%= h(r.getTaxIdType()) %></td><td><%= r.getAmount() %></td></tr>
<% } %></table>
</body></html>
