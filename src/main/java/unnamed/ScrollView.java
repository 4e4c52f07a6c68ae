/*
 * Reads as a ViewGroup and then records which group is scrolled.
 */
package unnamed;

/**
 * A layout part that scrolls its content: the content group is its first child, which the map
 * screen wraps in a CellRenderer.
 */
public final class ScrollView extends ViewGroup {
	/** The scrolled group (the first child read from the layout). */
	public ViewGroup content;

	@Override
	public void readFrom(FrameState frame) {
		super.readFrom(frame);
		// With no first child, or a first child that is not a group, content is the view itself,
		// so it is never null after reading.
		content = children instanceof ViewGroup ? (ViewGroup) children : this;
	}
}
