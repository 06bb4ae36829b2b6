/*
 * Holds one cell of an iText PDF table for a document row, made of its column span, text, Font and
 * alignment. It also builds a full row of such cells that carries a note in a single column.
 */
package it.quamezo.contab;

import com.lowagie.text.Font;

import java.util.ArrayList;

/**
 * Cella della tabella Pdf di una riga del documento.
 */
public class RigaDocumentoItemPdf {

  private int colSpan;
  private String desc;
  private Font pdfFont;
  /**
   * Stays 0 when the three-argument constructor is used.
   */
  private int cellAlign = 0;
  
  public RigaDocumentoItemPdf(int colSpan, String desc, Font theFont) {
    this.colSpan = colSpan;
    this.desc = desc;
    this.pdfFont = theFont;
  }
  
  public RigaDocumentoItemPdf(int colSpan, String desc, Font theFont, int theCellAlign) {
	    this.colSpan = colSpan;
	    this.desc = desc;
	    this.pdfFont = theFont;
	    this.cellAlign = theCellAlign;
	  }
  

  public int getColSpan() {
    return colSpan;
  }
  public void setColSpan(int colSpan) {
    this.colSpan = colSpan;
  }
  public String getDesc() {
    // Null yields "", otherwise the trimmed text.
    return ((desc == null) ? "" : desc.trim());
  }
  public void setDesc(String desc) {
    this.desc = desc;
  }
  public Font getPdfFont() {
    return pdfFont;
  }
  public void setPdfFont(Font theFont) {
    this.pdfFont = theFont;
  }

  public static final ArrayList<RigaDocumentoItemPdf> getArrayListNota(String nota, int idColDesc, int[] colSpan, Font PDF_f) {
    // Builds one cell per entry of colSpan, in order, all sharing PDF_f. Only index idColDesc gets
    // the trimmed note and the rest get "". With colSpan {2,3,1} and idColDesc 1 the cells are
    // (2,""), (3,note), (1,""). An out-of-range idColDesc leaves every cell empty, and a null nota
    // throws NullPointerException when that index is reached.
    ArrayList<RigaDocumentoItemPdf> res = new ArrayList<RigaDocumentoItemPdf>();
    for (int i = 0; i < colSpan.length; i++) {
      if (i == idColDesc) {
        res.add(new RigaDocumentoItemPdf(colSpan[i], nota.trim(), PDF_f));
      } else {
        res.add(new RigaDocumentoItemPdf(colSpan[i], "", PDF_f));
      }
    }
    return res;
  }

   
  
public int getCellAlign() {
	return cellAlign;
}

public void setCellAlign(int cellAlign) {
	this.cellAlign = cellAlign;
}
  
  
  

}
