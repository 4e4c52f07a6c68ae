/*
 * Two skin slots with no behaviour; callers fill them and test them for null.
 */
package unnamed;

/**
 * A pair of skins, primary and secondary, null until loaded.
 */
public final class Layout {
	public ViewSettings primary;
	public ViewSettings secondary;
}
