<%@ include file="/WEB-INF/jsp/header.jspf" %><%--
  Opt-out list: a text file of addresses (one a line) is cleaned of the addresses that asked to
  leave the mailing lists (saveFile: the answer names the cleaned file in the temporary folder,
  to queue with a template); elaboraMlist asks for a customer.
--%>
<form method="post" action="<%= h(svlt) %>" enctype="multipart/form-data" id="saveFile"><input type="hidden" name="cmd" value="saveFile">
<label for="file">Elenco indirizzi (.txt)</label><input type="file" id="file" name="file"><button type="submit">Elabora</button></form>
<form method="post" action="<%= h(svlt) %>" id="elaboraMlist"><input type="hidden" name="cmd" value="elaboraMlist">
<label for="id_clifor">id_clifor</label><input id="id_clifor" name="id_clifor"><button type="submit">Elabora</button></form>
</body></html>
