/*
 * Stand-in for the RiTa library's RiTa class, which no registry here serves in the version these
 * sketches use: only the members that they call. Tokenizing and tagging hand on to Apache OpenNLP
 * with its English maxent model (Penn Treebank tags).
 */
package rita;

import java.io.InputStream;
import java.util.regex.Pattern;

import opennlp.tools.postag.POSModel;
import opennlp.tools.postag.POSTagFormat;
import opennlp.tools.postag.POSTaggerME;
import opennlp.tools.tokenize.SimpleTokenizer;

public class RiTa {

	private static Pattern PUNCTUATION = Pattern.compile("[\\p{Punct}\\p{P}]");
	private static POSTaggerME tagger;

	public static String stripPunctuation(String s) {
		return stripPunctuation(s, new char[0]);
	}

	/**
	 * Removes every punctuation character wherever it stands, except those in keep.
	 */
	public static String stripPunctuation(String s, char[] keep) {
		String kept = new String(keep), result = "";
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!PUNCTUATION.matcher(String.valueOf(c)).matches() || kept.indexOf(c) != -1) {
				result += c;
			}
		}
		return result;
	}

	public static String[] tokenize(String s) {
		return SimpleTokenizer.INSTANCE.tokenize(s);
	}

	public static synchronized String[] getPosTags(String[] words) {
		if (tagger == null) {
			try {
				InputStream in = RiTa.class.getResourceAsStream("/en-pos-maxent.bin");
				tagger = new POSTaggerME(new POSModel(in), POSTagFormat.PENN);
				in.close();
			} catch (Exception e) {
				throw new RuntimeException("can't load the tagger model", e);
			}
		}
		return tagger.tag(words);
	}
}
