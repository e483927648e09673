/*
 * Stand-in for the clip host http://clips.example, so the program can be tried and tested here.
 * It serves the MP3s listed in stubs/clips/index.tsv (one line a clip: id, title, uploader,
 * instrument, genre, tempo, key; the file is id.mp3):
 *   GET /clips                      the JSON array of clip records, ids as clipRecord("ID")
 *   GET or HEAD /serve?blob-key=ID  that clip's MP3; an unknown key answers 404
 * Run from the project's root: java stubs/ClipServer.java [port], port 8099 by default. The
 * program reaches it through Java's proxy setting: -Dhttp.proxyHost=localhost -Dhttp.proxyPort=8099.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class ClipServer {

	private static final Path DIR = Path.of("stubs", "clips");
	private static final String[] FIELDS = { "id", "info", "uploader", "instrument", "genre",
			"tempo", "key" };

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/clips", ClipServer::clips);
		server.createContext("/serve", ClipServer::serve);
		server.start();
		System.out.println("clip host stand-in on port " + port);
	}

	private static void clips(HttpExchange ex) throws IOException {
		StringBuilder json = new StringBuilder("[");
		for (String line : index()) {
			String[] v = line.split("\t");
			v[0] = "clipRecord(\"" + v[0] + "\")";
			json.append(json.length() > 1 ? ",{" : "{");
			for (int i = 0; i < FIELDS.length; i++)
				json.append(i > 0 ? "," : "").append(quote(FIELDS[i])).append(':').append(quote(v[i]));
			json.append('}');
		}
		send(ex, 200, "application/json", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void serve(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String id = query != null && query.startsWith("blob-key=") ? query.substring(9) : "";
		for (String line : index())
			if (line.split("\t")[0].equals(id)) {
				send(ex, 200, "audio/mpeg", Files.readAllBytes(DIR.resolve(id + ".mp3")));
				return;
			}
		send(ex, 404, "text/plain", "no such clip".getBytes(StandardCharsets.UTF_8));
	}

	private static List<String> index() throws IOException {
		return Files.readAllLines(DIR.resolve("index.tsv")).stream().filter(l -> !l.isBlank()).toList();
	}

	private static String quote(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	/** A HEAD request gets the Content-Length of the body it would have had, and no body. */
	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(status, -1);
		} else {
			ex.sendResponseHeaders(status, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}
}
