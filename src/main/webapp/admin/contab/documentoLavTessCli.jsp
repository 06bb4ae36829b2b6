<%@ include file="documentoLavTess.jsp" %>
