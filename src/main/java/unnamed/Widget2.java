package unnamed;

public abstract class Widget2 extends Widget {
	public GameMenu host;
	/**
	 * index is -1 until assigned.
	 */
	public int index = -1;
	public boolean visible = true;

	/** Shows or hides the item; the menu redraws it. */
	public void setVisible(boolean visible) {
		if (this.visible != visible) {
			this.visible = visible;
			Engine.invalidate(this);
		}
	}

	@Override
	public boolean isVisible() {
		return this.visible;
	}
}
