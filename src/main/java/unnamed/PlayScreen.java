package unnamed;

/**
 * Page screen whose page index (currentPage) follows selector's selection. Its input state and focus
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
	
	public PlayScreen(int kind, int layoutId, boolean hasCache) {
		super(kind, layoutId);
		buttons = new BigNumber[4];
		sideButtons = new BigNumber[2];
		footerButtons = new BigNumber[3];
		this.hasCache = hasCache;
		firstFrame = true;
		currentPage = 0;
		extraButtons = new BigNumber[2];
		Engine.register(inputState, this);
		Engine.register(focusManager, this);
	}
	
	@Override
	public final boolean handleInput(Widget3 source, int event, int param) {
		// Event -128 resets the first selector, as refresh() does after navigating.
		if(event == -128) {
			inputState.manager.effects[0].reset();
		}
		// Layout is redone only when the selected page really differs from currentPage.
		if(event == -127 || event == -116) {
			int newSelection = selector.selectedIndex;
			if(newSelection != currentPage) {
				currentPage = newSelection;
				Engine.layoutPage(this);
			}
		}
		// The focus manager gets the event first; the superclass sees it only if the focus manager
		// did not consume it.
		return (focusManager != null && focusManager.onEvent(source, event, param)) ||
				(super.handleInput(source, event, param));
	}
	
	@Override
	public final boolean handleAux(int key) {
		// Keys 11 and 22 always return true, even when the cell cannot be selected and only a tone
		// plays.
		if(key == 11 || key == 22) {
			GameScreen2 questScreen = ((GameScreen2) Engine.context.stage);
			Sequencer player = questScreen.state.player;
			FlagBlock flags = questScreen.state.player.pending;
			Slot slot = questScreen.state.slot;
			int cell = Engine.cellFor(currentPage, flags);
			boolean updated;
			// Region 3 sets the cursor without the selectability and lock checks.
			if(flags.region == 3) {
				player.cursor = cell;
				Utils.playSound(-49, slot);
				updated = true;
			} else if(Utils.isSelectable(cell, flags) && !flags.locked[cell]) {
				player.cursor = cell;
				int currentCell;
				if(Utils.hasPending(player)) {
					currentCell = Engine.cellOf(player.pending);
				} else {
					// 6 stands for "no pending cell", as in refresh(). The != 6 test on the second
					// branch keeps it from indexing cleared.
					currentCell = 6;
				}
				if(Engine.checkAudio()) {
					if(currentCell == cell && !flags.cleared[currentCell]) {
						Utils.playSound(-51, slot);
					} else if((currentCell != 6) && !flags.cleared[currentCell]) {
						Utils.playSound(8, slot);
					} else {
						Utils.playSound(-49, slot);
					}
				} else {
					Utils.playSound(-49, slot);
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
		return super.handleAux(key);
	}

	@Override
	public final void end() {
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
		// scoreBoard is cleared only together with the animator created in refresh().
		if (animator != null) {
			animator.close();
			animator = null;
			scoreBoard = null;
		}
		super.end();
	}

	@Override
	public final boolean isReady() {
		// handleKey reads pending fields directly, so the screen does not count as loaded until
		// pending exists.
		boolean loaded = super.isReady() && ((GameScreen2) Engine.context.stage).state.player.pending != null;
		return loaded;
	}

	@Override
	public final boolean accepts(int input) {
		if (input == 0) {
			return Utils.hasFlag(1, ((GameScreen2) Engine.context.stage).state.entries[0]);
		} else {
			return super.accepts(input);
		}
	}

	@Override
	public final void refresh() {
		super.refresh();
		Sequencer player = ((GameScreen2) Engine.context.stage).state.player;
		// Only the first refresh picks the start page. Later ones keep currentPage.
		if(firstFrame && Utils.hasPending(player)) {
			// start on the page of the pending cell, or else on the first page that is not disabled
			int page = 6;
			if(Utils.hasPending(player)) {
				page = Engine.cellOf(player.pending);
			}
			page = Engine.pageFor(page, this);
			FlagBlock flags = ((GameScreen2) Engine.context.stage).state.player.pending;
			boolean locked = false;
			if(hasCache) {
				int cellIndex = Engine.cellFor(page, flags);
				locked = flags.locked[cellIndex];
			}
			if(!locked && Utils.isPageDisabled(page, this)) {
				page = 0;
				// Only pages 0 and 1 are scanned. If both are disabled, page 0 is used anyway.
				while(page < 2 && Utils.isPageDisabled(page, this)) {
					page++;
				}
				if(page >= 2) {
					page = 0;
				}
			}
			currentPage = page;
			// frameIndex must match so navigateFrame below opens on this page.
			frameIndex = currentPage;
		}
		inputState.refresh();
		Utils.select(frameIndex, false, false, true, selector);
		inputState.manager.effects[0].reset();
		
		firstFrame = false;
		Engine.checkAudio();
		Engine.layoutPage(this);
		// A new panel is made on each refresh. end() closes it.
		animator = new FramePanel(scoreBoard);
		animator.setPosition(0, 0);
	}

	@Override
	public final void load() {
		super.load();
		Engine.getElement(4, frame);
		menuBar = (ItemList) Engine.getElement(7, frame);
		titleBar = (ViewGroup) Engine.getElement(8, frame);
		infoLayer = (TiledSprite) Engine.getElement(9, frame);
		cursorLayer = (TiledSprite) Engine.getElement(10, frame);
		int j = 0;
		for (j = 0; j < buttons.length; j++) {
			// Resource indices: buttons 13-16, side 11-12, extra 17-18, footer 19-21, overlay 23.
			buttons[j] = (BigNumber) Engine.getElement(j + 13, frame);
		}
		for (j = 0; j < sideButtons.length; j++) {
			sideButtons[j] = (BigNumber) Engine.getElement(j + 11, frame);
			// extraButtons shares this loop, so both arrays must keep length 2.
			extraButtons[j] = (BigNumber) Engine.getElement(j + 17, frame);
		}
		overlayLayer = (TiledSprite) Engine.getElement(23, frame);
		for(int i = 0; i < footerButtons.length; i++) {
			footerButtons[i] = (BigNumber) Engine.getElement(19 + i, frame);
		}
		ViewGroup rootView = (ViewGroup) Engine.getElement(5, frame);
		
		inputState.rootView = rootView;
		selector = (ItemSelector) Engine.getElement(3, frame);
		
		// selector must be assigned before it is bound to the extra buttons.
		Engine.bindButtons(extraButtons, 2, selector, 11, inputState);
		
		scoreBoard = (ViewGroup) Engine.getElement(6, frame);
	}

	@Override
	public final ItemList createPanel() {
		return menuBar;
	}

	@Override
	public final void finish() {
		super.finish();
	}

	@Override
	public final void suspend() {
		super.suspend();
	}
}
