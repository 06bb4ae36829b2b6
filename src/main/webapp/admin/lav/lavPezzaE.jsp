<%@ include file="/WEB-INF/jsp/header.jspf" %><%--
  One piece (BollaPezzaSvlt._mostraPezza), its picks, metres and pallet changed with _aggiungiPezza.
--%><% it.quamezo.tex.lav.LavPezza bean = (it.quamezo.tex.lav.LavPezza) request.getAttribute("bean");
	if (bean != null) { %>
<p id="pezza">Pezza <%= h(bean.getCodicePezza()) %>: mt <%= bean.getMtPezza() %>, colpi <%= bean.getNumColpi() %>, pancale <%= h(bean.getCodicePancale()) %></p>
<form method="post" action="<%= h(svlt) %>" id="aggiungi"><input type="hidden" name="cmd" value="aggiungiPezza"><input type="hidden" name="id_lavPezzaE" value="<%= bean.getId_lavPezza() %>">
<div><label for="numColpiE">Colpi</label><input id="numColpiE" name="numColpiE" value="<%= bean.getNumColpi() %>"></div>
<div><label for="mtPezzaE">Metri</label><input id="mtPezzaE" name="mtPezzaE" value="<%= bean.getMtPezza() %>"></div>
<div><label for="codicePancaleE">Pancale</label><input id="codicePancaleE" name="codicePancaleE" value="<%= h(bean.getCodicePancale()) %>"></div>
<button type="submit">Salva</button></form>
<% } %>
<p><a href="<%= h(svlt) %>?cmd=search&amp;back=back">Elenco</a></p>
</body></html>
