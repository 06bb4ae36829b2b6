/*
 * Models one row of the PIANO_CONTI table on top of DBAdapter. It holds the account's code parts,
 * description and numeric flags. findByCR turns a PianoContiCR filter into a paged query ordered
 * by contoCompleto. prepareSave rebuilds contoCompleto from mastro, conto and sottoconto before
 * the inherited save step runs. The getDescrizioneTipo and getDescrizioneCFBI methods turn the
 * numeric flags into Italian labels.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.DBAdapterException;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class PianoConti extends DBAdapter implements Serializable {
    
	private static final long serialVersionUID = 8044331984020899695L;
	
	private long id_pianoConti;
    /**
     * Concatenation of mastro, conto and sottoconto, overwritten by prepareSave. The getter
     * returns an empty string while it is null.
     */
    private String contoCompleto;
    private String descrizione;
    /**
     * Compared against TIPO_ECONOMICO (0) and TIPO_PATRIMONIALE (1); any other value gets an empty
     * label.
     */
    private long flgTipo;	
    /**
     * Compared against the CFBI_ constants 0 to 4 by getDescrizioneCFBI.
     */
    private long flgCFBI;
    /**
     * findByCR can restrict results to rows where this column equals 1.
     */
    private long flgMovimentabile;

    private String mastro;
    private String conto;
    private String sottoconto;
    
    private static final long TIPO_ECONOMICO = 0;    
    private static final long TIPO_PATRIMONIALE = 1;  
    
    private static final long CFBI_NESSUNO = 0L;
    private static final long CFBI_CLIENTE = 1L;
    private static final long CFBI_FORNITORE = 2L; 
    private static final long CFBI_BANCA = 3L;
    private static final long CFBI_IVA = 4L;

    public PianoConti( ApplParmFull newApplParmFull ){
        super( newApplParmFull );
    }

    public PianoConti() {}
    
    public long getId_pianoConti() {
		return id_pianoConti;
	}

	public void setId_pianoConti(long newId_pianoConti) {
		id_pianoConti = newId_pianoConti;
	}

	public String getConto() {
		return conto == null ? "" : conto;
	}

	public void setConto(String conto) {
		this.conto = conto;
	}

	/** 
     * Questa funzione implementa i criteri di ricerca
     */
    public Vectumerator<PianoConti> findByCR( PianoContiCR CR, int pageNumber, int pageRows ){
        
        String s_Sql_Find = "select A.* from PIANO_CONTI AS A";
        String s_Sql_Order = " ORDER BY contoCompleto ";
        
        WcString wc = new WcString();
        
        // A null CR throws NullPointerException here. The text is trimmed only for this test: the
        // bound pattern below uses the untrimmed text, so surrounding spaces become part of the
        // LIKE pattern.
        boolean hasSearchTxt = !CR.getSearchTxt( ).trim( ).isEmpty( );
        if( hasSearchTxt ) {
            wc.addWc( " A.Descrizione like ?" );
        }

        // Only the value 1 adds this filter; 0 or any other value leaves it out. The condition is
        // a literal, so the search text stays the only placeholder, at index 1.
        if( CR.getFlgMovimentabile( ) == 1 ){
        	wc.addWc( " A.flgMovimentabile = 1 " );
        }
        
        try{
           // wc.toString() supplies the condition text between the FROM clause and ORDER BY.
           PreparedStatement stmt = getConn().prepareStatement( s_Sql_Find + wc.toString() + s_Sql_Order );
           if( hasSearchTxt ) {
               // Example: search text "cassa" binds "%cassa%", which matches any description
               // containing it anywhere.
               stmt.setString( 1, "%" + CR.getSearchTxt() + "%" );
           }
           // Paging is handed to findRows with the caller's pageNumber and pageRows.
           return findRows( stmt, pageNumber, pageRows );
        } catch( SQLException e) {
           // On an SQL failure, the exception goes to handleDebug and the caller gets the shared
           // empty result instead of an exception.
           handleDebug( e );
           return AB_EMPTY_VECTUMERATOR;
        }
    }
    
    protected void deleteCascade(){
    }

    /**
     * Returns null rather than a ResParm.
     */
    protected ResParm checkDeleteCascade() throws DBAdapterException, SQLException {
        return null;
    }

	@Override
	public String getDescrizione() {
		return descrizione == null ? "" : descrizione;
	}

	@Override
	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}

	public long getFlgTipo() {
		return flgTipo;
	}

	public void setFlgTipo(long flgTipo) {
		this.flgTipo = flgTipo;
	}

	public long getFlgCFBI() {
		return flgCFBI;
	}

	public void setFlgCFBI(long flgCFBI) {
		this.flgCFBI = flgCFBI;
	}

	public long getFlgMovimentabile() {
		return flgMovimentabile;
	}

	public void setFlgMovimentabile(long flgMovimentabile) {
		this.flgMovimentabile = flgMovimentabile;
	}

	public String getDescrizioneTipo() {
		return getDescrizioneTipo( getFlgTipo() );
	}
	
	public String getDescrizioneTipo(long flgTipo) {
		String ret = "";
		
		if( flgTipo == TIPO_ECONOMICO )
			ret = "Economico";
		else if( flgTipo == TIPO_PATRIMONIALE )
			ret = "Patrimoniale";
		
		return ret;
	}
	
	public String getDescrizioneCFBI() {
		return getDescrizioneCFBI( getFlgCFBI() );
	}
	
	
	public String getDescrizioneCFBI( long flgCFBI ) {
		String ret = "";
		
		// Example: 3 gives "Banca", while 7 falls through every branch and returns "".
		if( flgCFBI == CFBI_NESSUNO )
			ret = "Nessuno";
		else if( flgCFBI == CFBI_CLIENTE )
			ret = "Cliente";
		else if( flgCFBI == CFBI_FORNITORE )
			ret = "Fornitore";
		else if( flgCFBI == CFBI_BANCA )
			ret = "Banca";
		else if( flgCFBI == CFBI_IVA )
			ret = "Iva";
		
		return ret;
	}

	public String getContoCompleto() {
		return contoCompleto == null ? "" : contoCompleto;
	}

	public void setContoCompleto(String contoCompleto) {
		this.contoCompleto = contoCompleto;
	}

	public String getMastro() {
		return mastro == null ? "" : mastro;
	}

	public void setMastro(String mastro) {
		this.mastro = mastro;
	}

	public String getSottoconto() {
		return sottoconto == null ? "" : sottoconto;
	}

	public void setSottoconto(String sottoconto) {
		this.sottoconto = sottoconto;
	}

	@Override
	protected void prepareSave(PreparedStatement ps ) throws SQLException {
		// The getters turn null parts into empty strings, so mastro "01", conto "02" and a null
		// sottoconto give "0102". This runs before super.prepareSave, so the inherited step sees
		// the recomputed value.
		setContoCompleto( getMastro() + getConto() + getSottoconto() );
		super.prepareSave(ps);
	}
	
	
}
