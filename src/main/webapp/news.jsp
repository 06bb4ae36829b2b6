<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ taglib uri="http://quamezo.it/tags/news" prefix="news" %><%@ taglib uri="http://quamezo.it/tags/banner" prefix="banner" %><%--
  The public news page: the news of the request (News.abl cmd=last or md), then every visible
  news by the news tag with its attachments (links through /_news/_attach/, w=1 counting the
  click), and the banners of the type in the parameter tipoBanner (the banner tags count an
  impression for each banner shown; a click goes through Banner.abl).
--%><%
	it.quamezo.news.News news = (it.quamezo.news.News) request.getAttribute("bean");
	String lang = request.getParameter("lang") == null ? "it" : request.getParameter("lang");
	long tipoBanner = request.getParameter("tipoBanner") == null ? 0 : Long.parseLong(request.getParameter("tipoBanner"));
	if (news != null && news.getId_news() > 0) { %>
<div id="news"><h2><%= h(news.getTitolo(lang)) %></h2><p><%= h(news.getSommario(lang)) %></p><div><%= news.getTesto(lang) %></div></div>
<% } %>
<h2>News</h2>
<news:news rowbeanname="n" orderby="1">
<div class="news"><h3><%= h(n.getFormattedDataNews()) %> <%= h(n.getTitolo(lang)) %></h3><p><%= h(n.getSommario(lang)) %></p><ul><%
	it.quamezo.util.Vectumerator<?> all = (it.quamezo.util.Vectumerator<?>) request.getAttribute("listaAllegatiNews");
	while (all != null && all.hasMoreElements()) {
		it.quamezo.news.AllegatoNews a = (it.quamezo.news.AllegatoNews) all.nextElement(); %>
<li><a href="<%= ctx %>/_news/_attach/?id=<%= a.getId_allegatoNews() %>&amp;w=1"><%= h(a.getNomeFile()) %></a></li><% } %></ul></div>
</news:news>
<% if (tipoBanner > 0) { %>
<div id="banner"><banner:banner bannertype="<%= tipoBanner %>" alt="banner"> </banner:banner></div>
<ul id="bannerList"><banner:bannerList bannertype="<%= tipoBanner %>" num="3" rowbeanname="b">
<li><a href="<%= ctx %>/Banner.abl?id=<%= b.getId_banner() %>"><%= h(b.getTitolo()) %></a></li>
</banner:bannerList></ul>
<% } %>
</body></html>
