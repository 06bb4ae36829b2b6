<%@ include file="/WEB-INF/jsp/header.jspf" %><%-- The error of a page or command that failed (errorMsg); the message above names the page. --%>
<pre id="errorMsg"><%= h(request.getAttribute("errorMsg")) %></pre>
</body></html>
