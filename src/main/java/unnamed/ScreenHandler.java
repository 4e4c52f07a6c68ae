/*
 * Maps Handler's hooks onto load-step names: each override forwards to exactly one method of this
 * class, so subclasses override load, isLoaded, onFocus and close, and the Handler phases reach
 * them unchanged.
 */
package unnamed;

/**
 * A Handler with its own layout, named by its load steps: load asks for the layout, isLoaded
 * reports it has loaded, bind takes the parts, close frees them, and onFocus gets the items that
 * the screen's item events (Handler.handle) are about.
 */
public abstract class ScreenHandler extends Handler {
	public ScreenHandler() {
		super();
	}

	/** Asks for the layout. A hook: the default loads nothing. */
	public void load() {
	}

	/** True once what load asked for has loaded. */
	public boolean isLoaded() {
		return true;
	}

	/** An item of the screen got an item event (for example it was selected). A hook. */
	public void onFocus(Widget3 item) {
	}

	@Override
	public void init() {
		load();
	}

	@Override
	public boolean isReady() {
		return isLoaded();
	}

	@Override
	public void handle(Widget3 item) {
		onFocus(item);
	}

	/** Frees everything: close drops what bind took and releases the layout. */
	@Override
	public void release() {
		// close does the freeing, so a subclass's close runs both when the handler is hidden and
		// when it is released, and must work in both.
		close();
	}
}
