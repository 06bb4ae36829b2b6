<%@ include file="/WEB-INF/jsp/shop.jspf" %>
<%-- Carrello --%>
<h1>Carrello</h1>
<%@ include file="/WEB-INF/jsp/cartRows.jspf" %>
<form action="<%= ctx %>/Cart.abl" method="post"><input type="hidden" name="cmd" value="checkOut"><input type="hidden" name="act" value="cart"><button>Procedi all'ordine</button></form>
</body></html>
