package it.quamezo.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

/**
 * A mailing list kept as a text file with one address a line. One manager per file, so that
 * writers of the same file in this JVM take turns.
 */
public class FileMailingListManager {
	private static final Map<String, FileMailingListManager> INSTANCES = new HashMap<String, FileMailingListManager>();
	private final File file;

	private FileMailingListManager(String fileName) {
		file = new File(fileName);
	}

	public static synchronized FileMailingListManager getInstance(String fileName) {
		return INSTANCES.computeIfAbsent(fileName, FileMailingListManager::new);
	}

	/**
	 * Appends the address unless the file already holds it (case is ignored). True when the
	 * address is in the list afterwards, false when the file cannot be read or written.
	 */
	public synchronized boolean addEmail(String email) {
		String address = email.trim();
		try {
			if (file.exists()) {
				for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
					if (line.trim().equalsIgnoreCase(address)) return true;
			} else if (file.getParentFile() != null) file.getParentFile().mkdirs();
			Files.write(file.toPath(), (address + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
