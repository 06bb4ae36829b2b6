<%@ include file="/WEB-INF/jsp/header.jspf" %><%--
  Recording a piece in three steps (RecordPezzaSvlt): 1 its code, 2 its metres or picks, 3 its pallet, then saved.
  The step comes from the request (step), the values typed so far from the bean.
--%><% it.quamezo.tex.lav.LavPezza bean = (it.quamezo.tex.lav.LavPezza) request.getAttribute("bean");
	String step = request.getAttribute("step") == null ? "1" : (String) request.getAttribute("step");
	String codice = request.getAttribute("codicePezza") != null ? (String) request.getAttribute("codicePezza") : bean.getCodicePezza();
	String mt = request.getAttribute("mtPezza") != null ? (String) request.getAttribute("mtPezza") : String.valueOf(bean.getMtPezza()); %>
<form method="post" action="<%= h(svlt) %>" id="pezza"><input type="hidden" name="cmd" value="step<%= h(step) %>">
<p id="step">Passo <%= h(step) %></p>
<div><label for="codicePezza">Codice pezza</label><input id="codicePezza" name="codicePezza" value="<%= h(codice) %>"></div>
<% if (!step.equals("1")) { %>
<div><label for="mtPezza">Metri</label><input id="mtPezza" name="mtPezza" value="<%= h(mt) %>"></div>
<div><label for="numColpi">Colpi</label><input id="numColpi" name="numColpi" value="<%= bean.getNumColpi() %>"></div>
<% } if (step.equals("3")) { %>
<div><label for="codicePancale">Pancale</label><input id="codicePancale" name="codicePancale" value="<%= h(bean.getCodicePancale()) %>"></div>
<% } %>
<button type="submit">Avanti</button></form>
<form method="get" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="dettaglioDisposizione"><input name="codicePezza"><button type="submit">Disposizione della pezza</button></form>
</body></html>
