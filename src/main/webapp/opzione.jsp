<%@ include file="/tariffa.jsp" %>
