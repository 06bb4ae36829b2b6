<%@ include file="articoloTessutoColoreCR.jsp" %>
