<%@ include file="/admin/contab/documentoListaPrenotazioni.jsp" %>
