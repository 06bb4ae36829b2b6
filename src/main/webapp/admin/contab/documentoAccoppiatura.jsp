<%@ include file="/WEB-INF/jsp/documento.jspf" %><%@ include file="/WEB-INF/jsp/documentoTex.jspf" %>
</body></html>
