<%@ include file="documentoTaglio.jsp" %>
