package unnamed;

/**
 * Font whose index has a line per glyph: the character, a space and its cell width in hex; the
 * cells follow each other in the strip.
 */
public final class HexFont extends GlyphFont {
	public HexFont(String png, String index) {
		super(png);
		String[] lines = HttpUtil.split(readIndex(index), '\n');
		StringBuffer text = new StringBuffer();
		offsets = new int[lines.length];
		widths = new int[lines.length];
		int x = 0;
		for (int i = 0; i < lines.length; i++) {
			// Lines shorter than three characters, blank ones or ones without a width, are skipped
			// and take no slot.
			if (lines[i].length() < 3) {
				continue;
			}
			// Indexed by the count of glyphs so far, not by line, so each slot matches the
			// character's position in chars.
			offsets[text.length()] = x;
			// "A 1a" gives a width of 26.
			widths[text.length()] = Integer.parseInt(lines[i].substring(2).trim(), 16);
			x += widths[text.length()];
			text.append(lines[i].charAt(0));
		}
		chars = text.toString();
	}

	// the text between <tag> and </tag>, null when absent
	public static String getAttribute(String text, String tag) {
		// Only the first occurrence of the tag is read; <id>M0</id> gives "M0".
		int start = text.indexOf("<" + tag + ">");
		int end = text.indexOf("</" + tag + ">");
		// An end tag before the start tag counts as absent.
		if (start == -1 || end < start) {
			return null;
		}
		return text.substring(start + tag.length() + 2, end);
	}
}
