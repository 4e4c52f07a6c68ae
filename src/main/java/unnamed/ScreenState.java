package unnamed;

public final class ScreenState {
	public ViewGroup screen;
	public PackedStream context;
	public TileEntry[] slots = null;
	public ViewSettings settings;

	public ScreenState() {
		// Six tile slots, all null until filled.
		this.slots = new TileEntry[6];
	}
}
