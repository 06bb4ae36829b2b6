<%@ include file="documentoAccoppiatura.jsp" %>
