<%@ include file="/admin/art/articoloR.jsp" %>
