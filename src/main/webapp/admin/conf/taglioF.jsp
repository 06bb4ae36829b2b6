<%@ include file="taglioCR.jsp" %>
