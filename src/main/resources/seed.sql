-- Rows the program cannot start without: the admin profile (grant 4 everywhere through flgAdmin)
-- the profile of the other users, who get grants table by table on the users page,
-- and the admin user (login admin, password admin, stored as typed like every password).
INSERT IGNORE INTO USER_PROFILE (id_userProfile, descrizione, flgAdmin, policy) VALUES (1, 'Amministratore', 1, 0);
INSERT IGNORE INTO USER_PROFILE (id_userProfile, descrizione, flgAdmin, policy) VALUES (2, 'Operatore', 0, 0);
INSERT IGNORE INTO USERS (id_users, login, pwd, nome, cognome, eMail, flgValido, flgSuper, id_userProfile, lang) VALUES (1, 'admin', 'admin', 'Admin', 'Amministratore', '', 'S', 1, 1, 'it');
-- issue 11 (articles): the PDFs' logo (under docBase) and the article labels' sizes (width,height mm; columns,rows on A4)
INSERT INTO PARM (codice, descrizione, testo) SELECT 'LOGO_DOCS', 'Logo dei documenti (sotto docBase)', 'images/logo.jpg' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice='LOGO_DOCS');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'LABEL_ART_SIZE', 'Etichetta articolo: larghezza,altezza mm', '50,30' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice='LABEL_ART_SIZE');
INSERT INTO PARM (codice, descrizione, testo) SELECT 'LABEL_ART_A4_COL_ROW', 'Etichette articolo su A4: colonne,righe', '4,10' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice='LABEL_ART_A4_COL_ROW');
