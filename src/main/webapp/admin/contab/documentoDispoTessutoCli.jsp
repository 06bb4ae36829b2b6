<%@ include file="documentoDispoTessuto.jsp" %>
