<%@ include file="/WEB-INF/jsp/shop.jspf" %>
<%-- Ricerca senza risultati: modulo di ricerca avanzata --%>
<h1>Nessun articolo trovato</h1>
<form action="<%= ctx %>/Catalogo.abl" method="post"><input type="hidden" name="cmd" value="searchAv">
<label>Testo</label><input name="searchTxtWeb"><br><label>Codice</label><input name="codice"><br><button>Cerca</button></form>
</body></html>
