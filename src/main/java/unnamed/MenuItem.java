package unnamed;

/**
 * A menu row: either an action with a target task, or a value chosen from a list (no target).
 */
public final class MenuItem {
	private final String id;
	private final String label;
	private final String target;
	private String[] values;
	private String value;

	public MenuItem(String block) {
		id = HexFont.getAttribute(block, "id");
		label = HexFont.getAttribute(block, "label");
		target = HexFont.getAttribute(block, "target");
		String list = HexFont.getAttribute(block, "values");
		// Only an item with a values list has a value; an action item keeps null.
		if (list != null) {
			values = HttpUtil.split(list, ',');
			// the first value is the default
			value = values[0];
		}
	}

	public final String getId() {
		return id;
	}

	public final String getLabel() {
		return label;
	}

	// null for a value item
	public final String getTarget() {
		return target;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	// the value after the current one, wrapping round
	public final String getNextAction() {
		// With values "on,off" and value "off", (1+1)%2 = 0 gives "on".
		return values[(indexOfValue() + 1) % values.length];
	}

	// the value before the current one, wrapping round
	public final String getPreviousAction() {
		// The length is added before subtracting, so index 0 wraps to the last value: (0+2-1)%2 =
		// 1.
		return values[(indexOfValue() + values.length - 1) % values.length];
	}

	private int indexOfValue() {
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value)) {
				return i;
			}
		}
		// A value that is not in the list counts as the first.
		return 0;
	}
}
