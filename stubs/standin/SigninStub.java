package standin;

import it.quamezo.db.ApplParm;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the Google sign-in service, at "signin.baseUrl": GET /oauth2/v1/certs gives the public
 * keys that sign the ID tokens, and it holds none, so no token verifies: every visitor is "not signed
 * in". (Facebook's signed request is checked in the program against the shop's secret key.)
 */
public class SigninStub {

	public static HttpServer start() throws IOException {
		int port = URI.create(ApplParm.getSetting("signin.baseUrl", "http://localhost:9112")).getPort();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/oauth2/v1/certs", ex -> {
			byte[] b = "{}".getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			ex.getResponseHeaders().set("Cache-Control", "public, max-age=60");
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(b);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("SigninStub: up at " + ApplParm.getSetting("signin.baseUrl", ""));
	}
}
