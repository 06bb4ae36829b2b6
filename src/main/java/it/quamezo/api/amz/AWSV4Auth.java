/*
 * The Builder gathers keys, region, service, method, path, query parameters, headers and payload,
 * and build hands them to a signer that holds them. getHeaders builds the canonical request from
 * the sorted headers, path and query and the payload hash, hashes that into the string to sign,
 * derives the signing key by chained HMACs, and returns x-amz-date with the Authorization header.
 * The timestamp is fixed when the object is built, so every call to getHeaders on one instance
 * signs with the same time.
 */
package it.quamezo.api.amz;

import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * AWS Signature Version 4 signing of one request (HMAC-SHA256 over the canonical request).
 * getHeaders() gives the x-amz-date and Authorization headers to send along with awsHeaders.
 */
public class AWSV4Auth {
	private static final String ALGORITHM = "AWS4-HMAC-SHA256";
	private String accessKey, secretKey, regionName, serviceName, httpMethodName, canonicalURI, payload;
	private TreeMap<String, String> queryParametes, awsHeaders;
	/**
	 * Set once at construction in UTC, in the yyyyMMdd'T'HHmmss'Z' form; its first eight
	 * characters are the date stamp used in the scope and key.
	 */
	private String xAmzDate = ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'"));

	private AWSV4Auth(Builder b) {
		accessKey = b.accessKey;
		secretKey = b.secretKey;
		regionName = b.regionName;
		serviceName = b.serviceName;
		httpMethodName = b.httpMethodName;
		canonicalURI = b.canonicalURI;
		// The maps are kept by reference, so changing them after build changes what getHeaders
		// signs.
		queryParametes = b.queryParametes;
		awsHeaders = b.awsHeaders;
		payload = b.payload;
	}

	public static class Builder {
		private String accessKey, secretKey, regionName, serviceName, httpMethodName, canonicalURI, payload;
		private TreeMap<String, String> queryParametes, awsHeaders;

		public Builder(String accessKey, String secretKey) {
			this.accessKey = accessKey;
			this.secretKey = secretKey;
		}
		public Builder regionName(String regionName) {
			this.regionName = regionName;
			return this;
		}
		public Builder serviceName(String serviceName) {
			this.serviceName = serviceName;
			return this;
		}
		public Builder httpMethodName(String httpMethodName) {
			this.httpMethodName = httpMethodName;
			return this;
		}
		public Builder canonicalURI(String canonicalURI) {
			this.canonicalURI = canonicalURI;
			return this;
		}
		public Builder queryParametes(TreeMap<String, String> queryParametes) {
			this.queryParametes = queryParametes;
			return this;
		}
		public Builder awsHeaders(TreeMap<String, String> awsHeaders) {
			this.awsHeaders = awsHeaders;
			return this;
		}
		public Builder payload(String payload) {
			this.payload = payload;
			return this;
		}
		public AWSV4Auth build() {
			return new AWSV4Auth(this);
		}
	}

	/** Lowercase hex SHA-256 of the UTF-8 text (null counts as the empty payload). */
	public static String generateHex(String data) {
		return DigestUtils.sha256Hex(data == null ? "" : data);
	}

	/** The headers to add to the request: x-amz-date and Authorization (signed with x-amz-date and awsHeaders). */
	public Map<String, String> getHeaders() {
		TreeMap<String, String> signed = new TreeMap<String, String>();
		if (awsHeaders != null) {
			for (Map.Entry<String, String> e : awsHeaders.entrySet()) {
				// Names are lowercased and trimmed and values trimmed with runs of spaces
				// collapsed; the TreeMap keeps them sorted by name, the order signing needs.
				signed.put(e.getKey().toLowerCase().trim(), e.getValue() == null ? "" : e.getValue().trim().replaceAll(" +", " "));
			}
		}
		// Put after the caller's headers, so it replaces any x-amz-date given in awsHeaders and is
		// always signed.
		signed.put("x-amz-date", xAmzDate);
		StringBuilder canonicalHeaders = new StringBuilder(), signedHeaders = new StringBuilder();
		for (Map.Entry<String, String> e : signed.entrySet()) {
			canonicalHeaders.append(e.getKey()).append(':').append(e.getValue()).append('\n');
			// For host and x-amz-date the signed list is "host;x-amz-date"; only headers passed in
			// awsHeaders plus x-amz-date are signed.
			signedHeaders.append(signedHeaders.length() > 0 ? ";" : "").append(e.getKey());
		}
		// Each canonical header line already ends in a newline, so the extra "\n" leaves the blank
		// line between the header block and the signed header list.
		String canonicalRequest = httpMethodName.toUpperCase() + "\n" + canonicalPath() + "\n" + canonicalQuery() + "\n"
				+ canonicalHeaders + "\n" + signedHeaders + "\n" + generateHex(payload);
		String dateStamp = xAmzDate.substring(0, 8);
		// The scope reads yyyyMMdd/region/service/aws4_request and is repeated in the Credential
		// part of the Authorization header.
		String scope = dateStamp + "/" + regionName + "/" + serviceName + "/aws4_request";
		String stringToSign = ALGORITHM + "\n" + xAmzDate + "\n" + scope + "\n" + generateHex(canonicalRequest);
		byte[] key = hmac(("AWS4" + secretKey).getBytes(StandardCharsets.UTF_8), dateStamp);
		// The signing key is derived step by step: date, then region, then service, then the
		// literal aws4_request, each an HMAC keyed by the previous result.
		key = hmac(hmac(hmac(key, regionName), serviceName), "aws4_request");
		String signature = Hex.encodeHexString(hmac(key, stringToSign));
		TreeMap<String, String> headers = new TreeMap<String, String>();
		headers.put("x-amz-date", xAmzDate);
		headers.put("Authorization", ALGORITHM + " Credential=" + accessKey + "/" + scope + ", SignedHeaders=" + signedHeaders
				+ ", Signature=" + signature);
		return headers;
	}

	/** Path with each segment URI-encoded; twice, as SigV4 asks for every service but S3. */
	private String canonicalPath() {
		if (canonicalURI == null || canonicalURI.isEmpty()) return "/";
		StringBuilder sb = new StringBuilder();
		// The limit -1 keeps empty segments, so a leading or trailing slash survives; "/a b" gives
		// "", "a b" and becomes "/a%2520b", or "/a%20b" when the service is s3.
		String[] segs = canonicalURI.split("/", -1);
		for (int i = 0; i < segs.length; i++) {
			String seg = uriEncode(segs[i]);
			sb.append(i > 0 ? "/" : "").append("s3".equals(serviceName) ? seg : uriEncode(seg));
		}
		// A path given without a leading slash, such as "a/b", gets one prepended.
		return sb.charAt(0) == '/' ? sb.toString() : "/" + sb;
	}

	/** Parameters URI-encoded and sorted by encoded name, joined as name=value&... */
	private String canonicalQuery() {
		if (queryParametes == null) return "";
		// Sorting is redone on the encoded names because encoding can change their order.
		TreeMap<String, String> enc = new TreeMap<String, String>();
		for (Map.Entry<String, String> e : queryParametes.entrySet()) {
			enc.put(uriEncode(e.getKey()), uriEncode(e.getValue() == null ? "" : e.getValue()));
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : enc.entrySet()) {
			sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	/** RFC 3986 encoding: unreserved characters kept, every other UTF-8 byte as %XX. */
	private static String uriEncode(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			// Each UTF-8 byte is handled on its own, so a non-ASCII character becomes several
			// escapes, for example "è" gives "%C3%A8"; "/" is escaped too, which is why
			// canonicalPath splits on it first.
			char c = (char) (b & 0xff);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.' || c == '~') {
				sb.append(c);
			} else {
				sb.append('%').append(String.format("%02X", (int) c));
			}
		}
		return sb.toString();
	}

	private static byte[] hmac(byte[] key, String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			// Checked crypto exceptions are rethrown unchecked, so a failure shows up as an
			// IllegalStateException from getHeaders.
			throw new IllegalStateException(e);
		}
	}
}
