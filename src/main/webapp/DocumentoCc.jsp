<%-- Ordine da pagare con carta (payCc): i collegamenti ai pagamenti online --%><%@ include file="/documento.jsp" %>
