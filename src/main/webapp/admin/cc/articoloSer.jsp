<%@ include file="articolo.jsp" %>
