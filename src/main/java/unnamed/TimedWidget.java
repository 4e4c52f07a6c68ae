package unnamed;

/**
 * Starts disabled.
 */
public final class TimedWidget extends ViewGroup {
	public boolean armed;
	public boolean linked;
	public byte lastKey = -1;
	public Widget3 child;
	/** The button's action code, read from the layout (-31 marks the level button). */
	public short code;
	public boolean hidden;
	public int ticks;
	public boolean triggered;
	/** A check box's state: a click toggles it (Engine.isChecked reads it). */
	public boolean checked;

	public TimedWidget() {
		this.enabled = false;
	}

	@Override
	public final void update(int ms, int delta) {
		// When ticks pass 150, an event fires and ticks restart at 0, dropping the overshoot. For
		// example, 100 plus 60 fires and loses 10.
		this.ticks += delta;
		if (this.ticks > 150) {
			Engine.sendEvent(this, -125, 2, this);
			this.ticks = 0;
		}
	}

	@Override
	public final Widget3 getFocusTarget() {
		// Focus goes to the child only when linked and the child exists.
		return (!this.linked || this.child == null) ? this : this.child;
	}

	@Override
	public final void readFrom(FrameState frame) {
		super.readFrom(frame);
		this.child = (Widget3) Utils.readObject((byte) -58, true, false, frame);
		this.linked = Engine.readByte(frame.owner) != 0;
		this.lastKey = Engine.readByte(frame.owner);
		this.code = Utils.readShort(frame);
		this.hidden = Engine.readByte(frame.owner) != 0;
	}

	/**
	 * The list that holds this button's sub-items: the child when it has one, else the button
	 * itself.
	 */
	public final Widget3 getContainer() {
		return this.child != null ? this.child : this;
	}

	@Override
	public final boolean onChildEvent(Widget3 widget, int code, int data) {
		boolean handled = true;
		// Codes -121 to -119 with data 5 set activation: -121 turns it off, -120 and -119 turn it
		// on.
		if (code < -121 || code > -119 || 5 != data) {
			switch (code) {
				case -118:
					if (this.linked && this.triggered) {
						GameLogic.activate(false, this);
					}
					break;
				case -117:
				case -116:
					if (this.linked) {
						Engine.redraw(true, true, true, this);
						GameLogic.activate(true, this);
					}
					break;
				case -115:
				case -114:
					if (this.armed) {
						GameLogic.arm(false, this);
						Engine.sendEvent(this, -125, 3, this);
					}
					break;
				default:
					handled = super.onChildEvent(widget, code, data);
					break;
			}
		} else {
			GameLogic.activate(code != -121, this);
		}
		return handled;
	}
}
