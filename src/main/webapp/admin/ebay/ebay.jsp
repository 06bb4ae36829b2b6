<%@ include file="/WEB-INF/jsp/header.jspf" %><%--
  eBay sign-in: the Auth'n'Auth token (Trading API) and the oAuth user token (REST API), each renewed at eBay's sign-in page.
--%><% it.quamezo.api.ebay.EbayAbliaApi eaa = (it.quamezo.api.ebay.EbayAbliaApi) request.getAttribute("eaa"); %>
<p>Token Auth'n'Auth: <%= eaa != null && eaa.isTokenValid() ? "valido" : "non valido" %>
<form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="callEbayLogin"><button type="submit">Rinnova (Auth'n'Auth)</button></form></p>
<p>Token oAuth: <%= eaa != null && eaa.isOAuthTokenValid() ? "valido" : "non valido" %>
<form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="callEbayLoginO"><button type="submit">Rinnova (oAuth)</button></form></p>
<p><a href="<%= ctx %>/admin/ebay/EbayOrders.abl">Ordini eBay</a></p>
</body></html>
