<%@ include file="/admin/anag/clifor.jsp" %>
