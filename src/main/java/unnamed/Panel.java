/*
 * Abstract base panel that sets its parent at construction, then attaches itself there and
 * registers with GameLogic. update ignores its arguments and moves the panel to its parent's
 * position. Subclasses supply draw.
 */
package unnamed;

public abstract class Panel extends BasePanel {
	public Panel(ViewGroup viewGroup) {
		setParent(viewGroup);
		GameLogic.attach(this, this.parent);
		GameLogic.register(this);
	}

	public void onClose() {
	}

	public void onSelect(BigNumber text, AudioDevice audio) {
	}

	public void onSelectAll(BigNumber[] items, int count, AudioDevice audio, ItemSelector selector, int rowCode) {
	}

	/** Empties the panel: the rows or text it shows are taken off (PlayScreen resets its selector). */
	public void reset() {
		Helpers.reset(this);
	}

	public void detach() {
		setParent((ViewGroup) null);
	}

	@Override
	public final void update(int width, int height) {
		ViewGroup viewGroup = this.parent;
		// With no parent, update leaves the panel where it is.
		if (viewGroup != null) {
			short[] position = GameLogic.positionOf(viewGroup);
			Engine.setPosition(position[0], position[1], this);
		}
	}

	@Override
	public abstract void draw(Sprite sprite);
}
