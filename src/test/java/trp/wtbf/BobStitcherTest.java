/*
 * Runs BobStitcher in its own JVM, with a temporary folder as both its working folder and its
 * user.home, and checks the Stitched and Searches files and the sketch.log it leaves. Searches go
 * either to a local server that counts phrases in a written corpus or to a socket thread that
 * answers fixed counts, so each count is known beforehand.
 */
package trp.wtbf;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BobStitcherTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Exactly one file in the output folder under user.home may start with bobSentences plus kind;
	 * with none or several, the assertion fails.
	 */
	private List output(String kind) throws Exception {
		File dir = new File(tmp.getRoot(), "Documents/eclipseworkspace/ReadersApp/src/data/cayley");
		File[] files = dir.listFiles((d, name) -> name.startsWith("bobSentences" + kind));
		assertEquals(1, files.length);
		return Files.readAllLines(files[0].toPath());
	}

	/**
	 * Writes the sentences that the sketch reads from its working folder.
	 */
	private void sentences(String text) throws Exception {
		new File(tmp.getRoot(), "data/cayley").mkdirs();
		Files.writeString(new File(tmp.getRoot(), "data/cayley/bobSentences.txt").toPath(), text);
	}

	@Test
	public void stitchesWhereTheSearchFindsTheJoint() throws Exception {
		File dir = tmp.getRoot();
		sentences("Bob saw the quiet river at dawn.\nYesterday Bob found an old boat.\n");
		// The joint phrase "the quiet river bob found" matches twice here, because the counter
		// ignores case and the comma between words; that is where the 2 in Searches comes from.
		String search = Sketches.startSearch("the quiet river bob found. The quiet river, Bob found.\n"
				+ "an old boat Bob saw. An old boat. Bob saw\n", dir);
		Process p = Sketches.launch(dir, search, "trp.wtbf.BobStitcher");
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		// the first sentence is drawn at random, and each stitches to the other
		List stitched = output("Stitched");
		// Which branch holds depends on the random first sentence; either way, exactly one joint
		// search is logged.
		if (((String) stitched.get(0)).startsWith("Bob")) {
			assertEquals(Arrays.asList("Bob saw the quiet river", "Bob found an old"), stitched);
			assertEquals(Arrays.asList("the quiet river bob found 2"), output("Searches"));
		} else {
			assertEquals(Arrays.asList("Yesterday Bob found an old boat.", "Bob saw the quiet"), stitched);
			assertEquals(Arrays.asList("an old boat bob saw 2"), output("Searches"));
		}
	}

	@Test
	public void givesUpOnALineAfterFourFailuresSinceItBecameCurrent() throws Exception {
		File dir = tmp.getRoot();
		String text = "";
		for (int i = 0; i < 8; i++) {
			text += "Bob sang" + i + " loud" + i + " songs" + i + "\n";
		}
		sentences(text);
		// each pairing makes one search: the second finds 5, every other finds none
		ServerSocket search = new ServerSocket(0);
		// Answers connections in arrival order, so n and not the query picks the count; accept
		// throws once search is closed after the wait, which ends the loop.
		new Thread(() -> {
			try {
				for (int n = 1; ; n++) {
					Sketches.answer(search.accept(), n == 2 ? 5 : 0);
				}
			} catch (Exception e) {
			}
		}).start();
		Process p = Sketches.launch(dir, "http://127.0.0.1:" + search.getLocalPort() + "/search", "trp.wtbf.BobStitcher");
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		search.close();
		// the line stitched after the first failures is given up after four of its own
		int failures = -1;
		for (String line : Files.readAllLines(new File(dir, "sketch.log").toPath())) {
			if (line.startsWith("[INFO] found")) {
				failures = 0;
			} else if (line.contains("will not stitch")) {
				failures++;
			} else if (failures >= 0 && line.equals("<p>")) {
				break;
			}
		}
		assertEquals(4, failures);
	}

	@Test
	public void uppercaseQSavesAndExits() throws Exception {
		ServerSocket search = new ServerSocket(0);
		Process p = Sketches.launch(tmp.getRoot(), "http://127.0.0.1:" + search.getLocalPort() + "/search",
				"trp.wtbf.BobStitcher");
		// the first search finds 5; the second never answers
		Sketches.answer(search.accept(), 5);
		// Accepting this connection but never answering it leaves the sketch blocked in its second
		// search, so only Shift+Q can end it; Robot sends that key to whichever window has focus.
		Socket second = search.accept();
		Robot robot = new Robot();
		robot.keyPress(KeyEvent.VK_SHIFT);
		robot.keyPress(KeyEvent.VK_Q);
		robot.keyRelease(KeyEvent.VK_Q);
		robot.keyRelease(KeyEvent.VK_SHIFT);
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		List searches = output("Searches");
		assertEquals(1, searches.size());
		assertTrue(((String) searches.get(0)).endsWith(" 5"));
		second.close();
		search.close();
	}
}
