<%@ include file="documentoScadenzaAutoOrdCR.jsp" %>
