<%@ include file="/WEB-INF/jsp/shop.jspf" %>
<%-- Registrazione e profilo del cliente: utente, anagrafica e indirizzo di spedizione --%>
<% it.quamezo.anag.Users bean = (it.quamezo.anag.Users) (request.getAttribute("beanUser") != null ? request.getAttribute("beanUser") : request.getAttribute("bean"));
   it.quamezo.anag.Clifor cli = bean.getClifor(); %>
<h1><%= bean.getId_users() > 0 ? "Profilo" : "Registrazione" %></h1>
<form action="<%= ctx %>/Users.abl" method="post"><input type="hidden" name="cmd" value="save"><input type="hidden" name="id_users" value="<%= bean.getId_users() %>">
<input type="hidden" name="callingJsp" value="<%= h(bean.getCallingJsp()) %>"><input type="hidden" name="id_documento" value="<%= bean.getId_documento() %>">
<label>Email (login)</label><input name="login" type="email" required value="<%= h(bean.getLogin()) %>"><br>
<label>Password</label><input type="password" name="pwd" value="<%= h(bean.getPwd()) %>"><br>
<label>Nome</label><input name="nome" value="<%= h(cli.getNome()) %>"><br>
<label>Cognome</label><input name="cognome" value="<%= h(cli.getCognome()) %>"><br>
<label>Codice fiscale</label><input name="codFisc" value="<%= h(cli.getCodFisc()) %>"><br>
<label>Indirizzo</label><input name="indirizzo" value="<%= h(cli.getIndirizzo()) %>"><br>
<label>Numero civico</label><input name="numeroCivico" value="<%= h(cli.getNumeroCivico()) %>"><br>
<label>Comune</label><select name="id_comune"><option value="0"></option><% Vectumerator<?> lc = (Vectumerator<?>) request.getAttribute("listaComune"); while (lc != null && lc.hasMoreElements()) { it.quamezo.anag.Comune c = (it.quamezo.anag.Comune) lc.nextElement(); %>
<option value="<%= c.getId_comune() %>"<%= c.getId_comune() == cli.getId_comune() ? " selected" : "" %>><%= h(c.getDescrizione()) %> (<%= h(c.getProvincia()) %>)</option><% } %></select><br>
<label>CAP</label><input name="capZona" value="<%= h(cli.getCapZona()) %>"><br>
<label>Nazione</label><select name="id_nazione"><% Vectumerator<?> ln = (Vectumerator<?>) request.getAttribute("listaNazioni"); while (ln != null && ln.hasMoreElements()) { it.quamezo.anag.Nazione n = (it.quamezo.anag.Nazione) ln.nextElement(); %>
<option value="<%= h(n.getId_nazione()) %>"<%= n.getId_nazione().equals(cli.getId_nazione()) ? " selected" : "" %>><%= h(n.getDescrizione("it")) %></option><% } %></select><br>
<label>Indirizzo di spedizione</label><input name="indirizzoDD" value="<%= h(cli.getCurrentDD().getIndirizzoDD()) %>"><br>
<label>Numero civico di spedizione</label><input name="numeroCivicoDD" value="<%= h(cli.getCurrentDD().getNumeroCivicoDD()) %>"><br>
<label>Comune di spedizione</label><select name="id_comuneDD"><option value="0"></option><% if (lc != null) lc.moveFirst(); while (lc != null && lc.hasMoreElements()) { it.quamezo.anag.Comune c = (it.quamezo.anag.Comune) lc.nextElement(); %>
<option value="<%= c.getId_comune() %>"<%= c.getId_comune() == cli.getCurrentDD().getId_comuneDD() ? " selected" : "" %>><%= h(c.getDescrizione()) %> (<%= h(c.getProvincia()) %>)</option><% } %></select><br>
<label>CAP di spedizione</label><input name="capZonaDD" value="<%= h(cli.getCurrentDD().getCapZonaDD()) %>"><br>
<button>Salva</button></form>
</body></html>
