<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%
	it.quamezo.rd.RemoteDevice rd = (it.quamezo.rd.RemoteDevice) request.getAttribute("bean");
	if (rd != null && rd.getId_remoteDevice() > 0) { %>
<%-- the registration token (QR code read by the device) and a test push notice to the device --%>
<form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="creaToken"><input type="hidden" name="id_remoteDevice" value="<%= rd.getId_remoteDevice() %>"><button type="submit">Genera token</button></form>
<form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="inviaNotifica"><input type="hidden" name="id_remoteDevice" value="<%= rd.getId_remoteDevice() %>"><button type="submit">Invia notifica</button></form>
<% if (!rd.getQRCodeTokenFileName().isEmpty() && !rd.getToken().isEmpty()) { %>
<p><img id="qr" alt="QR token" width="300" src="<%= ctx %>/admin/rd/_qr/<%= h(rd.getQRCodeTokenFileName()) %>"></p>
<% } } %>
</body></html>
