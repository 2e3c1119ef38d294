/*
 * Builds chained text from a file of sentences that mention Bob. Each current line is cut after a
 * three-word run taken past Bob. It is then joined to another line at a point where the five-word
 * join gets a search count in the target range, and the rest of that line becomes the next current
 * line. stitchZeros drives the whole run: it draws candidate lines from a RandomIterator, builds
 * joins with getHalfStitch, filters them with verifyStitch and scores them with the inherited
 * searchForSequence. It works in passes over the unused lines and ends after 100 sentences, when
 * lines run out, or on a count of -1, then saves both lists and exits.
 */
package trp.wtbf;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Random;

import rita.RiTa;
import rita.support.RandomIterator;

import trp.util.Readers;

public class BobStitcher extends ZeroCountStitcher {

	static {
		// These assignments set statics inherited from ZeroCountStitcher when the class is
		// initialised: searches are unlimited, and a join is accepted once its count is at least
		// 2, with no upper bound.
		SEARCHES_ALLOWED = Integer.MAX_VALUE;
		LOWER_COUNT_TARGET = 2;
		UPPER_COUNT_TARGET = Long.MAX_VALUE;
		ALLOW_REPEATED_LINES = false;
		GOOGLE_BOOKS_ONLY = false;
	}

	/**
	 * Passed to RiTa.stripPunctuation as its ignore characters in getHalfStitch, so a curly
	 * apostrophe and hyphens stay in search words; verifyStitch's ’s pattern depends on that.
	 */
	static char[] CHARS_NEEDED_FOR_SEARCHES = { '’', '-' };

	/**
	 * A search sequence is three words from the current line followed by two from the next line,
	 * five words in all.
	 */
	static int NUM_OF_STITCH_WORDS = 3;
	static int NUM_OF_FINAL_STITCH_WORDS = 2;
	/**
	 * The check against this is a strict greater-than, so the fourth consecutive failed candidate
	 * makes stitchZeros give up the current line.
	 */
	static int NUMBER_OF_STITCH_TRIES_PER_SENTENCE = 3;
	
	static String SENTENCES = "cayley/bobSentences", SENTENCES_FILE = SENTENCES
			+ ".txt";

	static String homeDir = System.getProperty("user.home");
	Random r = new Random();
	protected String localPath = homeDir + "/Documents/eclipseworkspace/ReadersApp/src/data/";
	/**
	 * A random digit from 0 to 9 is appended to both output file names; two runs that draw the
	 * same digit write to the same files.
	 */
	int fn = r.nextInt(10);
	protected String outFile = localPath + SENTENCES + "Stitched" + fn + ".txt";
	protected String searchesOutFile = localPath + SENTENCES + "Searches" + fn + ".txt";

	protected String[] freqDetPrepConj = { "THE", "OF", "AND", "A", "TO", "IN",
			"IS", "WAS", "FOR", "ON", "ARE", "AS", "WITH", "AT", "FROM", "OR",
			"BY", "BUT", "AN", "UP", "ABOUT", "OUT", "INTO", "ITS" };
	protected boolean checkFreqWords = true;

	HashSet lineSet = new HashSet();
	/**
	 * numOfSentences bounds the main loop at 100 and counts both stitched and abandoned lines;
	 * numberStitched counts only successful joins.
	 */
	int numOfSentences = 0, numberStitched = 0;
	String searchSequence;
	ArrayList stitchedLines = new ArrayList(), allSearches = new ArrayList();

	private int pass = 0;

	protected void stitchZeros() {
		Readers.info("stitchZero() in BobStitcher\r\r");

		// theLinesAsSet, lineator and searchCount belong to the superclass; theLinesRemaining
		// tracks the lines not yet consumed and seeds the iterator for each later pass.
		theLinesAsSet = loadHashPerigrams(SENTENCES_FILE);
	    // make a copy of the set
		HashSet theLinesRemaining = new HashSet(theLinesAsSet);
		int numberOfLinesInSet = theLinesAsSet.size(), lastNumberOfLinesRemaining, linesTried, triesWithSameLine;

	    lineator = new RandomIterator(theLinesAsSet);
		String currentLine = (String) lineator.next(); //get a starting line
		// The starting line is consumed at once, so later passes never offer it as a next line.
		theLinesRemaining.remove(currentLine);
		
		// Compared after each pass to detect a pass that consumed no line, which stops the run.
		lastNumberOfLinesRemaining = theLinesRemaining.size();
		linesTried = 1;
		triesWithSameLine = 0;

	    stitchLines: while (numOfSentences < 100) {

		    int indexOfFinalStitchWord, indexOfInitialStitchWord;
			String[] currentWords, nextWords;
			int indexOfFinalBob;
			long highCount;
			int indexOfBestInitialStitch, indexOfBestFinalStitch;
			String bestStitch;
		    searchCount = 0L;
		    String nextLine = null;
		    nextWords = null;
		    indexOfFinalStitchWord = 0;
		    
		    // start of stitch algorithm -----------------------------------------------------------------------------------
		    currentWords = currentLine.split(" ");
		    
		    // The three-word run may begin no earlier than just past Bob; when Bob sits near the
		    // end, this index is beyond the i loop's bound and no join is tried from this line.
		    indexOfInitialStitchWord = getInitialIndex(NUM_OF_STITCH_WORDS, currentWords, findBob(currentWords)); // words to stitch
			
		    // Draws one candidate next line per turn until a join count lands within
		    // [LOWER_COUNT_TARGET, UPPER_COUNT_TARGET]; success is signalled by copying highCount
		    // into searchCount at the end of the body.
		    tryStitch: while (searchCount < LOWER_COUNT_TARGET || searchCount > UPPER_COUNT_TARGET) {
		    	
		    	try {
			    	Readers.info("trying to stitch line " + ++linesTried + "/" + numberOfLinesInSet + ". " + numberStitched + " stitched of " + numOfSentences);
					nextLine = (String) lineator.next(); // get next line
		    	} catch (NoSuchElementException e) {
		    		// The iterator is spent, so a pass is over. The run stops if no line remains
		    		// or if this pass consumed none, still writing the current line's prefix.
		    		// Otherwise iteration restarts over the remaining lines only.
		    		numberOfLinesInSet = theLinesRemaining.size();
					if (numberOfLinesInSet < 1) {
			    		Readers.info("Used all sentences!!");
			    		addStitchedLine(currentWords, indexOfInitialStitchWord);
			    		break stitchLines;
			    	} else if (numberOfLinesInSet == lastNumberOfLinesRemaining) {
			    		Readers.warn("the last pass did nothing");
			    		addStitchedLine(currentWords, indexOfInitialStitchWord);
			    		break stitchLines;
			    	}
					
			    	lastNumberOfLinesRemaining = numberOfLinesInSet;
			    	theLinesAsSet = new HashSet(theLinesRemaining);
					lineator = new RandomIterator(theLinesAsSet);
					Readers.info("Pass " + pass++ + " complete. " + numberOfLinesInSet + " remain.");
					linesTried = 0;
					// searchCount is still out of range here, so the loop condition holds and the
					// next turn draws from the fresh iterator.
					continue;
	
				} catch (Exception e) {
					e.printStackTrace(); //always a serious error of some kind
		    		
		    		addStitchedLine(currentWords, indexOfInitialStitchWord);
		    		break stitchLines;
				}
		    	
		    	nextWords = nextLine.split(" ");
		    	// A result of -1 means the next line has no Bob; the j loop then runs zero times
		    	// and that line cannot be joined.
		    	indexOfFinalBob = findBob(nextWords);
		    	
			    indexOfFinalStitchWord = getFinalIndex(NUM_OF_FINAL_STITCH_WORDS, nextWords, indexOfFinalBob); 
		    	highCount = 0;
		    	indexOfBestInitialStitch = indexOfBestFinalStitch = 0;
		    	bestStitch = null;
		    	
				// i stops at length minus 3 so that the three-word half fits; with 6 words and a
				// start of 1, i takes the values 1, 2 and 3.
				for (int i = indexOfInitialStitchWord; 
					i <= currentWords.length - NUM_OF_STITCH_WORDS; i++) {
					
					// gather an initial half stitch of "NUM_OF_STITCH_WORDS" words
					String initialStitchWords = getHalfStitch(currentWords, i, NUM_OF_STITCH_WORDS);
					
					// j may not pass Bob and must leave at least one word after the two-word half;
					// with 5 words and Bob at 3, j takes 0, 1 and 2.
					for (int j = indexOfFinalStitchWord; 
						j <= indexOfFinalBob 
						&& j < nextWords.length - NUM_OF_FINAL_STITCH_WORDS; j++) {
						
						// gather an final half stitch of "NUM_OF_FINAL_STITCH_WORDS" words
						String finalStitchWords = getHalfStitch(nextWords, j, NUM_OF_FINAL_STITCH_WORDS);
						
						searchSequence = initialStitchWords + " " + finalStitchWords;//concat two halves
						
						// check for and disallow Bob's Bob or Bobs's
						if (!verifyStitch(searchSequence, checkFreqWords)) {
							break;//break out of the inner (j) loop only; the outer loop keeps trying
						}
						
						searchCount = searchForSequence(searchSequence);
						if (searchCount >= LOWER_COUNT_TARGET && searchCount <= UPPER_COUNT_TARGET) {
							// Every in-range candidate is logged here with its count, not just the
							// one finally chosen.
							allSearches.add(searchSequence + " " + searchCount);
						}
						// A count of -1 from the inherited search ends the whole run, after the
						// current prefix is saved.
						if (searchCount == -1) {
							addStitchedLine(currentWords, indexOfInitialStitchWord);
				    		break stitchLines;
						}
						searchReport(false, searchSequence, numOfSearches, searchCount);//print to screen
	
						if (searchCount >= LOWER_COUNT_TARGET && searchCount <= UPPER_COUNT_TARGET) {
							// Once highCount reaches 3 but stays below 800000, no later count
							// replaces it. Example counts in order 2, 5, 40: highCount becomes 2,
							// then 5 (because 2 < 3), and 40 is then ignored.
							if ((highCount >= 800000 && searchCount >= 3) || highCount < 3) {
								if (searchCount > highCount) {
			        				highCount = searchCount;
			        				bestStitch = searchSequence;
			        				indexOfBestInitialStitch = i;
			        				indexOfBestFinalStitch = j;
						        }								
							}
						}
					}
				}
		
				// A highCount below the lower target means no candidate against this next line was
				// in range.
				if (highCount < LOWER_COUNT_TARGET) {
					// no best stitch available, get the next nextLine
					Readers.warn("current (last stitched) line will not stitch to: " + nextLine);
					indexOfInitialStitchWord = getInitialIndex(NUM_OF_STITCH_WORDS, currentWords, findBob(currentWords));
					
					triesWithSameLine++;
					if (triesWithSameLine > NUMBER_OF_STITCH_TRIES_PER_SENTENCE) {
						// grab a new line to try to stitch onto
						stitchedLines.add(currentLine);
						System.out.println("[LINE] " + currentLine + "\r<p>");
						stitchedLines.add("<p>");
						try {
							currentLine = (String) lineator.next();

						} catch (NoSuchElementException ns) {
				    		Readers.warn("ran out of lines, while failing to stitch " + NUMBER_OF_STITCH_TRIES_PER_SENTENCE + " times");
				    		addStitchedLine(currentWords, indexOfInitialStitchWord);
				    		break stitchLines;
				    	} catch (Exception e) {
				    		e.printStackTrace(); //always a serious error of some kind
						}
						// The replacement line is consumed and counted toward the 100-sentence
						// limit, like a stitched one.
						theLinesRemaining.remove(currentLine);
						numOfSentences++;
						triesWithSameLine = 0;
						continue stitchLines;
					}
					continue tryStitch;
				}  
				
				// Adopting the best positions fixes where the prefix is cut and where the next
				// line's continuation begins.
				indexOfInitialStitchWord = indexOfBestInitialStitch;
				indexOfFinalStitchWord = indexOfBestFinalStitch;
				
				searchSequence = bestStitch;
				// searchCount is now at least LOWER_COUNT_TARGET, which ends tryStitch.
				searchCount = highCount; 
		    }
		    // end of try until high count stitch algorithm (this is where we stitch)
	    	if (ALLOW_REPEATED_LINES) {
	    		lineator = new RandomIterator(theLinesAsSet);
	    	}
	    	
		    // The output line is the current line up to and including the chosen three-word run,
		    // that is, words 0 through i+2.
		    String stitchedLine = addStitchedLine(currentWords, indexOfInitialStitchWord);
		    System.out.println("[LINE] " + stitchedLine);
			Readers.info("found " + searchCount + ": " + searchSequence);
			numberStitched++;
			
			//figure out the latter half of the next stitch
			currentLine = "";
			// The next line from the chosen j onward becomes the new current line, so the join's
			// two-word half opens it. For "and Bob went home" with j=1, the new current line is
			// "Bob went home".
			for (int i = indexOfFinalStitchWord; i < nextWords.length; i++) {
				currentLine += nextWords[i] + " ";
			}
			currentLine = currentLine.trim();
			
			// Removing the joined line keeps later passes from offering it again.
			theLinesRemaining.remove(nextLine);
			numOfSentences++;
			triesWithSameLine = 0;
	    }
	    
	    // Ah well, let's stop here ...

		outputArrayList(stitchedLines, outFile);
		outputArrayList(allSearches, searchesOutFile);
		// Both lists are saved before the process ends; outputArrayList writes nothing for an
		// empty list.
		System.exit(0);		
	}

	/**
	 * Joins words 0 through indexOfInitialStitchWord+2 with single spaces, skipping indexes past
	 * the end. It appends the result to stitchedLines and returns it; with index 0 on a two-word
	 * line it yields both words.
	 */
	private String addStitchedLine(String[] currentWords, int indexOfInitialStitchWord) {

		String stitchedLine = "";
		for (int i = 0; i < indexOfInitialStitchWord + NUM_OF_STITCH_WORDS; i++) {
			if (i < currentWords.length) {
				stitchedLine += currentWords[i] + " ";
			}
		}
		stitchedLine = stitchedLine.trim();
		stitchedLines.add(stitchedLine);
		return stitchedLine;
	}

	/**
	 * Rejects a search in which any word other than the last appears again, either as itself or
	 * with a ’s ending. Each word has its first occurrence removed, and its ’s-stripped form is
	 * then looked for in the rest. "Bob’s dog saw Bob run" fails because removing "Bob’s" still
	 * leaves "Bob".
	 */
	private boolean verifyStitch(String search) {
		boolean searchOK = true;
		String[] s = search.split(" ");
		for (int i = 0; i < s.length - 1; i++) {
			String copy = new String(search);
			// Bob's Bobs'
			String bob = s[i].replaceFirst("’s\\b", "");
			copy = copy.replaceFirst("\\b" + s[i] + "\\b", "");
			if (copy.matches(".*\\b" + bob + "\\b.*|.*\\b" + bob + "’s\\b.*")) {
				searchOK = false;
			}
		}
		return searchOK;
	}

	/**
	 * With checkFreqWords set, more than two words from freqDetPrepConj, matched ignoring case,
	 * reject the search before the repetition check; "the end of the road" holds three and fails.
	 */
	private boolean verifyStitch(String search, boolean checkFreqWords) {
		if (checkFreqWords) {
			String[] s = search.split(" "); // check for more than two articles/determiners/prepositions/conjunctions
			int numOfFreqs = 0;
			for (int i = 0; i < s.length; i++) {
				if (isFreq(s[i])) {
					numOfFreqs++;
				}
				if (numOfFreqs > 2) {
					return false;
				}
			}			
		}
		return verifyStitch(search);
	}

	private boolean isFreq(String word) {
		for (int i = 0; i < freqDetPrepConj.length; i++) {
			if (word.equalsIgnoreCase(freqDetPrepConj[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts just past Bob when three or more words follow him, and at 0 when there is no Bob.
	 * Otherwise it returns length minus 2, which leaves the i loop with no start.
	 */
	private int getInitialIndex(int numOfWords, String[] words, int bobIndex) {
		// Example: 8 words with Bob at 2 gives 8 − 3 = 5, which exceeds 2, so the run may start at
		// 3.
		int initialIndex = 0;
		if (bobIndex != -1) {
			int lengthLessStitch = words.length - numOfWords;
			if (lengthLessStitch > bobIndex) {
				initialIndex = bobIndex + 1;
			} else {
				initialIndex = lengthLessStitch + 1;
			}
		} 
		return initialIndex;
	}

	private int getFinalIndex(int numOfWords, String[] words, int bobIndex) {
		// Returns 0 whatever it is given, so each j loop starts at the next line's first word.
		int finalIndex = 0;
		return finalIndex;
	}

	/**
	 * Returns the index of the first word that normalizes to "bob" or "bobs"; otherwise prints the
	 * line and returns -1.
	 */
	private int findBob(String[] words) {
		String lcWord;
	    for (int i = 0; i < words.length; i++) {
	    	lcWord = normalize(words[i]);
	    	if (lcWord.equals("bob") || lcWord.equals("bobs")) {
	    		return i;
	    	}
	    }
	    Readers.info("failed to find Bob in: ");
    	for (int i = 0; i < words.length; i++) {
    		System.out.print(words[i] + " ");
    	}
    	System.out.println();
	    return -1;
	}

	private String normalize(String word) {
		return RiTa.stripPunctuation(word).toLowerCase();
	}

	private String normalize(String word, char[] ignore) {
		return RiTa.stripPunctuation(word, ignore).toLowerCase();
	}

	/**
	 * Words past the end are skipped with a warning, so the result can hold fewer than numOfWords
	 * words.
	 */
	private String getHalfStitch(String[] words, int indexOfInitialWord, int numOfWords) {
		String halfStitch = "";
		// create the first part of a stitch by concatenating words from the current sentence
		for (int j = indexOfInitialWord; j < indexOfInitialWord + numOfWords; j++) {
			if (j < words.length) {
				halfStitch += normalize(words[j], CHARS_NEEDED_FOR_SEARCHES) + " ";
			} else {
				Readers.warn("trying to get initial stitch word beyond: " + words[words.length - 1]);
			}
		}
		return halfStitch.trim();
	}

	/**
	 * Copies the list into an array for the inherited saveStrings; an empty list writes no file.
	 */
	private void outputArrayList(ArrayList al, String of) {
		if (al.size() > 0) {
			String[] strings = new String[al.size()];
			for (int i = 0; i < strings.length; i++) {
				strings[i] = (String) al.get(i);
			}
			saveStrings(of, strings);
		}	
	}

	public void keyPressed() {
		// Only an uppercase Q saves both lists and ends the process, the same way stitchZeros
		// finishes.
		if (key == 'Q') {
			Readers.warn("Deliberately irrupted but saving what we have so far ...");
			outputArrayList(stitchedLines, outFile);
			outputArrayList(allSearches, searchesOutFile);
			System.exit(0);
		}
	}

}
