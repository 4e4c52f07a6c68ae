/*
 * An abstract backdrop group that funnels every placement and every removal into two methods.
 * onMove, setBounds, setPosition and setOffset all pass their two ints to update, so a subclass
 * changes placement by overriding update alone. close, release and dispose all call detach, which
 * each subclass must supply.
 */
package unnamed;

/**
 * A group drawn behind the content of the view it is attached to (its parent), for example a
 * frame or a background. It keeps to the parent's visible area: update places it again after the
 * parent moved or scrolled. contentRoot is where the panel puts what it shows (itself).
 */
public abstract class BasePanel extends ViewGroup {
	public ViewGroup contentRoot;

	public BasePanel() {
		super();
		// contentRoot starts as the panel itself, so content added through it lands directly in
		// this group unless a subclass points it elsewhere.
		this.contentRoot = this;
	}

	/**
	 * Places the panel in its parent. A hook: the default does nothing.
	 */
	public void update(int width, int height) {
	}

	/** Takes the panel off its parent. */
	public abstract void detach();

	/** The parent moved (Composite.onMove), so the panel is placed again. */
	@Override
	public void onMove(int x, int y) {
		update(x, y);
	}

	/** Places the panel (PlaybackSession.setup after building it). */
	public void setBounds(int width, int height) {
		update(width, height);
	}

	/** Places the panel (PlayScreen.show after building it). */
	public void setPosition(int x, int y) {
		update(x, y);
	}

	/** Places the panel (the cell renderers of the panels). */
	public void setOffset(int x, int y) {
		update(x, y);
	}

	/** Closes the panel: it is taken off its parent. */
	public void close() {
		detach();
	}

	/** The panel is not needed any more: it is taken off its parent. */
	public void release() {
		detach();
	}

	/** Same as release. */
	public void dispose() {
		detach();
	}
}
