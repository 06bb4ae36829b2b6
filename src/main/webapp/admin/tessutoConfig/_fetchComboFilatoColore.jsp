<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="it.quamezo.tex.anag.ArticoloFilatoColore" %><%--
  The options of the colours of one yarn (listaColori), fetched by the fabric page (_caricaColoreFilato).
--%><option value="0"></option><%
	for (Object o : (it.quamezo.util.Vectumerator<?>) request.getAttribute("listaColori")) { ArticoloFilatoColore c = (ArticoloFilatoColore) o; %>
<option value="<%= c.getId_articoloFilatoColore() %>"><%= c.getDescrizioneCompleta().replace("&", "&amp;").replace("<", "&lt;") %></option><% } %>
