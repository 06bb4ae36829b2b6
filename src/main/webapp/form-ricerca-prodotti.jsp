<%@ include file="/WEB-INF/jsp/shop.jspf" %>
<%-- Ricerca senza risultati: modulo di ricerca avanzata --%>
<h1>Nessun articolo trovato</h1>
<form action="<%= ctx %>/Catalogo.abl" method="post"><input type="hidden" name="cmd" value="searchAv">
<%@ taglib uri="http://quamezo.it/tags/art" prefix="art" %><%@ taglib uri="http://quamezo.it/tags/cc" prefix="cc" %><art:caricaMarca/>
<div id="tipi"><art:tipoListJQTree/></div>
<label>Marca</label><select name="id_marche"><option value=""></option><% Vectumerator<?> lm = (Vectumerator<?>) request.getAttribute("listaMarche"); while (lm != null && lm.hasMoreElements()) { it.quamezo.art.Marca m = (it.quamezo.art.Marca) lm.nextElement(); %><option value="<%= m.getId_marca() %>"><%= h(m.getDescrizione()) %></option><% } %></select><br>
<label>Condizioni</label><select name="flgCondizioni"><option value=""></option><cc:statoUsato rowbeanname="su"><option value="<%= su.getId_statoUsato() %>"><%= h(su.getSigla() + " " + su.getDescrizioneWww("it")) %></option></cc:statoUsato></select><br>
<label>Testo</label><input name="searchTxtWeb"><br><label>Codice</label><input name="codice"><br><button>Cerca</button></form>
</body></html>
