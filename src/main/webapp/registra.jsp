<%@ include file="/WEB-INF/jsp/shop.jspf" %>
<%-- Accesso e registrazione del cliente (Registra.abl, pagina di login del negozio) --%>
<h1>Accedi</h1>
<form action="<%= ctx %>/Cart.abl" method="post"><input type="hidden" name="cmd" value="logon"><input type="hidden" name="thePage" value="documentoCR.jsp">
<label>Email</label><input name="login"><br><label>Password</label><input type="password" name="pwd"><br><button>Accedi</button></form>
<p><a href="<%= ctx %>/Users.abl?cmd=ni">Registrati</a> | <a href="<%= ctx %>/lostPwd.jsp">Password dimenticata</a></p>
<form action="<%= ctx %>/Cart.abl" method="post"><input type="hidden" name="cmd" value="googleSignIn"><input type="hidden" name="cal" value="registra.jsp"><input type="hidden" name="credential" value=""><button>Accedi con Google</button></form>
</body></html>
