<%-- ShowTemplateMsgWww.abl?id=N: the text of message template N, as the mail shows it. --%><%
	it.quamezo.newsletter.TemplateMsg t = (it.quamezo.newsletter.TemplateMsg) request.getAttribute("bean");
%><!DOCTYPE html><html><head><meta charset="UTF-8"><title><%= t == null ? "" : t.getOggettoEmail() %></title></head>
<body><%= t == null ? "" : t.getTestoMessaggio() %></body></html>
