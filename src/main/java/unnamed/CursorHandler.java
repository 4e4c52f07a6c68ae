package unnamed;

/**
 * The pointer state of an InputHandler: the group that a press went to (pending, bound with
 * Engine.bind) and the pressed flag (Utils.setFlag).
 */
public final class CursorHandler {
	/** The group under the pointer while a press is pending; null when unbound. */
	public ViewGroup pending;
	/** The group last bound; InputHandler clears it with the binding. */
	public ViewGroup bound;
	/** True while pressed. */
	public boolean pressed;
}
