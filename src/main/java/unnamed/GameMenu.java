/*
 * Forms a screen's root group: it is active from construction, and notify passes a widget's event
 * to the listener's handleInput, returning its result, so the listener must be set before the
 * first call.
 */
package unnamed;

/**
 * A screen's root group: Controller2 places it under its root when the screen opens and detaches
 * it when the screen closes. Its listener is the screen, so input that reaches the menu goes to
 * the screen's handleInput.
 */
public class GameMenu extends ListenerProxy {
	/** Whether the menu takes the double-press confirm (Controller.toggleStick). */
	public boolean active;

	public GameMenu() {
		super();
		this.active = true;
	}

	/**
	 * A widget of the menu (e.g. a TimedTrigger that ran down) tells the menu's screen: its
	 * listener handles id with arg as input from source (null when it has no widget).
	 */
	public boolean notify(Widget3 source, int id, int arg) {
		return listener.handleInput(source, id, arg);
	}
}
