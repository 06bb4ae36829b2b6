<% request.setAttribute("_langField", "valore"); %><%@ include file="/WEB-INF/jsp/bean.jspf" %>
