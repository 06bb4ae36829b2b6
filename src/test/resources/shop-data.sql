-- Catalogue of the shop tests: two nations, one town, one type, three articles ready for the web
-- (and one excluded from it), payments and the shop. Rows of the same keys that other
-- tests left are replaced, and their other articles leave the web.
UPDATE ARTICOLO SET flgEscludiWeb=1, readyForWeb='' WHERE id_articolo > 4;
DELETE FROM DESC_TXT_LANG WHERE tabella='ARTICOLO' AND idTabella IN (1, 2, 3, 4);
UPDATE ATTIVITA SET flgDefault=0;
REPLACE INTO IVA (id_iva, descrizione, aliquota) VALUES (22, 'Iva 22%', 22);
REPLACE INTO NAZIONE (id_nazione, descrizione_it, codice, flgAttiva, costoSpedizione, flgPreventivoWww) VALUES ('I', 'Italia', 'IT', 1, 10, 0);
REPLACE INTO NAZIONE (id_nazione, descrizione_it, codice, flgAttiva, costoSpedizione, flgPreventivoWww) VALUES ('F', 'Francia', 'FR', 1, 25, 0);
REPLACE INTO TIPO (id_tipo, descrizione, id_tipoPadre, livello, flgNascondi, flgEscludiWeb) VALUES (1, 'Cucina', 0, 1, 0, 0);
REPLACE INTO ARTICOLO (id_articolo, codice, nome, id_tipo, id_iva, prezzoPubblicoIvaOrd, quantita, flgEscludiWeb, flgNascondi, readyForWeb, descrizioneSearch) VALUES
 (1, 'PENT01', 'Pentola inox', 1, 22, 30.5, 10, 0, 0, ',it,', 'pentola inox pent01'),
 (2, 'PADE01', 'Padella antiaderente', 1, 22, 20, 10, 0, 0, ',it,', 'padella antiaderente pade01'),
 (3, 'MEST01', 'Mestolo legno', 1, 22, 5, 10, 0, 0, ',it,', 'mestolo legno mest01'),
 (4, 'COLT01', 'Coltello nascosto', 1, 22, 9, 10, 1, 0, '', 'coltello nascosto colt01');
REPLACE INTO TIPO_PAGAMENTO (id_tipoPagamento, descrizione_it, flgWww, flgAbilitatoStranieri) VALUES (1, 'Bonifico', 1, 1);
REPLACE INTO TIPO_PAGAMENTO (id_tipoPagamento, descrizione_it, flgWww, flgAbilitatoStranieri, flgAbilitatoCorriere) VALUES (2, 'Contrassegno', 0, 1, 1);
DELETE FROM COMUNE WHERE descrizione='Borgo Emilia';
INSERT INTO COMUNE (descrizione, provincia, cap) VALUES ('Borgo Emilia', 'BO', '40011');
REPLACE INTO USER_PROFILE (id_userProfile, descrizione, flgAdmin, policy) VALUES (10, 'Cliente web', 0, 0);
REPLACE INTO LISTINO (id_listino, flgTipoL, descrizione) VALUES (1, 99, 'Listino base');
REPLACE INTO LISTINO_ARTICOLO (id_listinoArticolo, id_listino, id_articolo, prezzoLA) VALUES (1, 1, 1, 25), (2, 1, 2, 20), (3, 1, 3, 5), (4, 1, 4, 9);
REPLACE INTO ATTIVITA (id_attivita, nomeAttivita, flgDefault, googleApiKey, googleSiteId, pGoogleSigninClientId, emailAttivita) VALUES (1, 'Casa e Cucina', 1, 'chiave-places', '4242', 'shop-client-id', 'negozio@example.com');
DELETE FROM DESC_TXT_LANG WHERE tabella IN ('TIPO', 'TIPO_PAGAMENTO') AND idTabella=1;
INSERT INTO DESC_TXT_LANG (idTabella, lang, tabella, campo, descrizione) VALUES (1, 'it', 'TIPO', 'descrizione', 'Cucina'),
 (1, 'en', 'TIPO', 'descrizione', 'Kitchen'), (1, 'it', 'TIPO_PAGAMENTO', 'descrizione', 'Bonifico'), (1, 'en', 'TIPO_PAGAMENTO', 'descrizione', 'Bank transfer');
REPLACE INTO MARCA (id_marca, descrizione, indiciTipo) VALUES (1, 'Inoxpro', ':1:');
UPDATE ARTICOLO SET id_marca=1, id_vetrina=1 WHERE id_articolo=1;
REPLACE INTO STATO_USATO (id_statoUsato, sigla, flgLivello) VALUES (1, 'A', 1);
