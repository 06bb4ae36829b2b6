<%-- Ordine dopo il cambio del pagamento (refreshPayment) --%><%@ include file="/documento.jsp" %>
