package unnamed;

public final class Session {
	public InputBuffer input;
	public TileBundle stats;
	public SessionState view;
	/** The area (x, y, width, height) the grid is attached to (Engine.attachGrid). */
	public short[] bounds = new short[4];
	/** Where the session is shown: its target is the group it is drawn into. */
	public ObjectState frame = new ObjectState(null, 1);
	/** Widgets waiting to be started once the session is loaded (Engine.flushUpdates). */
	public java.util.Vector updates = new java.util.Vector();
	/**
	 * stats and input are created up front; view starts null.
	 */
	public Session() {
		this.stats = new TileBundle();
		this.input = new InputBuffer();
	}
}
