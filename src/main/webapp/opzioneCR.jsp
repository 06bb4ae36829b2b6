<%@ include file="/tariffaCR.jsp" %>
