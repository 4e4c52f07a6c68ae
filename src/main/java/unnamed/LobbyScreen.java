package unnamed;

public class LobbyScreen extends ActionScreen {

	public boolean isLocal;
	/** The background of a local screen, created by init and activated by finish. */
	public ViewGroup background;
	/** The screen's content group: element 0 of its frame, taken in begin. */
	public ViewGroup content;
	/** The screen's state; 5 makes it unavailable. */
	public int status;

	public LobbyScreen(int kind, int layoutId) {
		super(kind, layoutId);
		isLocal = true;
	}

	@Override
	public final boolean isAvailable() {
		// Unavailable while status is 5, and for non-local screens.
		return isLocal && status != 5;
	}

	@Override
	public boolean handleInput(Widget3 source, int id, int arg) {
		boolean handled = false;
		// Code 2 resets and is consumed, though the base handler still runs.
		if (id == 2) {
			reset();
			handled = true;
		}
		return handled | super.handleInput(source, id, arg);
	}

	@Override
	public final void reset() {
		super.reset();
		if (isLocal) {
			BackgroundRenderer renderer = (BackgroundRenderer) background;
			if (renderer != null) renderer.dirty = true;
		}
	}

	@Override
	public void end() {
		if (isLocal) {
			((GameScreen2) Engine.context.stage).state.session.handler.dirty = false;
			if (background != null) Utils.release(background);
		}
		super.end();
	}

	@Override
	public boolean isReady() {
		// Local screens also wait until the meters are active.
		return super.isReady() && (!isLocal || Engine.isActive(((GameScreen2) Engine.context.stage).state.steps));
	}

	@Override
	public void refresh() {
		super.refresh();
		if (isLocal) {
			StepHandler handler = ((GameScreen2) Engine.context.stage).state.session.handler;
			handler.dirty = true;

			handler.metrics.frame.target = content;
			handler.screenState.target = content;

			handler.screenState.link = handler.node;
		}
	}

	@Override
	public void open() {
		super.open();
		StepHandler meters = ((GameScreen2) Engine.context.stage).state.steps;
		// The chain starts only when the meters are not yet active, so reopening leaves a running
		// chain alone.
		if (isLocal && !Engine.isActive(meters)) {
			StepHandler handler = ((GameScreen2) Engine.context.stage).state.session.handler;
			handler.initialized = !Utils.isLocked(((GameScreen2) Engine.context.stage).state.session);
			handler.phase = 1;
			Utils.activate(handler.rootChain);
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (isLocal) {
			// The reset marks the background dirty before it is activated.
			reset();
			if (background != null) Utils.activate(background);
		}
	}

	@Override
	public void init() {
		background = new BackgroundRenderer();
	}

	/**
	 * The content group is the frame's element 0, which refresh hands to the session's step
	 * handler.
	 */
	@Override
	public void begin() {
		super.begin();
		content = target;
	}

}
