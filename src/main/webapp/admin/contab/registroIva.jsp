<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%--
  The VAT register (id_registroIva 1 sales, 2 purchases) of a period (dataDa-dataA, or flgPeriodo 1T..4T of anno):
  print riva the register PDF (flgDefinitivo 1 keeps its last page and row for the next print), riep the summary
  of both registers, both under the temporary folder and served back by GetIva.pdf.
--%><% it.quamezo.contab.RegistroIva bean = (it.quamezo.contab.RegistroIva) request.getAttribute("bean");
if (bean != null) { %>
<form method="post" action="<%= h(svlt) %>" id="registro"><input type="hidden" name="cmd" value="print">
<% for (String n : new String[] { "id_registroIva", "anno", "flgPeriodo", "dataDa", "dataA", "flgDefinitivo", "flgOss", "pagIniziale", "rigaIniziale" }) {
	String v;
	try {
		v = fmt(bean.getClass().getMethod("get" + Character.toUpperCase(n.charAt(0)) + n.substring(1)).invoke(bean));
	} catch (Exception e) {
		v = "";
	} %>
<div><label for="<%= n %>"><%= n %></label><input id="<%= n %>" name="<%= n %>" value="<%= h(v) %>"></div>
<% } %>
<p>Ultima stampa <%= h(fmt(bean.getDataUltimaStampa())) %>: pagina <%= bean.getUltimaPagina() %>, riga <%= bean.getUltimaRiga() %></p>
<button type="submit" name="act" value="riva">Registro IVA</button> <button type="submit" name="act" value="riep">Riepilogo IVA</button>
<button type="submit" formaction="<%= h(svlt) %>?cmd=stampaRegistroIva">Stampa registro</button></form>
<% if (bean.isRivaOk() || bean.isRiepOk()) { %><p><a id="pdf" href="GetIva.pdf?fileName=<%= java.net.URLEncoder.encode(bean.getNomeRegistro(), "UTF-8") %>"><%= h(bean.getNomeRegistro()) %></a></p><% } } %>
</body></html>
