package unnamed;

/**
 * A Relay is one node in a chain linked through nextRelay; events -113 to -110 detach, unwind, advance
 * and finish that chain.
 */
public final class Relay extends ViewGroup {
	public Relay nextRelay;

	@Override
	public final boolean onChildEvent(Widget3 source, int id, int arg) {
		boolean handled = true;
		switch (id) {
			case -113: {
				source.setParent((ViewGroup) null);
				break;
			}
			case -112: {
				GameWorld world = Engine.context.stage;
				// In mode 1 the chain continues from world.hud, not from this.nextRelay.
				Relay successor = (world.mode == 1) ? world.hud : this.nextRelay;
				if (successor == null) {
				} else {
					ViewGroup newParent = this.parent;
					// This is reparented only when it has no parent: it then takes successor's parent.
					// Otherwise newParent is null and this keeps its own.
					if (newParent == null) {
						newParent = successor.parent;
					} else {
						newParent = null;
					}
					int mode = world.mode;
					if (mode == 1) {
						Engine.dispatch(successor, -111, -1, this);
						world.hud = this;
					} else if (mode == 2) {
						successor.setParent((ViewGroup) null);
					}
					if (newParent != null) {
						this.setParent(newParent);
					}
				}
				// These resets run even when successor is null.
				world.score = 0;
				this.focus();
				Engine.saveState().dirty = true;
				world.mode = (byte) 0;
				break;
			}
			case -111: {
				Relay relay = (Relay) source;
				// Precondition: this must be reachable from source through nextRelay. Each node passed is
				// unlinked and sent -113, which detaches it.
				while (relay != this) {
					Relay successor = relay.nextRelay;
					relay.nextRelay = null;
					Engine.dispatch(relay, -113, -1, successor);
					relay = successor;
				}
				break;
			}
			case -110: {
				// Walks forward, each node detaching itself. The last node, whose nextRelay is null,
				// unwinds the old hud chain and becomes hud.
				if (this.nextRelay != null) {
					this.setParent((ViewGroup) null);
					Engine.dispatch(source, id, arg, this.nextRelay);
				} else {
					GameWorld world = Engine.context.stage;
					Engine.dispatch(world.hud, -111, -1, this);
					world.hud = this;
					world.mode = (byte) 0;
					world = Engine.context.stage;
					Relay relay = world.hud;
					Relay successor = relay.nextRelay;
					if (successor != null) {
						world = Engine.context.stage;
						world.mode = (byte) 1;
						world.refresh();
						SaveState save = Engine.saveState();
						save.dirty = false;
						Engine.storeState((byte) 0, save);
						Engine.dispatch(world.hud, -112, -3, successor);
					} else {
						world.refresh();
						SaveState save = Engine.saveState();
						save.dirty = false;
						Engine.storeState((byte) 0, save);
						world.hud = null;
						relay.setParent((ViewGroup) null);
					}
				}
				break;
			}
			default: {
				handled = false;
				break;
			}
		}
		return handled;
	}
}
