package it.quamezo.common;

import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;

import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;

/**
 * The TrueType fonts (*.ttf) of the folder fonts/ under docBase, for printed documents: findAll
 * lists their names (file name without .ttf), getFont makes a PDF font from one of them.
 */
public class TtFont {
	private final File dir;

	private TtFont(File dir) {
		this.dir = dir;
	}

	public static TtFont getInstance(ApplParmFull ap) {
		return new TtFont(new File(ApplParm.getSetting("docBase", "src/main/webapp/"), "fonts"));
	}

	/** Names of the fonts in the folder, in alphabetical order. */
	public Vectumerator<String> findAll() {
		Vectumerator<String> vec = new Vectumerator<String>();
		String[] files = dir.list((d, name) -> name.toLowerCase().endsWith(".ttf"));
		if (files != null) {
			Arrays.sort(files);
			for (String f : files) vec.add(f.substring(0, f.length() - 4));
		}
		return vec;
	}

	/**
	 * A font of the folder by name, embedded with Unicode (Identity-H) encoding; a name that is
	 * not in the folder is taken as a standard PDF font family (Helvetica, Times-Roman, Courier
	 * ...), Helvetica when unknown.
	 */
	public Font getFont(String baseFont, int size, int type, Color color) {
		File ttf = new File(dir, baseFont + ".ttf");
		if (ttf.isFile()) {
			try {
				return new Font(BaseFont.createFont(ttf.getPath(), BaseFont.IDENTITY_H, BaseFont.EMBEDDED), size, type,
						color);
			} catch (Exception e) {
				System.out.println("TtFont: " + ttf + " non leggibile: " + e.getMessage());
			}
		}
		return new Font(Font.getFamilyIndex(baseFont), size, type, color);
	}
}
