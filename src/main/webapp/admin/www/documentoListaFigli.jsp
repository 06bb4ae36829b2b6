<%@ include file="/admin/contab/documentoListaFigli.jsp" %>
