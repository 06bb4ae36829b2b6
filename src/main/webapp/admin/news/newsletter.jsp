<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%--
  A newsletter: its fields and its two images (img1, img2), sent as one multipart form, as the
  save of NewsletterSvlt reads the uploaded files.
--%><%
	it.quamezo.news.Newsletter bean = (it.quamezo.news.Newsletter) request.getAttribute("bean");
%>
<p><a href="<%= h(svlt) %>?cmd=search&amp;back=back">Elenco</a> | <a href="<%= h(svlt) %>?cmd=ni">Nuovo</a></p>
<% if (bean != null) { %>
<form method="post" action="<%= h(svlt) %>" id="bean" enctype="multipart/form-data"><input type="hidden" name="cmd" value="save">
<% for (Field f : fields(bean.getClass(), DBAdapter.class)) {
	String n = f.getName(), v = fmt(value(bean, f));
	if (n.equals("imgTmst")) continue; %>
<div><label for="<%= h(n) %>"><%= h(n) %></label><% if (n.equals("id_newsletter")) { %><input type="hidden" name="<%= h(n) %>" value="<%= h(v) %>"><%= h(v) %><% } else { %><input id="<%= h(n) %>" name="<%= h(n) %>" value="<%= h(v) %>" size="60"><% } %></div>
<% } %>
<div><label for="img1">img1</label><input type="file" id="img1" name="img1"> <label for="img2">img2</label><input type="file" id="img2" name="img2"></div>
<button type="submit">Salva</button></form>
<% if (bean.getDBState() == DBAdapter.STATUS_LOADED) { %>
<% String preview = bean.getLinkPreview(); // relative to the site's root while PARM SERVERNAME is empty %>
<p><a id="preview" href="<%= h(preview.contains("://") ? preview : ctx + "/" + preview) %>">Anteprima</a></p>
<form method="post" action="<%= h(svlt) %>" onsubmit="return confirm('Cancellare?')"><input type="hidden" name="cmd" value="delete">
<input type="hidden" name="id_newsletter" value="<%= h(bean.get_Id()) %>"><button type="submit">Cancella</button></form>
<% } } %>
</body></html>
