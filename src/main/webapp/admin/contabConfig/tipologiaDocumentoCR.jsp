<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/listTable.jspf" %>
<form method="post" action="<%= h(svlt) %>"><button type="submit" name="cmd" value="initTipologie">Inizializza le tipologie</button></form>
</body></html>
