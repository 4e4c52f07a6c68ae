/*
 * A widget that is ticked through its handle and moved between layers by attach. The handle is an
 * inner Widget that forwards each tick to the element until the element is closed. attach always
 * unlinks the element from its old layer before linking it on top of the new one. The base tick
 * only repaints.
 */
package unnamed;

/**
 * A screen's own drawing surface (what Screen.getOwner returns): a widget that is ticked every
 * frame through its handle while it is attached, and that draws into the layer it is attached to.
 */
public abstract class Element extends BaseWidget {
	/** The screen that shows this element. */
	public Screen screen;
	/** The layer this element is attached to, or null while detached. */
	public ViewGroup layer;
	/** Set once the screen is reset; a closed element is no longer ticked. */
	public boolean closed;
	/** Runs on Engine.running while the element is attached and forwards each tick to it. */
	public Widget handle = new Widget() {
		@Override
		public void onTick(int width, int elapsed) {
			// This check stops forwarding once the element is closed, even while the handle is
			// still on the running list.
			if (!closed) {
				Element.this.onTick(width, elapsed);
			}
		}
	};

	/**
	 * The per-frame tick (elapsed milliseconds in the second argument). An element animates its
	 * content, so the base repaints it.
	 */
	public void onTick(int width, int elapsed) {
		Utils.repaint(this);
	}

	/** Attaches the element on top of root, or detaches it when root is null. */
	public void attach(ViewGroup root) {
		if (layer != null) {
			Engine.removeChild(this, layer);
		}
		layer = root;
		if (root != null) {
			Engine.addChild(this, root);
		}
	}
}
