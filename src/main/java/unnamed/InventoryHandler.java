/*
 * Keeps a binding view group positioned over the linked item of a list. load requests the settings
 * and bind reads the binding from element 0 of them, so bind must follow load. close detaches the
 * binding and releases the settings, and isLoaded reports whether the settings are ready. onFocus
 * does three things. It moves the binding onto a focused TimedWidget that is linked and triggered.
 * It detaches the binding when the list is not displayed. It also detaches the binding once no
 * list item is still linked.
 */
package unnamed;

public final class InventoryHandler extends ScreenHandler {
	public ViewGroup binding;
	public ItemSelector list;
	public ViewSettings settings;

	@Override
	public final void close() {
		if (this.binding != null) {
			this.binding.setParent((ViewGroup) null);
		}
		this.binding = null;
		this.list = null;
		if (this.settings != null) {
			Engine.release(this.settings);
			this.settings = null;
		}
	}

	@Override
	public final void onFocus(Widget3 item) {
		if (this.list != null && (item instanceof TimedWidget)) {
			for (int i = 0; i < this.list.itemCount; i++) {
				if (GameLogic.itemAt(i, this.list) == item) {
					if (Engine.isDisplayed(this.list)) {
						TimedWidget button = (TimedWidget) item;
						if (button.linked) {
							if (button.triggered && this.binding != null) {
								this.binding.setParent((ViewGroup) null);
								short left = GameLogic.positionOf(button)[0];
								short top = GameLogic.positionOf(button)[1];
								// The binding's first child and the binding itself both take the
								// button's position before the binding is re-parented into the
								// list's first child.
								Engine.setPosition(left, top, Engine.childAt(0, this.binding));
								Engine.setPosition(left, top, this.binding);
								this.binding.setParent((ViewGroup) Engine.childAt(0, this.list));
								// The vertical shift is half the absolute gap between the host's
								// getConstant19_2 and the button's width. For example, 19 against
								// a 25-wide button gives 6, so the binding lands 3 above posY.
								int xDiff = (((GameScreen2) Engine.context.stage).host.getConstant19_2() - button.width);
								if (xDiff < 0) {
									xDiff = -xDiff;
								}
								Engine.placeAt(button.posX, (short) (button.posY - (xDiff / 2)), this.binding);
								GameLogic.attach(this.binding, this.binding.parent);
								GameLogic.register(this.binding);
							}
							return;
						}
						if (Engine.isAttached(this.binding)) {
							boolean noneLinked = true;
							if (this.list != null) {
								for (int j = 0; j < this.list.itemCount; j++) {
									if (GameLogic.itemAt(j, this.list).linked) {
										noneLinked = false;
										break;
									}
								}
							}
							// drop the binding once no linked item is left
							if (noneLinked) {
								this.binding.setParent((ViewGroup) null);
								return;
							}
						}
						return;
					}
					// Reached when the focused item belongs to the list but the list is not
					// displayed.
					this.binding.setParent((ViewGroup) null);
					return;
				}
			}
		}
	}

	@Override
	public final boolean isLoaded() {
		return this.settings != null && Engine.isReady(this.settings);
	}

	@Override
	public final void open() {
	}

	@Override
	public final void load() {
		this.settings = GameLogic.loadSettings(1077870648);
	}

	@Override
	public final void bind() {
		this.binding = (ViewGroup) Engine.getElement(0, this.settings.entry);
	}
}
