<%@ include file="/WEB-INF/jsp/documento.jspf" %>
</body></html>
