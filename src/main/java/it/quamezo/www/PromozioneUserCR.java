package it.quamezo.www;

import it.quamezo.anag.Users;
import it.quamezo.contab.Documento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

/**
 * <p>Descrizione: CRiteria bean: Elemento promozione promozione_user --> acxhtml
 * Parametri di ricerca per popolare il bean (rs) resultSet
 * </p>
 */
public class PromozioneUserCR extends CRAdapter {
	private long id_promozioneUser;
	private long id_promozione;
	private long id_users;
	private long id_documento;
	/** link to [promozione_user.id_promozione_fk] **/
	private Promozione promozione;
	/** link to [promozione_user.id_users_fk] **/
	private Users users;
	/** link to [promozione_user.id_documento_fk] **/
	private Documento documento;

	public PromozioneUserCR(ApplParmFull newApplParmFull) {
			super(newApplParmFull);
	}

	public PromozioneUserCR() {}

	/**
	 * @param long newId_promozioneUser
	 */
	public void setId_promozioneUser(long newId_promozioneUser) {
		id_promozioneUser = newId_promozioneUser;
	}
	/**
	 * flush lazy link to [promozione_user.id_promozione_fk]
	 * @param long newId_promozione
	 */
	public void setId_promozione(long newId_promozione) {
		id_promozione = newId_promozione;
		// Drops the cached Promozione so getPromozione reloads it for the new id.
		setPromozione((Promozione) null);
	}
	/**
	 * flush lazy link to [promozione_user.id_users_fk]
	 * @param long newId_users
	 */
	@Override
	public void setId_users(long newId_users) {
		// This overrides the inherited setter, so a call made through the base type also sets this
		// field and drops the cached Users.
		id_users = newId_users;
		setUsers((Users) null);
	}
	/**
	 * flush lazy link to [promozione_user.id_documento_fk]
	 * @param long newId_documento
	 */
	public void setId_documento(long newId_documento) {
		id_documento = newId_documento;
		setDocumento((Documento) null);
	}

	/**
	 * @return long
	 */
	public long getId_promozioneUser() {
		return id_promozioneUser;
	}
	/**
	 * @return long
	 */
	public long getId_promozione() {
		return id_promozione;
	}
	/**
	 * @return long
	 */
	@Override
	public long getId_users() {
		// This overrides the inherited getter, so the base type reads this class's own id_users.
		return id_users;
	}
	/**
	 * @return long
	 */
	public long getId_documento() {
		return id_documento;
	}

	/**
	 * set lazy link to foreign key [promozione_user.id_promozione_fk]
	 * @param Promozione newPromozione
	 */
	public void setPromozione(Promozione newPromozione) {
		promozione = newPromozione;
	}
	/**
	 * get lazy link to foreign key [promozione_user.id_promozione_fk]
	 * @return Promozione
	 */
	public Promozione getPromozione() {
		// The result is kept in the field until one of the setters clears it or replaces it.
		promozione = (Promozione) getSecondaryObject(promozione, Promozione.class, getId_promozione());
		return promozione;
	}

	/**
	 * set lazy link to foreign key [promozione_user.id_users_fk]
	 * @param Users newUsers
	 */
	public void setUsers(Users newUsers) {
		users = newUsers;
	}
	/**
	 * get lazy link to foreign key [promozione_user.id_users_fk]
	 * @return Users
	 */
	public Users getUsers() {
		// This loads Users for the current id_users, which setId_users keeps in step by clearing
		// the field.
		users = (Users) getSecondaryObject(users, Users.class, getId_users());
		return users;
	}

	/**
	 * set lazy link to foreign key [promozione_user.id_documento_fk]
	 * @param Documento newDocumento
	 */
	public void setDocumento(Documento newDocumento) {
		documento = newDocumento;
	}
	/**
	 * get lazy link to foreign key [promozione_user.id_documento_fk]
	 * @return Documento
	 */
	public Documento getDocumento() {
		documento = (Documento) getSecondaryObject(documento, Documento.class, getId_documento());
		return documento;
	}

}
