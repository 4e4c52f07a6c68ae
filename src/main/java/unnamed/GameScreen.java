/*
 * An animated sprite that owns a PlaybackSession, registered with Engine at construction. load
 * binds the session's root view and its single item from frame elements 4 and 5, then starts the
 * session. refresh re-selects the current frame and enables target 1 only when a frame exists at
 * 0.
 */
package unnamed;

public final class GameScreen extends AnimatedSprite {
	public PlaybackSession worldView = new PlaybackSession(true, true);

	public GameScreen(int kind, int layoutId) {
		super(kind, layoutId);
		Engine.register(this.worldView, this);
	}

	@Override
	public final void refresh() {
		super.refresh();
		Engine.selectAt(this.selector, 0, this.frameIndex);
		// Control 1 is enabled only when selector has a frame at 0 after setFrame.
		boolean enabled = Engine.hasFrame(this.selector, 0);
		this.worldView.manager.targets[1].setEnabled(enabled);
	}

	@Override
	public final void load() {
		super.load();
		ViewGroup viewGroup = (ViewGroup) Engine.getElement(4, this.frame);
		this.worldView.rootView = viewGroup;
		BigNumber bigNumber = (BigNumber) Engine.getElement(5, this.frame);
		// counter is set to 1 to match the one-element items array assigned next.
		this.worldView.counter = 1;
		this.worldView.items = new BigNumber[] { bigNumber };
		Engine.startSession(this.worldView);
	}
}
