-- Rows the program cannot start without: the admin profile (grant 4 everywhere through flgAdmin)
-- the profile of the other users, who get grants table by table on the users page,
-- and the admin user (login admin, password admin, stored as typed like every password).
INSERT IGNORE INTO USER_PROFILE (id_userProfile, descrizione, flgAdmin, policy) VALUES (1, 'Amministratore', 1, 0);
INSERT IGNORE INTO USER_PROFILE (id_userProfile, descrizione, flgAdmin, policy) VALUES (2, 'Operatore', 0, 0);
INSERT IGNORE INTO USERS (id_users, login, pwd, nome, cognome, eMail, flgValido, flgSuper, id_userProfile, lang) VALUES (1, 'admin', 'admin', 'Admin', 'Amministratore', '', 'S', 1, 1, 'it');
-- issue 12: the packing-list label grid (columns,rows), read with no default by Documento.creaPdfEtichettePackingListA4
INSERT INTO PARM (codice, descrizione, testo) SELECT 'LABEL_PK_LIST_A4_COL_ROW', 'Etichette packing list A4: colonne,righe', '3,8' FROM DUAL
 WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice='LABEL_PK_LIST_A4_COL_ROW');
-- issue 9: the customers' attachments, under docBase but outside the pages served as they are
-- (GetCliforAttachSvlt serves them to logged users)
INSERT INTO PARM (codice, descrizione, testo) SELECT 'CLIFOR_ATTACH_PATH', 'Cartella allegati clienti/fornitori', 'WEB-INF/attach/clifor/' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'CLIFOR_ATTACH_PATH');
-- the searches of customers and suppliers leave out ids 0 and 1: id 1 is the generic customer
INSERT IGNORE INTO CLIFOR (id_clifor, cognome, flgTipo) VALUES (1, 'Cliente generico', 'C');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'MAIL_LIST_FILE_CR', 'File della mailing list dei clienti cercati', 'tmp/mailingListCR.txt' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'MAIL_LIST_FILE_CR');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'LABEL_ANAG_SIZE', 'Etichetta indirizzo: larghezza,altezza (mm)', '100,50' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'LABEL_ANAG_SIZE');
INSERT INTO PARM (codice, descrizione, numero) SELECT 'LABEL_ANAG_FONT_SIZE', 'Etichetta indirizzo: corpo del testo', 12 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'LABEL_ANAG_FONT_SIZE');
-- the folder of the files the program writes for download, under docBase (read raw by Articolo's inventory, DocumentoPagamento's CSV ...)
INSERT INTO PARM (codice, descrizione, testo) SELECT 'PATH_TMP', 'Cartella dei file temporanei', 'tmp/' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'PATH_TMP');
-- issue 11 (articles): the PDFs' logo (under docBase) and the article labels' sizes (width,height mm; columns,rows on A4)
INSERT INTO PARM (codice, descrizione, testo) SELECT 'LOGO_DOCS', 'Logo dei documenti (sotto docBase)', 'images/logo.jpg' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice='LOGO_DOCS');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'LABEL_ART_SIZE', 'Etichetta articolo: larghezza,altezza mm', '50,30' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice='LABEL_ART_SIZE');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'LABEL_ART_A4_COL_ROW', 'Etichette articolo su A4: colonne,righe', '4,10' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice='LABEL_ART_A4_COL_ROW');
-- issue 14: eBay's sign-in pages and the application's keys (here those the stand-in standin.EbayStub takes; put the shop's own in their place)
INSERT INTO PARM (codice, descrizione, testo) SELECT 'EBAY_SIGN_IN_AUTH_N_AUTH_PRODUCTION_LINK', 'Pagina di accesso eBay Auth''n''Auth (segue il session id)', 'http://localhost:9102/signin?SignIn&runame=standin-RuName&SessID=' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'EBAY_SIGN_IN_AUTH_N_AUTH_PRODUCTION_LINK');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'EBAY_SIGN_IN_OAUTH_PRODUCTION_LINK', 'Pagina di consenso eBay oAuth', 'http://localhost:9102/oauth2/authorize?client_id=standin-app&response_type=code&redirect_uri=standin-RuName&scope=https://api.ebay.com/oauth/api_scope/sell.inventory' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'EBAY_SIGN_IN_OAUTH_PRODUCTION_LINK');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'EBAY_APP_ID', 'eBay App ID', 'standin-app' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'EBAY_APP_ID');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'EBAY_DEV_ID', 'eBay Dev ID', 'standin-dev' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'EBAY_DEV_ID');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'EBAY_CERT_ID', 'eBay Cert ID', 'standin-cert' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'EBAY_CERT_ID');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'EBAY_RU_NAME', 'eBay RuName', 'standin-RuName' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'EBAY_RU_NAME');
-- the article images' folder under docBase (Icecat's gallery is downloaded there)
INSERT INTO PARM (codice, descrizione, testo) SELECT 'PATH_IMG_ART', 'Cartella immagini articoli', '_img/_imgArt/' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'PATH_IMG_ART');
