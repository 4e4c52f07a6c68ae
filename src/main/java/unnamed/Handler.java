/*
 * Base of the parts that screens and panels own: each owner calls its own phase methods, and each
 * of those only chains a few overridable hooks in a fixed order. The only state is host and
 * opened. open and close flip opened, and handleInput checks it, so a handler that was never
 * opened, or was closed again, takes no input. dispose closes only an open handler, but it always
 * releases, so release runs on every teardown while close runs at most once per open.
 */
package unnamed;

/**
 * A part of a screen (Controller.children) or of a panel (Screen2.handlers), added with
 * Engine.register. The owner drives it through its own phases, and the two owners name the
 * phases differently:
 * <ul>
 * <li>Controller: open calls init, begin calls refresh, refresh calls activate, end calls
 * dispose, and item events reach handle.</li>
 * <li>Screen2: create calls create, attach calls begin, refreshHandlers calls refresh, release
 * calls release, and input reaches handleInput.</li>
 * </ul>
 * Both map onto the same hooks that subclasses override: init (ask for the layout), isReady (it
 * has loaded), bind (take parts from the loaded layout), setup (build the views, once the owner
 * has set the root), open and close (show and hide), release (free everything) and handleEvent.
 */
public class Handler {
	/** The screen or panel this handler was registered with. */
	public Object host;
	/** True between open and close. */
	public boolean opened;

	public Handler() {
	}

	/** Asks for what this handler loads. Runs before isReady is asked. */
	public void init() {
	}

	/** True once what init asked for has loaded. */
	public boolean isReady() {
		// The default loads nothing, so a handler that keeps the default init counts as loaded at
		// once.
		return true;
	}

	/** Takes this handler's parts from the loaded layout. */
	public void bind() {
	}

	/** Builds the views. Runs after bind, once the owner has set the root view. */
	public void setup() {
	}

	/** Shows the handler; it takes input from now on. */
	public void open() {
		this.opened = true;
	}

	/** Hides the handler. */
	public void close() {
		this.opened = false;
	}

	/** Frees what init and setup made, so init can run again. */
	public void release() {
	}

	/** An event for this handler; true consumes it. */
	public boolean handleEvent(Widget3 source, int id, int arg) {
		return false;
	}

	/** Screen2.create: the panel asks for its layout. */
	public void create() {
		this.init();
	}

	/**
	 * Controller.begin and Screen2.refreshHandlers: the layout has loaded (or changed), so the
	 * parts are taken again.
	 */
	public void refresh() {
		this.bind();
	}

	/** Controller.refresh: the screen's views are in place, so this handler builds and shows. */
	public void activate() {
		// setup runs before open, so the views exist before the handler starts taking input
		// through handleInput.
		this.setup();
		this.open();
	}

	/** Screen2.attach: the panel is placed, so this handler takes its parts, builds and shows. */
	public void begin() {
		// The order is bind, setup, open: the parts must be taken before the views are built from
		// them, and the views must be built before input is accepted.
		this.bind();
		this.setup();
		this.open();
	}

	/** Controller.end: the screen closes; the handler hides and frees. */
	public void dispose() {
		// The guard keeps close from running on a handler that was never opened or is already
		// closed; release runs in either case.
		if (this.opened) {
			this.close();
		}
		this.release();
	}

	/**
	 * An item event (-128 to -122) that the screen passes to every child before its own handling.
	 * A hook: the default ignores it.
	 */
	public void handle(Widget3 item) {
	}

	/** Screen2's input: only an open handler takes it. */
	public boolean handleInput(Widget3 source, int id, int arg) {
		// The check short-circuits, so a closed handler never reaches handleEvent and reports the
		// input as not consumed.
		return this.opened && this.handleEvent(source, id, arg);
	}

	/** Input handed on by a screen's own event handler (PlayScreen.handleEvent). */
	public boolean onEvent(Widget3 source, int id, int arg) {
		return this.handleInput(source, id, arg);
	}
}
