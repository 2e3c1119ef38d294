/*
 * Stand-in for the RiTa library's RiText class: a line of text that draws itself in a sketch's
 * window each frame. Only the members that these sketches call.
 */
package rita;

import processing.core.PApplet;
import processing.core.PFont;

public class RiText {

	private static PFont defaultFont;

	private PApplet p;
	private String text;
	private float x, y;

	public RiText(PApplet p, String text, float x, float y) {
		this.p = p;
		this.text = text;
		this.x = x;
		this.y = y;
		p.registerMethod("draw", this);
	}

	public static void defaultFont(PFont font) {
		defaultFont = font;
	}

	public void text(String text) {
		this.text = text;
	}

	public void draw() {
		if (defaultFont != null) {
			p.textFont(defaultFont);
		}
		p.fill(0);
		p.text(text, x, y);
	}
}
