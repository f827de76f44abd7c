/*
 * Parses one <img> block of a menu page into an image id, a position and two anchor values, each a
 * decimal int. A missing tag or a non-number makes parseInt throw, which fails the whole page
 * built from that block.
 */
package unnamed;

/**
 * An image of a menu page: which image, where, and its Graphics anchors as written.
 */
public final class MenuImage {
	private final int imageId;
	private final int x;
	private final int y;
	private final int horizontalAnchor;
	private final int verticalAnchor;

	public MenuImage(String block) {
		imageId = Integer.parseInt(HexFont.getAttribute(block, "id"));
		x = Integer.parseInt(HexFont.getAttribute(block, "x"));
		y = Integer.parseInt(HexFont.getAttribute(block, "y"));
		horizontalAnchor = Integer.parseInt(HexFont.getAttribute(block, "h"));
		verticalAnchor = Integer.parseInt(HexFont.getAttribute(block, "v"));
	}

	public final int getImageId() {
		return imageId;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getHorizontalAnchor() {
		return horizontalAnchor;
	}

	public final int getVerticalAnchor() {
		return verticalAnchor;
	}
}
