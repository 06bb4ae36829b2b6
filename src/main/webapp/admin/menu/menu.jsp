<%@ include file="/WEB-INF/jsp/menu.jspf" %>
