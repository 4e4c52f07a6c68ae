package unnamed;

public final class InventoryScreen extends AnimatedSprite {

	public PlaybackSession inventoryPanel = new PlaybackSession(true, true);

	/** The inventory's layout (Utils.openScreen): the button list 3, the panel's root 4, lists 5 and 6. */
	public static final int LAYOUT = 1077632202;

	public InventoryScreen(int i, int j) {
		super(i, j);
		Engine.register(inventoryPanel, this);
	}
	
	@Override
	public final boolean trackStick(byte key, short arr[]) {
		ItemSelector list = selector;
		// Sends -116 with the mapped stick value to every button the stick hits; more than one can
		// match.
		for (int index = 0, max = list.itemCount; index < max; index++) {
			TimedWidget sprite = Utils.buttonAt(index, list);
			if (Utils.hitCheck(sprite, arr, 0, 0, 0, 0)) {
				Widget3 sprite1 = null;
				int code = -116;
				int arg = Utils.mapStick(arr, key);
				sprite.onChildEvent(sprite1, code, arg);
			}
		}
		return super.trackStick(key, arr);
	}

	@Override
	public final boolean handleInput(Widget3 sprite, int i, int j) {
		// The base handler always runs first; its result may be replaced below.
		boolean flag = super.handleInput(sprite, i, j);
		if (i == -127) {
			if (sprite instanceof TimedWidget) {
				TimedWidget sprite1 = (TimedWidget) sprite;
				// A button with zOrder -1 drives the slot holder target, which is enabled when j
				// is 1.
				if(sprite1.zOrder == -1) {
					SlotHolder holder = cursorB;
					Engine.setEnabled(j == 1, holder.target);
					holder.target.setActive(j == 1);
				}
			}
		} 
		else if (i == -106 || (i == -116 && j == 1)) {
			// For these codes the source must be an ItemSelector, or the cast throws.
			ItemSelector list = (ItemSelector) sprite;
			TimedWidget button = Utils.buttonAt(list.selectedIndex, list);
			if (button.zOrder != -1) {
				// Buttons with zOrder -1 keep the base result.
				flag = isCodeSet(button.delay);
			}
		}
		return flag;
	}

	@Override
	public final boolean toggleStick(byte key, short arr[]) {
		ItemSelector stack = selector;
		for (int index = 0, max = stack.itemCount; index < max; index++) {
			TimedWidget button = Utils.buttonAt(index, stack);
			if(Utils.hitCheck(button, arr, 0, 0, 0, 0)) {
				Widget3 sprite = null;
				int code = -117;
				int arg = Utils.mapStick(arr, key);
				button.onChildEvent(sprite, code, arg);
			}
		}
		return super.toggleStick(key, arr);
	}

	@Override
	public final boolean isCodeSet(int key) {
		boolean flag = false;
		// The pressed state is sampled before the base call, so the camera reset follows the state
		// from before it.
		if(key == -36) flag = !Engine.isPressed();
		
		boolean ret = super.isCodeSet(key);
		CameraState camPos = ((GameScreen2) Engine.context.stage).state.camera;
		if(flag) {
			Engine.setCamera(1, false, camPos);
		}
		return ret;
	}

	@Override
	public final boolean clearDirection(byte key, short arr[]) {
		ItemSelector stack = selector;
		for (int index = 0, max = stack.itemCount; index < max; index++) {
			TimedWidget button = Utils.buttonAt(index, stack);
			if(Utils.hitCheck(button, arr, 0, 0, 0, 0)) {
				Widget3 sprite = null;
				int code = -118;
				int arg = Utils.mapStick(arr, key);
				button.onChildEvent(sprite, code, arg);
			}
		}
		return super.clearDirection(key, arr);
	}
	
	@Override
	public final boolean accepts(int i) {
		if (i == 1) {
			// Input kind 1 is decided by the first input slot only.
			boolean flag = Utils.acceptsInput(1, ((GameScreen2) Engine.context.stage).state.inputs[0]);
			return flag;
		} else
			return super.accepts(i);
	}

	@Override
	public final void refresh() {
		super.refresh();
		Controller parent = this.parent;
		// Under a kind 14 parent, only the first button with code -31 is removed, and each later
		// item shifts down one place.
		if (parent != null && parent.kind == 14) {
			// drop the entry with code -31 and close the gap it leaves
			int index = -1;
			ItemSelector stack = selector;
			for (int idx = 0, max = stack.itemCount; idx < max; idx++) {
				TimedWidget button = Utils.buttonAt(idx, stack);
				if (button.delay == -31) {
					index = idx;
					break;
				}
			}
			if (index >= 0) {
				ItemList container = selector;
				// Deactivated before it is overwritten, since the shift drops its reference.
				Engine.itemAt(index, container).setActive(false);
				int max = container.itemCount;
				// Read before the shift overwrites this slot. Each moved item is then offset by
				// index * height.
				short height = Engine.itemAt(index, container).height;
				for (; index < max - 1; index++) {
					Engine.setItem(index, Engine.itemAt(index + 1, container), container);
					Engine.offsetBy((short) 0, (short) (index * height), Engine.itemAt(index, container));
				}
				// The last slot keeps a stale reference, but the lower count hides it.
				container.itemCount = max - 1;
				Utils.snapList(container);
				container.snapToSelection();
			}
		}

		Options options = ((GameScreen2) Engine.context.stage).state.options;
		Utils.setSelected((ItemSelector) Engine.getElement(5, frame), Engine.isPressed() ? 1 : 0);
		Utils.setSelected((ItemSelector) Engine.getElement(6, frame), options.volume);

		Engine.setItemAt(selector, 0, frameIndex);
		boolean flag = Engine.checkItem(selector, 0);
		inventoryPanel.manager.targets[1].setActive(flag);

		ViewGroup selected = Utils.buttonAt(selector.selectedIndex, selector);
		SlotHolder holder = cursorB;
		// Same zOrder -1 rule as in handleInput, so the target matches the selected button.
		boolean flag1 = selected.zOrder == -1;
		Engine.setEnabled(flag1, holder.target);
		holder.target.setActive(flag1);
	}

	@Override
	public final void onResize(int i) {
		if (i == 1) {
			Engine.selectInput(3, ((GameScreen2) Engine.context.stage).state.inputs);
		}
	}

	@Override
	public final void begin() {
		super.begin();
		ViewGroup view = (ViewGroup) Engine.getElement(4, frame);
		inventoryPanel.rootView = view;
		BigNumber asset = (BigNumber) Engine.getElement(7, frame);
		PlaybackSession panel = inventoryPanel;
		panel.mode = 1;
		panel.prefix = asset;
		Engine.start(panel);
	}

	@Override
	public final ItemList createPanel() {
		TimedWidget button = Utils.buttonAt(selector.selectedIndex, selector);
		// A button that is its own container gives null.
		if (button.getContainer() != button)
			return (ItemSelector) button.getContainer();
		return null;
	}
	
}
