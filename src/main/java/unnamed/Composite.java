/*
 * Holds a head view and three target and effect slots. On each move it attaches itself through
 * Engine, then passes the move to effects 0 to 2 in order, so all three must be filled first.
 */
package unnamed;

public final class Composite extends EventHandler {
	public ViewGroup head;
	public ViewGroup[] targets = null;
	public Panel[] effects = null;
	public boolean active;
	public boolean locked;
	@Override
	public final void onMove(int time, int elapsed) {
		Engine.attach(this);
		int j = 0;
		while (j < 3) {
			Panel effect = effects[j];
			effect.onMove(time, elapsed);
			j = j + 1;
		}
	}
	public Composite(ViewGroup head, boolean active, boolean locked) {
		this.head = head;
		this.active = active;
		this.locked = locked;
		this.targets = new ViewGroup[3];
		this.effects = new Panel[3];
	}
}
