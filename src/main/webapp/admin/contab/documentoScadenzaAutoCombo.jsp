<%@ include file="documentoScadenzaAutoComboCR.jsp" %>
