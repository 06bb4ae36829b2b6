<%@ include file="/WEB-INF/jsp/shop.jspf" %><%@ taglib uri="http://quamezo.it/tags/art" prefix="art" %><%@ taglib uri="http://quamezo.it/tags/cc" prefix="cc" %>
<%-- Home del negozio (index-<lingua>.html): categorie, vetrina, recensioni Google --%>
<cc:attivita/>
<h1><%= h(((it.quamezo.cc.Attivita) session.getAttribute("attivita")).getNomeAttivita()) %></h1>
<h2>Categorie</h2>
<ul><art:whileTipo rowbeanname="tipo" id_tipoPadre="0"><li><a href="<%= ctx %>/Catalogo.abl?cmd=search&amp;id_tipoSel=<%= tipo.getId_tipo() %>"><%= h(tipo.getDescrizione()) %></a></li></art:whileTipo></ul>
<art:ifVetrina vetrina="1"><h2>In vetrina</h2>
<ul><art:vetrina rowbeanname="art" vetrina="1" num="8"><li class="vetrina"><a href="<%= ctx %>/Catalogo.abl?cmd=md&amp;id_articolo=<%= art.getId_articolo() %>"><%= h(art.getDescrizione()) %></a></li></art:vetrina></ul></art:ifVetrina>
<h2>Novit&agrave;</h2>
<ul><art:articoliMod rowbeanname="nov" numArt="3" numArtFetch="10"><li class="novita"><a href="<%= ctx %>/Catalogo.abl?cmd=md&amp;id_articolo=<%= nov.getId_articolo() %>"><%= h(nov.getNome()) %></a></li></art:articoliMod></ul>
<h2>Recensioni</h2>
<cc:googleReview userreview="true"/><p id="rating"><%= request.getAttribute("_rating") %> su 5 (<%= request.getAttribute("_userRatingsTotal") %> recensioni)</p>
<ul><cc:googleReviews rowbeanname="rev"><li class="review"><%= h(rev.getAuthor_name()) %> (<%= rev.getRating() %>): <%= h(rev.getText()) %></li></cc:googleReviews></ul>
<h2>Pagamenti accettati</h2>
<ul><cc:tipoPagamento rowbeanname="tp"><li class="pagamento"><%= h(tp.getDescrizione("it")) %></li></cc:tipoPagamento></ul>
<h2>Contatti</h2>
<form action="<%= ctx %>/Mailer.abl" method="post"><input type="hidden" name="cmd" value="sendMail"><input type="hidden" name="MAIL_FROM_MAILER" value="MAIL_FROM_MAILER"><input type="hidden" name="mailSubject" value="Contatto dal sito"><input type="hidden" name="mailResponsePage" value="/home.jsp">
<label>Email</label><input name="email"><br><label>Messaggio</label><textarea name="messaggio"></textarea><br><button>Invia</button></form>
</body></html>
