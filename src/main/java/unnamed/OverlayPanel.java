package unnamed;

public final class OverlayPanel extends Handler {
	public ViewGroup target;
	public FrameRenderer2 view;
	/** The group the overlay shows over (GameState: header and hudBar); bind takes it as target. */
	public ViewGroup source;

	@Override
	public final void bind() {
		super.bind();
		this.target = this.source;
	}

	@Override
	public final void close() {
		// The view is detached and dropped before the base close.
		if (this.view != null) {
			this.view.detach();
			this.view = null;
		}
		super.close();
	}

	@Override
	public final void open() {
		super.open();
		// A fresh view is created and placed at once on every open.
		this.view = new FrameRenderer2(this.target);
		this.view.update(0, 0);
	}
}
