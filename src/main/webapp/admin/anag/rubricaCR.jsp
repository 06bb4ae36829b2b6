<%@ include file="/admin/anag/cliforCR.jsp" %>
