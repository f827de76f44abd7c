package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Bitmap font cut from one horizontal strip of glyphs; subclasses read where each glyph's cell is
 * from their index file.
 */
public abstract class GlyphFont {
	protected String chars = "";
	protected int[] offsets;
	protected int[] widths;
	protected int stripWidth;
	private int height;
	private int[] pixels;

	protected GlyphFont(String png) {
		try {
			Image strip = Image.createImage(png);
			stripWidth = strip.getWidth();
			height = strip.getHeight();
			pixels = new int[stripWidth * height];
			// ARGB pixels row by row, stripWidth values to a row.
			strip.getRGB(pixels, 0, stripWidth, 0, 0, stripWidth, height);
		} catch (IOException e) {
			// If loading fails, pixels stays null and height stays 0.
			e.printStackTrace();
		}
	}

	// the text in this font's glyphs; characters the font lacks are skipped
	public Image render(String text) {
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			// Characters missing from chars add no width.
			int glyph = chars.indexOf(text.charAt(i));
			if (glyph != -1) {
				width += widths[glyph];
			}
		}
		// an image needs at least one column
		int[] out = new int[Math.max(width, 1) * height];
		// x is where the next glyph starts in out.
		int x = 0;
		for (int i = 0; i < text.length(); i++) {
			int glyph = chars.indexOf(text.charAt(i));
			if (glyph == -1) {
				continue;
			}
			for (int row = 0; row < height; row++) {
				// Copies one row of the glyph's cell. Rows of out are width long; with widths 5
				// and 7, row r of the second glyph starts at r*12+5.
				System.arraycopy(pixels, row * stripWidth + offsets[glyph], out, row * width + x, widths[glyph]);
			}
			x += widths[glyph];
		}
		// true keeps the strip's alpha, so the empty parts of a cell stay transparent.
		return Image.createRGBImage(out, Math.max(width, 1), height, true);
	}

	// the index file without its line ends
	protected static String readIndex(String file) {
		try {
			String index = HttpUtil.readResource(file);
			StringBuffer text = new StringBuffer();
			for (int i = 0; i < index.length(); i++) {
				// Dropping '\r' turns CRLF line ends into '\n'.
				if (index.charAt(i) != '\r') {
					text.append(index.charAt(i));
				}
			}
			return text.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
