<%@ include file="/WEB-INF/jsp/list.jspf" %>
