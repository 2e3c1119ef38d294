/*
 * Stand-in for the public web search that trp.util.RiGoogleSearch asks, which can't be reached
 * here. It counts how often the query's phrase occurs in a plain-text corpus (quotes dropped,
 * case ignored, whole words) and answers with a results page that states that count.
 *   java -cp target/classes SearchServer <corpus file> <port>
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class SearchServer {

	public static void main(String[] args) throws IOException {
		final String corpus = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[1])), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String query = "", raw = exchange.getRequestURI().getRawQuery();
				String[] params = raw == null ? new String[0] : raw.split("&");
				for (int i = 0; i < params.length; i++) {
					if (params[i].startsWith("q=")) {
						query = URLDecoder.decode(params[i].substring(2), StandardCharsets.UTF_8);
					}
				}
				int n = count(corpus, query);
				String page = "<html><body>" + (n > 0
						? "<div id=\"result-stats\">About " + n + (n == 1 ? " result" : " results") + "</div>"
						: "<p>Your search did not match any documents.</p>") + "</body></html>";
				byte[] body = page.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		System.out.println("search stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/search");
	}

	/**
	 * Counts the phrase's whole-word occurrences, ignoring case, quotes and the punctuation
	 * between its words.
	 */
	static int count(String corpus, String query) {
		String[] words = query.replace("\"", " ").trim().split("\\s+");
		String regex = "(?<!\\w)" + Pattern.quote(words[0]);
		for (int i = 1; i < words.length; i++) {
			regex += "\\W+" + Pattern.quote(words[i]);
		}
		Matcher m = Pattern.compile(regex + "(?!\\w)", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(corpus);
		int n = 0;
		while (m.find()) {
			n++;
		}
		return n;
	}
}
