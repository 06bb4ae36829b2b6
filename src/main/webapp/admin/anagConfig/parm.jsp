<%@ include file="/WEB-INF/jsp/bean.jspf" %>
