package it.quamezo.tools;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Unione di piu' pdf in uno solo, pagina per pagina e nell'ordine della lista.
 */
public class PDFMerger {

	/**
	 * Scrive in output le pagine di tutti i file della lista che esistono; i file mancanti sono
	 * saltati. Un errore e' scritto nel log e lascia il file di uscita incompleto.
	 */
	public static void concatenatePdfs(List<File> files, File output) {
		Document document = null;
		try (FileOutputStream out = new FileOutputStream(output)) {
			PdfCopy copy = null;
			for (File file : files) {
				if (!file.exists()) continue;
				PdfReader reader = new PdfReader(file.getAbsolutePath());
				try {
					if (copy == null) {
						document = new Document(reader.getPageSizeWithRotation(1));
						copy = new PdfCopy(document, out);
						document.open();
					}
					for (int i = 1; i <= reader.getNumberOfPages(); i++) {
						copy.addPage(copy.getImportedPage(reader, i));
					}
					copy.freeReader(reader);
				} finally {
					reader.close();
				}
			}
			if (document != null) document.close();
		} catch (Exception e) {
			System.out.println("PDFMerger " + output + ": " + e.getMessage());
		}
	}
}
