<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %><%--
  The challenge of /HumanCeck.abl (cmd sendChallenge): the characters in boxes and the positions
  asked; the answer goes to cmd=checkChallenge, which answers {"res":"true","page":...} or {"res":"false"}.
--%><%
	it.quamezo.human.Challenge ch = (it.quamezo.human.Challenge) session.getAttribute("_challenge");
	String ctx = request.getContextPath();
%><!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Verifica</title>
<style>.human-boxed-text span{display:inline-block;border:1px solid #888;margin:1px;padding:2px 6px;font-family:monospace}</style></head>
<body>
<% if (ch != null) { %>
<%= ch.getHtmlChallenge() %>
<p id="question"><%= ch.getQuestion() %></p>
<form method="post" action="<%= ctx %>/HumanCeck.abl" id="human-form"><input type="hidden" name="cmd" value="checkChallenge">
<input name="h_answer" id="h_answer" size="10" autocomplete="off"><button type="submit">Verifica</button></form>
<script>
document.getElementById('human-form').onsubmit = function(e) {
	e.preventDefault();
	fetch(this.action, {method: 'POST', body: new URLSearchParams(new FormData(this))}).then(r => r.json()).then(j => {
		if (j.res === 'true') location.href = j.page; else location.reload();
	});
};
</script>
<% } %>
</body></html>
