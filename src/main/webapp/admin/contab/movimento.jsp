<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%!
	/** The rows of list as a table of the fields cols; with link, the first one links to link + its value. */
	static void sel(javax.servlet.jsp.JspWriter out, String id, Object list, String link, String... cols) throws java.io.IOException {
		if (!(list instanceof Vectumerator))
			return;
		out.print("<table id=\"" + id + "\"><tr>");
		for (String c : cols)
			out.print("<th>" + c + "</th>");
		out.print("</tr>");
		for (Object row : (Vectumerator<?>) list) {
			out.print("<tr>");
			for (String c : cols) {
				String v;
				try {
					v = fmt(row.getClass().getMethod("get" + Character.toUpperCase(c.charAt(0)) + c.substring(1)).invoke(row));
				} catch (Exception e) {
					v = "";
				}
				out.print("<td>" + (link != null && c == cols[0] ? "<a href=\"" + h(link + v) + "\">" + h(v) + "</a>" : h(v)) + "</td>");
			}
			out.print("</tr>");
		}
		out.print("</table>");
	}
%><%--
  A movement (md), or the enquiry on an article's supplier orders, step by step: list1 its orders
  (_interrogazione2), list2 the loads from the order chosen (_loadDettaglio1, _loadDettaglio2), list3 the rows of
  the document loaded (_loadDettaglio3), list4 the movements of the row (_loadDettaglio4); CR repeats the ids.
--%><% it.quamezo.contab.MovimentoCR CR = (it.quamezo.contab.MovimentoCR) request.getAttribute("CR");
if (CR == null) { %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><% } else {
	String base = svlt + "?id_articolo=" + CR.getId_articolo() + "&id_documento=" + CR.getId_documento(); %>
<h2>Ordini a fornitore dell'articolo <%= CR.getId_articolo() %></h2>
<% sel(out, "list1", request.getAttribute("list1"), svlt + "?cmd=loadDettaglio2&id_articolo=" + CR.getId_articolo() + "&id_documento=", "id_documento", "nr"); %>
<h2>Carichi dall'ordine <%= CR.getId_documento() %></h2>
<% sel(out, "list2", request.getAttribute("list2"), base + "&cmd=loadDettaglio3&id_documento2=", "id_documento", "id_magFisico", "nr"); %>
<h2>Righe del documento <%= CR.getId_documento2() %></h2>
<% sel(out, "list3", request.getAttribute("list3"), base + "&cmd=loadDettaglio4&id_documento2=" + CR.getId_documento2() + "&id_rigaDocumento=", "id_rigaDocumento", "id_documento", "nr"); %>
<h2>Movimenti della riga <%= CR.getId_rigaDocumento() %></h2>
<% sel(out, "list4", request.getAttribute("list4"), svlt + "?cmd=md&id_movimento=", "id_movimento", "id_articolo", "id_magFisico", "id_causaleMagazzino", "seriale", "nr", "kg", "mt"); %>
<% } %>
</body></html>
