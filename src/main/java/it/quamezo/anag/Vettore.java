/*
 * Holds one carrier row persisted in VETTORE through the _AnagAdapter base, with name, address,
 * tax and registry fields plus a tracking link. The municipality and the nation are each kept both
 * as an id and as a cached object. The id setters clear the cached object, and getComune and
 * getNazione pass the current cache and id to getSecondaryObject and keep what it returns. The FE
 * getters expose the same data through FEDatiAnagraficiInterface, and findByCR pages through
 * carriers that match free search text.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDatiAnagraficiInterface;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Vettore extends _AnagAdapter implements Serializable, FEDatiAnagraficiInterface {

	private long id_vettore;
	private long id_comune;
	private String descrizione;
	private String indirizzo;
	private String nominativo;
	private String numeroCivico;
	private String pIva;
	private String codFiscale;
	private String iscrizioneAlbo;
	private Comune comune;
	private String linkTracking;
	private String id_nazione;
	private Nazione nazione;
	
	public Vettore(ApplParmFull newApplParmFull) { super(newApplParmFull); }
	public Vettore() { }

	public void setId_vettore(long newId_vettore) {
		this.id_vettore = newId_vettore;
	}
	
	public void setId_comune(long newId_comune) {
		this.id_comune = newId_comune;
		// Clearing the cached Comune means the next getComune call passes null to
		// getSecondaryObject instead of an object tied to the previous id.
		setComune(null);
	}

	@Override
	public void setDescrizione(String newDescrizione) {
		this.descrizione = newDescrizione;
	}

	public void setIndirizzo(String newIndirizzo) {
		this.indirizzo = newIndirizzo;
	}

	public void setNominativo(String newNominativo) {
		this.nominativo = newNominativo;
	}

	public void setNumeroCivico(String newNumeroCivico) {
		this.numeroCivico = newNumeroCivico;
	}

	public long getId_vettore() { return id_vettore; }
	public long getId_comune() { return id_comune; }
	@Override
	public String getDescrizione() { return descrizione == null ? "" : descrizione.trim(); }
	public String getIndirizzo() { return indirizzo == null ? "" : indirizzo.trim(); }
	public String getNominativo() { return nominativo == null ? "" : nominativo.trim(); }
	public String getNumeroCivico() { return numeroCivico == null ? "" : numeroCivico.trim(); }

	public void setComune(Comune newComune) { this.comune = newComune; }
	public Comune getComune() { 
		this.comune = (Comune) getSecondaryObject(this.comune, Comune.class, getId_comune()); 
		return this.comune;
	}

	@Override
	protected void deleteCascade() { }

	@SuppressWarnings("unchecked")
	public Vectumerator findByCR(VettoreCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from VETTORE AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// search tokens, bound as statement parameters in order
		List<String> params = new ArrayList<String>();

		// With blank search text no condition is added and params stays empty, so all carrier rows
		// are paged. Otherwise the text is split on spaces and every token must match descrizione
		// or nominativo. For example, "rossi spa" gives ((A.descrizione like ? or A.nominativo
		// like ?) and (A.descrizione like ? or A.nominativo like ?)) with params %rossi%, %rossi%,
		// %spa%, %spa%.
		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				txt.append("(A.descrizione like ? or A.nominativo like ?)");
				params.add("%" + token + "%");
				params.add("%" + token + "%");
				if (st.hasMoreTokens()) txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// Two parameters are queued per token in placeholder order, so list index i binds to
			// JDBC position i + 1.
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}
			Vectumerator ve_find = findRows(stmt, pageNumber, pageRows);

			return ve_find;
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public void setLinkTracking(String newLinkTraking) { this.linkTracking = newLinkTraking; }
	/**
	 * Returns "" for null but, unlike the other getters, keeps surrounding blanks.
	 */
	public String getLinkTracking() { return linkTracking == null ? "" : linkTracking; }
	
	public String getPIva() { return pIva == null ? "" : pIva.trim(); }
	public void setPIva(String pIva) { this.pIva = pIva; }

	public String getCodFiscale() { return codFiscale == null ? "" : codFiscale.trim(); }
	public void setCodFiscale(String codFiscale) { this.codFiscale = codFiscale; }

	public String getIscrizioneAlbo() { return iscrizioneAlbo == null ? "" : iscrizioneAlbo.trim();	}
	public void setIscrizioneAlbo(String iscrizioneAlbo) { this.iscrizioneAlbo = iscrizioneAlbo; }

	@Override
	public String getFEPartitaIva() { return getPIva(); }
	
	@Override
	public String getFECodiceFiscale() { return getCodFiscale(); }

	@Override
	public boolean isFEPaeseCEE() { return false; }
	
	@Override
	public String getFEDenominazione() {
		return getNominativo();
	}

	@Override
	public String getFECognome() {
		return null;
	}

	@Override
	public String getFENome() {
		return null;
	}

	@Override
	public String getFETitolo() {
		return null;
	}

	
	@Override
	public String getFECodEORI() {
		return null;
	}
	
	@Override
	public String getFEPaese() {
		return getId_nazione();
	}
	
	
	public String getId_nazione() {
		return id_nazione == null ? "" : id_nazione.trim();
	}
	public Nazione getNazione() {
		nazione = (Nazione) getSecondaryObject(nazione, Nazione.class, getId_nazione());
		return nazione;
	}
	public void setId_nazione(String id_nazione) {
		this.id_nazione = id_nazione;
		this.setNazione(null);
	}
	public void setNazione(Nazione nazione) {
		this.nazione = nazione;
	}

}
