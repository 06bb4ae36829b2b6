<%@ include file="/WEB-INF/jsp/header.jspf" %><%--
  Answer of the unsubscribe (NoMlist.abl): its message; the form asks again for an address
  (cmd=cancellaMail).
--%>
<form method="post" action="<%= ctx %>/NoMlist.abl" id="cancellaMail"><input type="hidden" name="cmd" value="cancellaMail">
<label for="email">Email</label><input id="email" name="email"><button type="submit">Cancellami dalle mailing list</button></form>
</body></html>
