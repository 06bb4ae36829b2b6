<%@ include file="/admin/art/articoloViewMovimento.jsp" %>
