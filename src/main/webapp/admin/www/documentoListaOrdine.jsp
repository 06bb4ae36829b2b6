<%@ include file="/admin/contab/documentoListaOrdine.jsp" %>
