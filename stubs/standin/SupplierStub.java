package standin;

import it.quamezo.db.ApplParm;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the suppliers' download sites (price lists and product sheets of Cgross, Runner, Bestit):
 * an HTTP server on the port of "supplier.baseUrl" that keeps in memory each file PUT at a path and
 * answers a GET of that path with it (404 when nothing was put there).
 */
public class SupplierStub {

	public static HttpServer start() throws IOException {
		Map<String, byte[]> files = new ConcurrentHashMap<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1",
				URI.create(ApplParm.getSetting("supplier.baseUrl", "http://localhost:9113")).getPort()), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			byte[] body = null;
			int code = 200;
			if (ex.getRequestMethod().equals("PUT")) {
				files.put(path, ex.getRequestBody().readAllBytes());
				body = new byte[0];
			} else {
				body = files.get(path);
				if (body == null) {
					code = 404;
					body = new byte[0];
				}
			}
			ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("SupplierStub: up");
		Thread.currentThread().join();
	}
}
