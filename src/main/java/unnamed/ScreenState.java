package unnamed;

public final class ScreenState {
	public ViewGroup screen;
	public PackedStream board;
	public TileEntry[] slots = null;
	public ViewSettings settings;
	/** The layout the step handler loads for this screen (StepHandler phase 2). */
	public ViewSettings resource;
	/** The board stream the screen shows. */
	public PackedStream link;
	/** The group the screen is drawn into. */
	public ViewGroup target;
	/** The parts taken from resource once it is committed (Engine.commit). */
	public Object[] stack;

	public ScreenState() {
		// Six tile slots, all null until filled.
		this.slots = new TileEntry[6];
	}
}
