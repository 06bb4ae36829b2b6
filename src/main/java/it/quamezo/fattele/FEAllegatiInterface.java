/*
 * Read-only view of an attachment: name, compression algorithm, format, description and file, each
 * as a string.
 */
package it.quamezo.fattele;

public interface FEAllegatiInterface {

	String getFENomeAttachment();
	String getFEAlgoritmoCompressione();
	String getFEFormatoAttachment();
	String getFEDescrizioneAttachment();
	String getFEFileAttachment();
	
}
