/*
 * Extends the common user with customer, contact, tax, mailing-list and social sign-in data and
 * works against the user table aliased as A. Finders pass a WHERE fragment and its parameters, in
 * placeholder order, to findFirst or findList; findFirst loads the match into this instance. Grant
 * methods delete the old USER_ACCESS or USER_ACCESS_GROUP row before saving the new one. The mail
 * methods build a template path from a PARM text and a language, fill it with this user's data,
 * and send it to the user's e-mail address.
 */
package it.quamezo.anag;

import it.quamezo.art.Wishlist;
import it.quamezo.common.Parm;
import it.quamezo.common.UserAccess;
import it.quamezo.common.UserAccessGroup;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.mail.MailMessage;
import it.quamezo.mail.MailProperties;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.Barcode128;
import com.lowagie.text.pdf.PdfWriter;

/**
 * A user of the shop and of the back office: the login data of common.Users plus its customer
 * (id_clifor), contact and tax data, mailing-list and social sign-in data. The work station
 * (id_postazione), the current IP, the calling page and the order id live only in the session.
 */
public class Users extends it.quamezo.common.Users {

	private static final long serialVersionUID = 1618033988749894848L;
	/**
	 * Key of the linked customer; getClifor reloads its cached Clifor whenever this value no
	 * longer matches it.
	 */
	private long id_clifor;
	private long flgMl;
	private String langMl;
	private long flgEmailOk;
	private String codFisc;
	private String pIva;
	private String telefono;
	private String nominativo;
	private String nota;
	private String id_nazione;
	private String socialId;
	private long flgSocialIdType;
	private long flgOperatore;
	/**
	 * The transient fields are left out of Java serialization, so after a session is restored they
	 * come back as 0 or null, and the cached Clifor and Postazione are fetched again on demand.
	 */
	private transient long id_postazione;
	private transient String currentIp;
	private transient String callingJsp;
	private transient long id_documento;
	private transient Clifor clifor;
	private transient Postazione postazione;

	public Users(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public long getId_clifor() { return id_clifor; }
	public void setId_clifor(long id_clifor) { this.id_clifor = id_clifor; }
	public long getFlgMl() { return flgMl; }
	public void setFlgMl(long flgMl) { this.flgMl = flgMl; }
	public String getLangMl() { return nz(langMl); }
	public void setLangMl(String langMl) { this.langMl = langMl; }
	public long getFlgEmailOk() { return flgEmailOk; }
	public void setFlgEmailOk(long flgEmailOk) { this.flgEmailOk = flgEmailOk; }
	public String getCodFisc() { return nz(codFisc); }
	public void setCodFisc(String codFisc) { this.codFisc = codFisc; }
	public String getPIva() { return nz(pIva); }
	public void setPIva(String pIva) { this.pIva = pIva; }
	public String getTelefono() { return nz(telefono); }
	public void setTelefono(String telefono) { this.telefono = telefono; }
	public String getNominativo() { return nz(nominativo); }
	public void setNominativo(String nominativo) { this.nominativo = nominativo; }
	public String getNota() { return nz(nota); }
	public void setNota(String nota) { this.nota = nota; }
	public String getId_nazione() { return nz(id_nazione); }
	public void setId_nazione(String id_nazione) { this.id_nazione = id_nazione; }
	public String getSocialId() { return nz(socialId); }
	public void setSocialId(String socialId) { this.socialId = socialId; }
	public long getFlgSocialIdType() { return flgSocialIdType; }
	public void setFlgSocialIdType(long flgSocialIdType) { this.flgSocialIdType = flgSocialIdType; }
	public long getFlgOperatore() { return flgOperatore; }
	public void setFlgOperatore(long flgOperatore) { this.flgOperatore = flgOperatore; }
	public long getId_postazione() { return id_postazione; }
	public void setId_postazione(long id_postazione) { this.id_postazione = id_postazione; }
	public String getCurrentIp() { return nz(currentIp); }
	public void setCurrentIp(String currentIp) { this.currentIp = currentIp; }
	public String getCallingJsp() { return nz(callingJsp); }
	public void setCallingJsp(String callingJsp) { this.callingJsp = callingJsp; }
	public long getId_documento() { return id_documento; }
	public void setId_documento(long id_documento) { this.id_documento = id_documento; }

	/** The customer: the one given by setClifor while its id matches, else the stored one. */
	public Clifor getClifor() {
		// Reloads when nothing is cached or the cached customer belongs to another id, so after
		// setId_clifor(42) a cached customer 7 is replaced by customer 42.
		if (clifor == null || clifor.getId_clifor() != getId_clifor())
			clifor = (Clifor) getSecondaryObject(clifor, Clifor.class, getId_clifor());
		return clifor;
	}
	public void setClifor(Clifor clifor) { this.clifor = clifor; }

	public Postazione getPostazione() {
		// Unlike getClifor, this passes the cached station on every call and leaves the decision
		// to reload to getSecondaryObject.
		postazione = (Postazione) getSecondaryObject(postazione, Postazione.class, getId_postazione());
		return postazione;
	}
	/**
	 * Depends on id_postazione being set in the session first, since the register is reached
	 * through the station.
	 */
	public RegCassa getRegCassa() { return getPostazione().getRegCassa(); }

	/** The company name when given, else surname and name. */
	public String getDescrizione() {
		// A user with an empty nominativo, such as a private buyer, is described by surname and
		// name.
		return getNominativo().isEmpty() ? getCognomeNome() : getNominativo();
	}

	/**
	 * Both profile checks compare the stored profile id with the ids the application has set up
	 * for those profiles.
	 */
	public boolean isProfileNoReg() { return getId_userProfile() == getIdUserProfileNoReg(); }
	public boolean isNoReg() { return isProfileNoReg(); }
	public boolean isProfilML() { return getId_userProfile() == getIdUserProfileMailingList(); }
	/**
	 * A user counts as a social account exactly when socialId is not empty, which also changes
	 * what the mail methods put in place of the password.
	 */
	public boolean isSocialAccount() { return !getSocialId().isEmpty(); }
	/** Social sign-in provider: flgSocialIdType 0 Google, 1 Facebook. */
	public String getSocialIdType() { return (getFlgSocialIdType() == 1) ? "Facebook" : "Google"; }
	public boolean isUseControCodeAccess() { return getParm("USE_CONTROL_CODE_ACCESS").isTrue(); }

	/**
	 * An empty e-mail or tax code is never reported as a duplicate, while the login is checked
	 * even when empty.
	 */
	public boolean isEmailDuplicated() { return !getEMail().isEmpty() && isDuplicated("eMail", getEMail()); }
	public boolean isLogonDuplicated() { return isDuplicated("login", getLogin()); }
	public boolean isCodFiscDuplicated() { return !getCodFisc().isEmpty() && isDuplicated("codFisc", getCodFisc()); }
	/** True when another user has this e-mail and is not on the mailing list. */
	public boolean isEmailDuplicatedNoMl() {
		// A separate instance is used so the lookup does not overwrite the data loaded in this
		// one; the query leaves out this user's own id and counts a null flgMl as not subscribed.
		Users other = new Users(getApFull());
		other.findFirst("A.eMail=? and A.id_users<>? and (A.flgMl is null or A.flgMl<>1)", getEMail(), getId_users());
		return other.getDBState() == STATUS_LOADED;
	}

	/**
	 * findFirst loads the found user into this instance, replacing its current data; callers check
	 * getDBState to know whether a row was found.
	 */
	public void findUsersByEmail(String l_eMail) { findFirst("A.eMail=?", l_eMail); }
	public void findByEmail(String l_eMail) { findUsersByEmail(l_eMail); }
	public void findUsersByCodiceFiscale(String l_codFisc) { findFirst("A.codFisc=?", l_codFisc); }
	public void findUsersBySocialId(String l_socialId, long l_socialType) {
		findFirst("A.socialId=? and A.flgSocialIdType=?", l_socialId, l_socialType);
	}
	public void findFirstByClifor(long l_id_clifor) { findFirst("A.id_clifor=?", l_id_clifor); }

	@SuppressWarnings("unchecked")
	public Vectumerator<Users> findByClifor(long l_id_clifor, int pageNumber, int pageRows) {
		return findList("A.id_clifor=?", " order by A.id_users", pageNumber, pageRows, l_id_clifor);
	}
	/** Valid users whose profile id is at most max (back-office operators). */
	@SuppressWarnings("unchecked")
	public Vectumerator<Users> findUsersByProfileMax(long max) {
		// id_userProfile>0 leaves out users with profile 0 even when max is larger.
		return findList("A.id_userProfile>0 and A.id_userProfile<=? and A.flgValido='S'", " order by A.cognome, A.nome", 0, 0, max);
	}
	@SuppressWarnings("unchecked")
	public Vectumerator<Users> findUsersByFlgOperatore() {
		return findList("A.flgOperatore=1 and A.flgValido='S'", " order by A.cognome, A.nome", 0, 0);
	}
	@SuppressWarnings("unchecked")
	public Vectumerator<Users> findUsersByFlgMailingList() {
		return findList("A.flgMl=1", " order by A.id_users", 0, 0);
	}
	/** Users with at least one wishlist row asking for notices. */
	@SuppressWarnings("unchecked")
	public Vectumerator<Users> findUsersWithWishlist() {
		return findList("A.id_users in (select W.id_users from WISHLIST AS W where W.flgAbilitaAvviso=1)", " order by A.id_users", 0, 0);
	}
	/** Mailing-list users that have not yet been sent news l_id_news (no NEWS_USERS row). */
	@SuppressWarnings("unchecked")
	public Vectumerator<Users> findUsersAbilitatiNewsByNews(long l_id_news, int pageNumber, int pageRows) {
		// A user drops out of this list for a news item once a NEWS_USERS row for that news
		// exists.
		return findList("A.flgMl=1 and A.id_users not in (select N.id_users from NEWS_USERS AS N where N.id_news=?)",
				" order by A.id_users", pageNumber, pageRows, l_id_news);
	}

	/** Search: each word of the text in surname, name, login or e-mail; e-mail; operators; profile policy. */
	@SuppressWarnings("unchecked")
	public Vectumerator<Users> findByCR(UsersCR CR, int pageNumber, int pageRows) {
		// Starts from "1=1" so each criterion can be appended with " and". For the search text
		// "rossi mario" the clause gains two groups of four likes, and parms holds "%rossi%" four
		// times and then "%mario%" four times.
		StringBuilder wc = new StringBuilder("1=1");
		List<Object> parms = new ArrayList<Object>();
		StringTokenizer st = new StringTokenizer(nz(CR.getSearchTxt()).trim(), " ");
		while (st.hasMoreTokens()) {
			String token = "%" + st.nextToken() + "%";
			wc.append(" and (A.cognome like ? or A.nome like ? or A.login like ? or A.eMail like ?)");
			// One copy of the token for each of the four placeholders in the group just appended.
			for (int i = 0; i < 4; i++) parms.add(token);
		}
		if (!CR.getEMail().isEmpty()) {
			wc.append(" and A.eMail=?");
			parms.add(CR.getEMail());
		}
		// A value of 0 means no filter; the policy below works the same way and keeps profiles at
		// or above the given id.
		if (CR.getFlgOperatore() > 0) {
			wc.append(" and A.flgOperatore=?");
			parms.add(CR.getFlgOperatore());
		}
		if (CR.getPolicy() > 0) {
			wc.append(" and A.id_userProfile>=?");
			parms.add(CR.getPolicy());
		}
		// Parameters are handed over in the order they were added, which is the order of the
		// placeholders in wc.
		return findList(wc.toString(), " order by A.cognome, A.nome", pageNumber, pageRows, parms.toArray());
	}

	/** Gives this user the grant in row (id_access, grantType), replacing the one it had. */
	public ResParm addAccess(UserAccess row) {
		// With no access code nothing is deleted and a translated failure is returned.
		if (row.getId_access().isEmpty()) return new ResParm(false, translate("Permesso non indicato", getLang()));
		// The delete result is not checked: an existing grant for this access is removed first, so
		// if the save then fails the user is left without the grant.
		deleteRows("delete from USER_ACCESS where id_users=? and id_access=?", getId_users(), row.getId_access());
		row.setId_userAccess(0);
		row.setId_users(getId_users());
		row.setId_userProfile(0);
		row.setId_accessGroup(0);
		return row.save();
	}
	public ResParm delAccess(UserAccess row) {
		return deleteRows("delete from USER_ACCESS where id_users=? and id_access=?", getId_users(), row.getId_access());
	}
	public ResParm addAccessGroup(UserAccessGroup row) {
		// A group id of 0 means no group was chosen.
		if (row.getId_accessGroup() == 0) return new ResParm(false, translate("Gruppo non indicato", getLang()));
		deleteRows("delete from USER_ACCESS_GROUP where id_users=? and id_accessGroup=?", getId_users(), row.getId_accessGroup());
		row.setId_userAccessGroup(0);
		row.setId_users(getId_users());
		return row.save();
	}
	public ResParm delAccessGroup(UserAccessGroup row) {
		return deleteRows("delete from USER_ACCESS_GROUP where id_users=? and id_accessGroup=?", getId_users(), row.getId_accessGroup());
	}
	public ResParm delAllLogs() {
		return deleteRows("delete from LOG where id_users=?", getId_users());
	}

	/** Adds the item to this user's wishlist at today's public price, with notices on. */
	public ResParm addArticoloToWishlist(Wishlist wl, String lang) {
		// A separate Wishlist instance checks for an existing row, so wl itself is not touched by
		// the lookup.
		Wishlist row = new Wishlist(getApFull());
		row.findByUserItem(getId_users(), wl);
		if (row.getDBState() == STATUS_LOADED)
			return new ResParm(true, translate("Articolo gia' presente nella tua Wish List", lang));
		wl.setId_users(getId_users());
		wl.setDataWL(getToday());
		wl.setOraWL(getNow());
		// The price is the article's public price for this user's customer, and both availability
		// levels start at the current one, so the recorded values are taken from the moment the
		// item is added.
		wl.setPrezzoWL(wl.getArticolo().getPrezzoPubblico(getClifor()));
		wl.setDispoLevelWL(wl.getDispoLevel());
		wl.setDispoLevelUltimoAvviso(wl.getDispoLevel());
		wl.setFlgAbilitaAvviso(1);
		ResParm rp = wl.save();
		// Only a successful save gets the translated message; a failed one keeps the message from
		// save.
		if (rp.getStatus()) rp.setMsg(translate("Articolo aggiunto alla tua Wish List", lang));
		return rp;
	}

	/** A4 page with the user's name and a Code 128 barcode of the login. */
	public ByteArrayOutputStream creaLabelUtenteA4Pdf() {
		// Any failure is only logged, so the stream returned may be empty or hold a partial PDF.
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		try {
			// Margins are 36 points each, half an inch on every side.
			Document document = new Document(PageSize.A4, 36, 36, 36, 36);
			PdfWriter writer = PdfWriter.getInstance(document, ba);
			document.open();
			document.add(new Paragraph(getCognomeNome()));
			Barcode128 code = new Barcode128();
			code.setCode(getLogin());
			document.add(code.createImageWithBarcode(writer.getDirectContent(), null, null));
			document.close();
		} catch (Exception e) {
			handleDebug(e);
		}
		return ba;
	}

	/** Mail template path (from docBase) of a PARM, with "_lang" before the extension. */
	protected String getMailTemplate(String parmCode, String lang) {
		String temp = getParm(parmCode).getTesto();
		// A null or empty language falls back to "it"; others are lowercased, so "EN" gives "en".
		String l = (lang == null || lang.isEmpty()) ? "it" : lang.toLowerCase();
		int dot = temp.lastIndexOf('.');
		// For "mail/user.htm" and "en" this gives "mail/user_en.htm"; a path with no dot, or whose
		// only dot is at index 0, is returned unchanged.
		return (dot > 0) ? temp.substring(0, dot) + "_" + l + temp.substring(dot) : temp;
	}
	public String getMLMailMessage(String lang) { return getMailTemplate(Parm.P_MLISTMSG, lang); }

	/** Fills the template with the user's data and mails it to the user from PARM FROM. */
	protected ResParm sendUserMail(String template, String lang, String subject, String ipInfo) {
		try {
			// The template path is resolved against the application's docBase.
			MailMessage mf = new MailMessage(getApFull(), getDocBase() + template);
			mf.setQuestionMark(false);
			mf.setString("login", getLogin());
			// Social accounts get the provider instead of a password, for example "Facebook social
			// account".
			mf.setString("pwd", isSocialAccount() ? getSocialIdType() + " social account" : getPwd());
			mf.setString("nome", getNome());
			mf.setString("cognome", getCognome());
			mf.setString("nominativo", getNominativo());
			mf.setString("eMail", getEMail());
			mf.setString("controlCode", getControlCode());
			mf.setString("ip", ipInfo);
			MailProperties mp = new MailProperties();
			mp.setProperty("FROM", getParm("FROM").getTesto());
			mp.setProperty("TO", getEMail());
			// The subject joins the template's own subject and the translated one with " - ".
			mp.setProperty("SUBJECT", mf.getMailSubject() + " - " + translate(subject, lang));
			mp.setProperty("ID_USERS", String.valueOf(getId_users()));
			return mf.sendMailMessage(mp, true);
		} catch (Exception e) {
			// Any failure, including a missing template, is logged and returned as a failed result
			// holding the exception text.
			handleDebug(e);
			return new ResParm(false, e.toString());
		}
	}

	public ResParm sendUserDataMailMessage() {
		// Uses the user's own language and leaves the ip placeholder empty.
		return sendUserMail(getMailTemplate(Parm.P_USERMSG, getLang()), getLang(), "Dati di registrazione", "");
	}

	/** Loads the user of lostEmail and mails it its login and password. */
	public ResParm sendLostPasswordMailMessage(String lostEmail, String lang) {
		// Loads the matching user into this instance, replacing whatever it held; when the e-mail
		// is not found no mail is sent.
		findUsersByEmail(lostEmail);
		if (getDBState() != STATUS_LOADED) return new ResParm(false, translate("Email non in archivio", lang));
		ResParm rp = sendUserMail(getMailTemplate(Parm.P_LOSTPWDMSG, lang), lang, "Richiesta Password", "");
		// On success the message ends with the address the mail went to.
		if (rp.getStatus()) rp.setMsg(translate("La tua password e' stata inviata correttamente all'indirizzo", lang) + " " + getEMail());
		return rp;
	}

	/** Mailing-list sign-up confirmation; ipInfo tells where the request came from. */
	public ResParm sendMLMailMessage(String ipInfo, String lang) {
		return sendUserMail(getMLMailMessage(lang), lang, "Iscrizione Newsletter", ipInfo);
	}
	public ResParm sendMLMailMessageOLD(String ipInfo) {
		// Uses the mailing-list language saved on the user rather than a language passed in.
		return sendMLMailMessage(ipInfo, getLangMl());
	}
}
