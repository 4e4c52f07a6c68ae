/*
 * Screen whose widgets come from fixed element indices of skin.entry. loadResources fills the
 * fields and arrays. attachTo then links the two overlay lists to header and hudBar, creates the
 * trigger, disables menu, binds caption to three input targets and puts a style-1 CellRenderer in
 * each of the four bars, so it needs loadResources to have run first. prepare starts loading two
 * fonts chosen by the player's text size, and isReady waits for them. dispose stops, closes or
 * releases what these steps made and clears the references.
 */
package unnamed;

public final class GameState extends Screen2 {
	public FrameSlot[] cells = null;
	public ViewGroup caption, header, footer, statusBar, background, hudBar;
	public FrameSlot frame;
	public ViewGroup[] bars = null;
	public CellRenderer[] cellViews = null;
	public OverlayPanel leftList = new OverlayPanel(),
			rightList = new OverlayPanel();
	public FrameSlot sprite,
			banner;
	public FrameSlot[] spriteSet = null;
	public FrameSlot[] cellIcons = null;
	public BigNumber helpIcon;
	public TiledSprite[] layers = null;
	public short[] palette;
	public TimedTrigger trigger;
	public ViewSettings font, labelFont;
	public ViewSettings[] fonts = null;
	public BigNumber[] buttonIcons = null;
	public BigNumber cursorIcon;
	public PlaybackSession inputMap;
	public TitleScreen timerTask;
	public PaletteSprite music;
	public ItemSelector menu;
	public int selectedSlot;
	public EventHandler clock;

	public GameState() {
		super(1078198333);
		// 32 slots form 4 groups of 8, filled from elements 28 to 59.
		cells = new FrameSlot[32];
		bars = new ViewGroup[4];
		cellViews = new CellRenderer[4];
		spriteSet = new FrameSlot[3];
		cellIcons = new FrameSlot[3];
		layers = new TiledSprite[5];
		// isReady checks these 3 slots; a null slot counts as ready.
		fonts = new ViewSettings[3];
		buttonIcons = new BigNumber[24];
		inputMap = new PlaybackSession(true, false);
		Engine.register(inputMap, this);
		Engine.register(leftList, this);
		Engine.register(rightList, this);
		timerTask = new TitleScreen();
	}

	@Override
	public final void dispose() {
		Utils.bindTimer((ViewGroup) null, timerTask);
		timerTask = null;
		leftList.source = null;
		leftList = null;
		rightList.source = null;
		rightList = null;
		background = null;
		caption = null;
		clock = null;
		cells = null;
		header = null;
		hudBar = null;
		music = null;
		frame = null;
		int j = 0;
		// Renderers exist only after attachTo, so empty slots are skipped, and each one made is
		// closed.
		for(j = 0; j < cellViews.length; j++) {
			if(cellViews[j] != null) {
				cellViews[j].close();
				cellViews[j] = null;
			}
		}
		for(j = 0; j < bars.length; j++) {
			bars[j] = null;
		}
		for(j = 0; j < spriteSet.length; j++) {
			spriteSet[j] = null;
		}
		for(j = 0; j < cellIcons.length; j++) {
			cellIcons[j] = null;
		}
		for(j = 0; j < layers.length; j++) {
			layers[j] = null;
		}
		cursorIcon = null;
		helpIcon = null;
		// trigger is created in attachTo and is stopped before being dropped.
		if(trigger != null) {
			Engine.setRunning(false, trigger);
			trigger = null;
		}
		palette = null;
		footer = null;
		if(sprite != null) {
			sprite.owner = null;
			Utils.detach(sprite.parent, sprite);
			sprite = null;
		}
		banner = null;
		statusBar = null;
		// Fonts loaded in prepare are released; the base dispose runs last, after every field here
		// is cleared.
		Engine.release(labelFont);
		labelFont = null;
		Engine.release(font);
		font = null;
		super.dispose();
	}

	@Override
	public final void loadResources() {
		super.loadResources();
		FrameState assets = skin.entry;
		background = (ViewGroup)Engine.getElement(0, assets);
		menu = (ItemSelector)Engine.getElement(2, assets);
		caption = (ViewGroup)Engine.getElement(1, assets);
		clock = (EventHandler)Engine.getElement(4, assets);
		sprite = (FrameSlot)Engine.getElement(6, assets);
		header = (ViewGroup)Engine.getElement(7, assets);
		hudBar = (ViewGroup)Engine.getElement(14, assets);
		music = (PaletteSprite)Engine.getElement(13, assets);
		banner = (FrameSlot)Engine.getElement(27, assets);
		statusBar = (ViewGroup)Engine.getElement(15, assets);
		for(int j = 0; j < layers.length; j++) {
			layers[j] = (TiledSprite)Engine.getElement(8 + j, assets);
		}
		for(int i = 0; i < 4; i++) {
			for(int j = 0; j < 8; j++) {
				int cellIndex = Utils.index(i, j, 8);
				// Group i, slot j reads element i*8+28+j; for example i 1, j 2 reads 38.
				cells[cellIndex] = (FrameSlot)Engine.getElement(i * 8 + 28 + j, assets);
			}
		}
		
		frame = (FrameSlot)Engine.getElement(16, assets);
		
		// Bars use elements 17 to 20, spriteSet 21 to 23 and cellIcons 24 to 26. spriteSet and
		// cellIcons share one loop, so they must keep the same length.
		for(int j = 0; j < bars.length; j++) {
			bars[j] = (ViewGroup)Engine.getElement(17 + j, assets);
		}
		for(int j = 0; j < spriteSet.length; j++) {
			spriteSet[j] = (FrameSlot)Engine.getElement(21 + j, assets);
			cellIcons[j] = (FrameSlot)Engine.getElement(24 + j, assets);
		}
		owner = (ViewGroup)Engine.getElement(60, assets);
		footer = (ViewGroup)Engine.getElement(5, assets);
		palette = (short[])Engine.getElement(62, assets);
		cursorIcon = (BigNumber)Engine.getElement(63, assets);
		helpIcon = (BigNumber)Engine.getElement(64, assets);
		// Input for this screen starts from the background view.
		inputMap.rootView = background;
	}

	@Override
	public final void attachTo(ViewGroup w) {
		leftList.source = header;
		rightList.source = hudBar;
        super.attachTo(w);
        this.trigger = new TimedTrigger((ChildGroup)Engine.getElement(61, this.skin.entry));
        this.menu.setEnabled(false);
        // bind the caption to each selector widget
        ViewGroup captionView = caption;
        // Targets 2, 0 and 1 each get caption bound with their own flags, then are refreshed.
        Widget3 widget = inputMap.manager.targets[2];
        Engine.bindWidget(widget, captionView, widget.flags);
        Utils.updateWidget(widget);
        widget = inputMap.manager.targets[0];
        Engine.bindWidget(widget, captionView, widget.flags);
        Utils.updateWidget(widget);
        widget = inputMap.manager.targets[1];
        Engine.bindWidget(widget, captionView, widget.flags);
        Utils.updateWidget(widget);
        for(int i = 0; i < 4; i++) {
            // Needs bars from loadResources; each renderer is placed at 0,0 of its bar.
            cellViews[i] = new CellRenderer(bars[i], 1);
            cellViews[i].setPosition(0, 0);
        }
	}

	@Override
	public final boolean isReady() {
		// Ready only when every non-null entry of fonts, both labelFont and font, and the base
		// screen are loaded. Before prepare both fonts are null, so the result is false.
		boolean loaded = true;
		for(int i = 0; i < 3; i++) {
			if(fonts[i] != null && Engine.isLoaded(fonts[i]) == false) {
				loaded = false;
				break;
			}
		}
		
		loaded = loaded && (super.isReady() && labelFont != null && Engine.isLoaded(labelFont) &&
				font != null && Engine.isLoaded(font));
		return loaded;
	}

	@Override
	public final void prepare() {
		super.prepare();
		int textSize = Utils.getStyle(((GameScreen2) Engine.context.stage).state.player).textSize;
		int fontId = 0;
		// Text size 1 picks one id for each font; any other size picks the default id.
		switch(textSize) {
			case 1:
				fontId = -2144305135;
				break;
			default:
				fontId = -2144468976;
				break;
		}
		labelFont = Utils.loadFont(fontId);
		switch(textSize) {
			case 1:
				fontId = 491535;
				break;
			default:
				fontId = 458766;
				break;
		}
		font = Utils.loadFont(fontId);
	}

	@Override
	public final Widget3 getTarget() {
		// Focus goes to menu when it holds items, otherwise to background.
		return (menu.itemCount > 0) ? menu : background;
	}

	@Override
	public final ItemList getForeground() {
		return menu;
	}
	
}
