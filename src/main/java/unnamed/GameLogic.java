/*
 * Static helpers the game runs on its widgets, map objects and sessions: resetting and attaching
 * objects, binding the layout library, pressing and arming buttons, reordering children, querying
 * action handlers, scheduling timed handlers, and collecting nearby sprite entries. They keep no
 * state of their own except the clock group, which clockDriver advances once a frame while it is
 * on Engine.running. Everything else is read and written through Engine, Utils and the objects
 * passed in.
 */
package unnamed;

public final class GameLogic {
    /** Puts a map object at rest at the origin: no speed, cooldown, facing or power, lives on. */
    public static void initObject(ObjectState o) {
        o.posX = 0;
        o.posY = 0;
        o.velocity = 0;
        o.cooldown = 0;
        o.facing = 0;
        o.power = 0;
        o.lifetime = 0;
        o.target = null;
    }

    /** Ties an object to its owner screen: it follows the screen's widget (its target view). */
    public static void attachObject(ObjectState o) {
        // An object without an owner ends up with no target.
        o.target = o.owner != null ? o.owner.getOwner() : null;
    }

    // ---- Layout library ----

    /** The name of the library file, as the game's text. */
    public static BigNumber openLibrary(String name) {
        return Utils.fromString(name);
    }

    /** Copies the library name into the given buffer and returns it (ViewHolder takes it). */
    public static BigNumber loadData(BigNumber name, BigNumber into) {
        // Returning the buffer lets the caller use the copy in the same expression.
        Utils.copyTo(name, into);
        return into;
    }

    /** A settings layout by id (the inventory's handler layout). */
    public static ViewSettings loadSettings(int id) {
        return Utils.openLayout(id);
    }

    /** Makes the loaded library the one that layouts are read from. */
    public static void init(GameBootstrap boot) {
        Engine.library = boot;
        // Engine.library is set in any case, but ready is true only once the loader has its
        // indices.
        boot.ready = boot.loader.indices != null;
    }
    /**
     * Presses (on) or releases a button. A press tells its list that it was pressed (-124: the
     * list selects it), arms it and tells it (-125 with 1), so the event rises to its screen; while
     * armed it repeats (-125 with 2). Releasing an armed, pressed button clicks it: -125 with 0,
     * which runs its action code (Controller.handleInput).
     */
    public static void activate(boolean on, TimedWidget button) {
        if (on) {
            // The triggered flag makes a held press act once; the order matters: the list selects
            // the button (-124) before it is armed and before -125 with 1 rises to the screen.
            if (!button.triggered) {
                button.triggered = true;
                Engine.sendEvent(button, -124, 1, button);
                arm(true, button);
                Utils.invalidate(button);
                Engine.sendEvent(button, -125, 1, button);
            }
        } else if (button.triggered) {
            button.triggered = false;
            Utils.invalidate(button);
            // A button disarmed while held only redraws on release; only an armed one is disarmed
            // and then clicked with -125 and 0.
            if (button.armed) {
                arm(false, button);
                Engine.sendEvent(button, -125, 0, button);
            }
        }
    }

    /** Arms or disarms a button; an armed button ticks and repeats (see Utils.setArmed). */
    public static void arm(boolean on, TimedWidget button) {
        Utils.setArmed(on, button);
    }

    /** The sprite entries of the state's current session (its items container). */
    public static ItemContainer tableOf(GameMode state) {
        return Utils.sessionOf(state.session).items;
    }

    /** The entry of the table placed at (x, y), or null when none is. */
    public static SpriteEntry entryAt(int x, int y, ItemContainer table) {
        // A linear scan up to size that skips empty slots; the first entry at those coordinates
        // wins.
        for (int i = 0; i < table.size; i++) {
            SpriteEntry entry = table.items[i];
            if (entry != null && entry.left == x && entry.top == y) {
                return entry;
            }
        }
        return null;
    }

    /** Lays out a list again after its items changed, then redraws it. */
    public static void refreshList(ItemList list) {
        if (list != null) {
            list.updateArrows();
            Utils.invalidate(list);
        }
    }

    /**
     * Puts w behind everything else in parent (as its bottom child), so it is drawn first: a
     * panel's frame or a selection highlight under the items.
     */
    public static void attach(Widget3 w, ViewGroup parent) {
        if (parent == null) {
            return;
        }
        // An existing child is unlinked first, so w is never in the list twice.
        if (w.parent == parent) {
            Engine.removeChild(w, parent);
        }
        w.parent = parent;
        // An empty parent takes w through Engine.addChild; otherwise w is pushed onto the front of
        // the children chain through next.
        if (parent.children == null) {
            Engine.addChild(w, parent);
        } else {
            w.next = parent.children;
            parent.children = w;
        }
        Utils.invalidate(w);
    }

    /**
     * Takes w into its parent's layout: a panel covers its parent's view (its size, placed by
     * update); anything else is just drawn.
     */
    public static void register(Widget3 w) {
        if (w instanceof BasePanel && w.parent != null) {
            // The panel takes its parent's width and height before update lays it out at 0, 0.
            Engine.setSize(w.parent.width, w.parent.height, w);
            ((BasePanel) w).update(0, 0);
        }
        Utils.invalidate(w);
    }
    /** Where a group's view starts: its scroll position {x, y}. */
    public static short[] positionOf(ViewGroup g) {
        // A new array each call, so changing it does not scroll the group.
        return new short[] { g.offsetX, g.offsetY };
    }
    /** The index-th item of a list as a button. */
    public static TimedWidget itemAt(int index, ItemList list) {
        // The index is not checked, and an item that is not a TimedWidget fails the cast.
        return (TimedWidget) list.items[index];
    }

    /** Whether an action handler's screen is not the one taking input (another screen is open). */
    public static boolean isHidden(ActionHandler handler) {
        // Compares against the screen Controller2 currently has open on the stage.
        return handler.owner != ((GameScreen2) Engine.context.stage).state.transitions.current;
    }

    /** Whether an action handler has a menu to pick from (a controller and a step buffer). */
    public static boolean isSelectable(ActionHandler handler) {
        return handler.controller != null && handler.buffer != null;
    }

    /** Makes slot the action handler's selected slot; its screen redraws. */
    public static void select(byte slot, ActionHandler handler) {
        handler.slot = slot;
        handler.ready = true;
    }

    /** Whether a confirmation may go through: the handler is active and nothing is pending. */
    public static boolean confirm(ActionHandler handler) {
        // Both conditions must hold: an inactive handler, or one with a pending step, refuses the
        // confirmation.
        return handler.active && !handler.pending;
    }

    /**
     * The clock that scheduled handlers (timed effects) run on: each child gets onMove(time, dt)
     * every frame through clockDriver, which is on Engine.running while anything is scheduled.
     */
    public static final ChildGroup clock = new ChildGroup();

    public static final Widget clockDriver = new Widget() {
        @Override
        public void onTick(int i, int elapsed) {
            // The tick's first argument is unused; the children get time 0 and the elapsed
            // milliseconds.
            clock.onMove(0, elapsed);
        }
    };

    /** Runs the handler on the clock from the next frame on (once, however often scheduled). */
    public static void schedule(EventHandler handler) {
        // The contains check keeps each handler once, while setRunning is called every time so the
        // driver stays ticking.
        if (!clock.children.contains(handler)) {
            clock.children.addElement(handler);
        }
        Engine.setRunning(true, clockDriver);
    }

    /** The current selection: the unit on the current board (its owner is the selected entry). */
    public static UnitConfig selection() {
        return Utils.currentUnit();
    }

    /**
     * Collects into out (one index byte each in out.indices; position counts them) the entries of
     * the helper's session that lie within range cells of (x, y), the entry at (x, y) itself
     * excepted. Hidden entries count only with withHidden, entries of the same tier only with
     * withSameTier, and with freeOnly only free slots (state 1) count.
     */
    public static void collect(ByteStream out, byte range, boolean withHidden, boolean withSameTier, boolean freeOnly,
            byte tier, short x, short y, StepHandler helper) {
        SessionState session = helper.header;
        // No session or items: out is left exactly as it was.
        if (session == null || session.items == null) {
            return;
        }
        ItemContainer items = session.items;
        for (int i = 0; i < items.size; i++) {
            SpriteEntry e = items.items[i];
            // The centre cell is skipped, as are empty slots.
            if (e == null || (e.left == x && e.top == y)) {
                continue;
            }
            int dx = Math.abs(e.left - x);
            int dy = Math.abs(e.top - y);
            // The area is a square: with range 2 around (5, 5), an entry at (7, 4) counts and one
            // at (8, 5) does not.
            if (dx > range || dy > range) {
                continue;
            }
            if (!withHidden && !Utils.isVisible(e)) {
                continue;
            }
            if (!withSameTier && Engine.tierOf(e) == tier) {
                continue;
            }
            if (freeOnly && e.state != 1) {
                continue;
            }
            // When position reaches the buffer's end the array is doubled before the next byte is
            // written.
            if (out.position == out.indices.length) {
                out.indices = java.util.Arrays.copyOf(out.indices, out.indices.length * 2);
            }
            out.indices[out.position++] = (byte) i;
        }
    }

}
