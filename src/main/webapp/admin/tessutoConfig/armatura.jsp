<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %>
<%-- The picks of the weave (numColpi), each saved from its field riga_N with the form above. --%>
<% if (bean != null) {
	Map<Long, String> righe = new HashMap<Long, String>();
	Vectumerator<?> list = (Vectumerator<?>) request.getAttribute("list");
	while (list != null && list.hasMoreElements()) {
		it.quamezo.tex.anag.ArmaturaDettaglio r = (it.quamezo.tex.anag.ArmaturaDettaglio) list.nextElement();
		righe.put(r.getNRiga(), r.getArmaturaRiga());
	}
	for (long i = 1; i <= ((it.quamezo.tex.anag.Armatura) bean).getNumColpi(); i++) { %>
<div><label for="riga_<%= i %>">Colpo <%= i %></label><input form="bean" id="riga_<%= i %>" name="riga_<%= i %>" value="<%= h(righe.get(i)) %>"></div>
<% } } %>
</body></html>
