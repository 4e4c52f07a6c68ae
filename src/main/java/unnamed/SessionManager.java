/*
 * Both fields are built once with the manager and kept for its whole life. seen stays null until
 * it is set from outside, and while it is null, Utils.isLocked depends only on whether the world
 * has loaded.
 */
package unnamed;

/**
 * The game session, shared as GameMode.session. Its StepHandler loads the session's resources
 * (LobbyScreen starts and marks it); the SessionState it loads, handler.header, is the current
 * session (Utils.getSession). stats is the status readout (lives and timer) whose table OptionsMenu
 * listens to.
 */
public final class SessionManager {
	public StepHandler handler = new StepHandler();
	public ClockHands stats = new ClockHands(new SlotTable());
	/** The session that Engine.checkSession last reported, so each newly loaded one counts once. */
	public SessionState seen;
}
