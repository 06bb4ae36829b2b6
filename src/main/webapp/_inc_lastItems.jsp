<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- Ultimi articoli visti (frammento caricato dalla pagina) --%>
<ul class="lastItems"><% it.quamezo.util.Vectumerator<?> l = (it.quamezo.util.Vectumerator<?>) request.getAttribute("lastItems"); while (l != null && l.hasMoreElements()) { it.quamezo.art.Articolo a = (it.quamezo.art.Articolo) l.nextElement(); %>
<li><a href="<%= request.getContextPath() %>/Catalogo.abl?cmd=md&amp;id_articolo=<%= a.getId_articolo() %>"><%= a.getNome() %></a> <%= ((java.text.NumberFormat) request.getAttribute("nf")).format(a.getPrezzoPubblicoIva()) %></li><% } %></ul>
