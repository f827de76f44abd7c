/*
 * Parses a <menu> block into a page. The head before the first <img> or <item> gives the id,
 * title, font, alignment, item images, paddings and title offset; each <img> and <item> block then
 * becomes a MenuImage or MenuItem, in order. It also keeps the selected row, moved by select,
 * selectNext and selectPrevious within the item list, and a result suffix that onResult builds
 * from a server task's answer and getTitle appends to the title.
 */
package unnamed;

import java.util.Vector;

import com.jarbull.jbf.Framework;

/**
 * A menu page read from its <menu> block; it also takes the result of a server task and shows it
 * below its title.
 */
public final class ResultCallback {
	private final String id;
	private final String title;
	/**
	 * Empty until an answer arrives, so getTitle is just the title.
	 */
	private String result = "";
	private final String font;
	private final String alignment;
	private final String itemImage;
	private final String selectedItemImage;
	private int topPadding;
	private int bottomPadding;
	private int leftPadding;
	private int rightPadding;
	private final int titleOffset;
	private final Vector images = new Vector();
	private final Vector items = new Vector();
	private int selectedIndex = 0;

	public ResultCallback(String block) {
		// the page's own tags come before its images and items
		String head = block;
		// Cutting at the first image or item keeps the page's tags from being matched inside a
		// child block with the same tag name.
		if (head.indexOf("<img>") != -1) {
			head = head.substring(0, head.indexOf("<img>"));
		}
		if (head.indexOf("<item>") != -1) {
			head = head.substring(0, head.indexOf("<item>"));
		}
		id = HexFont.getAttribute(head, "id");
		title = HexFont.getAttribute(head, "title");
		font = HexFont.getAttribute(head, "font");
		alignment = HexFont.getAttribute(head, "align");
		itemImage = HexFont.getAttribute(head, "item_image");
		selectedItemImage = HexFont.getAttribute(head, "selected_image");
		// These five tags must be present and decimal; getAttribute gives null otherwise and
		// parseInt throws, so no page is built.
		topPadding = Integer.parseInt(HexFont.getAttribute(head, "top"));
		bottomPadding = Integer.parseInt(HexFont.getAttribute(head, "bottom"));
		leftPadding = Integer.parseInt(HexFont.getAttribute(head, "left"));
		rightPadding = Integer.parseInt(HexFont.getAttribute(head, "right"));
		titleOffset = Integer.parseInt(HexFont.getAttribute(head, "title_offset"));
		String rest = block;
		// Each pass parses from the first start tag to the next end tag, then drops the text
		// through that end tag.
		while (rest.indexOf("</img>") != -1) {
			images.addElement(new MenuImage(rest.substring(rest.indexOf("<img>"), rest.indexOf("</img>"))));
			rest = rest.substring(rest.indexOf("</img>") + "</img>".length());
		}
		rest = block;
		while (rest.indexOf("</item>") != -1) {
			items.addElement(new MenuItem(rest.substring(rest.indexOf("<item>"), rest.indexOf("</item>"))));
			rest = rest.substring(rest.indexOf("</item>") + "</item>".length());
		}
	}

	public final String getId() {
		return id;
	}

	public final String getTitle() {
		// result starts with ';', so a title "Top" with two scores reads "Top;first;second".
		return title + result;
	}

	public final String getFont() {
		return font;
	}

	public final String getAlignment() {
		return alignment;
	}

	public final String getItemImage() {
		return itemImage;
	}

	public final String getSelectedItemImage() {
		return selectedItemImage;
	}

	public final int getTitleOffset() {
		return titleOffset;
	}

	public final int getTopPadding() {
		return topPadding;
	}

	public final void setTopPadding(int padding) {
		topPadding = padding;
	}

	public final int getBottomPadding() {
		return bottomPadding;
	}

	public final void setBottomPadding(int padding) {
		bottomPadding = padding;
	}

	public final int getLeftPadding() {
		return leftPadding;
	}

	public final void setLeftPadding(int padding) {
		leftPadding = padding;
	}

	public final int getRightPadding() {
		return rightPadding;
	}

	public final void setRightPadding(int padding) {
		rightPadding = padding;
	}

	public final Vector getImages() {
		return images;
	}

	public final Vector getItems() {
		return items;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	// selects the item that leads to refID, else the first
	public final void select(String refID) {
		// The last match wins, as the loop keeps going; a null refID keeps 0. Items "MENU:M1",
		// "GAME:start", "MENU:M2" with refID "M2" select 2.
		selectedIndex = 0;
		for (int i = 0; i < items.size(); i++) {
			String target = ((MenuItem) items.elementAt(i)).getTarget();
			if (refID != null && target != null && target.substring(target.indexOf(':') + 1).equals(refID)) {
				selectedIndex = i;
			}
		}
	}

	public final void selectNext() {
		// Stops at the last item without wrapping; with no items size()-1 is -1, so the index
		// stays 0.
		if (selectedIndex < items.size() - 1) {
			selectedIndex++;
		}
	}

	public final void selectPrevious() {
		if (selectedIndex > 0) {
			selectedIndex--;
		}
	}

	// a server task's answer, shown as lines under the title
	public final void onResult(String answer) {
		StringBuffer lines = new StringBuffer();
		if (answer.equals("top:success")) {
			String top;
			// Reads score:top1, score:top2 and on until the first missing key, so a gap ends the
			// list.
			for (int i = 1; (top = Framework.getInstance().store.get("score:top" + i)) != null; i++) {
				lines.append(';').append(top);
			}
		} else if (answer.equals("check:success:N")) {
			lines.append(";Up to date");
		} else if (answer.equals("check:success:Y") || answer.equals("check:success:A")) {
			lines.append(";New version:;").append(VersionChecker.updateUrl);
			// Only the "A" answer adds the note.
			if (answer.endsWith("A")) {
				lines.append(';').append(VersionChecker.updateNote);
			}
		} else {
			// Any other answer reads as a connection error.
			lines.append(";Connection error");
		}
		result = lines.toString();
	}
}
