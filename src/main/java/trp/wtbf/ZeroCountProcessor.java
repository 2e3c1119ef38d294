/*
 * A Processing sketch that runs one text-preparation pass and writes the result under
 * OUTPUT_PATH_PREFIX. setup takes the pass name and the input and output files from the launcher
 * arguments, then loads the input lines into strings. It then starts a thread that runs the chosen
 * pass while the window shows progress through the status and number texts. Each pass collects the
 * lines it keeps in theList, and saveStrings(int, String) writes them out. The passes cover
 * part-of-speech tagging, building tag trigrams, extracting zero counts, web count checks and
 * filtering by tag trigram.
 */
package trp.wtbf;

import java.util.ArrayList;
import java.util.Iterator;

import processing.core.PApplet;

import rita.RiTa;
import rita.RiText;

import trp.util.RiGoogleSearch;

public class ZeroCountProcessor extends PApplet {

	private static final String TEXT = "cayley/poeticCaption";

	private static final String FILE_EXT = ".txt";
	private static final String OUTPUT_PATH_PREFIX = "/Users/someuser/Documents/eclipseworkspace/ReadersApp/src/data/";

	private static final String TEXT_FILE = TEXT + FILE_EXT;

	private static final String PERIGRAMS_FILE = TEXT + "Perigrams" + FILE_EXT;
	private static final String ZERO_COUNT_FILE = TEXT + "PerigramsZeroCount" + FILE_EXT;
	private static final String COUNT_FILE = TEXT + "PerigramsFound" + FILE_EXT;
	private static final String ZERO_COUNT_NEW_FILE = TEXT + "PerigramsZeroCountNew" + FILE_EXT;
	private static final String ZERO_COUNT_POS_FILE = TEXT + "PerigramsZeroCountPos" + FILE_EXT;
	private static final String POS_FILE = TEXT + "Pos" + FILE_EXT;
	private static final String TRI_POS_FILE = TEXT + "TriPos" + FILE_EXT;

	/**
	 * These defaults apply when the launcher supplies no second or third argument.
	 */
	private String inFile = ZERO_COUNT_FILE;
	private String outFile = ZERO_COUNT_POS_FILE;
	private String[] strings;
	private ArrayList theList, refList;
	private RiText status, number;
	private RiGoogleSearch rg;

	public void setup() {

		size(300, 300);
		RiText.defaultFont(loadFont("Baskerville-16.vlw"));

		status = new RiText(this, "Loading ...", 20, 80);
		draw();
		
		// Queries go through a cached search set to Google Books; searchZeroCounts is the only
		// pass that uses it.
		rg = new RiGoogleSearch();
		RiGoogleSearch.setCacheEnabled(true);
		rg.useGoogleBooks(true);

		number = new RiText(this, "0", 20, 120);

		// the launcher's arguments (an empty array when none): the pass, then inFile and outFile
		if (args.length > 1) {
			inFile = args[1];
		}
		if (args.length > 2) {
			outFile = args[2];
		}
		// Loaded before any pass runs; tagAText replaces it with the lines of TEXT_FILE.
		strings = loadStrings(inFile);
		theList = new ArrayList();

		// The pass runs on its own thread, so setup returns and drawing continues while it works.
		// With no arguments the pass is weedZeroCountForPos, and an unknown name runs nothing.
		Thread t = new Thread() {
			public void run() {
				String pass = args.length > 0 ? args[0] : "weedZeroCountForPos";
				if (pass.equals("tagAText")) {
					tagAText();
				} else if (pass.equals("makeTriPosFile")) {
					makeTriPosFile();
				} else if (pass.equals("extractZeroCountsFromAllCounts")) {
					extractZeroCountsFromAllCounts();
				} else if (pass.equals("searchZeroCounts")) {
					searchZeroCounts();
				} else if (pass.equals("removeWordRepeatsInZC")) {
					removeWordRepeatsInZC();
				} else if (pass.equals("weedZeroCountForPos")) {
					// refList must be filled first, since weedZeroCountForPos checks each tag
					// trigram against it.
					loadTriPos();
					weedZeroCountForPos();
				}
			}
		};

		t.start();

	}

	/**
	 * Tags every line of TEXT_FILE and writes each as space-separated word=tag pairs in token
	 * order to POS_FILE.
	 */
	private void tagAText() {
		strings = loadStrings(TEXT_FILE);
		int z = 0;
		status.text("Processing pos ...");
		String[] words, tags;
		String[] tagLines = new String[strings.length];
		for (int i = 0; i < strings.length; i++) {
			words = RiTa.tokenize(strings[i]);
			tags = RiTa.getPosTags(words);
			String tagLine = "";
			for (int j = 0; j < tags.length; j++) {
				tagLine += words[j] + "=" + tags[j] + " ";
			}
			tagLines[i] = tagLine.trim();
			z++;
			// Progress reads index/kept/total; every line is kept here, so kept is always one more
			// than index.
			number.text(i + "/" + z + "/" + strings.length);
		}
		status.text("Saving ...");
		saveStrings(OUTPUT_PATH_PREFIX + POS_FILE, tagLines);
		status.text("Saved.");
	}

	private void searchZeroCounts() {
		ArrayList foundList = new ArrayList();
		int z = 0, z2 = 0;
		status.text("Processing zeroCounts ...");
		for (int i = 0; i < strings.length; i++) {
			System.out.println("Searching for: " + strings[i]);
			// The line is quoted for an exact-phrase query; any count above zero moves it to
			// foundList, and otherwise it is kept as a zero count.
			if (rg.getCount("\"" + strings[i] + "\"") > 0) {
				foundList.add(strings[i]);
				z2++;
			} else {
				theList.add(strings[i]);
				z++;
				number.text(i + "/" + z + "/" + strings.length);
			}
		} 
		// The zero counts are saved before theList is swapped for foundList, because
		// saveStrings(int, String) reads theList.
		saveStrings(z, outFile);
		theList = foundList;
		saveStrings(z2, COUNT_FILE);
	}

	private void removeWordRepeatsInZC() {
		String[] words = new String[3];
		int z = 0;
		status.text("Processing zeroCounts ...");
		for (int i = 0; i < strings.length; i++) {
			words = strings[i].split(" ");
			// Expects at least three words; a trigram whose first and third words match ignoring
			// case, such as "the cat The", is dropped.
			if (!words[0].equalsIgnoreCase(words[2])) {
				theList.add(strings[i]);
				z++;
				number.text(i + "/" + z + "/" + strings.length);
			}
		} 
		saveStrings(z, outFile);
	}

	private void loadTriPos() {
		status.text("Loading pos ...");
		refList = new ArrayList();
		// This local array shadows the field, so the lines loaded in setup stay in place for
		// weedZeroCountForPos.
		String[] strings = loadStrings(TRI_POS_FILE);
		for (int i = 0; i < strings.length; i++) {
			refList.add(strings[i]);
		}
	}

	private void weedZeroCountForPos() {
		String[] words = new String[3];
		String[] tags = new String[3];
		int z = 0;
		status.text("Processing pos ...");
		for (int i = 0; i < strings.length; i++) {
			words = RiTa.tokenize(strings[i]);
			tags = RiTa.getPosTags(words);
			// Builds the key in the same space-separated form that makeTriPosFile writes; each
			// line needs at least three tokens.
			String tagString = tags[0] + " " + tags[1] + " " + tags[2];
			System.out.println(strings[i] + " = " + tagString);
			// refList.contains scans every stored trigram for each line.
			if (refList.contains(tagString)) {
				theList.add(strings[i]);
				z++;
			}
			number.text(i + "/" + z + "/" + strings.length);
		} 
		saveStrings(z, outFile);
	}

	private void makeTriPosFile() {
		String[] triPos = new String[3];
		status.text("Processing ...");
		int z = 0;
		// Each input line must hold one word=tag pair, and the tag is read as the second
		// '='-separated field. The loop yields length − 2 trigrams, and the two below wrap to the
		// start, so 4 lines give (0,1,2), (1,2,3), (2,3,0) and (3,0,1).
		for (int i = 0; i < strings.length - 2; i++) {
			triPos[0] = strings[i].split("=")[1];
			triPos[1] = strings[i + 1].split("=")[1];
			triPos[2] = strings[i + 2].split("=")[1];
			theList.add(triPos[0] + " " + triPos[1] + " " + triPos[2]);
			z++;
			number.text(i + "/" + z + "/" + strings.length);
		}
		int i = strings.length - 2;
		triPos[0] = strings[i].split("=")[1];
		triPos[1] = strings[i + 1].split("=")[1];
		triPos[2] = strings[0].split("=")[1];
		theList.add(triPos[0] + " " + triPos[1] + " " + triPos[2]);
		z++;
		i = strings.length - 1;
		triPos[0] = strings[i].split("=")[1];
		triPos[1] = strings[0].split("=")[1];
		triPos[2] = strings[1].split("=")[1];
		theList.add(triPos[0] + " " + triPos[1] + " " + triPos[2]);
		z++;
		saveStrings(z, outFile);
	}

	/**
	 * Fills an array of exactly z entries from theList, so z must equal theList's size: a larger
	 * list throws, and a smaller one leaves nulls at the end.
	 */
	private void saveStrings(int z, String fileName) {
		String[] zeroStrings = new String[z];
		int i = 0;
		for (Iterator iterator = theList.iterator(); iterator.hasNext();) {
			String string = (String) iterator.next();
			zeroStrings[i++] = string;
		}
		status.text("Saving ...");
		saveStrings(OUTPUT_PATH_PREFIX + fileName, zeroStrings);
		status.text("Saved.");
	}

	private void extractZeroCountsFromAllCounts() {
		String[] words = new String[4];
		status.text("Processing ...");
		int z = 0;
		for (int i = 0; i < strings.length; i++) {
			words = strings[i].split(" ");
			// Each line is expected to be three words and a count; only a count written exactly as
			// "0" is kept, so "a b c 0" yields "a b c".
			if (words[3].equals("0")) { // word3 = 0?
				theList.add(words[0] + " " + words[1] + " " + words[2]);
				z++;
			}
			number.text(i + "/" + z + "/" + strings.length);
		}
		saveStrings(z, outFile);
	}

	public void draw() {
		background(255);
	} 
}
