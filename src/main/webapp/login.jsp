<%@ include file="/WEB-INF/jsp/header.jspf" %>
<%@ include file="/WEB-INF/jsp/login.jspf" %>
</body></html>
