<%@ include file="lavPezzeView.jsp" %>
