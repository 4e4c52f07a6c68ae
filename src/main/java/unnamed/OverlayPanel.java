package unnamed;

public final class OverlayPanel extends Handler {
	public ViewGroup target;
	public FrameRenderer2 view;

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
