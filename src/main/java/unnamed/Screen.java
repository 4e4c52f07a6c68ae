/*
 * Base screen whose open creates a ClockHands on the owner's renderer each time; subclasses supply
 * that owner.
 */
package unnamed;

public abstract class Screen extends Controller {

	public void onSelect(byte key) {}
	@Override
	public void end() {
		super.end();
	}
	@Override
	public void open() {
		super.open();
		new ClockHands(getOwner().renderer);
	}
	@Override
	public void finish() {
		super.finish();
	}
	public abstract BaseWidget getOwner();
	public Screen(int kind, int layoutId) {
		super(kind, layoutId);
	}
	
}
