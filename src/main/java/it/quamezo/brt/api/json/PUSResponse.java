package it.quamezo.brt.api.json;

import java.util.List;

/**
 * Risposta JSON delle ricerche PUDO di BRT, letta da BrtApi con Gson: la lista "pudo".
 */
public class PUSResponse {
	private List<PUSPudoPoint> pudo;

	public List<PUSPudoPoint> getPudo() {
		return pudo;
	}
}
