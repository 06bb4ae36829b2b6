<%@ include file="/WEB-INF/jsp/header.jspf" %><%--
  Answer of MailNewsletter.abl cmd=delNewsletter (ind: the address taken off the newsletter list).
--%>
<p id="esito">Indirizzo <%= h(request.getParameter("ind")) %> tolto dalla newsletter.</p>
</body></html>
