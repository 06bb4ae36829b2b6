package it.quamezo.reg;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encodings of the values the program puts in its URLs and reads back: Base64, and a
 * reversible encoding keyed by a word (the bytes of the text combined with the key's by xor,
 * written in URL-safe Base64).
 */
public class EcDc {

	public static String encode64String(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/** "" when the text is not Base64. */
	public static String decode64String(String s) {
		try {
			return new String(Base64.getDecoder().decode(s.trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	public static String encodeDizionario(String s, String key) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(xor(s.getBytes(StandardCharsets.UTF_8), key));
	}

	/** "" when the text is not an encoded value. */
	public static String decodeDizionario(String s, String key) {
		try {
			return new String(xor(Base64.getUrlDecoder().decode(s.trim()), key), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	private static byte[] xor(byte[] b, String key) {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		byte[] r = new byte[b.length];
		for (int i = 0; i < b.length; i++)
			r[i] = (byte) (b[i] ^ (k.length == 0 ? 0 : k[i % k.length]));
		return r;
	}
}
