<%-- Outcome of a payment (the payment servlets): the message and the order of the request (bean). --%><%@ include file="/WEB-INF/jsp/header.jspf" %><%
	Object o = request.getAttribute("bean");
	it.quamezo.contab.Documento doc = o instanceof it.quamezo.contab.Documento ? (it.quamezo.contab.Documento) o : null;
	if (doc != null && doc.getId_documento() > 0) {
%><table>
<tr><th>Ordine n.</th><td id="ordine"><%= doc.getProgOrdineWww() %></td></tr>
<tr><th>Totale</th><td><%= h(doc.getNf().format(doc.getTotaleDocumento())) %></td></tr>
<tr><th>Stato</th><td id="stato"><%= doc.getFlgPagata() == 1 ? "pagato" : "non pagato" %></td></tr>
<tr><th>Transazione</th><td><%= h(doc.getDescTransaction()) %></td></tr>
</table><% } %>
</body></html>
