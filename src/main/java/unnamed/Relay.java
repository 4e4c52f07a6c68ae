package unnamed;

/**
 * A Relay is one node in a chain linked through nextRelay; events -113 to -110 detach, unwind, advance
 * and finish that chain.
 */
public final class Relay extends ViewGroup {
	public Relay nextRelay;

	@Override
	public final boolean onChildEvent(Widget3 ev, int id, int type) {
		boolean handled = true;
		switch (id) {
			case -113: {
				ev.setParent((ViewGroup) null);
				break;
			}
			case -112: {
				GameWorld world = Engine.context.stage;
				// In mode 1 the chain continues from world.hud, not from this.nextRelay.
				Relay nxt = (world.mode == 1) ? world.hud : this.nextRelay;
				if (nxt == null) {
				} else {
					ViewGroup old = this.parent;
					// This is reparented only when it has no parent: it then takes nxt's parent.
					// Otherwise old is null and this keeps its own.
					if (old == null) {
						old = nxt.parent;
					} else {
						old = null;
					}
					int mode = world.mode;
					if (mode == 1) {
						Engine.dispatch(nxt, -111, -1, this);
						world.hud = this;
					} else if (mode == 2) {
						nxt.setParent((ViewGroup) null);
					}
					if (old != null) {
						this.setParent(old);
					}
				}
				// These resets run even when nxt is null.
				world.score = 0;
				this.focus();
				Engine.saveState().dirty = true;
				world.mode = (byte) 0;
				break;
			}
			case -111: {
				Relay rel = (Relay) ev;
				// Precondition: this must be reachable from ev through nextRelay. Each node passed is
				// unlinked and sent -113, which detaches it.
				while (rel != this) {
					Relay nxt = rel.nextRelay;
					rel.nextRelay = null;
					Engine.dispatch(rel, -113, -1, nxt);
					rel = nxt;
				}
				break;
			}
			case -110: {
				// Walks forward, each node detaching itself. The last node, whose nextRelay is null,
				// unwinds the old hud chain and becomes hud.
				if (this.nextRelay != null) {
					this.setParent((ViewGroup) null);
					Engine.dispatch(ev, id, type, this.nextRelay);
				} else {
					GameWorld world = Engine.context.stage;
					Engine.dispatch(world.hud, -111, -1, this);
					world.hud = this;
					world.mode = (byte) 0;
					world = Engine.context.stage;
					Relay rel = world.hud;
					Relay nxt = rel.nextRelay;
					if (nxt != null) {
						world = Engine.context.stage;
						world.mode = (byte) 1;
						world.refresh();
						SaveState save = Engine.saveState();
						save.dirty = false;
						Engine.storeState((byte) 0, save);
						Engine.dispatch(world.hud, -112, -3, nxt);
					} else {
						world.refresh();
						SaveState save = Engine.saveState();
						save.dirty = false;
						Engine.storeState((byte) 0, save);
						world.hud = null;
						rel.setParent((ViewGroup) null);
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
