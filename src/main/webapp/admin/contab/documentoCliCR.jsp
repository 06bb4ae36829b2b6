<%@ include file="documentoCR.jsp" %>
