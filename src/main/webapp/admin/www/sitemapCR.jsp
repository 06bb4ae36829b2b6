<%@ include file="/WEB-INF/jsp/list.jspf" %>
<%-- Scrittura del file sitemap (sotto la docBase) --%>
<form action="<%= request.getContextPath() %>/admin/www/Sitemap.abl" method="post"><input type="hidden" name="cmd" value="creaFileSitemapXml">
File <input name="sitemapFilename" value="sitemap.xml"> Lingua <input name="langSitemap" value="it" size="2"> Tipo <input name="flgSitemapType" value="0" size="2"> <button>Scrivi la sitemap</button></form>
