/*
 * Models a RIGA_CAUSALE_CONTABILE row linking a causale contabile to a chart-of-accounts entry,
 * with a dare/avere flag. findByCR builds one AND-joined condition from the tokens of the search
 * text. findByCausaleContabile returns every row for one parent id. The related CausaleContabile
 * and PianoConti objects come from getSecondaryObject and are stored back in fields. Each id
 * setter nulls the matching field so that an object for the old id is not passed on.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.DBAdapterException;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RigaCausaleContabile extends DBAdapter implements Serializable {
    
	private static final long serialVersionUID = 3474479017832499327L;
	
	private long id_rigaCausaleContabile;
    private long id_causaleContabile;
    private long id_pianoConti;
    /**
     * Holds DARE (0) or AVERE (1); getDescrizioneDA returns an empty label for any other value.
     */
    private long flgDA;
    
    private CausaleContabile causaleContabile;
    private PianoConti pianoConti;	
    
    public static final long DARE = 0;
    public static final long AVERE = 1;
   
    public RigaCausaleContabile( ApplParmFull newApplParmFull ){
        super( newApplParmFull );
    }

    public RigaCausaleContabile() {}
        
    public long getId_causaleContabile() {
		return id_causaleContabile;
	}

	public void setId_causaleContabile(long newId_causaleContabile) {
		id_causaleContabile = newId_causaleContabile;
		// Clearing the stored object keeps getCausaleContabile from passing the previous id's
		// object to getSecondaryObject.
		setCausaleContabile( null );
	}

	/** 
     * Questa funzione implementa i criteri di ricerca
     */
    public Vectumerator<RigaCausaleContabile> findByCR( RigaCausaleContabileCR CR, int pageNumber, int pageRows ){
        
        String s_Sql_Find = "select A.* from RIGA_CAUSALE_CONTABILE AS A";
        String s_Sql_Order = "";
        
        WcString wc = new WcString();
        List<String> params = new ArrayList<String>();
        
        // Blank or whitespace-only search text adds no condition, so all rows are returned, page
        // by page.
        if( !CR.getSearchTxt( ).trim( ).isEmpty( ) ) {
                     
            StringTokenizer st = new StringTokenizer( CR.getSearchTxt().trim(), " " );
            
            StringBuffer txt = new StringBuffer( "(" );
            String token;
            
            while( st.hasMoreTokens() ){
                token = st.nextToken();            
                // Each token adds a parenthesised pair of LIKE tests and two pattern parameters,
                // keeping params in placeholder order. Example: tokens a and b give ((… or …) and
                // (… or …)) with "%a%", "%a%", "%b%" and "%b%" bound.
                txt.append( "(A.id_rigaCausaleContabile like ? or A.id_rigaCausaleContabile like ?)" );
                params.add( "%" + token + "%" );
                params.add( "%" + token + "%" );
                // " and " goes only between groups, so no connector is left before the closing
                // parenthesis.
                if( st.hasMoreTokens() ){
                  txt.append( " and ");  
                }
            }
            txt.append(")");
            
            wc.addWc( txt.toString() );
        }

        try{
           PreparedStatement stmt = getConn().prepareStatement( s_Sql_Find + wc.toString() + s_Sql_Order );
           // JDBC placeholders are numbered from 1, so list position i binds placeholder i + 1.
           for( int i = 0; i < params.size(); i++ ){
               stmt.setString( i + 1, params.get( i ) );
           }
           return findRows( stmt, pageNumber, pageRows );
        } catch( SQLException e) {
           handleDebug( e );
           return AB_EMPTY_VECTUMERATOR;
        }
    }
    
    /** 
     * Questa funzione restituisce le RigheCausaleContabili per lista dei Causale 
     */
    public Vectumerator<RigaCausaleContabile> findByCausaleContabile( long id_causaleContabile ){
        
        String s_Sql_Find = "select A.* from RIGA_CAUSALE_CONTABILE AS A";
        String s_Sql_Order = "";
        
        WcString wc = new WcString();
        
        // The long id goes straight into the condition text, so no parameters are bound.
        wc.addWc( "A.id_causaleContabile = " + id_causaleContabile );

        try{
           PreparedStatement stmt = getConn().prepareStatement( s_Sql_Find + wc.toString() + s_Sql_Order );
           // Uses the findRows overload without paging arguments.
           return findRows( stmt );
        } catch( SQLException e) {
           handleDebug( e );
           return AB_EMPTY_VECTUMERATOR;
        }
    }
    
    protected void deleteCascade(){
      
    }

    protected ResParm checkDeleteCascade() throws DBAdapterException, SQLException {
        // Returns a ResParm built with true.
        return new ResParm( true );
    }

	public long getId_rigaCausaleContabile() {
		return id_rigaCausaleContabile;
	}

	public void setId_rigaCausaleContabile(long id_rigaCausaleContabile) {
		this.id_rigaCausaleContabile = id_rigaCausaleContabile;
	}

	public long getId_pianoConti() {
		return id_pianoConti;
	}

	public void setId_pianoConti(long id_pianoConti) {
		this.id_pianoConti = id_pianoConti;
		// Clearing the stored object keeps getPianoConti from passing the previous id's object to
		// getSecondaryObject.
		setPianoConti( null );
	}

	public long getFlgDA() {
		return flgDA;
	}

	public void setFlgDA(long flgDA) {
		this.flgDA = flgDA;
	}

	public CausaleContabile getCausaleContabile() {
		// Passes the current field, the target class and the parent id, then stores the result
		// back in the field.
		causaleContabile = ( CausaleContabile )getSecondaryObject( causaleContabile, CausaleContabile.class, getId_causaleContabile( ) );
		return causaleContabile;
	}

	public void setCausaleContabile(CausaleContabile causaleContabile) {
		this.causaleContabile = causaleContabile;
	}

	public PianoConti getPianoConti() {
		pianoConti = ( PianoConti )getSecondaryObject( pianoConti, PianoConti.class, getId_pianoConti( ) );
		return pianoConti;
	}

	public void setPianoConti(PianoConti pianoConti) {
		this.pianoConti = pianoConti;
	}

	public String getDescrizioneDA() {
		return getDescrizioneDA( getFlgDA() );
	}
	
	public String getDescrizioneDA(long flgDA) {
		String ret = "";
		
		// Example: 1 gives "Avere", and 2 returns "".
		if( flgDA == DARE )
			ret = "Dare";
		else if( flgDA == AVERE )
			ret = "Avere";
		
		return ret;
	}
	
	
}
