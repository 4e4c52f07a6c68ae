/*
 * Two ints and no behaviour: id holds the current kind and previous the one it replaced, both
 * written from outside.
 */
package unnamed;

/**
 * The kind of screen being opened, set by Controller2 from the next screen's slotLimit through
 * Engine.setMode: 1 for a bare screen (slotLimit 4, no extra skins), 3 for slotLimit 1, 2 for any
 * other. 0 until the first screen opens.
 */
public final class ScreenMode {
	public int id;
	/** The value before the last change. */
	public int previous;
}
