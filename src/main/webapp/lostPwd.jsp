<%@ include file="/WEB-INF/jsp/shop.jspf" %>
<%-- Password dimenticata: la mail con i dati di accesso --%>
<h1>Password dimenticata</h1>
<form action="<%= ctx %>/Cart.abl" method="post"><input type="hidden" name="cmd" value="lostPwd">
<label>Email</label><input name="lostPwdEmail"><button>Invia</button></form>
</body></html>
