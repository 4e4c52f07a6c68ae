package unnamed;

public final class TerrainView extends BaseWidget {

	public TileEntry tileImages[] = null;
	public byte tileIndexA[] = null, tileIndexB[] = null;

	public ObjectState mapState;
	public UnitConfig timerState;

	public PackedStream hostContext = Engine.newStream();
	public SessionState session = Utils.sessionOf(((GameScreen2) Engine.context.stage).state.session);

	@Override
	public final ViewGroup buildRoot() {
		return root;
	}

	public TerrainView() {
		tileImages = new TileEntry[9];
		// One byte per cell of the 65 by 75 grid (65 * 75 = 4875), stored row by row at j * 75 +
		// i1.
		tileIndexA = new byte[4875];
		tileIndexB = new byte[4875];
		mapState = new ObjectState(0);
		timerState = new UnitConfig(1);
		Engine.attachView(Utils.rootOf((Widget3) (GameScreen2) Engine.context.stage), this);
	}

	@Override
	public final void onMove(int i, int i1) {
		super.onMove(i, i1);
		if (!paused) {
			// frameCounter counts down by the elapsed amount and ticks the engine once it reaches
			// zero or below.
			if ((frameCounter -= i1) <= 0) Engine.tick(this);
		}

		// Cleared on every move so a redraw is requested only on a move where the timer matches.
		needsRedraw = false;
		if (Engine.matchesTimer(i1, timerState)) {
			Utils.setPaused(false, this);
			needsRedraw = true;
		}

		if (Engine.matchesState(i1, mapState)) {
			Utils.setPaused(false, this);
			Utils.dismiss((Widget3) this);
		}
	}

	public boolean needsRedraw;
	public TiledSprite primaryOverlay;
	public boolean paused;
	public int frameCounter;
	public ViewSettings scrollState;
	public TitleScreen layoutState;
	public TiledSprite secondaryOverlay;
	public FrameSlot viewport;
	public ViewGroup cameraTarget;
	public ViewGroup focusTarget;
	/** The group this view is attached to (Engine.attachView). */
	public ViewGroup root;
	/** The battle's grid cursor and what the battle screen reads from the terrain. */
	public GridCursor stats;
	/** Set when the terrain changed, so the battle labels refresh. */
	public boolean changed;
	public boolean opened;
	public ViewGroup openButton;
	public ViewGroup closeButton;

	@Override
	public final void draw(Sprite sprite) {
		ObjectState k = mapState;
		// 65 rows of 75 cells, drawn only when inside the host area
		for (int j = 0; j < 65; j++) {
			for (int i1 = 0; i1 < 75; i1++) {
				// Each column step moves 4 right and 1 down, each row step 2 left and 4 down: row
				// 1, column 2 lands at (6, 6) before the camera offset.
				int x = i1 * 4 - j * 2 - Engine.cameraX(k);
				int y = i1 * 1 + j * 4 - Utils.cameraY(k);
				byte t1 = tileIndexA[j * 75 + i1];
				byte t2 = tileIndexB[j * 75 + i1];

				// The negative lower bounds keep cells that overlap the left or top edge.
				if (x > -6 && x < ((GameScreen2) Engine.context.stage).host.getWidth() &&
				   y > -5 && y < ((GameScreen2) Engine.context.stage).host.getHeight()
			    ) {
					// t1 indexes tileImages, so tile bytes must stay within 0..8.
					Engine.drawCell(t2, sprite, (short) x, (short) y, (short) 255, tileImages[t1]);
				}
			}
		}

		sprite.flush();
		super.draw(sprite);
	}

}
