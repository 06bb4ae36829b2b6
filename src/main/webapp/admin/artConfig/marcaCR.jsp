<%@ include file="/WEB-INF/jsp/list.jspf" %>
<form method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="aggiornaIndiciTipoAll"><button type="submit">Aggiorna gli indici dei tipi di tutte le marche</button></form>
