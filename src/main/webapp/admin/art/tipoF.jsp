<%@ include file="tipoCR.jsp" %>
