package trp.util;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Asks a web search for a query and reads the number of results from its page. The search's
 * address is the system property trp.search.url.
 */
public class RiGoogleSearch {

	static String SEARCH_URL = "https://www.google.com/search";
	static Pattern RESULT_STATS = Pattern.compile("result-stats\">[^0-9<]*([0-9,]+) result");

	private static boolean cacheEnabled = false;
	private static HashMap cache = new HashMap();

	private boolean books = false;

	public static void setCacheEnabled(boolean enabled) {
		cacheEnabled = enabled;
	}

	/**
	 * Sends the searches to the books search instead of the web search.
	 */
	public void useGoogleBooks(boolean books) {
		this.books = books;
	}

	/**
	 * Returns the count that the results page reports, 0 when it reports none, and -1 when the
	 * search can't be made. The query is sent as given.
	 */
	public long getCount(String query) {
		String url = System.getProperty("trp.search.url", SEARCH_URL) + "?q=" + URLEncoder.encode(query, StandardCharsets.UTF_8);
		if (books) {
			url += "&tbm=bks";
		}
		if (cacheEnabled && cache.containsKey(url)) {
			return ((Long) cache.get(url)).longValue();
		}
		long count = 0;
		try {
			Scanner page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
			Matcher m = RESULT_STATS.matcher(page.hasNext() ? page.next() : "");
			page.close();
			if (m.find()) {
				count = Long.parseLong(m.group(1).replace(",", ""));
			}
		} catch (Exception e) {
			Readers.warn("search failed: " + e);
			return -1;
		}
		if (cacheEnabled) {
			cache.put(url, Long.valueOf(count));
		}
		return count;
	}
}
