/*
 * Points trp.search.url at an unreachable local port and expects getCount to return -1 rather than
 * throw.
 */
package trp.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RiGoogleSearchTest {

	@Test
	public void aSearchThatCannotBeMadeCountsMinusOne() {
		System.setProperty("trp.search.url", "http://127.0.0.1:1/search");
		assertEquals(-1, new RiGoogleSearch().getCount("\"bob\""));
	}
}
