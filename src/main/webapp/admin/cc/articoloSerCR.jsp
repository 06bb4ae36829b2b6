<%@ include file="articoloCR.jsp" %>
