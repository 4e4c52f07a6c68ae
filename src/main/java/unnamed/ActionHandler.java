/*
 * An input widget that takes one of several setups through its constructors and then handles input
 * by the mode byte those constructors store. Each constructor stores mode and owner. The first
 * four constructor forms also set timer to 0 and phase to 3. Only the pendingClick constructor
 * probes the current selection through GameLogic and Engine. handleInput sends mode 0 to
 * handleSpecialKey and mode 6 to delegateEvent. Mode 5 confirms and clears the cursor. Any other
 * mode falls through to Widget.handleInput.
 */
package unnamed;

public final class ActionHandler extends Widget {
	public boolean active;
	public ByteStream buffer;
	public TimedTrigger cursor;
	public Screen owner;
	public boolean pending;
	public boolean ready;
	public byte mode;
	public byte slot;
	public SpriteEntry tile;
	public byte tier;
	public int offset;
	public Controller controller;
	public int timer;
	public int phase;
	public byte stage;

	public ActionHandler(Screen screen, byte tier, SpriteEntry source, int type) {
		this.mode = (byte) type;
		this.owner = screen;
		this.timer = 0;
		this.phase = 3;
		this.stage = 3;
		this.tier = tier;
		this.slot = -1;
		this.tile = source;
	}

	public ActionHandler(Screen screen, byte targetStage, boolean spawnReady, int type) {
		this.mode = (byte) type;
		this.owner = screen;
		this.timer = 0;
		this.phase = 3;
		this.stage = targetStage;
		this.cursor = new TimedTrigger(new ChildGroup());
		this.active = spawnReady;
	}

	public ActionHandler(Screen screen, boolean pendingClick, int type) {
		this.mode = (byte) type;
		this.owner = screen;
		this.timer = 0;
		this.phase = 3;
		this.slot = 0;
		// A true pendingClick gives stage 0, and only stage 0 runs the selection probe below. A
		// false one gives stage 1 and leaves active and pending false.
		this.stage = pendingClick ? (byte) 0 : (byte) 1;
		if (this.stage == 0) {
			SpriteEntry entry = (SpriteEntry) GameLogic.selection().owner;
			this.active = Engine.isActive(entry);
			StepHandler steps = ((GameScreen2) Engine.context.stage).state.steps;
			byte entryTier = Engine.tierOf(entry);
			short anchorX = entry.left;
			short anchorY = entry.top;
			boolean readySelection = Engine.isActive(entry);
			// pending ends up true only when the entry is active and GameLogic.collect wrote at
			// least one byte into the fresh stream, which moves position off 0.
			if (readySelection) {
				ByteStream stream = new ByteStream();
				GameLogic.collect(stream, (byte) 5, false, false, true, entryTier, anchorX, anchorY, steps);
				readySelection = stream.position != 0;
			}
			this.pending = readySelection;
		}
	}

	public ActionHandler(Screen screen, int type) {
		this.mode = (byte) type;
		// Every case, default included, stores the same owner, timer 0 and phase 3, so type only
		// has an effect through mode.
		switch (type) {
			case 1:
				this.owner = screen;
				this.timer = 0;
				this.phase = 3;
				return;
			case 2:
				this.owner = screen;
				this.timer = 0;
				this.phase = 3;
				return;
			case 3:
				this.owner = screen;
				this.timer = 0;
				this.phase = 3;
				return;
			case 7:
				this.owner = screen;
				this.timer = 0;
				this.phase = 3;
				return;
			default:
				this.owner = screen;
				this.timer = 0;
				this.phase = 3;
				return;
		}
	}

	public ActionHandler(Screen screen, int spriteId, int type) {
		this.mode = (byte) type;
		this.owner = screen;
		this.timer = 0;
		this.phase = 3;
		this.offset = spriteId;
	}

	private boolean delegateEvent(Widget3 widget, int code, int data) {
		return super.handleInput(widget, code, data);
	}

	private boolean handleSpecialKey(Widget3 widget, int code, int data) {
		boolean handled;
		// Runs only for code -127 with data 1, and only while GameLogic reports this widget as
		// both hidden and selectable. Any other input goes to Widget.handleInput.
		if (code == -127 && 1 == data && GameLogic.isHidden(this) && GameLogic.isSelectable(this)) {
			byte[] indices = this.buffer.indices;
			int index = this.controller.cursor;
			byte target = indices[index];
			StepHandler steps = ((GameScreen2) Engine.context.stage).state.steps;
			// Records the controller's cursor index at the step handler's nextPhase slot before
			// the selection is made.
			steps.buffer[steps.nextPhase] = index;
			// Selecting is skipped when the byte under the cursor already equals slot. Either way
			// the method returns false.
			if (target != this.slot) {
				GameLogic.select(target, this);
			}
			handled = false;
		} else {
			handled = super.handleInput(widget, code, data);
		}
		return handled;
	}

	@Override
	public final boolean isVisible() {
		return !GameLogic.isHidden(this);
	}

	@Override
	public final void reset() {
		this.owner.reset();
	}

	@Override
	public final boolean handleInput(Widget3 widget, int code, int data) {
		boolean handled = false;
		switch (this.mode) {
			case 0:
				handled = handleSpecialKey(widget, code, data);
				break;
			case 5:
				// Mode 5 acts only on code 1 with data 0, and then only if GameLogic.confirm
				// accepts this handler.
				if (1 != code || data != 0) {
					handled = false;
					break;
				} else if (!GameLogic.confirm(this)) {
					handled = false;
					break;
				} else {
					// Detaches the cursor and sets its index to -1 before the controller refreshes
					// and the owner resets. It is the only path here that reports the input as
					// handled.
					this.cursor.host = null;
					this.cursor.index = -1;
					this.controller.refresh();
					reset();
					handled = true;
					break;
				}
			case 6:
				handled = delegateEvent(widget, code, data);
				break;
			default:
				handled = super.handleInput(widget, code, data);
				break;
		}
		return handled;
	}
}
