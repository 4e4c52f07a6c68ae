package unnamed;

/**
 * Page screen whose page index (currentPage) follows frame2's selection. Its input state and focus
 * manager are registered with this screen at construction.
 */
public final class PlayScreen extends AnimatedSprite {
	public BigNumber[] buttons = null;
	public BigNumber[] sideButtons = null;
	public BigNumber[] footerButtons = null;
	public BigNumber[] extraButtons = null;
	public FramePanel animator;
	public TiledSprite overlayLayer, cursorLayer, infoLayer;
	public ItemList menuBar;
	public ViewGroup titleBar, scoreBoard;
	public InputHandler focusManager = new InputHandler();
	public PlaybackSession inputState = new PlaybackSession(true, true);
	public boolean hasCache, firstFrame;
	public int currentPage;
	
	public PlayScreen(int focusId, int returnFocusId, boolean hasCache) {
		super(focusId, returnFocusId);
		buttons = new BigNumber[4];
		sideButtons = new BigNumber[2];
		footerButtons = new BigNumber[3];
		this.hasCache = hasCache;
		firstFrame = true;
		currentPage = 0;
		extraButtons = new BigNumber[2];
		Utils.register(inputState, this);
		Utils.register(focusManager, this);
	}
	
	@Override
	public final boolean handleEvent(Widget3 source, int event, int param) {
		// Event -128 resets the first selector, as show() does after navigating.
		if(event == -128) {
			inputState.manager.selector[0].reset();
		}
		// Layout is redone only when the selected page really differs from currentPage.
		if(event == -127 || event == -116) {
			int newSelection = frame2.selectedIndex;
			if(newSelection != currentPage) {
				currentPage = newSelection;
				Engine.layoutPage(this);
			}
		}
		// The focus manager gets the event first; the superclass sees it only if the focus manager
		// did not consume it.
		return (focusManager != null && focusManager.onEvent(source, event, param)) ||
				(super.handleEvent(source, event, param));
	}
	
	@Override
	public final boolean handleKey(int i) {
		// Keys 11 and 22 always return true, even when the cell cannot be selected and only a tone
		// plays.
		if(i == 11 || i == 22) {
			GameScreen2 questScreen = ((GameScreen2) Engine.context.stage);
			Sequencer puzzle = questScreen.state.primaryLayer;
			FlagBlock flags = questScreen.state.primaryLayer.pending;
			Slot clock = questScreen.state.slot;
			int cell = Engine.cellFor(currentPage, flags);
			boolean updated;
			// Region 3 sets the cursor without the selectability and lock checks.
			if(flags.region == 3) {
				puzzle.cursor = cell;
				Utils.playSound(-49, clock);
				updated = true;
			} else if(Utils.isSelectable(cell, flags) && !flags.locked[cell]) {
				puzzle.cursor = cell;
				int currentCell;
				if(Utils.hasPending(puzzle)) {
					currentCell = Engine.cellOf(puzzle.pending);
				} else {
					// 6 stands for "no pending cell", as in show(). The != 6 test on the second
					// branch keeps it from indexing cleared.
					currentCell = 6;
				}
				if(Engine.checkAudio()) {
					if(currentCell == cell && !flags.cleared[currentCell]) {
						Utils.playSound(-51, clock);
					} else if((currentCell != 6) && !flags.cleared[currentCell]) {
						Utils.playSound(8, clock);
					} else {
						Utils.playSound(-49, clock);
					}
				} else {
					Utils.playSound(-49, clock);
				}
				updated = true;
			} else {
				// cell cannot be selected
				Engine.playTone(1, false, questScreen.state.tonePlayer);
				updated = false;
			}
			// Only a cursor change invalidates the quest screen.
			if(updated) {
				questScreen.invalidate();
			}
			return true;
		}
		return super.handleKey(i);
	}

	@Override
	public final void unload() {
		cursorLayer = null;
		int j = 0;
		for (j = 0; j < buttons.length; j++) {
			buttons[j] = null;
		}
		for (j = 0; j < sideButtons.length; j++) {
			sideButtons[j] = null;
		}
		infoLayer = null;
		menuBar = null;
		titleBar = null;
		// scoreBoard is cleared only together with the animator created in show().
		if (animator != null) {
			animator.close();
			animator = null;
			scoreBoard = null;
		}
		super.unload();
	}

	@Override
	public final boolean isLoaded() {
		// handleKey reads pending fields directly, so the screen does not count as loaded until
		// pending exists.
		boolean loaded = super.isLoaded() && ((GameScreen2) Engine.context.stage).state.primaryLayer.pending != null;
		return loaded;
	}

	@Override
	public final boolean isEnabled(int i) {
		if (i == 0) {
			return Utils.hasFlag(1, ((GameScreen2) Engine.context.stage).state.entries[0]);
		} else {
			return super.isEnabled(i);
		}
	}

	@Override
	public final void show() {
		super.show();
		Sequencer p = ((GameScreen2) Engine.context.stage).state.primaryLayer;
		// Only the first show picks the start page. Later shows keep currentPage.
		if(firstFrame && Utils.hasPending(p)) {
			// start on the page of the pending cell, or else on the first page that is not disabled
			int support = 6;
			if(Utils.hasPending(p)) {
				support = Engine.cellOf(p.pending);
			}
			support = Engine.pageFor(support, this);
			FlagBlock flagsLayer = ((GameScreen2) Engine.context.stage).state.primaryLayer.pending;
			boolean temp = false;
			if(hasCache) {
				int cellIndex = Engine.cellFor(support, flagsLayer);
				temp = flagsLayer.locked[cellIndex];
			}
			if(!temp && Utils.isPageDisabled(support, this)) {
				support = 0;
				// Only pages 0 and 1 are scanned. If both are disabled, page 0 is used anyway.
				while(support < 2 && Utils.isPageDisabled(support, this)) {
					support++;
				}
				if(support >= 2) {
					support = 0;
				}
			}
			currentPage = support;
			// frameIndex must match so navigateFrame below opens on this page.
			frameIndex = currentPage;
		}
		inputState.refresh();
		Utils.navigateFrame(frameIndex, false, false, true, frame2);
		inputState.manager.selector[0].reset();
		
		firstFrame = false;
		Engine.checkAudio();
		Engine.layoutPage(this);
		// A new panel is made on each show. unload() closes it.
		animator = new FramePanel(scoreBoard);
		animator.setPosition(0, 0);
	}

	@Override
	public final void load() {
		super.load();
		Engine.getResource(4, assets);
		menuBar = (ItemList) Engine.getResource(7, assets);
		titleBar = (ViewGroup) Engine.getResource(8, assets);
		infoLayer = (TiledSprite) Engine.getResource(9, assets);
		cursorLayer = (TiledSprite) Engine.getResource(10, assets);
		int j = 0;
		for (j = 0; j < buttons.length; j++) {
			// Resource indices: buttons 13-16, side 11-12, extra 17-18, footer 19-21, overlay 23.
			buttons[j] = (BigNumber) Engine.getResource(j + 13, assets);
		}
		for (j = 0; j < sideButtons.length; j++) {
			sideButtons[j] = (BigNumber) Engine.getResource(j + 11, assets);
			// extraButtons shares this loop, so both arrays must keep length 2.
			extraButtons[j] = (BigNumber) Engine.getResource(j + 17, assets);
		}
		overlayLayer = (TiledSprite) Engine.getResource(23, assets);
		for(int i = 0; i < footerButtons.length; i++) {
			footerButtons[i] = (BigNumber) Engine.getResource(19 + i, assets);
		}
		ViewGroup menuScreen = (ViewGroup) Engine.getResource(5, assets);
		
		inputState.rootView = menuScreen;
		frame2 = (ItemSelector) Engine.getResource(3, assets);
		
		// frame2 must be assigned before it is bound to the extra buttons.
		Engine.bindButtons(extraButtons, 2, frame2, 11, inputState);
		
		scoreBoard = (ViewGroup) Engine.getResource(6, assets);
	}

	@Override
	public final ItemList getMenuBar() {
		return menuBar;
	}

	@Override
	public final void finish() {
		super.finish();
	}

	@Override
	public final void onClose() {
		super.onClose();
	}
}
