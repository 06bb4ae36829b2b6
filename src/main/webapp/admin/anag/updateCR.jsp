<%@ include file="/WEB-INF/jsp/header.jspf" %><%--
  Update (UpdateSvlt): _updateApp reads the listing of the build server's folder by SFTP; the
  outcome is the page's message, the files read the table.
--%>
<form method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="updateApp"><button type="submit">Aggiorna</button></form>
<% Object ls = request.getAttribute("listaFile");
	if (ls instanceof java.util.List) { %>
<table id="listaFile"><tr><th>File</th><th>Dimensione</th><th>Modificato</th></tr>
<% for (Object o : (java.util.List<?>) ls) {
	com.jcraft.jsch.ChannelSftp.LsEntry e = (com.jcraft.jsch.ChannelSftp.LsEntry) o; %>
<tr><td><%= h(e.getFilename()) %></td><td><%= e.getAttrs().getSize() %></td><td><%= h(e.getAttrs().getMtimeString()) %></td></tr>
<% } %>
</table>
<% } %>
</body></html>
