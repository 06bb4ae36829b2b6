<%-- The admin menu (it continues a request saved before the login). --%><%
response.sendRedirect(request.getContextPath() + "/admin/menu/Menu.abl");
%>
