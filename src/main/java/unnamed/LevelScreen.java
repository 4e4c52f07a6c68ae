/*
 * The panel's own layout comes from AbstractPanel, and create opens a second one for the level
 * list. isReady waits for both layouts. refresh takes the list and row parts and moves the title
 * and list into the panel's owner. applyChanges then picks the start level, and selection events
 * from the rows feed setPosition.
 */
package unnamed;

/**
 * A panel that lists levels in rows: besides its own skin it loads a second layout, settings,
 * whose part 2 is the list area (levelList: the levels, one a row, selected by the keys) and part 3 a
 * row inside it (row, one line high).
 * slotId is the level shown when the panel opens (-1: the first one).
 */
public abstract class LevelScreen extends AbstractPanel {
	public int layoutId;
	public int baseRetryCount;
	public ViewSettings settings;
	public ItemList levelList;
	public Widget3 row;

	/**
	 * id is the panel's layout, layoutId the level list's layout; baseRetryCount is the count each
	 * setPosition starts retryCount from (see MenuScreen2), slotId the level selected first.
	 */
	public LevelScreen(int id, int layoutId, int baseRetryCount, int slotId) {
		super(id);
		this.layoutId = layoutId;
		this.baseRetryCount = baseRetryCount;
		this.slotId = slotId;
	}

	@Override
	public void create() {
		super.create();
		settings = Utils.createLayout(layoutId);
	}

	@Override
	public boolean isReady() {
		// super.isReady is asked first; the null test covers a call before create or after
		// release.
		return super.isReady() && settings != null && Engine.isLoaded(settings);
	}

	@Override
	public void refresh() {
		super.refresh();
		FrameState fs = settings.entry;
		levelList = (ItemList) Engine.getElement(2, fs);
		row = (Widget3) Engine.getElement(3, fs);
		// The list's title (1) and its list area show in the panel's content.
		Helpers.addChild((Widget3) Engine.getElement(1, fs), owner);
		Helpers.addChild(levelList, owner);
	}

	/**
	 * Selects the start level: setPosition sets position and the levels for it.
	 */
	@Override
	public void applyChanges() {
		int count = getSlotCount(false);
		// A slotId outside 0 to count - 1, including -1, falls back to the first level. Example:
		// slotId 5 with 3 levels selects 0.
		setPosition(slotId >= 0 && slotId < count ? slotId : 0);
		levelList.setVisible(true);
	}

	/** The level list takes the keys: they move its selection. */
	@Override
	public Widget3 getTarget() {
		return levelList;
	}

	/** A row of the level list took the selection (-127, arg 1): its level is the position. */
	@Override
	public boolean handleEvent(Widget3 item, int id, int arg) {
		// Only a gained selection (arg 1, not the loss with arg 0) from a direct row of the list
		// counts, and only when the list is an ItemSelector with a selectedIndex to read. The
		// event still goes on to the parent's handling afterwards.
		if (id == -127 && arg == 1 && levelList instanceof ItemSelector && item.parent == levelList) {
			setPosition(((ItemSelector) levelList).selectedIndex);
		}
		return super.handleEvent(item, id, arg);
	}

	@Override
	public void release() {
		// The parts are dropped before super.release and the second layout is unloaded after it,
		// so once the layout is freed nothing of this panel points into it and create can open it
		// again.
		levelList = null;
		row = null;
		super.release();
		if (settings != null) {
			Engine.unload(settings);
			settings = null;
		}
	}
}
