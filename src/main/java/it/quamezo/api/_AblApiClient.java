package it.quamezo.api;

import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base dei client delle API REST con autenticazione Basic. La sottoclasse da' gli indirizzi di
 * produzione e di sandbox; l'indirizzo usato si puo' cambiare con l'impostazione
 * "<nome>.baseUrl", dove nome e' il nome semplice della classe senza "Api" finale, in minuscolo
 * (CcApi: "cc.baseUrl").
 */
public abstract class _AblApiClient {
	private ApplParmFull apFull;
	private String username;
	private String password;
	private boolean useSandbox;

	public _AblApiClient() {
	}

	public _AblApiClient(ApplParmFull apFull) {
		this.apFull = apFull;
	}

	public ApplParmFull getApFull() {
		return apFull;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUseSandbox(boolean useSandbox) {
		this.useSandbox = useSandbox;
	}

	public abstract String getEndpointProduction();

	public abstract String getEndpointSandbox();

	public String getEndpoint() {
		String nome = getClass().getSimpleName().replaceFirst("Api$", "").toLowerCase();
		return ApplParm.getSetting(nome + ".baseUrl", useSandbox ? getEndpointSandbox() : getEndpointProduction());
	}

	/**
	 * Valore dell'header Authorization: "Basic " e il Base64 di "username:password".
	 */
	public String getBase64BasicCredential() {
		String up = username + ":" + password;
		return "Basic " + Base64.getEncoder().encodeToString(up.getBytes(StandardCharsets.UTF_8));
	}
}
