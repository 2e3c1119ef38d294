package trp.wtbf;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Starts a sketch through Processing's launcher in its own JVM, as a user does, and the search
 * stand-in in this one.
 */
public class Sketches {

	/**
	 * The sketch runs in dir, which is also its user.home.
	 */
	public static Process launch(File dir, String searchUrl, String... args) throws IOException {
		ArrayList cmd = new ArrayList(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-Duser.home=" + dir, "-Dtrp.search.url=" + searchUrl,
				"-cp", System.getProperty("java.class.path"), "processing.core.PApplet"));
		cmd.addAll(Arrays.asList(args));
		return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
				.redirectOutput(new File(dir, "sketch.log")).start();
	}

	public static String startSearch(String corpus, File dir) throws Exception {
		File file = new File(dir, "corpus.txt");
		Files.writeString(file.toPath(), corpus);
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		Class.forName("SearchServer").getMethod("main", String[].class)
				.invoke(null, (Object) new String[] { file.getPath(), "" + port });
		return "http://127.0.0.1:" + port + "/search";
	}

	/**
	 * Reads a search request and answers it with a results page that states the count.
	 */
	public static void answer(Socket request, long count) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream()));
		while (in.readLine().length() > 0) {
		}
		request.getOutputStream().write(("HTTP/1.0 200 OK\r\n\r\n<div id=\"result-stats\">About " + count
				+ " results</div>").getBytes());
		request.close();
	}

	/**
	 * Waits up to a minute for the file to hold the expected lines.
	 */
	public static void awaitLines(File file, List expected) throws Exception {
		List lines = null;
		for (int i = 0; i < 300 && !expected.equals(lines); i++) {
			Thread.sleep(200);
			lines = file.exists() ? Files.readAllLines(file.toPath()) : null;
		}
		assertEquals(expected, lines);
	}
}
