<%@ include file="articoloTessuto.jsp" %>
