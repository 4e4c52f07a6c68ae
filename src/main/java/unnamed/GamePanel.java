/*
 * A screen panel made of a title, a content group and an item list, all taken from its skin. It
 * also owns a PlaybackSession and an InputHandler, both registered with the Engine for this panel.
 * refresh fetches the three parts and sets the session's root to the content group. attach and
 * layoutButtons then work on those fields, so they rely on refresh having run since the last
 * release. layoutButtons resizes the parts and places the banner from host values, with a separate
 * value for landscape and for portrait.
 */
package unnamed;

public class GamePanel extends Screen2 {

	public ViewGroup title;
	public ItemList container;
	public byte style;
	public PlaybackSession panelBundle;
	public InputHandler layout;
	public boolean landscape;

	public GamePanel(byte style, boolean landscape, int id)
	{
		super(id);
		this.style = style;
		this.panelBundle = new PlaybackSession(true, true);
		this.layout = new InputHandler();
		this.landscape = landscape;
		// Both helpers are tied to this panel from construction, before any skin part has been
		// fetched.
		Engine.register(this.panelBundle, this);
		Engine.register(this.layout, this);
	}

	@Override
	public void release() {
		// Only the list reference is dropped here; the title and content fields are reset by the
		// next refresh.
		this.container = null;
		super.release();
	}

	/**
	 * Takes its parts: the title 0, the content 1 (the session's root) and the list 2 (ScrollPanel
	 * takes more).
	 */
	@Override
	public void refresh() {
		super.refresh();
		FrameState frame = this.skin.entry;
		this.title = (ViewGroup) Engine.getElement(0, frame);
		this.owner = (ViewGroup) Engine.getElement(1, frame);
		this.container = (ItemList) Engine.getElement(2, frame);
		// The session draws into the content group, so its root must follow each refresh.
		this.panelBundle.rootView = this.owner;
	}

	@Override
	public void attach(ViewGroup parent) {
		super.attach(parent);
		Helpers.reset(this.container);
		boolean hasMore = Helpers.hasMore(this.container);
		// The session's second target is usable only while the freshly reset list reports more
		// items.
		this.panelBundle.manager.targets[1].setEnabled(hasMore);
	}

	@Override
	public final ItemList getBackdrop() {
		return this.container;
	}

	public void layoutButtons()
	{
		FrameState states = this.skin.entry;
		// Each part keeps its current width and gets only a new height. For example, the title is
		// 244 tall in landscape and 192 in portrait.
		Engine.setSize(Helpers.sizeOf(this.title)[0], (short)(this.landscape ? ((GameScreen2)Engine.context.stage).host.getConstant244() : ((GameScreen2)Engine.context.stage).host.getConstant192_2()), this.title);
		Engine.setSize(Helpers.sizeOf(this.owner)[0], (short)(this.landscape ? ((GameScreen2)Engine.context.stage).host.getConstant244() : ((GameScreen2)Engine.context.stage).host.getConstant192_2()), this.owner);
		Engine.setSize(Helpers.sizeOf(this.container)[0], (short)(this.landscape ? ((GameScreen2)Engine.context.stage).host.getConstant171() : ((GameScreen2)Engine.context.stage).host.getConstant114()), this.container);
		// Element 4 of the skin gets the same height as the list: 171 in landscape, 114 in
		// portrait.
		ViewGroup logo = (ViewGroup)Engine.getElement(4, states);
		Engine.setSize(Helpers.sizeOf(logo)[0], (short)(this.landscape ? ((GameScreen2)Engine.context.stage).host.getConstant171() : ((GameScreen2)Engine.context.stage).host.getConstant114()), logo);
		Widget3 banner = (ViewGroup)Engine.getElement(3, states);
		// The banner keeps its x and moves only vertically, to 212 in landscape or 160 in
		// portrait.
		Engine.setPosition(banner.posX, (short)(this.landscape ? ((GameScreen2)Engine.context.stage).host.getConstant212() : ((GameScreen2)Engine.context.stage).host.getConstant160()), banner);
		// The title's viewport starts at the origin and covers the content group's current size.
		Helpers.setViewport((short)0, (short)0, this.owner.width, this.owner.height, this.title);
	}

}
