package it.quamezo.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Base of the maintenance programs run with main(): getCi() reads the answers to their prompts
 * from standard input, whether or not it is a terminal.
 */
public class DbConsole {
	private Console ci;

	public Console getCi() {
		if (ci == null) ci = new Console();
		return ci;
	}

	/** Line input from standard input. */
	public static class Console {
		private final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

		/** Prints the prompt and returns the line typed, without its end; "" at end of input. */
		public String readLine(String prompt) {
			System.out.print(prompt);
			System.out.flush();
			try {
				String line = in.readLine();
				return line == null ? "" : line;
			} catch (IOException e) {
				return "";
			}
		}
	}
}
