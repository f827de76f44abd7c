package unnamed;

/**
 * Font whose index is one line of the strip's characters, every cell of the same width.
 */
public final class RasterFont extends GlyphFont {
	public RasterFont(String png, String index) {
		super(png);
		// Only the first line of the index is used.
		chars = HttpUtil.split(readIndex(index), '\n')[0];
		offsets = new int[chars.length()];
		widths = new int[chars.length()];
		// A 200-pixel strip with 20 characters gives 10-pixel cells; pixels left over by the
		// division are never used.
		int cell = stripWidth / chars.length();
		for (int i = 0; i < chars.length(); i++) {
			offsets[i] = i * cell;
			widths[i] = cell;
		}
	}
}
