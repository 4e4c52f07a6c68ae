package unnamed;

public final class Composite extends EventHandler {
	public ViewGroup head;
	public ViewGroup[] targets = null;
	public Panel[] effects = null;
	public boolean active;
	public boolean locked;
	@Override
	public final void onMove(int oldX, int oldY) {
		Engine.attach(this);
		int j = 0;
		while (j < 3) {
			Panel effect = effects[j];
			effect.onMove(oldX, oldY);
			j = j + 1;
		}
	}
	public Composite(ViewGroup head_1, boolean active_param, boolean locked_param) {
		this.head = head_1;
		this.active = active_param;
		this.locked = locked_param;
		this.targets = new ViewGroup[3];
		this.effects = new Panel[3];
	}
}
