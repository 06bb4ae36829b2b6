<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/listTable.jspf" %><%!
	static String extraBanca(String svlt, it.quamezo.contab.DistintaRiba d) { return ""; }
%><%@ include file="scadenzaAuto.jspf" %>
</body></html>
