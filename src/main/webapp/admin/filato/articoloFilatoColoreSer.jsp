<%@ include file="articoloFilatoColore.jsp" %>
