package unnamed;

public class LayerWidget extends LobbyScreen {
	public ItemList overlay;

	public LayerWidget(int kind, int layoutId) {
		super(kind, layoutId);
	}

	/**
	 * The overlay is cleared before the base reset.
	 */
	@Override
	public void end() {
		this.overlay = null;
		super.end();
	}

	@Override
	public void refresh() {
		super.refresh();
		GameLogic.refreshList(this.overlay);
	}

	@Override
	public void load() {
		super.load();
		this.overlay = (ItemList) Engine.getElement(-1, this.frame);
	}

	/**
	 * The overlay serves the direction its vertical flag names, and the base class supplies the
	 * other. Call only between load and end, while overlay is set.
	 */
	@Override
	public final ItemList verticalList() {
		return this.overlay.vertical ? this.overlay : super.verticalList();
	}

	@Override
	public final void finish() {
		super.finish();
		this.overlay.relayout();
	}

	@Override
	public final ItemList horizontalList() {
		return this.overlay.vertical ? super.horizontalList() : this.overlay;
	}
}
