/*
 * Imports supplier price lists from a local file, an address or a mailbox attachment into supplier
 * offers and articles, and uploads the Google feed in a background thread. Each start method picks
 * the source, then calls importaListino, importaValori or importaSchede, which look up the
 * supplier by import prefix and fail the whole import if none matches. Inside a file, a bad row is
 * skipped and reported while the rest go on. Downloads and attachments land in the temporary
 * folder under unique names. Only one feed upload runs at a time, guarded by threadGoogleMerchant.
 */
package it.quamezo.cc;

import it.quamezo.anag.Clifor;
import it.quamezo.anag._AnagAdapter;
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.art.ArticoloFornitore;
import it.quamezo.art.Marca;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;

/**
 * Import dei listini dei fornitori negli articoli e invio del feed Google Merchant.
 * <p>
 * Il fornitore e' il CLIFOR con importPrefissoCodice uguale al prefisso dell'import (ES Esprinet,
 * CG Cgross, ...). Ogni riga del listino crea o aggiorna l'ARTICOLO_FORNITORE (codice del fornitore,
 * costo, disponibilita', prezzo al pubblico) e l'articolo che gli corrisponde (per codice fornitore,
 * poi per EAN, altrimenti nuovo); prezzo e quantita' dell'articolo seguono poi l'offerta piu'
 * conveniente dei fornitori (Articolo.aggiornaPrezziEDispoByFornitori).
 * <p>
 * Tracciato del listino (CSV separato da ';', prima riga di intestazione, decimali con punto o virgola):
 * codice;ean;descrizione;marca;categoria;costo;quantita;prezzoPubblico.
 * Disponibilita' (Ingram Micro modo 1): codice;quantita. SIAE (modo 2): codice;importo.
 * Schede (Runner e Bestit, tipo 1): codice;descrizioneTecnica.
 * <p>
 * Da dove viene il file e' un'impostazione (quamezo.properties): &lt;fornitore&gt;.url (http:, ftp:
 * o file:), &lt;fornitore&gt;.schedeUrl, &lt;fornitore&gt;.mailUser e .mailPassword per la casella
 * IMAP (mail.imap.host, mail.imap.port) da cui si prende l'ultimo allegato .csv o .zip.
 */
public class CCImport {

	/**
	 * Each prefix must equal a supplier's importPrefissoCodice, or the import stops with "non
	 * trovato".
	 */
	public static final String PREFISSO_BREVI = "BR";
	public static final String PREFISSO_CGROSS = "CG";
	public static final String PREFISSO_DATAMATIC = "DM";
	public static final String PREFISSO_ESPRINET = "ES";
	public static final String PREFISSO_FLEXIT = "FX";
	public static final String PREFISSO_LOGICOM = "LG";
	public static final String PREFISSO_BESTIT = "BI";
	public static final String PREFISSO_RUNNER = "RU";
	public static final String PREFISSO_INGRAMMICRO = "IM";

	/** Il tipo degli articoli nuovi: quello da cui l'automator (WwwAutomator) li classifica. */
	private static final long TIPO_DA_CLASSIFICARE = 1;
	/**
	 * Column separator of every file; COLONNE_LISTINO is the minimum number of columns of a
	 * price-list row.
	 */
	private static final String SEP = ";";
	private static final int COLONNE_LISTINO = 8;

	/**
	 * volatile so the reset done by the feed thread is seen by request threads that read it
	 * without the lock.
	 */
	private static volatile boolean threadGoogleMerchant = false;

	public static boolean isThreadGoogleMerchant() {
		return threadGoogleMerchant;
	}

	/**
	 * File-based imports run in the caller's thread and return when the whole file is processed.
	 */
	public ResParm startImportBrevi(ApplParmFull ap, String fileCsv, boolean azzeraNonTrovati) {
		return importaListino(ap, PREFISSO_BREVI, new File(fileCsv), azzeraNonTrovati);
	}

	public ResParm startImportEsprinet(ApplParmFull ap, String fileCsv, boolean azzeraNonTrovati) {
		return importaListino(ap, PREFISSO_ESPRINET, new File(fileCsv), azzeraNonTrovati);
	}

	public ResParm startImportDatamatic(ApplParmFull ap, String fileCsv, boolean azzeraNonTrovati) {
		return importaListino(ap, PREFISSO_DATAMATIC, new File(fileCsv), azzeraNonTrovati);
	}

	public ResParm startImportFlexit(ApplParmFull ap, String fileCsv, boolean azzeraNonTrovati) {
		return importaListino(ap, PREFISSO_FLEXIT, new File(fileCsv), azzeraNonTrovati);
	}

	public ResParm startImportLogicom(ApplParmFull ap, String fileCsv, boolean azzeraNonTrovati) {
		return importaListino(ap, PREFISSO_LOGICOM, new File(fileCsv), azzeraNonTrovati);
	}

	/**
	 * The mail variants use the lower-case name as the settings prefix, as in datamatic.mailUser
	 * and datamatic.mailPassword.
	 */
	public ResParm startImportDatamaticMail(ApplParmFull ap, boolean azzeraNonTrovati) {
		return importaDaMail(ap, "datamatic", PREFISSO_DATAMATIC, azzeraNonTrovati);
	}

	public ResParm startImportFlexitMail(ApplParmFull ap, boolean azzeraNonTrovati) {
		return importaDaMail(ap, "flexit", PREFISSO_FLEXIT, azzeraNonTrovati);
	}

	public ResParm startImportLogicomMail(ApplParmFull ap, boolean azzeraNonTrovati) {
		return importaDaMail(ap, "logicom", PREFISSO_LOGICOM, azzeraNonTrovati);
	}

	/** fileZip null: il listino zip si scarica da cgross.url. */
	public ResParm startImportCgross(ApplParmFull ap, String fileZip, boolean azzeraNonTrovati) {
		try {
			// Either source then goes through estraiCsv, which passes a name not ending in .zip
			// through unchanged.
			File zip = fileZip == null ? scarica(ap, "cgross.url") : new File(fileZip);
			return importaListino(ap, PREFISSO_CGROSS, estraiCsv(ap, zip), azzeraNonTrovati);
		} catch (IOException e) {
			return new ResParm(false, "Import Cgross: " + e.getMessage());
		}
	}

	/** flgTipoImport: 0 listino (runner.url), 1 schede (runner.schedeUrl). */
	public ResParm startImportRunner(ApplParmFull ap, long[] flgTipoImport, boolean azzeraNonTrovati) {
		return importaPerTipo(ap, "runner", PREFISSO_RUNNER, Articolo.TIPO_SCHEDA_ARTICOLO_WWW_RUNNER, flgTipoImport, azzeraNonTrovati);
	}

	/** flgTipoImport: 0 listino (bestit.url), 1 schede (bestit.schedeUrl). */
	public ResParm startImportBestit(ApplParmFull ap, long[] flgTipoImport, boolean azzeraNonTrovati) {
		return importaPerTipo(ap, "bestit", PREFISSO_BESTIT, Articolo.TIPO_SCHEDA_ARTICOLO_WWW_BESTIT, flgTipoImport, azzeraNonTrovati);
	}

	/**
	 * flgTipo 0 listino (ingrammicro.url + listino.csv), 1 disponibilita' (dispo.csv), 2 importi SIAE
	 * (siae.csv), dalla cartella ingrammicro.url.
	 */
	public ResParm startImportIngramMicro(ApplParmFull ap, long flgTipo, boolean azzeraNonTrovati) {
		// flgTipo indexes this array: 1 reads ingrammicro.url followed by "dispo.csv".
		String[] nomi = { "listino.csv", "dispo.csv", "siae.csv" };
		if (flgTipo < 0 || flgTipo >= nomi.length) {
			return new ResParm(false, "Import Ingram Micro: tipo " + flgTipo + " sconosciuto");
		}
		try {
			// The setting is joined to the file name with no separator, so it must end with '/';
			// an empty setting leaves a bare name without ':', which scarica then treats as a
			// setting key.
			File f = scarica(ap, ApplParm.getSetting("ingrammicro.url", "") + nomi[(int) flgTipo]);
			if (flgTipo == 0) {
				return importaListino(ap, PREFISSO_INGRAMMICRO, f, azzeraNonTrovati);
			}
			// flgTipo 1 writes quantities, 2 writes SIAE amounts.
			return importaValori(ap, PREFISSO_INGRAMMICRO, f, flgTipo == 1);
		} catch (IOException e) {
			return new ResParm(false, "Import Ingram Micro: " + e.getMessage());
		}
	}

	/**
	 * Crea il feed Google (Articolo.creaFileXmlGoogle) e lo invia con il nome CR.getFileNameGoogle()
	 * al server FTP (google.ftpBaseUrl) o, con GOOGLE_USE_SFTP, SFTP (google.sftpBaseUrl) di Google,
	 * con GOOGLE_FTP_USER e GOOGLE_FTP_PASSWORD, in un thread: uno alla volta.
	 */
	public ResParm startGoogleFtp(ApplParmFull ap, ArticoloCR CR) {
		// Test and set happen under the class lock, so two requests at once cannot both start an
		// upload.
		synchronized (CCImport.class) {
			if (threadGoogleMerchant) {
				return new ResParm(false, "Invio feed Google gia' in esecuzione");
			}
			threadGoogleMerchant = true;
		}
		// The caller returns at once; the outcome is only printed to standard output, and the flag
		// is cleared in finally even when the upload throws.
		Thread t = new Thread(() -> {
			try {
				ResParm rp = inviaFeedGoogle(ap, CR);
				System.out.println("Feed Google " + CR.getFileNameGoogle() + ": " + rp.getMsg());
			} finally {
				threadGoogleMerchant = false;
			}
		}, "googleMerchant");
		t.start();
		ResParm rp = new ResParm(true, "Invio feed Google " + CR.getFileNameGoogle() + " avviato");
		// The thread goes back to the caller in extraInfo, so it can wait for it or check whether
		// it is alive.
		rp.setExtraInfo("thread", t);
		return rp;
	}

	ResParm inviaFeedGoogle(ApplParmFull ap, ArticoloCR CR) {
		Articolo art = new Articolo(ap);
		// On success the result carries the file name, which is resolved under docBase plus
		// PATH_TMP.
		ResParm rp = art.creaFileXmlGoogle(CR, true, false);
		if (!rp.getStatus()) {
			return rp;
		}
		File xml = new File(art.getDocBase() + ap.getParm("PATH_TMP").getTesto() + rp.getReturnObj());
		String user = ap.getParmValue(_AnagAdapter.P_GOOGLE_FTP_USER, "");
		String pwd = ap.getParmValue(_AnagAdapter.P_GOOGLE_FTP_PASSWORD, "");
		// An empty name from CR falls back to the local file's name.
		String nome = CR.getFileNameGoogle().isEmpty() ? xml.getName() : CR.getFileNameGoogle();
		try {
			// Only the value 1 selects SFTP; any other value uses plain FTP.
			if (ap.getParm(_AnagAdapter.P_GOOGLE_USE_SFTP).getNumero() == 1) {
				// The setting, or the default server and port, is read only for host and port; any
				// path in it is not used.
				URI u = URI.create(ApplParm.getSetting("google.sftpBaseUrl", "sftp://" + _AnagAdapter.C_GOOGLE_SFTP_SERVER + ":" + _AnagAdapter.C_GOOGLE_SFTP_PORT));
				JSch jsch = new JSch();
				// Host keys come from the setting or the built-in default, and JSch checks the
				// server's key against them.
				jsch.setKnownHosts(new java.io.ByteArrayInputStream(ApplParm.getSetting("google.sftpKnownHosts", _AnagAdapter.C_GOOGLE_SFTP_KNOWN_HOSTS).getBytes(StandardCharsets.UTF_8)));
				com.jcraft.jsch.Session s = jsch.getSession(user, u.getHost(), u.getPort());
				s.setPassword(pwd);
				// 30-second timeouts for both the session and the channel connection.
				s.connect(30000);
				try {
					ChannelSftp ch = (ChannelSftp) s.openChannel("sftp");
					ch.connect(30000);
					ch.put(xml.getAbsolutePath(), nome);
					ch.disconnect();
				} finally {
					s.disconnect();
				}
			} else {
				URI u = URI.create(ApplParm.getSetting("google.ftpBaseUrl", "ftp://" + _AnagAdapter.C_GOOGLE_FTP_SERVER));
				// User and password are URL-encoded so characters such as ':' or '@' do not break
				// the address; ";type=i" asks for a binary transfer, and with no port in the
				// setting (-1) none is written, so the FTP default applies.
				URL url = new URL("ftp://" + enc(user) + ":" + enc(pwd) + "@" + u.getHost() + (u.getPort() > 0 ? ":" + u.getPort() : "") + "/" + nome + ";type=i");
				try (OutputStream out = url.openConnection().getOutputStream()) {
					Files.copy(xml.toPath(), out);
				}
			}
		} catch (Exception e) {
			// The failure message keeps the feed-creation message in front of the exception.
			return new ResParm(false, rp.getMsg() + "<br>Invio feed a Google non riuscito: " + e);
		}
		rp.setMsg(rp.getMsg() + "<br>Feed " + nome + " inviato a Google.");
		return rp;
	}

	/**
	 * Form encoding: a space becomes '+', '@' becomes "%40".
	 */
	private static String enc(String s) {
		return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/**
	 * Runs the requested types in array order; the status is the AND of all of them, and an
	 * unknown type fails without stopping the others. An empty array returns true with no message.
	 */
	private ResParm importaPerTipo(ApplParmFull ap, String fornitore, String prefisso, long tipoScheda, long[] flgTipoImport, boolean azzeraNonTrovati) {
		ResParm res = new ResParm(true, "");
		for (long tipo : flgTipoImport) {
			ResParm rp;
			try {
				if (tipo == 0) {
					rp = importaListino(ap, prefisso, scarica(ap, fornitore + ".url"), azzeraNonTrovati);
				} else if (tipo == 1) {
					rp = importaSchede(ap, prefisso, scarica(ap, fornitore + ".schedeUrl"), tipoScheda);
				} else {
					rp = new ResParm(false, "tipo import " + tipo + " sconosciuto");
				}
			} catch (IOException e) {
				rp = new ResParm(false, e.getMessage());
			}
			res.setStatus(res.getStatus() && rp.getStatus());
			res.appendMsg("Import " + fornitore + " tipo " + tipo + ": " + rp.getMsg() + "\n");
		}
		return res;
	}

	/** Scarica il file dell'impostazione (o dell'indirizzo) nella cartella temporanea. */
	private File scarica(ApplParmFull ap, String settingOUrl) throws IOException {
		// A value containing ':' is used as the address itself; any other is a setting name, so
		// "cgross.url" is replaced by that setting's value.
		String url = settingOUrl.contains(":") ? settingOUrl : ApplParm.getSetting(settingOUrl, "");
		if (url.isEmpty()) {
			throw new IOException("indirizzo del listino non impostato (" + settingOUrl + ")");
		}
		// The local name is what follows the last '/'; an address ending in '/' gets
		// "listino.csv".
		String nome = url.substring(url.lastIndexOf('/') + 1);
		File f = fileTmp(ap, nome.isEmpty() ? "listino.csv" : nome);
		// URL.openStream covers the http:, ftp: and file: addresses the settings may hold.
		try (InputStream in = new URL(url).openStream()) {
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return f;
	}

	private File fileTmp(ApplParmFull ap, String nome) {
		File dir = new File(new ArticoloFornitore(ap).getPathTmpFull());
		dir.mkdirs();
		// The time prefix keeps successive downloads apart, and every character outside letters,
		// digits, '.', '_' and '-' becomes '_': "listino prezzi.csv" becomes "import_" + millis +
		// "_listino_prezzi.csv".
		return new File(dir, "import_" + System.currentTimeMillis() + "_" + nome.replaceAll("[^A-Za-z0-9._-]", "_"));
	}

	/** Il primo .csv dentro lo zip (o il file stesso se non e' uno zip). */
	private File estraiCsv(ApplParmFull ap, File zip) throws IOException {
		// The check uses only the file name, ignoring case.
		if (!zip.getName().toLowerCase().endsWith(".zip")) {
			return zip;
		}
		try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zip))) {
			ZipEntry e;
			while ((e = zin.getNextEntry()) != null) {
				// Only the first .csv entry is taken; the folder part of its name is dropped, so
				// "a/b.csv" is saved flat as b.csv.
				if (!e.isDirectory() && e.getName().toLowerCase().endsWith(".csv")) {
					File f = fileTmp(ap, new File(e.getName()).getName());
					Files.copy(zin, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
					return f;
				}
			}
		}
		throw new IOException("nessun file .csv nello zip " + zip.getName());
	}

	/** L'allegato .csv o .zip del messaggio piu' recente della casella di posta del fornitore. */
	private ResParm importaDaMail(ApplParmFull ap, String fornitore, String prefisso, boolean azzeraNonTrovati) {
		Properties props = new Properties();
		// The host falls back to the SMTP host, then to localhost; the port defaults to 143.
		String protocollo = ApplParm.getSetting("mail.import.protocol", "imap");
		String host = ApplParm.getSetting("mail.imap.host", ApplParm.getSetting("mail.smtp.host", "localhost"));
		int port = Integer.parseInt(ApplParm.getSetting("mail.imap.port", "143"));
		String user = ApplParm.getSetting(fornitore + ".mailUser", "");
		if (user.isEmpty()) {
			return new ResParm(false, "Import " + fornitore + ": casella di posta non impostata (" + fornitore + ".mailUser)");
		}
		try {
			Store store = Session.getInstance(props).getStore(protocollo);
			store.connect(host, port, user, ApplParm.getSetting(fornitore + ".mailPassword", ""));
			File f = null;
			try {
				Folder inbox = store.getFolder("INBOX");
				inbox.open(Folder.READ_ONLY);
				Message[] msgs = inbox.getMessages();
				// Walks from the newest message backwards and stops at the first one with a usable
				// attachment.
				for (int i = msgs.length - 1; i >= 0 && f == null; i--) {
					f = salvaAllegato(ap, msgs[i]);
				}
				// Closed without expunging; the folder was opened read-only.
				inbox.close(false);
			} finally {
				// The store is closed even when reading the folder throws.
				store.close();
			}
			if (f == null) {
				return new ResParm(false, "Import " + fornitore + ": nessun listino nella casella " + user);
			}
			// A .zip attachment is unpacked to its first .csv; a .csv one is used as it is.
			return importaListino(ap, prefisso, estraiCsv(ap, f), azzeraNonTrovati);
		} catch (Exception e) {
			return new ResParm(false, "Import " + fornitore + " da posta: " + e.getMessage());
		}
	}

	/**
	 * Depth-first through nested multiparts, returning the first part whose file name ends in .csv
	 * or .zip, ignoring case; null when none does.
	 */
	private File salvaAllegato(ApplParmFull ap, Part part) throws Exception {
		if (part.isMimeType("multipart/*")) {
			Multipart mp = (Multipart) part.getContent();
			for (int i = 0; i < mp.getCount(); i++) {
				File f = salvaAllegato(ap, mp.getBodyPart(i));
				if (f != null) {
					return f;
				}
			}
			return null;
		}
		String nome = part.getFileName();
		if (nome != null && (nome.toLowerCase().endsWith(".csv") || nome.toLowerCase().endsWith(".zip"))) {
			File f = fileTmp(ap, nome);
			try (InputStream in = part.getInputStream()) {
				Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			return f;
		}
		return null;
	}

	private BufferedReader apri(File f) throws IOException {
		// Files are always read as UTF-8.
		return new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8));
	}

	/**
	 * Accepts a comma or a dot as decimal separator: "12,50" gives 12.5; "1.234,56" becomes
	 * "1.234.56" and throws NumberFormatException, which discards the row.
	 */
	private static double numero(String s) {
		return Double.parseDouble(s.trim().replace(',', '.'));
	}

	/** Legge il listino e crea o aggiorna gli articoli; con azzeraNonTrovati azzera la disponibilita' delle offerte assenti. */
	ResParm importaListino(ApplParmFull ap, String prefisso, File csv, boolean azzeraNonTrovati) {
		Clifor fornitore = new Clifor(ap);
		fornitore.findByImportPrefissoCodice(prefisso);
		if (fornitore.getId_clifor() == 0) {
			return new ResParm(false, "Fornitore con prefisso import " + prefisso + " non trovato");
		}
		int nuovi = 0, aggiornati = 0, scartati = 0, riga = 1;
		StringBuilder errori = new StringBuilder();
		// Ids of the offers saved in this run, later compared with all of the supplier's offers.
		Set<Long> trovati = new HashSet<>();
		if (azzeraNonTrovati) {
			// Runs once, before any row is read, on all of the supplier's articles.
			new Articolo(ap).updateModimportazioneByFornitore(0, fornitore.getId_clifor());
		}
		try (BufferedReader in = apri(csv)) {
			// The first line is skipped as a header; an empty file ends the loop at once.
			String line = in.readLine(); // intestazione
			while ((line = in.readLine()) != null) {
				// riga counts every line, blank ones too, so messages give the file's own line
				// numbers: the header is 1, the first data row 2.
				riga++;
				if (line.trim().isEmpty()) {
					continue;
				}
				// The -1 limit keeps trailing empty fields: "A1;;x;;;1,5;3;" still has 8 columns,
				// with empty EAN and public price.
				String[] c = line.split(SEP, -1);
				try {
					if (c.length < COLONNE_LISTINO || c[0].trim().isEmpty()) {
						throw new IllegalArgumentException("servono " + COLONNE_LISTINO + " colonne e il codice");
					}
					double costo = numero(c[5]);
					// The quantity is truncated: "3,9" gives 3.
					long qta = (long) numero(c[6]);
					double prezzoPubblico = c[7].trim().isEmpty() ? 0 : numero(c[7]);
					ArticoloFornitore af = new ArticoloFornitore(ap);
					// An article is matched by the supplier's code first, then by EAN, and created
					// only when both fail.
					af.findByCodiceFornitore(fornitore.getId_clifor(), c[0].trim());
					Articolo art = new Articolo(ap);
					if (af.getId_articolo() > 0) {
						art.findByPrimaryKey(af.getId_articolo());
					}
					if (art.getId_articolo() == 0 && !c[1].trim().isEmpty()) {
						art.findByCodiceEanSerie(c[1].trim(), "");
					}
					boolean nuovo = art.getId_articolo() == 0;
					if (nuovo) {
						art = new Articolo(ap);
						art.setNome(c[2].trim());
						art.setCodiceEan(c[1].trim());
						// New articles get the import flag and TIPO_DA_CLASSIFICARE; existing ones
						// keep their flag and type.
						art.setFlgModImportazione(1);
						art.setId_tipo(TIPO_DA_CLASSIFICARE);
					}
					// The brand is filled only when missing and never overwrites an existing one.
					if (art.getId_marca() == 0 && !c[3].trim().isEmpty()) {
						art.setId_marca(getMarca(ap, c[3].trim()));
					}
					art.setCategoriaImport(c[4].trim());
					art.setCountImportNonTrovato(0);
					art.setDataUltimoImport(DBAdapter.getToday());
					// The article is saved first so that a new one has an id to link the offer to.
					ResParm rp = art.save();
					if (!rp.getStatus()) {
						throw new IllegalArgumentException(rp.getMsg());
					}
					af.setId_clifor(fornitore.getId_clifor());
					af.setId_articolo(art.getId_articolo());
					af.setCodiceFornitore(c[0].trim());
					// The old cost is kept only when the cost changes: 10 then 12 stores 10; the
					// same cost leaves the old value as it was.
					if (af.getCosto() != costo) {
						af.setCostoVecchio(af.getCosto());
					}
					af.setCosto(costo);
					af.setDispSede(qta);
					af.setStreetPrice(prezzoPubblico);
					af.setFlgFuoriListino(0);
					af.setDataUltimoPrezzo(DBAdapter.getToday());
					rp = af.save();
					if (!rp.getStatus()) {
						throw new IllegalArgumentException(rp.getMsg());
					}
					// Only offers saved without error reach trovati, so a known offer whose row
					// fails here is zeroed later as not found.
					trovati.add(af.getId_articoloFornitore());
					af.aggiornaCodiciAlternativiByArticolo(art, false);
					art.aggiornaPrezziEDispoByFornitori(prezzoPubblico, nuovo);
					if (nuovo) {
						nuovi++;
					} else {
						aggiornati++;
					}
				} catch (RuntimeException e) {
					scartati++;
					errori.append("Riga ").append(riga).append(" scartata: ").append(e instanceof NumberFormatException ? "numero non valido, " + e.getMessage() : e.getMessage()).append("<br>");
				}
			}
		} catch (IOException e) {
			return new ResParm(false, "Import " + prefisso + ": file " + csv.getName() + " non leggibile: " + e.getMessage());
		}
		// -1 signals the database error in azzeraNonTrovati.
		int nonTrovati = azzeraNonTrovati ? azzeraNonTrovati(ap, fornitore.getId_clifor(), trovati) : 0;
		// The import counts as done only with no discarded rows and no database error.
		ResParm rp = new ResParm(scartati == 0 && nonTrovati >= 0, "Import " + fornitore.getImportPrefissoCodice() + " " + fornitore.getCognome()
				+ ": " + nuovi + " articoli nuovi, " + aggiornati + " aggiornati, "
				+ (nonTrovati < 0 ? "offerte non trovate non azzerate (errore database)" : nonTrovati + " non trovati") + ", " + scartati + " righe scartate.<br>" + errori);
		rp.setExtraInfo("nuovi", nuovi);
		rp.setExtraInfo("aggiornati", aggiornati);
		rp.setExtraInfo("scartati", scartati);
		return rp;
	}

	/** Le offerte del fornitore non presenti nel listino restano senza disponibilita'. */
	private int azzeraNonTrovati(ApplParmFull ap, long id_fornitore, Set<Long> trovati) {
		Set<Long> ids = new HashSet<>();
		// Loads every offer of the supplier, then drops those seen in the file.
		try (PreparedStatement ps = ap.getConn().prepareStatement("select id_articoloFornitore from ARTICOLO_FORNITORE where id_clifor=?")) {
			ps.setLong(1, id_fornitore);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					ids.add(rs.getLong(1));
				}
			}
		} catch (SQLException e) {
			System.err.println("CCImport.azzeraNonTrovati: " + e);
			return -1;
		}
		ids.removeAll(trovati);
		for (long id : ids) {
			ArticoloFornitore af = new ArticoloFornitore(ap);
			af.findByPrimaryKey(id);
			// Offers missing from the file lose both availabilities and are marked out of list;
			// their article is recomputed with its own street price and its import flag cleared.
			af.setDispSede(0);
			af.setDispCash(0);
			af.setFlgFuoriListino(1);
			af.save();
			Articolo art = new Articolo(ap);
			art.findByPrimaryKey(af.getId_articolo());
			if (art.getId_articolo() > 0) {
				art.aggiornaPrezziEDispoByFornitori(art.getStreetPrice(), false);
				art.setFlgModImportazione(0);
				art.superSave();
			}
		}
		// Counts every offer zeroed, including those whose article no longer exists.
		return ids.size();
	}

	/** Disponibilita' (codice;quantita) o importo SIAE (codice;importo, nel costo aggiuntivo) delle offerte gia' presenti. */
	ResParm importaValori(ApplParmFull ap, String prefisso, File csv, boolean dispo) {
		Clifor fornitore = new Clifor(ap);
		fornitore.findByImportPrefissoCodice(prefisso);
		if (fornitore.getId_clifor() == 0) {
			return new ResParm(false, "Fornitore con prefisso import " + prefisso + " non trovato");
		}
		// Only existing offers are touched: an unknown code is counted, not treated as an error.
		int aggiornati = 0, nonTrovati = 0, scartati = 0, riga = 1;
		StringBuilder errori = new StringBuilder();
		try (BufferedReader in = apri(csv)) {
			String line = in.readLine();
			while ((line = in.readLine()) != null) {
				riga++;
				if (line.trim().isEmpty()) {
					continue;
				}
				String[] c = line.split(SEP, -1);
				try {
					if (c.length < 2) {
						throw new IllegalArgumentException("servono 2 colonne");
					}
					double valore = numero(c[1]);
					ArticoloFornitore af = new ArticoloFornitore(ap);
					af.findByCodiceFornitore(fornitore.getId_clifor(), c[0].trim());
					if (af.getId_articoloFornitore() == 0) {
						nonTrovati++;
						continue;
					}
					if (dispo) {
						// The quantity is truncated like in the price list; a SIAE amount goes
						// into the additional cost.
						af.setDispSede((long) valore);
					} else {
						af.setCostoAggiuntivo(valore);
					}
					af.save();
					Articolo art = new Articolo(ap);
					art.findByPrimaryKey(af.getId_articolo());
					art.aggiornaPrezziEDispoByFornitori(art.getStreetPrice(), false);
					aggiornati++;
				} catch (RuntimeException e) {
					scartati++;
					errori.append("Riga ").append(riga).append(" scartata: ").append(e instanceof NumberFormatException ? "numero non valido, " + e.getMessage() : e.getMessage()).append("<br>");
				}
			}
		} catch (IOException e) {
			return new ResParm(false, "Import " + prefisso + ": file " + csv.getName() + " non leggibile: " + e.getMessage());
		}
		// Only discarded rows make the result fail; codes not found do not.
		return new ResParm(scartati == 0, "Import " + (dispo ? "disponibilita' " : "SIAE ") + prefisso + ": " + aggiornati
				+ " aggiornati, " + nonTrovati + " codici non trovati, " + scartati + " righe scartate.<br>" + errori);
	}

	/** Schede (codice;descrizioneTecnica): la descrizione tecnica degli articoli del fornitore e il tipo di scheda. */
	ResParm importaSchede(ApplParmFull ap, String prefisso, File csv, long tipoScheda) {
		Clifor fornitore = new Clifor(ap);
		fornitore.findByImportPrefissoCodice(prefisso);
		if (fornitore.getId_clifor() == 0) {
			return new ResParm(false, "Fornitore con prefisso import " + prefisso + " non trovato");
		}
		int aggiornati = 0, nonTrovati = 0;
		try (BufferedReader in = apri(csv)) {
			String line = in.readLine();
			while ((line = in.readLine()) != null) {
				// Splits at the first ';' so the description may hold more of them; lines without
				// ';' or starting with one are skipped and not counted.
				int i = line.indexOf(SEP);
				if (i <= 0) {
					continue;
				}
				ArticoloFornitore af = new ArticoloFornitore(ap);
				af.findByCodiceFornitore(fornitore.getId_clifor(), line.substring(0, i).trim());
				Articolo art = new Articolo(ap);
				if (af.getId_articolo() > 0) {
					art.findByPrimaryKey(af.getId_articolo());
				}
				if (art.getId_articolo() == 0) {
					nonTrovati++;
					continue;
				}
				// The text is stored as the Italian technical description.
				art.setDescTxtLang("descrizioneTecnica", "it", line.substring(i + 1).trim());
				art.setFlgTipoSchedaArticoloWww(tipoScheda);
				art.save();
				aggiornati++;
			}
		} catch (IOException e) {
			return new ResParm(false, "Import schede " + prefisso + ": " + e.getMessage());
		}
		// Always true once the file is read; codes not found do not make it fail.
		return new ResParm(true, "Schede " + prefisso + ": " + aggiornati + " aggiornate, " + nonTrovati + " codici non trovati.");
	}

	/** La marca per descrizione d'import o descrizione; nuova se manca. */
	private long getMarca(ApplParmFull ap, String descrizione) {
		// Looks up by import description, then by plain description, and creates a brand only when
		// both miss.
		Marca m = new Marca(ap);
		m.findByDescrizioneImport(descrizione);
		if (m.getId_marca() == 0) {
			m.findByDescrizione(descrizione);
		}
		if (m.getId_marca() == 0) {
			m = new Marca(ap);
			m.setDescrizione(descrizione);
			m.save();
		}
		return m.getId_marca();
	}
}
