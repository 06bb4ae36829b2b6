-- Rows the program cannot start without: the admin profile (grant 4 everywhere through flgAdmin)
-- the profile of the other users, who get grants table by table on the users page,
-- and the admin user (login admin, password admin, stored as typed like every password).
INSERT IGNORE INTO USER_PROFILE (id_userProfile, descrizione, flgAdmin, policy) VALUES (1, 'Amministratore', 1, 0);
INSERT IGNORE INTO USER_PROFILE (id_userProfile, descrizione, flgAdmin, policy) VALUES (2, 'Operatore', 0, 0);
INSERT IGNORE INTO USERS (id_users, login, pwd, nome, cognome, eMail, flgValido, flgSuper, id_userProfile, lang) VALUES (1, 'admin', 'admin', 'Admin', 'Amministratore', '', 'S', 1, 1, 'it');
-- issue 17: the logo the documents' PDFs print (the cutting disposition cannot be printed without it).
INSERT INTO PARM (codice, descrizione, testo, numero) SELECT 'LOGO_DOCS', 'Logo dei documenti (file sotto la docBase; numero: larghezza)', 'img/logo.png', 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PARM WHERE codice = 'LOGO_DOCS');
