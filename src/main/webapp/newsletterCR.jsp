<%@ include file="/newsletter.jsp" %>
