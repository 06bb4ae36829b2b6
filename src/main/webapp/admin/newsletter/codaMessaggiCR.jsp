<%@ include file="/WEB-INF/jsp/list.jspf" %><%--
  The queue's list, then its actions on the rows of a type and state (flgTipo -1 all, 1 mail,
  4 SMS; flgStatoInvio 0 queued, 1 sent, 2 error): send them all (inviaMsgAll), put the rows in
  error back in the queue (msgInCoda), delete them (delMsgCR), delete the sent ones (delMsgInviati);
  and the send of one row (inviaMsg).
--%>
<h2>Invio e cancellazione</h2>
<form method="post" action="<%= h(svlt) %>" id="azioni">
<label for="aFlgTipo">flgTipo</label><input id="aFlgTipo" name="flgTipo" value="-1" size="3">
<label for="aFlgStatoInvio">flgStatoInvio</label><input id="aFlgStatoInvio" name="flgStatoInvio" value="0" size="3">
<button type="submit" name="cmd" value="inviaMsgAll">Invia tutti</button> <button type="submit" name="cmd" value="delMsgCR" onclick="return confirm('Cancellare?')">Cancella</button></form>
<form method="post" action="<%= h(svlt) %>" class="inline"><button type="submit" name="cmd" value="msgInCoda">Rimetti in coda gli errati</button>
<button type="submit" name="cmd" value="delMsgInviati" onclick="return confirm('Cancellare?')">Cancella gli inviati</button></form>
<form method="post" action="<%= h(svlt) %>" id="inviaMsg"><input type="hidden" name="cmd" value="inviaMsg">
<label for="mId">id_codaMessaggi</label><input id="mId" name="id_codaMessaggi" size="6"><button type="submit">Invia</button></form>
