/*
 * A level-list screen. refresh takes skin elements 1 (title), 4 (list sprite) and 5 (labels).
 * setPosition maps a position to a level value and an in-group position. In game mode 14,
 * applyChanges places the level list under the centred list sprite, builds a fresh cursor and sets
 * the slot kind's icon; in any other mode it hides the list sprite. release disposes the cursor
 * before dropping its views.
 */
package unnamed;

public final class MenuScreen2 extends LevelScreen {

	public ViewGroup titleSprite;
	public ViewGroup listSprite;
	public CellRenderer cursor;
	public FrameSlot labels;
	public MenuScreen2(int id, int layoutId, int baseRetryCount, int slotId) {
		super(id, layoutId, baseRetryCount, slotId);
	}
	@Override
	public final void release() {
		if (this.cursor != null) {
			this.cursor.dispose();
			this.cursor = null;
		}
		this.listSprite = null;
		this.titleSprite = null;
		this.labels = null;
		super.release();
	}
	@Override
	public final void setPosition(int position)
	{
		ready = true;
		this.fillColor = -2141880246;
		this.retryCount = this.baseRetryCount;
		// The first 13 positions are plain, the rest come in groups of 26
		if (position < 13) {
			this.currentLevel = -2141880246;
			this.position = position;
		} else if (position < getSlotCount(false)) {
			// For example, position 40 gives offset 27 and group 1, so the level is adjusted by 1
			// and position becomes 27 - 26 + 5 = 6.
			int offset = position - 13;
			this.currentLevel = Helpers.adjustColor(-2141716405, offset / 26);
			this.position = offset - (offset / 26) * 26 + 5;
		}
	}
	@Override
	public final void refresh()
	{
		super.refresh();
		FrameState fs = settings.entry;
		this.listSprite = (ViewGroup)Engine.getElement(4, fs);
		this.titleSprite = (ViewGroup)Engine.getElement(1, fs);
		this.labels = (FrameSlot)Engine.getElement(5, fs);
	}

	@Override
	public final int getSlotCount(boolean flag) {
		// This equals 13 plain positions plus six groups of 26.
		return 169;
	}

	@Override
	public final void applyChanges()
	{
		byte universe = -1;
		if (Helpers.gameState().mode.id == 14) {
			universe = Helpers.gameState().slot.kind;
		}
		if (universe != -1) {
			short xCoord = levelList.posX;
			short yCoord = levelList.posY;
			short xSize = levelList.width;
			short listX = (short)((this.titleSprite.width - this.listSprite.width) / 2);
			short ySize = Engine.lineHeight(row);
			// The list's new top sits below the list sprite plus a host gap of 4.
			short listTop = (short)(yCoord + this.listSprite.height + ((GameScreen2)Engine.context.stage).host.getConstant4());
			// Whole rows only
			ySize = (short)((((GameScreen2)Engine.context.stage).host.getConstant158() - (listTop - yCoord)) / ySize * ySize);
			Engine.setPosition(xCoord, listTop, levelList);
			Engine.setSize(xSize, ySize, levelList);
			Engine.setSize(xSize, ySize, row.parent);
			// The list sprite moves under the title and is centred in it horizontally through
			// listX.
			this.listSprite.setParent(this.titleSprite);
			Engine.setPosition(listX, yCoord, this.listSprite);
			// The old cursor is disposed before a new one is bound to the repositioned list
			// sprite.
			if (this.cursor != null) this.cursor.dispose();
			this.cursor = new CellRenderer(this.listSprite);
			cursor.setOffset(0, 0);
			// Kinds 10 and 11 map to icons 13 and 14; every other kind is used as its own icon
			// number.
			Utils.setIcon(universe == 10 ? 13 : universe == 11 ? 14 : universe - 0, this.labels);
			this.listSprite.setVisible(true);
		} else {
			this.listSprite.setVisible(false);
		}
		// The level list is reset in both modes before the superclass applies its changes.
		Helpers.reset(levelList);
		super.applyChanges();
	}
}
