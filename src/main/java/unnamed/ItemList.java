package unnamed;

/**
 * A general purpose list of widgets.
 */
public class ItemList extends ViewGroup {

	/**
	 * Orientation of items
	 */
	public boolean vertical = true;

	public boolean isActive;

	/**
	 * Number of items contained in this list.
	 */
	public int itemCount;

	/**
	 * capacity This list can contain.
	 */
	public int itemCapacity;

	/**
	 * The up arrow.
	 */
	public TimedWidget upArrow;

	/**
	 * The down arrow.
	 */
	public TimedWidget downArrow;

	/**
	 * The items of this list.
	 */
	public Widget3 items[];

	/**
	 * The view scrolled by this list.
	 */
	public ViewGroup owner;

	/**
	 * The amount to scroll the owner.
	 * If &le; 0, the scroll follows the item that is reached.
	 */
	public short scrollStep;

	/**
	 * Set while an arrow is held down.
	 */
	public boolean arrowHeld;

	/**
	 * Set up this object from the data read from the stream.
	 */
	@Override
	public void readFrom(FrameState frame) {
		super.readFrom(frame);
		// Fields are read in stream order; reordering these reads breaks every later value.
		upArrow = (TimedWidget) Utils.readObject((byte) 97, true, false, frame);
		downArrow = (TimedWidget) Utils.readObject((byte) 97, true, false, frame);
		owner = (ViewGroup) Utils.readObject((byte) 68, true, false, frame);

		vertical = Engine.readBool(frame.cursor) != 0;
		isActive = Engine.readBool(frame.cursor) != 0;

		itemCount = Utils.readInt(frame.cursor);
		itemCapacity = Utils.readInt(frame.cursor);
		scrollStep = Utils.readShort(frame);

		// Sized to the capacity, but only the first itemCount slots are filled. A count above the
		// capacity throws here.
		items = new Widget3[itemCapacity];
		for (int index = 0; index < itemCount; index++) {
			Widget3 item = (Widget3) Utils.readObject((byte) -58, true, false, frame);
			items[index] = item;
		}
		Utils.layoutItems(this);
	}


	/**
	 * Handles the window's event.
	 */
	@Override
	public boolean onChildEvent(
	    Widget3 source, int code, int arg
	) {
		if (code == -109) {
			Utils.layoutItems(this);
			return true;
		}

		else if (code == -128) {
			if (upArrow != null) {
				boolean shown = arg != 0;
				Engine.setFlags(shown, false, true, upArrow);
				Engine.setFlags(shown, false, true, downArrow);
			}
			return false;
		}

		else if (code == -121 || code == -120 || code == -119) {
			// Vertical lists react to args 1 and 2, horizontal ones to 3 and 4. Any other arg
			// gives 0 and goes to handleCustomKey.
			int dir;
			if (vertical) {
				if (arg == 1) {
					dir = -1;
				} else if (arg == 2) {
					dir = 1;
				} else dir = 0;
			} else {
				if (arg == 3) {
					dir = -1;
				} else if (arg == 4) {
					dir = 1;
				} else dir = 0;
			}

			if (dir != 0) {
				// An empty list consumes the key without moving.
				if (itemCount <= 0) return true;

				if (upArrow != null) {
					TimedWidget target = dir == 1 ? upArrow : downArrow;
					// Only -121 leaves arrowHeld clear. -120 and -119 set it, which stops arrow
					// taps below from moving a second time.
					arrowHeld = -121 != code;
					Utils.setArmed(arrowHeld, target);
				}

				else if (-121 == code) {
					Engine.dispatch(this, -106, 1, this);
				}

				// Only -119 moves the selection. -121 and -120 only arm the arrow.
				if (code == -119) {
					moveSelection(dir);
				}

				return true;
			} else {
				boolean handled = handleCustomKey(code, arg);
				if (handled) return true;
			}
		}

		else if (code == -125) {
			boolean inUpArrow = upArrow != null && Engine.isChildOf(source, upArrow);
			boolean inDownArrow = downArrow != null && Engine.isChildOf(source, downArrow);
			if (arg == 0 || 3 == arg) {
				if (inUpArrow || inDownArrow) {
					Engine.dispatch(this, -106, 1, this);
				}
			} else if (1 == arg || 2 == arg) {
				// Skipped while an arrow is held, since -119 already moved the selection.
				if (!arrowHeld) {
					if (inUpArrow) {
						moveSelection(1);
					} else if (inDownArrow) {
						moveSelection(-1);
					}
				}
			}
		}

		return super.onChildEvent(source, code, arg);
	}

	/**
	 * Move the selection.
	 */
	public void moveSelection(int dir) {
		moveSelectionBy(dir, true);
	}

	/**
	 * Move the selection.
	 */
	public void moveSelectionBy(int dir, boolean notify) {
		// Forward scans from the first item for a visible one beyond the view, backward from the
		// last. If none is found, nothing scrolls and no event is sent.
		int found = -1;
		short[] lim = new short[2];

		Widget3[] items = this.items;

		int idx;
		if (dir == 1) {
			for (idx = 0; idx < itemCount; idx++) {
				Utils.measure(lim, items[idx], true, owner);
				if ((vertical && lim[1] > 0 || !vertical && lim[0] > 0) && items[idx].isVisible()) {
					found = idx;
					break;
				}
			}
		} else {
			for (idx = itemCount - 1; idx >= 0; idx--) {
				Utils.measure(lim, items[idx], false, owner);
				if ((vertical && lim[1] < 0 || !vertical && lim[0] < 0) && items[idx].isVisible()) {
					found = idx;
					break;
				}
			}
		}

		if (found >= 0) {
			short step = scrollStep;
			// Room left to scroll in that direction. With extent 100, origin 20 and size 50,
			// forward room is 30.
			short room = dir < 0 ? Engine.originOf(this) : (short) ((vertical ? Utils.heightOf(this) : Engine.widthOf(this)) - (Engine.originOf(this) + Utils.sizeOf(this)));

			if (step > 0) {
				// A fixed step is clamped to the room: step 40 with room 30 scrolls 30 times dir.
				step = (short) (dir * (step > room ? room : step));
				if (vertical) {
					Utils.scrollBy((short) 0, step, owner);
				} else {
					Utils.scrollBy(step, (short) 0, owner);
				}
			} else {
				if (items[found] instanceof TiledSprite) {
					short w = vertical ? Engine.extentOf((TiledSprite) items[found]) : items[found].width;
					step = (short) (dir * (w > room ? room : w));
					if (vertical) {
						Utils.scrollBy((short) 0, step, owner);
					} else {
						Utils.scrollBy(step, (short) 0, owner);
					}
				} else {
					Utils.focusChild(items[found], dir == 1, owner);
				}
			}
			updateArrows();
			Engine.dispatch(this, -106, 0, this);
		}
	}

	/**
	 * An event handed to the list by its panel (MenuPanel2's header): handled as one of its
	 * children's events.
	 */
	public boolean dispatchEvent(Widget3 source, int code, int arg) {
		return onChildEvent(source, code, arg);
	}

	/**
	 * Enables or disables the list as a whole (see Engine.setEnabled).
	 */
	public void setEnabled(boolean enabled) {
		Engine.setEnabled(enabled, this);
	}

	/**
	 * Lays the items out again, after items were added, shown or hidden.
	 */
	public void relayout() {
		Utils.layoutItems(this);
	}

	/**
	 * @return true if the code is handled
	 */
	public boolean handleCustomKey(int code, int key) {
		return false;
	}

	/**
	 * Shows each scroll arrow only while there is content in its direction.
	 */
	public void updateArrows() {
		// Arrows are left as they are when there are none or the list is empty.
		if (upArrow != null && itemCount > 0) {
			short[] bounds = new short[2];

			Utils.measure(bounds, Utils.firstItem(this), false, owner);
			Engine.setVisible(bounds[1] < 0, downArrow);

			Utils.measure(bounds, Engine.positionOf(this), true, owner);
			Engine.setVisible(bounds[1] > 0, upArrow);
		}
	}

}
