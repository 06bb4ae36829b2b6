<%@ include file="articoloFilatoColoreCR.jsp" %>
