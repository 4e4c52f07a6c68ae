/*
 * Holds sessions sharing one palette and stream: primary, built from index 3 of a new token, and
 * two more numbered 0 and 1, the first being alternate.
 */
package unnamed;

public final class RendererSet {

	public SessionState[] sessions = null;
	public TileGrid palette = Utils.createPalette();
	public PackedStream host;
	public SessionState primary;
	/** The session that mirrors primary (the first of the two others). */
	public SessionState alternate;

	public RendererSet(PackedStream stream) {
		host = stream;
		sessions = new SessionState[2];
		primary = new SessionState(Engine.indexFor(3, Utils.newToken()), palette, host, true);
		for (int i = 0; i < 2; i++) {
			sessions[i] = new SessionState(i, palette, host, true);
		}
		alternate = sessions[0];
	}

}
