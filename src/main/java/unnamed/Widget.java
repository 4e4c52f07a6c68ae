/*
 * Base widget whose hooks do nothing: it reports itself visible and never handles input.
 */
package unnamed;

public class Widget {
	public Widget() {
	}

	public void onTick(int time, int elapsed) {
	}

	public boolean isVisible() {
		return true;
	}

	public boolean handleInput(Widget3 sender, int messageId, int value) {
		return false;
	}

	public void reset() {
	}
}
