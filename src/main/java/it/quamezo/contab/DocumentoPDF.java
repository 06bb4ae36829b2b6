/*
 * Bundles a com.lowagie Document, its body Table and a page number, so they can be passed and
 * returned together.
 */
package it.quamezo.contab;

import com.lowagie.text.Document;
import com.lowagie.text.Table;

public class DocumentoPDF {

  public DocumentoPDF(Document document, Table pdfcorpo, int pageNumber) {
    this.document = document;
    this.pdfcorpo = pdfcorpo;
    this.pageNumber = pageNumber;
  }

  private Document document;
  private Table pdfcorpo;
  /**
   * The 0 here is always overwritten, because the only constructor sets pageNumber.
   */
  private int pageNumber = 0;

  public Document getDocument() {
    return document;
  }

  public void setDocument(Document document) {
    this.document = document;
  }

  public Table getPdfcorpo() {
    return pdfcorpo;
  }

  public void setPdfcorpo(Table pdfcorpo) {
    this.pdfcorpo = pdfcorpo;
  }

  public int getPageNumber() {
    return pageNumber;
  }

  public void setPageNumber(int pageNumber) {
    this.pageNumber = pageNumber;
  }

}
