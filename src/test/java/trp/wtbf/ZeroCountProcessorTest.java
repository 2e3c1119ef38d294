/*
 * Launches ZeroCountProcessor in its own JVM with a pass name and its files as arguments, then
 * polls the pass's output file until it holds the expected lines. Outputs land under the fixed
 * OUTPUT_PATH rather than the temporary folder, so each test deletes its file before launching.
 */
package trp.wtbf;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs each pass as a user does, with the pass and its files as the launcher's arguments.
 */
public class ZeroCountProcessorTest {

	static String OUTPUT_PATH = "/Users/someuser/Documents/eclipseworkspace/ReadersApp/src/data/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Process sketch;

	@After
	public void closeSketch() {
		// Kills the sketch process each test started, whether or not its lines arrived.
		sketch.destroy();
	}

	/**
	 * Runs the pass on the given input lines and waits for its outFile to hold the expected lines.
	 */
	private void pass(String name, String search, String[] input, String outFile, List expected) throws Exception {
		File in = tmp.newFile();
		Files.write(in.toPath(), Arrays.asList(input));
		File out = new File(OUTPUT_PATH + outFile);
		// Removing the file first keeps awaitLines from passing on an earlier run's output.
		out.delete();
		sketch = Sketches.launch(tmp.getRoot(), search, "trp.wtbf.ZeroCountProcessor", name, in.getPath(), outFile);
		Sketches.awaitLines(out, expected);
	}

	@Test
	public void tagATextTagsTheCaption() throws Exception {
		File out = new File(OUTPUT_PATH + "cayley/poeticCaptionPos.txt");
		out.delete();
		sketch = Sketches.launch(tmp.getRoot(), "", "trp.wtbf.ZeroCountProcessor", "tagAText");
		Sketches.awaitLines(out, Arrays.asList(
				"The=DT river=NN keeps=VBZ its=PRP$ quiet=JJ counsel=NN under=IN the=DT bridge=NN .=.",
				"A=DT lamp=NN burns=NNS late=RB in=IN the=DT empty=JJ house=NN .=.",
				"We=PRP read=VBD the=DT dark=NN between=IN the=DT words=NNS .=.",
				"Every=DT stone=NN remembers=VBZ the=DT rain=NN .=."));
	}

	@Test
	public void makeTriPosFileWrapsAround() throws Exception {
		// Each tag starts a trigram, and indexes wrap past the end: starting at VBZ gives VBZ RB
		// DT, and starting at RB gives RB DT NN.
		pass("makeTriPosFile", "", new String[] { "a=DT", "dog=NN", "barks=VBZ", "loudly=RB" }, "test/triPos.txt",
				Arrays.asList("DT NN VBZ", "NN VBZ RB", "VBZ RB DT", "RB DT NN"));
	}

	@Test
	public void extractZeroCountsKeepsOnlyZeros() throws Exception {
		// Only lines whose trailing count is 0 survive, and they are written without that count.
		pass("extractZeroCountsFromAllCounts", "", new String[] { "a b c 0", "d e f 3", "g h i 10", "j k l 0" },
				"test/zeroCounts.txt", Arrays.asList("a b c", "j k l"));
	}

	@Test
	public void searchZeroCountsSplitsFoundFromZero() throws Exception {
		File found = new File(OUTPUT_PATH + "cayley/poeticCaptionPerigramsFound.txt");
		found.delete();
		String search = Sketches.startSearch("The lamp burns low.\n", tmp.getRoot());
		// The corpus holds "The lamp burns" once, so that phrase goes to the found file, while
		// "river keeps the" counts 0 and goes to zero.txt.
		pass("searchZeroCounts", search, new String[] { "the lamp burns", "river keeps the" }, "test/zero.txt",
				Arrays.asList("river keeps the"));
		Sketches.awaitLines(found, Arrays.asList("the lamp burns"));
	}

	@Test
	public void removeWordRepeatsIgnoresCase() throws Exception {
		// A word that appears twice in different case, as The and the, still drops the line.
		pass("removeWordRepeatsInZC", "", new String[] { "The dark the", "river keeps the", "Bob saw bob" },
				"test/noRepeats.txt", Arrays.asList("river keeps the"));
	}

	@Test
	public void withNoArgumentItWeedsTheDefaultFileForPos() throws Exception {
		File out = new File(OUTPUT_PATH + "cayley/poeticCaptionPerigramsZeroCountPos.txt");
		out.delete();
		sketch = Sketches.launch(tmp.getRoot(), "", "trp.wtbf.ZeroCountProcessor");
		Sketches.awaitLines(out, Arrays.asList("river keeps the", "the lamp burns", "quiet counsel between",
				"stone remembers its", "the dark the", "rain between the"));
	}
}
