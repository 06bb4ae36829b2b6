<%@ include file="/news.jsp" %>
