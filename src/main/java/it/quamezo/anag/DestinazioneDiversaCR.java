/*
 * Holds the search criteria for alternate delivery addresses: a record id, the owning CLIFOR id, a
 * town id and a nation code, plus free-text address and contact fields. Each of the three
 * foreign-key setters also clears its cached related object, so the next matching getter fetches
 * it again for the new id. String getters return trimmed text, or "" when the field is null.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class DestinazioneDiversaCR extends CRAdapter
 {
	private long id_destinazioneDiversa;
	private long id_clifor;
	private long id_comuneDD;
	private String id_nazioneDD;
	private String descrizione;
	private String presso;
	private String indirizzoDD;
	private String numeroCivicoDD;
	private String capZonaDD;
	private String telefonoDD;
	private String faxDD;
	private String eMailDD;
	private Clifor clifor;
	private Comune comuneDD;
	private Nazione nazioneDD;
	public DestinazioneDiversaCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	public DestinazioneDiversaCR()
	{
	}
	public void setId_destinazioneDiversa(long newId_destinazioneDiversa)
	{
		id_destinazioneDiversa=newId_destinazioneDiversa;
	}
	public void setId_clifor(long newId_clifor)
	{
		id_clifor=newId_clifor;
		// Clearing the cached Clifor here stops getClifor from returning an object loaded for the
		// previous id.
		setClifor(null);
	}
	public void setId_comuneDD(long newId_comuneDD)
	{
		id_comuneDD=newId_comuneDD;
		setComune(null);
	}
	public void setId_nazioneDD(String newId_nazioneDD)
	{
		id_nazioneDD=newId_nazioneDD;
		setNazione(null);
	}
	public void setDescrizione(String newDescrizione)
	{
		descrizione=newDescrizione;
	}
	public void setPresso(String newPresso)
	{
		presso=newPresso;
	}
	public void setIndirizzoDD(String newIndirizzoDD)
	{
		indirizzoDD=newIndirizzoDD;
	}
	public void setNumeroCivicoDD(String newNumeroCivicoDD)
	{
		numeroCivicoDD=newNumeroCivicoDD;
	}
	public void setCapZonaDD(String newCapZonaDD)
	{
		capZonaDD=newCapZonaDD;
	}
	public void setTelefonoDD(String newTelefonoDD)
	{
		telefonoDD=newTelefonoDD;
	}
	public void setFaxDD(String newFaxDD)
	{
		faxDD=newFaxDD;
	}
	public void setEMailDD(String newEMailDD)
	{
		eMailDD=newEMailDD;
	}
	public long getId_destinazioneDiversa()
	{
		return (id_destinazioneDiversa);
	}
	public long getId_clifor()
	{
		return (id_clifor);
	}
	public long getId_comuneDD()
	{
		return (id_comuneDD);
	}
	public String getId_nazioneDD()
	{
		// Callers can compare the result directly: null becomes "" and surrounding blanks are
		// removed.
		return (id_nazioneDD==null?"":id_nazioneDD.trim());
	}
	public String getDescrizione()
	{
		return (descrizione==null?"":descrizione.trim());
	}
	public String getPresso()
	{
		return (presso==null?"":presso.trim());
	}
	public String getIndirizzoDD()
	{
		return (indirizzoDD==null?"":indirizzoDD.trim());
	}
	public String getNumeroCivicoDD()
	{
		return (numeroCivicoDD==null?"":numeroCivicoDD.trim());
	}
	public String getCapZonaDD()
	{
		return (capZonaDD==null?"":capZonaDD.trim());
	}
	public String getTelefonoDD()
	{
		return (telefonoDD==null?"":telefonoDD.trim());
	}
	public String getFaxDD()
	{
		return (faxDD==null?"":faxDD.trim());
	}
	public String getEMailDD()
	{
		return (eMailDD==null?"":eMailDD.trim());
	}
    public void setClifor(Clifor newClifor)
    {
    	clifor = newClifor;
    }
    public Clifor getClifor()
    {
		// The current cache, the class and the id all go to getSecondaryObject, and its result is
		// written back into the field. The field and the id therefore stay paired until
		// setId_clifor clears the field again.
		clifor = (Clifor) getSecondaryObject(clifor,Clifor.class,getId_clifor());
		return clifor;
	}
    public void setComune(Comune newComune)
    {
    	comuneDD = newComune;
    }
    public Comune getComune()
    {
		// This follows the same pattern as getClifor, keyed by id_comuneDD; setId_comuneDD clears
		// this field.
		comuneDD = (Comune) getSecondaryObject(comuneDD,Comune.class,getId_comuneDD());
		return comuneDD;
	}
    public void setNazione(Nazione newNazione)
    {
    	nazioneDD = newNazione;
    }
    public Nazione getNazione()
    {
		// The key is the trimmed nation code, or "" when it is null.
		nazioneDD = (Nazione) getSecondaryObject(nazioneDD,Nazione.class,getId_nazioneDD());
		return nazioneDD;
	}
}
