/*
 * Runs a screen whose button list takes stick input and whose panel plays text element 7. The
 * three stick callbacks hit-test every button and forward an event before the base handling.
 * handleInput and refresh keep the cursor target enabled only while the selected button has zOrder
 * -1. When the parent is of kind 14, refresh also removes the button with code -31, and it always
 * sets lists 5 and 6 from the pressed state and the volume option. begin sets the panel's root and
 * prefix and then starts it.
 */
package unnamed;

public final class InventoryScreen extends AnimatedSprite {

	public PlaybackSession inventoryPanel = new PlaybackSession(true, true);

	/** The inventory's layout (Utils.openScreen): the button list 3, the panel's root 4, lists 5 and 6. */
	public static final int LAYOUT = 1077632202;

	public InventoryScreen(int kind, int layoutId) {
		super(kind, layoutId);
		Engine.register(inventoryPanel, this);
	}
	
	@Override
	public final boolean trackStick(byte playerId, short coords[]) {
		ItemSelector list = selector;
		// Every button under the coordinates gets event -116 with the stick value mapped for this
		// player; more than one button can match.
		for (int index = 0, max = list.itemCount; index < max; index++) {
			TimedWidget button = Utils.buttonAt(index, list);
			if (Utils.hitCheck(button, coords, 0, 0, 0, 0)) {
				Widget3 source = null;
				int code = -116;
				int arg = Utils.mapStick(coords, playerId);
				button.onChildEvent(source, code, arg);
			}
		}
		return super.trackStick(playerId, coords);
	}

	@Override
	public final boolean handleInput(Widget3 source, int id, int arg) {
		boolean handled = super.handleInput(source, id, arg);
		if (id == -127) {
			if (source instanceof TimedWidget) {
				TimedWidget button = (TimedWidget) source;
				// A button with zOrder -1 drives the slot holder target, which is enabled when arg
				// is 1.
				if(button.zOrder == -1) {
					Engine.setEnabled(arg == 1, cursorB.target);
					cursorB.target.setActive(arg == 1);
				}
			}
		} 
		else if (id == -106 || (id == -116 && arg == 1)) {
			// For a selected button whose zOrder is not -1, the base result is replaced by whether
			// that button's code is set.
			ItemSelector list = (ItemSelector) source;
			TimedWidget button = Utils.buttonAt(list.selectedIndex, list);
			if (button.zOrder != -1) {
				handled = isCodeSet(button.code);
			}
		}
		return handled;
	}

	@Override
	public final boolean toggleStick(byte playerId, short coords[]) {
		ItemSelector list = selector;
		// Same hit test as trackStick, forwarding event -117.
		for (int index = 0, max = list.itemCount; index < max; index++) {
			TimedWidget button = Utils.buttonAt(index, list);
			if(Utils.hitCheck(button, coords, 0, 0, 0, 0)) {
				Widget3 source = null;
				int code = -117;
				int arg = Utils.mapStick(coords, playerId);
				button.onChildEvent(source, code, arg);
			}
		}
		return super.toggleStick(playerId, coords);
	}

	@Override
	public final boolean isCodeSet(int key) {
		boolean resetCamera = false;
		// The pressed state is read before the base call, so the camera reset for key -36 depends
		// on the state before that call.
		if(key == -36) resetCamera = !Engine.isPressed();
		
		boolean result = super.isCodeSet(key);
		CameraState camPos = ((GameScreen2) Engine.context.stage).state.camera;
		if(resetCamera) {
			Engine.setCamera(1, false, camPos);
		}
		return result;
	}

	@Override
	public final boolean clearDirection(byte playerId, short coords[]) {
		ItemSelector list = selector;
		// Same hit test as trackStick, forwarding event -118.
		for (int index = 0, max = list.itemCount; index < max; index++) {
			TimedWidget button = Utils.buttonAt(index, list);
			if(Utils.hitCheck(button, coords, 0, 0, 0, 0)) {
				Widget3 source = null;
				int code = -118;
				int arg = Utils.mapStick(coords, playerId);
				button.onChildEvent(source, code, arg);
			}
		}
		return super.clearDirection(playerId, coords);
	}
	
	@Override
	public final boolean accepts(int input) {
		if (input == 1) {
			// Input 1 is decided by the first input entry of the stage state.
			boolean accepted = Utils.acceptsInput(1, ((GameScreen2) Engine.context.stage).state.inputs[0]);
			return accepted;
		} else
			return super.accepts(input);
	}

	@Override
	public final void refresh() {
		super.refresh();
		if (parent != null && parent.kind == 14) {
			// drop the entry with code -31 and close the gap it leaves
			int index = -1;
			ItemSelector list = selector;
			for (int idx = 0, max = list.itemCount; idx < max; idx++) {
				TimedWidget button = Utils.buttonAt(idx, list);
				if (button.code == -31) {
					index = idx;
					break;
				}
			}
			// -1 means no entry was found. Each later item moves up one place and is positioned at
			// index times the removed item's height. For example, removing index 2 with height 30
			// moves item 3 to index 2 at 60, and the count then drops by one.
			if (index >= 0) {
				ItemList container = selector;
				Engine.itemAt(index, container).setActive(false);
				int max = container.itemCount;
				short height = Engine.itemAt(index, container).height;
				for (; index < max - 1; index++) {
					Engine.setItem(index, Engine.itemAt(index + 1, container), container);
					Engine.offsetBy((short) 0, (short) (index * height), Engine.itemAt(index, container));
				}
				container.itemCount = max - 1;
				Utils.snapList(container);
				container.updateArrows();
			}
		}

		Options options = ((GameScreen2) Engine.context.stage).state.options;
		// List 5 shows 1 while pressed and 0 otherwise; list 6 shows the volume.
		Utils.setSelected((ItemSelector) Engine.getElement(5, frame), Engine.isPressed() ? 1 : 0);
		Utils.setSelected((ItemSelector) Engine.getElement(6, frame), options.volume);

		Engine.setItemAt(selector, 0, frameIndex);
		boolean firstItemEnabled = Engine.checkItem(selector, 0);
		inventoryPanel.manager.targets[1].setActive(firstItemEnabled);

		ViewGroup selected = Utils.buttonAt(selector.selectedIndex, selector);
		boolean drivesTarget = selected.zOrder == -1;
		Engine.setEnabled(drivesTarget, cursorB.target);
		cursorB.target.setActive(drivesTarget);
	}

	@Override
	public final void onTransition(int step) {
		if (step == 1) {
			// Only step 1 acts, selecting input 3.
			Engine.selectInput(3, ((GameScreen2) Engine.context.stage).state.inputs);
		}
	}

	@Override
	public final void begin() {
		super.begin();
		ViewGroup view = (ViewGroup) Engine.getElement(4, frame);
		inventoryPanel.rootView = view;
		BigNumber asset = (BigNumber) Engine.getElement(7, frame);
		// Root and prefix must be set before start, so the panel plays from element 4 with element
		// 7.
		inventoryPanel.mode = 1;
		inventoryPanel.prefix = asset;
		Engine.start(inventoryPanel);
	}

	@Override
	public final ItemList createPanel() {
		TimedWidget button = Utils.buttonAt(selector.selectedIndex, selector);
		// Returns the selected button's container only when it differs from the button itself.
		if (button.getContainer() != button)
			return (ItemSelector) button.getContainer();
		return null;
	}
	
}
