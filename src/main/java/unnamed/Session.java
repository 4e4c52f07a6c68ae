package unnamed;

public final class Session {
	public InputBuffer input;
	public TileBundle stats;
	public SessionState view;
	/**
	 * stats and input are created up front; view starts null.
	 */
	public Session() {
		this.stats = new TileBundle();
		this.input = new InputBuffer();
	}
}
