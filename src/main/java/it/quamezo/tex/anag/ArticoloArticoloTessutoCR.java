/*
 * Criteria for ArticoloArticoloTessuto.findByCR, holding ids and a length in metres on a
 * CRAdapter. findByCR reads only the articolo, tessuto and variante ids. As in the entity, the id
 * setters clear the held linked object and the getters resolve it through getSecondaryObject.
 */
package it.quamezo.tex.anag;

import it.quamezo.art.Articolo;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ArticoloArticoloTessutoCR extends CRAdapter
{
	   private long id_articoloArticoloTessuto;
	   private long id_articolo;
	   private long id_articoloTessuto;
	   /**
	    * Held in metres as a double, while the entity stores millimetres and derives metres from
	    * them. findByCR does not filter on this value.
	    */
	   private double mtATT;
	   private Articolo articolo;
	   private ArticoloTessuto articoloTessuto;
		/**
		 * Defaults to -1, so findByCR adds no variante condition. Setting 0 restricts the search
		 * to base rows stored as null or 0, and a positive id matches that variante.
		 */
		private long id_articoloVariante = -1;
	   public ArticoloArticoloTessutoCR(ApplParmFull newApplParmFull)
	   {
	      super(newApplParmFull);
	   }

	   public ArticoloArticoloTessutoCR()
	   {
	   }

	   public void setId_articoloArticoloTessuto(long newId_articoloArticoloTessuto)
	   {
	      id_articoloArticoloTessuto = newId_articoloArticoloTessuto;
	   }

	   public void setId_articolo(long newId_articolo)
	   {
	      id_articolo = newId_articolo;
	      // Clearing the held Articolo makes getArticolo pass null with the new id to
	      // getSecondaryObject, instead of the object that belonged to the old id.
	      setArticolo(null);
	   }

	   public void setId_articoloTessuto(long newId_articoloTessuto)
	   {
	      id_articoloTessuto = newId_articoloTessuto;
	      setArticoloTessuto(null);
	   }

	   public void setMtATT(double newMtATT)
	   {
	      mtATT = newMtATT;
	   }

	   public long getId_articoloArticoloTessuto()
	   {
	      return id_articoloArticoloTessuto;
	   }

	   public long getId_articolo()
	   {
	      return id_articolo;
	   }

	   public long getId_articoloTessuto()
	   {
	      return id_articoloTessuto;
	   }

	   public double getMtATT()
	   {
	      return mtATT;
	   }

	   public void setArticolo(Articolo newArticolo)
	   {
	      articolo = newArticolo;
	   }

	   public Articolo getArticolo()
	   {
	      articolo = (Articolo) getSecondaryObject(articolo,
	                                                    Articolo.class,
	                                                    getId_articolo());
	      return articolo;
	   }

	   public void setArticoloTessuto(ArticoloTessuto newArticoloTessuto)
	   {
	      articoloTessuto = newArticoloTessuto;
	   }

	   public ArticoloTessuto getArticoloTessuto()
	   {
	      articoloTessuto = (ArticoloTessuto) getSecondaryObject(articoloTessuto,
	    		  ArticoloTessuto.class,
	    		  getId_articoloTessuto());
	      return articoloTessuto;
	   }
		public long getId_articoloVariante() {
			return id_articoloVariante;
		}

		/**
		 * Unlike the other id setters, there is no held linked object to clear here.
		 */
		public void setId_articoloVariante(long id_articoloVariante) {
			this.id_articoloVariante = id_articoloVariante;
		}

}
