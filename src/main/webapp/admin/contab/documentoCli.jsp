<%@ include file="documento.jsp" %>
