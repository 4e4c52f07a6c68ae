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
}
