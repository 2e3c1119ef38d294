package trp.wtbf;

import java.util.HashSet;

import processing.core.PApplet;

import rita.support.RandomIterator;

import trp.util.RiGoogleSearch;

/**
 * A sketch that stitches lines together at joints whose words a search counts. A stitch is
 * accepted when the count lies between LOWER_COUNT_TARGET and UPPER_COUNT_TARGET; subclasses may
 * change the settings in a static block. stitchZeros() runs on a thread of its own, so the window
 * keeps taking keys.
 */
public abstract class ZeroCountStitcher extends PApplet {

	static int SEARCHES_ALLOWED = 1000;
	static long LOWER_COUNT_TARGET = 0;
	static long UPPER_COUNT_TARGET = 0;
	static boolean ALLOW_REPEATED_LINES = true;
	static boolean GOOGLE_BOOKS_ONLY = true;

	protected HashSet theLinesAsSet;
	protected RandomIterator lineator;
	protected long searchCount;
	protected int numOfSearches = 0;

	private RiGoogleSearch rg;

	public void setup() {
		rg = new RiGoogleSearch();
		rg.useGoogleBooks(GOOGLE_BOOKS_ONLY);

		Thread t = new Thread() {
			public void run() {
				stitchZeros();
			}
		};

		t.start();
	}

	protected abstract void stitchZeros();

	// a sketch without draw() takes no keys
	public void draw() {
		background(255);
	}

	protected HashSet loadHashPerigrams(String file) {
		String[] lines = loadStrings(file);
		HashSet set = new HashSet();
		for (int i = 0; i < lines.length; i++) {
			set.add(lines[i]);
		}
		return set;
	}

	/**
	 * Searches for the phrase in quotes. Returns -1 once SEARCHES_ALLOWED searches are used, or
	 * when the search fails.
	 */
	protected long searchForSequence(String seq) {
		if (numOfSearches >= SEARCHES_ALLOWED) {
			return -1;
		}
		numOfSearches++;
		return rg.getCount("\"" + seq + "\"");
	}

	/**
	 * Prints the search's number, phrase and count; with zeroOnly, only a count of 0.
	 */
	protected void searchReport(boolean zeroOnly, String seq, int n, long count) {
		if (!zeroOnly || count == 0) {
			System.out.println("[SEARCH " + n + "] \"" + seq + "\" " + count);
		}
	}
}
