<%@ include file="articoloTessutoCR.jsp" %>
