-- Rows the program cannot start without: the admin profile (grant 4 everywhere through flgAdmin)
-- the profile of the other users, who get grants table by table on the users page,
-- and the admin user (login admin, password admin, stored as typed like every password).
INSERT IGNORE INTO USER_PROFILE (id_userProfile, descrizione, flgAdmin, policy) VALUES (1, 'Amministratore', 1, 0);
INSERT IGNORE INTO USER_PROFILE (id_userProfile, descrizione, flgAdmin, policy) VALUES (2, 'Operatore', 0, 0);
INSERT IGNORE INTO USERS (id_users, login, pwd, nome, cognome, eMail, flgValido, flgSuper, id_userProfile, lang) VALUES (1, 'admin', 'admin', 'Admin', 'Amministratore', '', 'S', 1, 1, 'it');
-- the packing-list label grid (columns,rows), read with no default by Documento.creaPdfEtichettePackingListA4
-- (3,3: a label's cell holds the sender, the customer, the parcel and the article)
INSERT INTO PARM (codice, descrizione, testo) SELECT 'LABEL_PK_LIST_A4_COL_ROW', 'Etichette packing list A4: colonne,righe', '3,3' FROM DUAL
 WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice='LABEL_PK_LIST_A4_COL_ROW');
-- the customers' attachments, under docBase but outside the pages served as they are
-- (GetCliforAttachSvlt serves them to logged users)
INSERT INTO PARM (codice, descrizione, testo) SELECT 'CLIFOR_ATTACH_PATH', 'Cartella allegati clienti/fornitori', 'WEB-INF/attach/clifor/' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'CLIFOR_ATTACH_PATH');
-- the searches of customers and suppliers leave out ids 0 and 1: id 1 is the generic customer
INSERT IGNORE INTO CLIFOR (id_clifor, cognome, flgTipo) VALUES (1, 'Cliente generico', 'C');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'MAIL_LIST_FILE_CR', 'File della mailing list dei clienti cercati', 'tmp/mailingListCR.txt' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'MAIL_LIST_FILE_CR');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'LABEL_ANAG_SIZE', 'Etichetta indirizzo: larghezza,altezza (mm)', '100,50' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'LABEL_ANAG_SIZE');
INSERT INTO PARM (codice, descrizione, numero) SELECT 'LABEL_ANAG_FONT_SIZE', 'Etichetta indirizzo: corpo del testo', 12 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'LABEL_ANAG_FONT_SIZE');
-- the folder of the files the program writes for download, under docBase (read raw by Articolo's inventory, DocumentoPagamento's CSV ...)
INSERT INTO PARM (codice, descrizione, testo) SELECT 'PATH_TMP', 'Cartella dei file temporanei', 'tmp/' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'PATH_TMP');
-- articles: the PDFs' logo (under docBase) and the article labels' sizes (width,height mm; columns,rows on A4)
INSERT INTO PARM (codice, descrizione, testo) SELECT 'LOGO_DOCS', 'Logo dei documenti (sotto docBase)', 'images/logo.jpg' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice='LOGO_DOCS');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'LABEL_ART_SIZE', 'Etichetta articolo: larghezza,altezza mm', '50,30' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice='LABEL_ART_SIZE');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'LABEL_ART_A4_COL_ROW', 'Etichette articolo su A4: colonne,righe', '4,10' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice='LABEL_ART_A4_COL_ROW');
-- the Zebra labels (LABEL_ART_A4_ZEBRA 1) and their text sizes, read with no default (size 0 leaves the PDF empty); the packing list's Zebra label (width,height mm)
-- and its printer (LABEL_PK_LIST_A4_ZEBRA 1); the sizes hold each label's whole text on its one page (the article's name under its barcode)
INSERT INTO PARM (codice, descrizione, numero, flgTipo) SELECT 'LABEL_ART_A4_ZEBRA', 'Etichette articolo su stampante Zebra (0: su A4)', 0, 5 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice='LABEL_ART_A4_ZEBRA');
INSERT INTO PARM (codice, descrizione, numero, flgTipo) SELECT 'LABEL_ART_FONT_SIZE', 'Etichetta articolo Zebra: corpo del testo', 5, 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice='LABEL_ART_FONT_SIZE');
INSERT INTO PARM (codice, descrizione, numero, flgTipo) SELECT 'LABEL_ART_ACC_FONT_SIZE', 'Etichetta accessori Zebra: corpo del testo', 8, 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice='LABEL_ART_ACC_FONT_SIZE');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'LABEL_PK_LIST_SIZE', 'Etichetta packing list Zebra: larghezza,altezza mm', '100,80' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice='LABEL_PK_LIST_SIZE');
INSERT INTO PARM (codice, descrizione, numero, flgTipo) SELECT 'LABEL_PK_LIST_A4_ZEBRA', 'Etichette packing list su stampante Zebra (0: su A4)', 0, 5 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice='LABEL_PK_LIST_A4_ZEBRA');
-- eBay's sign-in pages and the application's keys (here those the stand-in standin.EbayStub takes; put the shop's own in their place)
INSERT INTO PARM (codice, descrizione, testo) SELECT 'EBAY_SIGN_IN_AUTH_N_AUTH_PRODUCTION_LINK', 'Pagina di accesso eBay Auth''n''Auth (segue il session id)', 'http://localhost:9102/signin?SignIn&runame=standin-RuName&SessID=' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'EBAY_SIGN_IN_AUTH_N_AUTH_PRODUCTION_LINK');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'EBAY_SIGN_IN_OAUTH_PRODUCTION_LINK', 'Pagina di consenso eBay oAuth', 'http://localhost:9102/oauth2/authorize?client_id=standin-app&response_type=code&redirect_uri=standin-RuName&scope=https://api.ebay.com/oauth/api_scope/sell.inventory' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'EBAY_SIGN_IN_OAUTH_PRODUCTION_LINK');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'EBAY_APP_ID', 'eBay App ID', 'standin-app' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'EBAY_APP_ID');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'EBAY_DEV_ID', 'eBay Dev ID', 'standin-dev' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'EBAY_DEV_ID');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'EBAY_CERT_ID', 'eBay Cert ID', 'standin-cert' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'EBAY_CERT_ID');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'EBAY_RU_NAME', 'eBay RuName', 'standin-RuName' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'EBAY_RU_NAME');
-- the article images' folder under docBase (Icecat's gallery is downloaded there)
INSERT INTO PARM (codice, descrizione, testo) SELECT 'PATH_IMG_ART', 'Cartella immagini articoli', '_img/_imgArt/' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'PATH_IMG_ART');
-- settings the jobs read that no init method creates (the page /admin/anagConfig/Parm.abl changes them)
-- files uploaded with articles and documents, under docBase but outside the pages served as they are
INSERT INTO PARM (codice, descrizione, testo) SELECT 'ART_ATTACH_PATH', 'Cartella allegati articoli', 'WEB-INF/attach/art/' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'ART_ATTACH_PATH');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'DOC_ATTACH_PATH', 'Cartella allegati documenti', 'WEB-INF/attach/doc/' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'DOC_ATTACH_PATH');
-- the docBase (the setting docBase), where the Amazon and eBay report mails take their templates
INSERT INTO PARM (codice, descrizione, testo) SELECT 'DOCBASE', 'Radice dei file (come docBase)', 'src/main/webapp/' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'DOCBASE');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'PATH_IMG', 'Cartella immagini', '_img/' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'PATH_IMG');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'PATH_IMG_BANNER', 'Cartella immagini banner', '_img/_imgBanner/' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'PATH_IMG_BANNER');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'PATH_IMG_TIPO', 'Cartella immagini tipi', '_img/_imgTipo/' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'PATH_IMG_TIPO');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'PATH_IMG_TAB_TAG', 'Cartella immagini tabelle taglie', '_img/_imgTabTag/' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'PATH_IMG_TAB_TAG');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'TMPL_MSG_ATTACH_PATH', 'Cartella allegati template messaggi', '_attach/_templateMessaggi/' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'TMPL_MSG_ATTACH_PATH');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'PATH_FILE_RIBA', 'Cartella file RiBa', 'tmp/riba/' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'PATH_FILE_RIBA');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'LANG_AVAILABLE', 'Lingue del sito (it,en ...)', 'it' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'LANG_AVAILABLE');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'P_WWW_ADDRESS', 'Indirizzo del sito', 'http://localhost:8080/' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'P_WWW_ADDRESS');
INSERT INTO PARM (codice, descrizione, numero, flgTipo) SELECT 'CC_COSTO_SPED_FULL', 'Spese di spedizione dalla nazione di ogni articolo (0: DELIV_COST)', 0, 5 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'CC_COSTO_SPED_FULL');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'MAIL_TO_MAILER', 'Destinatario della mail di contatto', 'negozio@example.com' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'MAIL_TO_MAILER');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'MAIL_FROM_MAILER', 'Mittente della mail di contatto', 'sito@example.com' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'MAIL_FROM_MAILER');
INSERT INTO PARM (codice, descrizione, numero, flgTipo) SELECT 'MAIL_BLACKLIST_AUTO_FILL', 'Mail di contatto: conta gli invii per indirizzo IP', 0, 5 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'MAIL_BLACKLIST_AUTO_FILL');
INSERT INTO PARM (codice, descrizione, numero, flgTipo) SELECT 'MAIL_BLACKLIST_AUTO_ENABLE', 'Mail di contatto: blacklist automatica', 0, 5 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'MAIL_BLACKLIST_AUTO_ENABLE');
INSERT INTO PARM (codice, descrizione, numero, flgTipo) SELECT 'MAIL_BLACKLIST_MAX_COUNT', 'Mail di contatto: invii al minuto oltre i quali l''IP va in blacklist', 10, 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'MAIL_BLACKLIST_MAX_COUNT');
-- the booking and repair notices (placeholders <cliente> and <ndocumento>)
INSERT INTO PARM (codice, descrizione, testo) SELECT 'MSG_AVVISO_PREN_EMAIL', 'Avviso prenotazione arrivata (mail)', '<p>Gentile <cliente>, la merce della prenotazione n. <ndocumento> e'' arrivata: puo'' passare a ritirarla.</p>' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'MSG_AVVISO_PREN_EMAIL');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'MSG_AVVISO_PREN_SMS', 'Avviso prenotazione arrivata (SMS)', 'Gentile <cliente>, la merce della prenotazione n. <ndocumento> e'' arrivata: puo'' passare a ritirarla.' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'MSG_AVVISO_PREN_SMS');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'MSG_AVVISO_RIP_EMAIL', 'Avviso riparazione pronta (mail)', '<p>Gentile <cliente>, la riparazione n. <ndocumento> e'' pronta: puo'' passare a ritirarla.</p>' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'MSG_AVVISO_RIP_EMAIL');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'MSG_AVVISO_RIP_SMS', 'Avviso riparazione pronta (SMS)', 'Gentile <cliente>, la riparazione n. <ndocumento> e'' pronta: puo'' passare a ritirarla.' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'MSG_AVVISO_RIP_SMS');
-- off or empty until set: e-invoice, cancelling unpaid web orders (minutes), SMS account (Skebby), Google feed upload, push notices
INSERT INTO PARM (codice, descrizione, testo, numero, flgTipo) SELECT 'FATTURA_ELETTRONICA_ON', 'Fattura elettronica attiva', 'N', 0, 5 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'FATTURA_ELETTRONICA_ON');
INSERT INTO PARM (codice, descrizione, numero, flgTipo) SELECT 'ORDINI_WEB_ORE_ANNULLAMENTO', 'Annulla gli ordini web non pagati dopo questi minuti (0: mai)', 0, 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'ORDINI_WEB_ORE_ANNULLAMENTO');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'SMS_USER', 'Utente SMS (Skebby)', '' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'SMS_USER');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'SMS_PASS', 'Password SMS (Skebby)', '' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'SMS_PASS');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'GOOGLE_FTP_USER', 'Utente FTP Google Merchant', '' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'GOOGLE_FTP_USER');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'GOOGLE_FTP_PASSWORD', 'Password FTP Google Merchant', '' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'GOOGLE_FTP_PASSWORD');
INSERT INTO PARM (codice, descrizione, numero, flgTipo) SELECT 'GOOGLE_USE_SFTP', 'Google Merchant per SFTP', 0, 5 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'GOOGLE_USE_SFTP');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'FIREBASE_JSON_AUTH_PRIVATE_KEY', 'File della chiave Firebase (notifiche push)', '' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'FIREBASE_JSON_AUTH_PRIVATE_KEY');
-- standard document types, with the ids the code names: 1 till receipt, 8 supplier order (reorders); the web order's
-- typology is PRENOTAZIONE (4), the one a document needs to get the XPay order code; each type its counter, 1 and 2 being
-- the sales and purchase invoices' (the VAT summary takes its documents from counters 1 and 2)
INSERT INTO TIPOLOGIA_DOCUMENTO (codice, descrizione, suffissoPD) SELECT 100, 'SCONTRINO', 'Cash' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM TIPOLOGIA_DOCUMENTO WHERE codice = 100);
INSERT INTO TIPOLOGIA_DOCUMENTO (codice, descrizione) SELECT 3, 'ORDINE' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM TIPOLOGIA_DOCUMENTO WHERE codice = 3);
INSERT INTO TIPOLOGIA_DOCUMENTO (codice, descrizione) SELECT 4, 'PRENOTAZIONE' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM TIPOLOGIA_DOCUMENTO WHERE codice = 4);
INSERT INTO TIPOLOGIA_DOCUMENTO (codice, descrizione) SELECT 5, 'RIPARAZIONE' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM TIPOLOGIA_DOCUMENTO WHERE codice = 5);
INSERT IGNORE INTO CONTATORE (id_contatore, descrizione, flgTipo) VALUES (1, 'Fatture di vendita', 1), (2, 'Fatture di acquisto', 1), (3, 'Prenotazioni', 1), (4, 'Riparazioni', 1), (5, 'Ordini a fornitore', 1),
 (6, 'Scontrini', 1), (7, 'Ordini web', 1);
-- warehouses and causals: 1 the shop's warehouse; 5 the goods ordered from suppliers (causal 7 in, 2 out when received, 3 the part never received)
INSERT IGNORE INTO MAG_FISICO (id_magFisico, descrizione, flgTipo) VALUES (1, 'Magazzino', 1), (5, 'Ordinato a fornitori', 3);
INSERT IGNORE INTO CAUSALE_MAGAZZINO (id_causaleMagazzino, descrizione, id_magFisicoPartenza, id_magFisicoArrivo, flgScaricoPartenza, flgCaricoArrivo) VALUES
 (1, 'Vendita', 1, 0, 1, 0), (2, 'Carico da ordine a fornitore', 5, 1, 1, 1), (3, 'Storno ordine a fornitore', 5, 0, 1, 0), (7, 'Ordine a fornitore', 0, 5, 0, 0);
INSERT IGNORE INTO TIPO_DOCUMENTO (id_tipoDocumento, codice, descrizione, flgClienteFornitore, id_tipologiaDocumento, id_contatore, righePerPagina, id_causaleMagazzino, flgMenu, flgTipologia)
 SELECT 1, 'SC', 'Scontrino', 'C', MIN(id_tipologiaDocumento), 6, 20, 1, 1, MIN(codice) FROM TIPOLOGIA_DOCUMENTO WHERE codice = 100;
INSERT IGNORE INTO TIPO_DOCUMENTO (id_tipoDocumento, codice, descrizione, flgClienteFornitore, id_tipologiaDocumento, id_contatore, righePerPagina, id_causaleMagazzino, flgMenu, flgTipologia)
 SELECT 2, 'OW', 'Ordine web', 'C', MIN(id_tipologiaDocumento), 7, 20, 0, 1, MIN(codice) FROM TIPOLOGIA_DOCUMENTO WHERE codice = 4;
INSERT IGNORE INTO TIPO_DOCUMENTO (id_tipoDocumento, codice, descrizione, flgClienteFornitore, id_tipologiaDocumento, id_contatore, righePerPagina, id_causaleMagazzino, flgMenu, flgTipologia)
 SELECT 3, 'PR', 'Prenotazione', 'C', MIN(id_tipologiaDocumento), 3, 20, 0, 1, MIN(codice) FROM TIPOLOGIA_DOCUMENTO WHERE codice = 4;
INSERT IGNORE INTO TIPO_DOCUMENTO (id_tipoDocumento, codice, descrizione, flgClienteFornitore, id_tipologiaDocumento, id_contatore, righePerPagina, id_causaleMagazzino, flgMenu, flgTipologia)
 SELECT 4, 'RP', 'Riparazione', 'C', MIN(id_tipologiaDocumento), 4, 20, 0, 1, MIN(codice) FROM TIPOLOGIA_DOCUMENTO WHERE codice = 5;
INSERT IGNORE INTO TIPO_DOCUMENTO (id_tipoDocumento, codice, descrizione, flgClienteFornitore, id_tipologiaDocumento, id_contatore, righePerPagina, id_causaleMagazzino, flgMenu, flgTipologia)
 SELECT 8, 'OF', 'Ordine a fornitore', 'F', MIN(id_tipologiaDocumento), 5, 20, 7, 1, MIN(codice) FROM TIPOLOGIA_DOCUMENTO WHERE codice = 3;
INSERT INTO PARM (codice, descrizione, numero, flgTipo) SELECT 'ID_DOC_CASSA', 'Tipo documento dello scontrino', 1, 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'ID_DOC_CASSA');
INSERT INTO PARM (codice, descrizione, numero, flgTipo) SELECT 'ID_DOC_ORDINE_WWW', 'Tipo documento dell''ordine web', 2, 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'ID_DOC_ORDINE_WWW');
INSERT INTO PARM (codice, descrizione, numero, flgTipo) SELECT 'ID_DOC_PRENOTAZIONE', 'Tipo documento della prenotazione', 3, 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'ID_DOC_PRENOTAZIONE');
INSERT INTO PARM (codice, descrizione, numero, flgTipo) SELECT 'ID_DOC_RIPARAZIONE', 'Tipo documento della riparazione', 4, 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'ID_DOC_RIPARAZIONE');
INSERT INTO PARM (codice, descrizione, numero, flgTipo) SELECT 'ID_DOC_ORDINE', 'Tipo documento dell''ordine a fornitore', 8, 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'ID_DOC_ORDINE');
INSERT INTO PARM (codice, descrizione, numero, flgTipo) SELECT 'STORNO_ORDINE_A_FORNITORE', 'Causale di magazzino della parte non ricevuta di un ordine', 3, 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'STORNO_ORDINE_A_FORNITORE');
-- ACCESS rows the code reads: a document with rows is deleted with its rows; the articles' pages have no alternative suffix
INSERT IGNORE INTO ACCESS (id_access, descrizione, flgDeleteCascade) VALUES ('DOCUMENTO', 'Documenti', 1), ('ARTICOLO', 'Articoli', 0);
