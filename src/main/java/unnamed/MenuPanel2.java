/*
 * Screen whose root, header list and content selector are elements 51 to 53 of the skin. content
 * is both target and foreground, and input starts at the root.
 */
package unnamed;

public final class MenuPanel2 extends Screen2 {
	public PlaybackSession input = new PlaybackSession(false, true);
	public ItemList header;
	public ItemSelector content;
	public MenuPanel2() {
		super(1077739574);
		Engine.register(input, this);
	}

	@Override
	public final void dispose() {
		header = null;
		content = null;
		super.dispose();
	}
	
	@Override
	public final boolean handleEvent(Widget3 source, int id, int arg) {
		boolean result = false;
		if(header != null) {
			result = header.dispatchEvent(source, id, arg);
		}
		// The header sees each event first; the base handler runs only when the header is absent
		// or does not consume the event.
		return result || super.handleEvent(source, id, arg);
	}
	
	@Override
	public final void loadResources() {
		super.loadResources();
		FrameState assets = skin.entry;
		owner = (ViewGroup)Engine.getElement(51, assets);
		header = (ItemList)Engine.getElement(52, assets);
		content = (ItemSelector)Engine.getElement(53, assets);
		input.rootView = owner;
	}
	
	@Override
	public final ItemList getHeader() {
		return header;
	}

	@Override
	public final Widget3 getTarget() {
		return content;
	}
	
	@Override
	public final ItemList getForeground() {
		return content;
	}
}
