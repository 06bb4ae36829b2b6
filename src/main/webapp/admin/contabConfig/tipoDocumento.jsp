<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/rows.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%--
  Document type: the form, then the types it draws from and the types it generates (DOC_PREL rows,
  addRows act addDocPrel, addDocFiglio, delDocPrel) and its processings (_addDocLavorazione, _delDocLavorazione).
--%><%!
	/** A choice of the rows of list (a Vectumerator of beans) by their id. */
	static String select(String name, Object list) {
		StringBuilder sb = new StringBuilder("<select name=\"" + h(name) + "\"><option value=\"0\"></option>");
		if (list instanceof Vectumerator)
			for (Object o : (Vectumerator<?>) list)
				sb.append("<option value=\"").append(((DBAdapter) o).get_Id()).append("\">").append(h(((DBAdapter) o).getDescrizione())).append("</option>");
		return sb.append("</select>").toString();
	}
%><% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) {
	String idt = String.valueOf(bean.get_Id());
	String ht = hid("id_tipoDocumento", idt), ha = hid("cmd", "addRows", "id_tipoDocumento", idt); %>
<h2>Documenti da cui preleva</h2>
<% rows(out, "docPrel", request.getAttribute("listaDocPrel"), svlt, ha, "act=delDocPrel=Togli"); %>
<form method="post" action="<%= h(svlt) %>" id="addDocPrel"><%= ha %><%= select("id_tipoDocumentoPrel", request.getAttribute("listaDocumentiPadre")) %>
<select name="flgTipoGenerazionePadre"><option value="0">Per riga</option><option value="1">Per documento</option></select>
<button type="submit" name="act" value="addDocPrel">Aggiungi</button></form>
<h2>Documenti generati</h2>
<% rows(out, "docGen", request.getAttribute("listaDocGen"), svlt, ha, "act=delDocPrel=Togli"); %>
<form method="post" action="<%= h(svlt) %>" id="addDocFiglio"><%= ha %><%= select("id_tipoDocumentoFiglio", request.getAttribute("listaDocumentiFiglio")) %>
<button type="submit" name="act" value="addDocFiglio">Aggiungi</button></form>
<h2>Lavorazioni</h2>
<% rows(out, "lavorazioni", request.getAttribute("listaDocumentoLavorazione"), svlt, ht, "cmd=delDocLavorazione=Togli"); %>
<form method="post" action="<%= h(svlt) %>" id="addDocLavorazione"><%= ht %><%= select("id_lavorazione", request.getAttribute("listaLavorazione")) %>
<button type="submit" name="cmd" value="addDocLavorazione">Aggiungi</button></form>
<% } %>
</body></html>
