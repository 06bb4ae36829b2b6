<%-- Welcome page: the admin menu, which asks for the login first. --%><%
response.sendRedirect(request.getContextPath() + "/admin/menu/Menu.abl");
%>
