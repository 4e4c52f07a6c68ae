/*
 * Holds tile data: 24 entry slots and 3 settings slots start empty, and other fields start null.
 */
package unnamed;

public final class TileBundle {
	public SessionState state;
	public ViewSettings settings;
	public TileGrid grid;
	public ViewSettings[] settingsSet = null;
	public TileEntry entry;
	public TileEntry[] entries = null;
	
	public TileBundle() {
		entries = new TileEntry[24];
		settingsSet = new ViewSettings[3];
	}
}
