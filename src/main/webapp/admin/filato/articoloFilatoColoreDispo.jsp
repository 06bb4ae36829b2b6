<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/rows.jspf" %><%--
  Stock availability of the colours found by the criteria (_dettaglioDisponibilita).
--%><% rows(out, "list", request.getAttribute("list"), svlt, ""); %>
</body></html>
