<%@ include file="/admin/contab/documentiOrdineTaglioLista.jsp" %>
