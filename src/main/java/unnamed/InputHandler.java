package unnamed;

public final class InputHandler extends Handler {
	public ItemList animation;
	public CursorHandler inputState = new CursorHandler();
	@Override
	public final void dispose() {
		CursorHandler state = inputState;
		Engine.bind((ViewGroup) null, state);
		state.bound = null;
		this.animation = null;
		super.dispose();
	}
	@Override
	public final boolean handleEvent(Widget3 ev, int id, int arg) {
		boolean result = false;
		// Without an animation nothing is handled, not even by super.
		if (this.animation == null) {
			result = false;
		} else {
			CursorHandler state = inputState;
			if (state.pending != null) {
				// Only with a pending cursor: -119 or -125 with arg 2 clears the flag and arg 1
				// sets it. -117 always sets it. Each branch also unbinds the state.
				if ((id != -119) && (id != -125)) {
					if (id == -117) {
						{
							state = this.inputState;
							Utils.setFlag(true, state);
							CursorHandler handler = state;
							Engine.bind((ViewGroup) null, handler);
							handler.bound = null;
						}
					}
				} else if (arg == 2) {
					{
						state = this.inputState;
						Utils.setFlag(false, state);
						CursorHandler handler = state;
						Engine.bind((ViewGroup) null, handler);
						handler.bound = null;
					}
				} else if (arg == 1) {
					{
						state = this.inputState;
						Utils.setFlag(true, state);
						CursorHandler handler = state;
						Engine.bind((ViewGroup) null, handler);
						handler.bound = null;
					}
				}
			}
			// animation sees the event first; super gets it only when animation does not consume
			// it.
			boolean consumed = this.animation.onChildEvent(ev, id, arg);
			if (consumed) {
				result = true;
			} else {
				boolean inherited = super.handleEvent(ev, id, arg);
				if (inherited) {
					result = true;
				}
			}
		}
		return result;
	}
}
