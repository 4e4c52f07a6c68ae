/*
 * Passes events to an ItemList, and to the base handler only when the list declines. While its
 * CursorHandler has something pending, the event settles it first. -117 sets the flag. -119 or
 * -125 sets it for arg 1 and clears it for arg 2. Each settling unbinds the state.
 */
package unnamed;

public final class InputHandler extends Handler {
	public ItemList list;
	public CursorHandler inputState = new CursorHandler();
	@Override
	public final void dispose() {
		CursorHandler state = inputState;
		Engine.bind((ViewGroup) null, state);
		state.bound = null;
		this.list = null;
		super.dispose();
	}
	@Override
	public final boolean handleEvent(Widget3 source, int id, int arg) {
		boolean result = false;
		// Without a list nothing is handled, not even by super.
		if (this.list == null) {
			result = false;
		} else {
			CursorHandler state = inputState;
			if (state.pending != null) {
				// Any other id, or -119 and -125 with another arg, leaves the pending state alone.
				if ((id != -119) && (id != -125)) {
					if (id == -117) {
						{
							Utils.setFlag(true, state);
							Engine.bind((ViewGroup) null, state);
							state.bound = null;
						}
					}
				} else if (arg == 2) {
					{
						Utils.setFlag(false, state);
						Engine.bind((ViewGroup) null, state);
						state.bound = null;
					}
				} else if (arg == 1) {
					{
						Utils.setFlag(true, state);
						Engine.bind((ViewGroup) null, state);
						state.bound = null;
					}
				}
			}
			// list sees the event first; super gets it only when list does not consume
			// it.
			boolean consumed = this.list.onChildEvent(source, id, arg);
			if (consumed) {
				result = true;
			} else {
				boolean inherited = super.handleEvent(source, id, arg);
				if (inherited) {
					result = true;
				}
			}
		}
		return result;
	}
}
