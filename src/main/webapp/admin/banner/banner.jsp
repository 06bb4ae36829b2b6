<% request.setAttribute("_upload", "img1"); %><%@ include file="/WEB-INF/jsp/bean.jspf" %>
