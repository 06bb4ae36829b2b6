<%@ include file="documentoDispoTaglio.jsp" %>
