<%@ include file="documentoLavTessuto.jsp" %>
