package it.quamezo.util;

import it.quamezo.common.TtFont;
import it.quamezo.db.ApplParmFull;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import com.lowagie.text.Font;

/**
 * The fonts of printed documents and reports. The PDF_f* fonts are Times Roman, PDF_H_* and
 * PDF_A_* Helvetica; sizes: Piccolissimo4/5/6 4, 5, 6 pt, Piccolissimo 7, Piccolo 8, Medio 10,
 * Grande 12, Intestazione 14 (bold), Grandissimo 16, GrandissimoXB 20 bold. Suffix B is bold,
 * Bianco white bold (for dark cell backgrounds), Blu blue, Rosso red, Rouge dark red, Grigio gray.
 */
public class PdfFontFactory {
	private static final int T = Font.TIMES_ROMAN, H = Font.HELVETICA, N = Font.NORMAL, B = Font.BOLD;
	private static final Color ROUGE = new Color(153, 0, 0);
	/** Languages written with the letters of the standard PDF fonts (Latin-1). */
	private static final List<String> LATIN = Arrays.asList("", "it", "en", "fr", "de", "es", "pt", "nl", "ca", "da",
			"sv", "no", "fi", "ga", "is");
	public static final Font PDF_fGrande = f(T, 12, N, null);
	public static final Font PDF_fGrandeB = f(T, 12, B, null);
	public static final Font PDF_fGrandeBianco = f(T, 12, B, Color.WHITE);
	public static final Font PDF_fGrandeBlu = f(T, 12, N, Color.BLUE);
	public static final Font PDF_fGrandeRouge = f(T, 12, N, ROUGE);
	public static final Font PDF_fGrandissimo = f(T, 16, N, null);
	public static final Font PDF_fGrandissimoB = f(T, 16, B, null);
	public static final Font PDF_fGrandissimoBianco = f(T, 16, B, Color.WHITE);
	public static final Font PDF_fGrandissimoBlu = f(T, 16, N, Color.BLUE);
	public static final Font PDF_fGrandissimoRouge = f(T, 16, N, ROUGE);
	public static final Font PDF_fGrandissimoXB = f(T, 20, B, null);
	public static final Font PDF_fIntestazione = f(T, 14, B, null);
	public static final Font PDF_fMedio = f(T, 10, N, null);
	public static final Font PDF_fMedioB = f(T, 10, B, null);
	public static final Font PDF_fMedioBianco = f(T, 10, B, Color.WHITE);
	public static final Font PDF_fMedioBlu = f(T, 10, N, Color.BLUE);
	public static final Font PDF_fMedioGrigio = f(T, 10, N, Color.GRAY);
	public static final Font PDF_fMedioRosso = f(T, 10, N, Color.RED);
	public static final Font PDF_fMedioRouge = f(T, 10, N, ROUGE);
	public static final Font PDF_fPiccolissimo = f(T, 7, N, null);
	public static final Font PDF_fPiccolissimo4 = f(T, 4, N, null);
	public static final Font PDF_fPiccolissimo4B = f(T, 4, B, null);
	public static final Font PDF_fPiccolissimo5 = f(T, 5, N, null);
	public static final Font PDF_fPiccolissimo5B = f(T, 5, B, null);
	public static final Font PDF_fPiccolissimo6 = f(T, 6, N, null);
	public static final Font PDF_fPiccolissimo6B = f(T, 6, B, null);
	public static final Font PDF_fPiccolissimoB = f(T, 7, B, null);
	public static final Font PDF_fPiccolo = f(T, 8, N, null);
	public static final Font PDF_fPiccoloB = f(T, 8, B, null);
	public static final Font PDF_fPiccoloBianco = f(T, 8, B, Color.WHITE);
	public static final Font PDF_fPiccoloBlu = f(T, 8, N, Color.BLUE);
	public static final Font PDF_fPiccoloRosso = f(T, 8, N, Color.RED);
	public static final Font PDF_H_Grande = f(H, 12, N, null);
	public static final Font PDF_H_GrandeB = f(H, 12, B, null);
	public static final Font PDF_H_GrandeBianco = f(H, 12, B, Color.WHITE);
	public static final Font PDF_H_GrandeBlu = f(H, 12, N, Color.BLUE);
	public static final Font PDF_H_GrandeRouge = f(H, 12, N, ROUGE);
	public static final Font PDF_H_Grandissimo = f(H, 16, N, null);
	public static final Font PDF_H_GrandissimoB = f(H, 16, B, null);
	public static final Font PDF_H_GrandissimoBianco = f(H, 16, B, Color.WHITE);
	public static final Font PDF_H_GrandissimoBlu = f(H, 16, N, Color.BLUE);
	public static final Font PDF_H_GrandissimoRouge = f(H, 16, N, ROUGE);
	public static final Font PDF_H_Intestazione = f(H, 14, B, null);
	public static final Font PDF_H_Medio = f(H, 10, N, null);
	public static final Font PDF_H_MedioB = f(H, 10, B, null);
	public static final Font PDF_H_MedioBianco = f(H, 10, B, Color.WHITE);
	public static final Font PDF_H_MedioBlu = f(H, 10, N, Color.BLUE);
	public static final Font PDF_H_MedioRosso = f(H, 10, N, Color.RED);
	public static final Font PDF_H_MedioRouge = f(H, 10, N, ROUGE);
	public static final Font PDF_H_Piccolissimo = f(H, 7, N, null);
	public static final Font PDF_H_Piccolissimo6 = f(H, 6, N, null);
	public static final Font PDF_A_PiccolissimoB = f(H, 7, B, null);
	public static final Font PDF_A_Piccolo = f(H, 8, N, null);
	public static final Font PDF_A_PiccoloB = f(H, 8, B, null);
	public static final Font PDF_A_PiccoloBianco = f(H, 8, B, Color.WHITE);
	public static final Font PDF_A_PiccoloBlu = f(H, 8, N, Color.BLUE);
	public static final Font PDF_A_PiccoloRosso = f(H, 8, N, Color.RED);

	private final ApplParmFull ap;

	private PdfFontFactory(ApplParmFull ap) {
		this.ap = ap;
	}

	private static Font f(int family, int size, int style, Color color) {
		return new Font(family, size, style, color);
	}

	public static PdfFontFactory getInstance(ApplParmFull ap) {
		return new PdfFontFactory(ap);
	}

	/**
	 * The font to print text of language lang: the font itself for languages the standard fonts
	 * cover, otherwise the same size, style and colour in the first TrueType font of the font
	 * folder (see TtFont), embedded with Unicode encoding; the font itself when there is none.
	 */
	public Font getPdfFont(Font font, String lang) {
		if (lang == null || LATIN.contains(lang.toLowerCase())) return font;
		TtFont tt = TtFont.getInstance(ap);
		Vectumerator<String> fonts = tt.findAll();
		return fonts.hasMoreElements()
				? tt.getFont(fonts.nextElement(), (int) font.getSize(), font.getStyle(), font.getColor())
				: font;
	}
}
