/*
 * Drives a four-entry menu with a button handler and a panel rooted at frame element 6. Input goes
 * to the button handler first and falls back to the base handling. begin detaches this menu from
 * the session stats owner, and refresh attaches it again.
 */
package unnamed;

public final class OptionsMenu extends LayerWidget {

	/**
	 * Selection menu on the panel
	 */
	public InputHandler menuButtons = new InputHandler();
	/**
	 * The panel of this menu
	 */
	public PlaybackSession menuPanel = new PlaybackSession(true, true);

	public OptionsMenu(int kind, int layoutId) {
		super(kind, layoutId);
		Engine.register(menuButtons, this);
		Engine.register(menuPanel, this);
	}

	/**
	 * Resets on event -106, then lets the menu buttons handle the event
	 * before the default handling.
	 */
	@Override
	public final boolean handleInput(Widget3 source, int id, int arg) {
		// Event -106 resets before any handler sees it.
		if(id == -106) reset();
		if(menuButtons != null && menuButtons.handleInput(source, id, arg)==true) return true;
		return super.handleInput(source, id, arg);
	}

	@Override
	public final boolean handleAux(int action) {
		// Only while panel 10 is enabled, actions 11 and 13 step the selection back or forward
		// through 0 to 3 and wrap, so 0 goes to 3 and 3 goes to 0. The stage is refreshed between
		// deselect and select.
		if(((GameScreen2) Engine.context.stage).state.panels[10].enabled) {
			switch(action) {
			case 11:
				if(--selectedIndex < 0) selectedIndex = 3;
				Engine.deselect(selectedIndex, this);
				((GameScreen2) Engine.context.stage).refresh();
				Engine.select(selectedIndex, this);
				overlay.refresh();
				break;

			case 13:
				if(++selectedIndex > 3) selectedIndex = 0;
				Engine.deselect(selectedIndex, this);
				((GameScreen2) Engine.context.stage).refresh();
				Engine.select(selectedIndex, this);
				overlay.refresh();
				break;
			}
		}
		return super.handleAux(action);
	}

	public ViewGroup selectedEntry;
	public int selectedIndex;

	@Override
	public final void end() {
		selectedEntry = null;
		super.end();
	}
	@Override
	public final boolean isReady() {
		return super.isReady();
	}
	@Override
	public final void refresh() {
		super.refresh();
		Engine.attachListener(((GameScreen2) Engine.context.stage).state.session.stats.owner, this);
	}
	@Override
	public final void open() {
		super.open();
	}
	@Override
	public final void begin() {
		super.begin();
		ViewGroup view = (ViewGroup) Engine.getElement(6, this.frame);
		menuPanel.rootView = view;
		selectedEntry = (ViewGroup) Engine.getElement(4, this.frame);
		Engine.detachListener(((GameScreen2) Engine.context.stage).state.session.stats.owner, this);
	}
}
