<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/listTable.jspf" %><%!
	/** The combo variant takes a bank out of this presentation (_rimuoviBancaDaDistinta). */
	static String extraBanca(String svlt, it.quamezo.contab.DistintaRiba d) {
		return " <button type=\"submit\" name=\"cmd\" value=\"rimuoviBancaDaDistinta\" formaction=\"" + h(svlt) + "?id_banca=" + d.getId_banca() + "\">Togli</button>";
	}
%><%@ include file="scadenzaAuto.jspf" %>
<%-- The combo variant: the banks not in the presentation, each added back (_addBancaADistinta); _init starts over. --%>
<form method="post" action="<%= h(svlt) %>" id="addBanca"><select name="id_bancaDaAggungere"><%
	for (Object o : (Vectumerator<?>) request.getAttribute("listaBancheNonVis")) { DBAdapter b = (DBAdapter) o; %><option value="<%= b.get_Id() %>"><%= h(b.getDescrizione()) %></option><% } %></select>
<button type="submit" name="cmd" value="addBancaADistinta">Aggiungi banca</button> <button type="submit" name="cmd" value="init">Ricomincia</button></form>
</body></html>
