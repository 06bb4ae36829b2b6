<%@ include file="/admin/art/listinoArticolo.jsp" %>
