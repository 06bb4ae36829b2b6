<%@ include file="/admin/art/articoloViewMovimentoRD.jsp" %>
