package unnamed;

public final class TerrainView extends BaseWidget {

	public TileEntry tileImages[] = null;
	public byte tileIndexA[] = null, tileIndexB[] = null;

	public ObjectState camera;
	public UnitConfig timerState;

	public PackedStream hostContext = Engine.newStream();
	public SessionState session = Utils.sessionOf(((GameScreen2) Engine.context.stage).state.session);

	@Override
	public final ViewGroup buildRoot() {
		return root;
	}

	public TerrainView() {
		tileImages = new TileEntry[9];
		// One byte per cell of the 65 by 75 grid (65 * 75 = 4875), stored row by row at row * 75 +
		// column.
		tileIndexA = new byte[4875];
		tileIndexB = new byte[4875];
		camera = new ObjectState(0);
		timerState = new UnitConfig(1);
		Engine.attachView(Utils.rootOf((Widget3) (GameScreen2) Engine.context.stage), this);
	}

	@Override
	public final void onMove(int time, int elapsed) {
		super.onMove(time, elapsed);
		if (!paused) {
			// frameCounter counts down by the elapsed amount and ticks the engine once it reaches
			// zero or below.
			if ((frameCounter -= elapsed) <= 0) Engine.tick(this);
		}

		// Cleared on every move so a redraw is requested only on a move where the timer matches.
		needsRedraw = false;
		if (Engine.matchesTimer(elapsed, timerState)) {
			Utils.setPaused(false, this);
			needsRedraw = true;
		}

		if (Engine.matchesState(elapsed, camera)) {
			Utils.setPaused(false, this);
			Utils.dismiss(this);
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
	public GridCursor cursor;
	/** Set when the terrain changed, so the battle labels refresh. */
	public boolean changed;
	public boolean opened;
	public ViewGroup openButton;
	public ViewGroup closeButton;

	@Override
	public final void draw(Sprite sprite) {
		// 65 rows of 75 cells, drawn only when inside the host area
		for (int row = 0; row < PackedStream.ROWS; row++) {
			for (int column = 0; column < PackedStream.COLUMNS; column++) {
				// Each column step moves 4 right and 1 down, each row step 2 left and 4 down: row
				// 1, column 2 lands at (6, 6) before the camera offset.
				int x = column * 4 - row * 2 - Engine.cameraX(camera);
				int y = column * 1 + row * 4 - Utils.cameraY(camera);
				byte imageIndex = tileIndexA[row * PackedStream.COLUMNS + column];
				byte tileIndex = tileIndexB[row * PackedStream.COLUMNS + column];

				// The negative lower bounds keep cells that overlap the left or top edge.
				if (x > -6 && x < ((GameScreen2) Engine.context.stage).host.getWidth() &&
				   y > -5 && y < ((GameScreen2) Engine.context.stage).host.getHeight()
			    ) {
					// imageIndex indexes tileImages, so tileIndexA bytes must stay within 0..8.
					Engine.drawCell(tileIndex, sprite, (short) x, (short) y, (short) 255, tileImages[imageIndex]);
				}
			}
		}

		sprite.flush();
		super.draw(sprite);
	}

}
