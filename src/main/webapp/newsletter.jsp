<%@ include file="/WEB-INF/jsp/header.jspf" %><%--
  A newsletter seen in the browser (Newsletter.abl?id=..., the link of its preview): title, text
  and images in the language of the request.
--%><%
	it.quamezo.news.Newsletter nl = (it.quamezo.news.Newsletter) request.getAttribute("bean");
	String lang = request.getParameter("lang") == null ? "it" : request.getParameter("lang");
	if (nl != null && nl.getId_newsletter() > 0) { %>
<div id="newsletter"><h2><%= h(nl.getTitolo(lang)) %></h2><%
		for (int i = 1; i <= 2; i++)
			if (new java.io.File(nl.getDocBase() + nl.getPathImgNewsletter() + nl.getImgFileName(i)).isFile()) { %>
<img src="<%= ctx %>/<%= h(nl.getPathImgNewsletter() + nl.getImgFileName(i)) %>" alt=""><% } %>
<div><%= nl.getTesto(lang) %></div></div>
<% } %>
</body></html>
