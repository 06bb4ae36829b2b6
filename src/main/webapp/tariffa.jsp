<%@ include file="/WEB-INF/jsp/header.jspf" %><%--
  A public tariff (Tariffa.abl cmd=md) with its options, or an option (Opzione.abl cmd=md) with
  its tariffs.
--%><%
	Object b = request.getAttribute("bean");
	if (b instanceof it.quamezo.tarop.Tariffa) {
		it.quamezo.tarop.Tariffa t = (it.quamezo.tarop.Tariffa) b; %>
<h2 id="titolo"><%= h(t.getTitolo()) %></h2><p><%= h(t.getSottotitolo()) %></p><p><%= h(t.getCosto()) %></p><%
		request.setAttribute("listaOpzioni", request.getAttribute("listaOpzioniTariffa"));
	} else if (b instanceof it.quamezo.tarop.Opzione) {
		it.quamezo.tarop.Opzione o = (it.quamezo.tarop.Opzione) b; %>
<h2 id="titolo"><%= h(o.getTitolo()) %></h2><p><%= h(o.getSottotitolo()) %></p><p><%= h(o.getCosto()) %></p><%
		request.setAttribute("list", request.getAttribute("listaTariffaOpzioni"));
	}
	String[][] lists = { { "list", "Tariffa" }, { "listaOpzioni", "Opzione" } };
	for (String[] l : lists) {
		Object o = request.getAttribute(l[0]);
		if (!(o instanceof it.quamezo.util.Vectumerator)) continue; %>
<h3><%= l[1] %></h3><ul><%
		it.quamezo.util.Vectumerator<?> v = (it.quamezo.util.Vectumerator<?>) o;
		v.moveFirst();
		while (v.hasMoreElements()) {
			Object r = v.nextElement(); %>
<li><%= h(r instanceof it.quamezo.tarop.Tariffa ? ((it.quamezo.tarop.Tariffa) r).getTitolo() : ((it.quamezo.tarop.Opzione) r).getTitolo()) %></li><% } %></ul><% } %>
</body></html>
