/*
 * Gives the inherited JQ tree tag a Tipo bean built with getApFull().
 */
package it.quamezo.art.taglib;

import it.quamezo.art.Tipo;
import it.quamezo.db.DBAdapter;

public class TipoListJQTreeTag extends it.quamezo.taglib.TipoListJQTreeTag{

	
	@Override
	protected DBAdapter getTipoBean(){
		return new Tipo(getApFull());
	}
}
