<%@ include file="/admin/contab/documentoFigliCrea.jsp" %>
