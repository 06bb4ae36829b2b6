<%@ include file="/WEB-INF/jsp/shop.jspf" %>
<%-- Richiesta di reso di un ordine --%>
<% it.quamezo.contab.Documento doc = (it.quamezo.contab.Documento) request.getAttribute("bean"); %>
<% if (doc == null || doc.getId_documento() == 0) { %><h1>Ordine non trovato</h1><% } else { %>
<h1>Reso dell'ordine <span id="numero"><%= h(doc.getNumeroDocumento()) %></span></h1>
<table><tr><th>Articolo</th><th>Quantit&agrave;</th></tr>
<% Vectumerator<?> righe = (Vectumerator<?>) request.getAttribute("righeDocumento"); while (righe != null && righe.hasMoreElements()) { it.quamezo.contab.RigaDocumento r = (it.quamezo.contab.RigaDocumento) righe.nextElement(); %>
<tr class="riga"><td><%= h(r.getDescrizione()) %></td><td><%= r.getQuantita() %></td></tr><% } %></table>
<form action="<%= ctx %>/Reso.abl" method="post"><input type="hidden" name="cmd" value="sendMailReso"><input type="hidden" name="id_ordine" value="<%= doc.getId_documento() %>"><input type="hidden" name="id_documento" value="<%= doc.getId_documento() %>"><button>Chiedi il reso</button></form>
<% } %>
</body></html>
