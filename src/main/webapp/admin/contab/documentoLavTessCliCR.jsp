<%@ include file="documentoLavTessCR.jsp" %>
