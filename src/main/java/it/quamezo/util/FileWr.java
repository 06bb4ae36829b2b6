package it.quamezo.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Text file written line by line. The file (and its folder) is made at the first writeLine, so setAppend and
 * setDosNl can still be changed after construction. By default the file is overwritten, written in
 * UTF-8 and lines end with "\n" ("\r\n" with setDosNl(true)).
 */
public class FileWr {
	private final String fileName;
	private final String encoding;
	private boolean append;
	private boolean dosNl;
	private Writer out;

	public FileWr(String fileName) {
		this(fileName, "UTF-8", false);
	}

	public FileWr(String fileName, boolean append) {
		this(fileName, "UTF-8", append);
	}

	public FileWr(String fileName, String encoding) {
		this(fileName, encoding, false);
	}

	public FileWr(String fileName, String encoding, boolean append) {
		this.fileName = fileName;
		this.encoding = encoding;
		this.append = append;
	}

	public void setAppend(boolean append) {
		this.append = append;
	}

	public void setDosNl(boolean dosNl) {
		this.dosNl = dosNl;
	}

	public void writeLine(String line) throws IOException {
		if (out == null) new java.io.File(fileName).getAbsoluteFile().getParentFile().mkdirs();
		if (out == null) out = new OutputStreamWriter(new FileOutputStream(fileName, append), encoding);
		out.write(line == null ? "" : line);
		out.write(dosNl ? "\r\n" : "\n");
	}

	public void closeFile() throws IOException {
		if (out != null) out.close();
		out = null;
	}
}
