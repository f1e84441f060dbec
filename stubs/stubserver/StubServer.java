/*
 * Stand-in for two outside servers the app talks to over HTTP, neither reachable here:
 *  - the update server, asked by BizLogic/apps/UpdateFetcher with
 *    GET http://www.app-updates.example/Version.ashx?version=<versionCode>;
 *    the answer is "<versionCode>|<notes>", split by the client on '|';
 *  - the crash-report server, ACRA's formUri (TordaTroApplication's @ReportsCrashes):
 *    POST http://www.crashreports.example/ACRA.ashx with form-encoded report fields.
 * The JVM setting -Djdk.net.hosts.file=stubs/hosts maps both host names to 127.0.0.1, where this
 * server listens. JDK-only (com.sun.net.httpserver); the tests and the start command run it.
 *
 * Update check: answers a GET with the text of the version file, read at each request (so a test
 * may rewrite it), line breaks at its end removed; 404 when no file was given or it does not exist.
 * Reports: each body POSTed to /ACRA.ashx is kept in memory, decoded into its UTF-8 form fields
 * (getReports()); when a report folder is given, each is also written there as
 * report-NNNN.properties (java.util.Properties, UTF-8).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

	public static final String VERSION_PATH = "/Version.ashx";
	public static final String REPORT_PATH = "/ACRA.ashx";

	private HttpServer server;
	private ExecutorService executor;
	private File versionFile;
	private File reportDir;

	private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	private final List<String> versionRequests = new ArrayList<String>();

	public StubServer() {
	}

	/**
	 * Starts listening on 127.0.0.1:port.
	 *
	 * @param versionFile the file whose text answers the update check (may be null: 404)
	 * @param reportDir folder where each report is also written (may be null: memory only)
	 */
	public synchronized void start(int port, File versionFile, File reportDir) throws IOException {
		if (server != null) {
			throw new IllegalStateException("already started");
		}
		this.versionFile = versionFile;
		this.reportDir = reportDir;
		if (reportDir != null) {
			Files.createDirectories(reportDir.toPath());
		}

		HttpServer created = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }), port), 0);
		created.createContext("/", this::handle);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "StubServer");
			t.setDaemon(true);
			return t;
		});
		created.setExecutor(executor);
		created.start();
		server = created;
	}

	/** Stops listening; what was stored stays readable. */
	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			executor.shutdownNow();
			executor = null;
		}
	}

	/** Every report received so far, oldest first: field name to decoded value, in body order. */
	public List<Map<String, String>> getReports() {
		synchronized (reports) {
			List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
			for (Map<String, String> report : reports) {
				copy.add(Collections.unmodifiableMap(new LinkedHashMap<String, String>(report)));
			}
			return copy;
		}
	}

	/** The "version" value of every update check so far ("" when the query had none), oldest first. */
	public List<String> getVersionRequests() {
		synchronized (versionRequests) {
			return new ArrayList<String>(versionRequests);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String method = exchange.getRequestMethod();
			if (VERSION_PATH.equalsIgnoreCase(path)) {
				if ("GET".equals(method)) {
					answerVersion(exchange);
				} else {
					send(exchange, 405, "");
				}
			} else if (REPORT_PATH.equalsIgnoreCase(path)) {
				if ("POST".equals(method)) {
					storeReport(exchange);
				} else {
					send(exchange, 405, "");
				}
			} else {
				send(exchange, 404, "");
			}
		} catch (IOException | RuntimeException e) {
			try {
				send(exchange, 500, String.valueOf(e));
			} catch (IOException | RuntimeException ignored) {
				// The answer had already begun; closing the exchange ends it.
			}
		} finally {
			exchange.close();
		}
	}

	private void answerVersion(HttpExchange exchange) throws IOException {
		String version = "";
		Map<String, String> query = decodeForm(exchange.getRequestURI().getRawQuery());
		if (query.containsKey("version")) {
			version = query.get("version");
		}
		synchronized (versionRequests) {
			versionRequests.add(version);
		}

		File file = versionFile;
		if (file == null || !file.isFile()) {
			send(exchange, 404, "");
			return;
		}
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		int end = text.length();
		while (end > 0 && (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == '\r')) {
			end--;
		}
		send(exchange, 200, text.substring(0, end));
	}

	private void storeReport(HttpExchange exchange) throws IOException {
		byte[] body;
		try (InputStream in = exchange.getRequestBody()) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) > 0) {
				buffer.write(chunk, 0, n);
			}
			body = buffer.toByteArray();
		}
		Map<String, String> fields = decodeForm(new String(body, StandardCharsets.UTF_8));

		int number;
		synchronized (reports) {
			reports.add(fields);
			number = reports.size();
		}

		File dir = reportDir;
		if (dir != null) {
			Properties properties = new Properties();
			for (Map.Entry<String, String> field : fields.entrySet()) {
				properties.setProperty(field.getKey(), field.getValue());
			}
			File file = new File(dir, String.format("report-%04d.properties", number));
			try (Writer out = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
				properties.store(out, "report " + number + " posted to " + exchange.getRequestURI().getPath());
			}
		}
		send(exchange, 200, "");
	}

	/** Decodes "a=1&b=x%20y" into its fields, in order; null or empty gives no fields. */
	private static Map<String, String> decodeForm(String form) throws UnsupportedEncodingException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (form == null || form.isEmpty()) {
			return fields;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			fields.put(name, value);
		}
		return fields;
	}

	private static void send(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
	}
}
