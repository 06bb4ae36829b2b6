<%@ include file="articoloTessutoColore.jsp" %>
