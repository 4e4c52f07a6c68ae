/*
 * Static helpers for screens: moving widgets between groups, fixed-point square root and arc
 * cosine, stepping lists by the stick, fading row colours, and putting lists, groups and readouts
 * back to a start state. They work directly on the fields of ViewGroup, ItemList and the other
 * widgets, call Engine and Utils for sizing and redraws, and keep no state of their own.
 */
package unnamed;

public final class Helpers {
    /** Appends w on top of group's children (detaching it from its old parent). */
    public static void addChild(Widget3 w, ViewGroup group) {
        w.setParent(group);
    }


    /** Square root of a fixed-point value with frac fraction bits, in the same format. */
    public static int fixedSqrt(int frac, int value) {
        // Zero and negative values have no real root to take here, so they give 0.
        if (value <= 0) {
            return 0;
        }
        // The value is shifted left by frac before the root is taken, so the result keeps frac
        // fraction bits: sqrt(v * 2^f) = sqrt(v / 2^f) * 2^f. Example: frac 16 and 4.0 (262144)
        // give n = 2^34 and root 131072, which is 2.0. The shift is done in a long so it cannot
        // overflow.
        long n = (long) value << frac;
        long r = (long) Math.sqrt((double) n);
        // correct the floating estimate to the exact integer root
        while (r * r > n) {
            r--;
        }
        while ((r + 1) * (r + 1) <= n) {
            r++;
        }
        return (int) r;
    }

    /** Arc cosine of a fixed-point value with frac fraction bits, in radians in the same format. */
    public static int fixedAcos(int frac, int value) {
        double one = (double) (1L << frac);
        double x = value / one;
        // Inputs a little beyond ±1.0 are clamped, so Math.acos never gets a value outside its
        // domain and never returns NaN. Example: frac 16 and value 0 give acos(0) * 65536 =
        // 102944, which is π/2.
        if (x > 1) {
            x = 1;
        } else if (x < -1) {
            x = -1;
        }
        return (int) Math.round(Math.acos(x) * one);
    }

    /**
     * Moves a screen's lists by the stick: vertical motion moves its vertical list (panel, see
     * Controller.createPanel), horizontal motion its horizontal one (overlay), one step in the
     * direction of travel (verticalDir for the vertical axis, horizontalDir for the horizontal: 0
     * back, 1 forward). True if a list moved.
     */
    public static boolean updateStick(ItemList panel, ItemList overlay, boolean vertical, boolean horizontal, int horizontalDir, int verticalDir, int kind) {
        boolean moved = false;
        // Direction 2 means no travel on that axis. 1 steps the selection forward by one, and any
        // other value steps it back by one. A missing list is skipped even when its axis moved.
        if (vertical && panel != null && verticalDir != 2) {
            panel.moveSelection(verticalDir == 1 ? 1 : -1);
            moved = true;
        }
        if (horizontal && overlay != null && horizontalDir != 2) {
            overlay.moveSelection(horizontalDir == 1 ? 1 : -1);
            moved = true;
        }
        return moved;
    }

    /**
     * A colour of a row of levels: base with its alpha lowered by 16 for each group, so later
     * groups are drawn fainter.
     */
    public static int adjustColor(int base, int group) {
        // Unsigned shift, so the sign bit does not spread into alpha. Example: base 0xFF336699 and
        // group 3 give alpha 255 - 48 = 207, so the result is 0xCF336699. From group 16 on, 255 -
        // 256 is negative and alpha stays at 0.
        int alpha = ((base >>> 24) & 0xFF) - group * 16;
        if (alpha < 0) {
            alpha = 0;
        }
        return (alpha << 24) | (base & 0xFFFFFF);
    }
    /** A widget's size {horizontal extent, vertical extent}. */
    public static short[] sizeOf(Widget3 w) {
        return new short[] { w.width, w.height };
    }

    /** The shared state of the current stage. */
    public static GameMode gameState() {
        return ((GameScreen2) Engine.context.stage).state;
    }

    /**
     * Whether the list holds more than its view shows (so a "more" button makes sense): its
     * items reach past the view it scrolls, or past itself when it scrolls no other view.
     */
    public static boolean hasMore(ItemList list) {
        // A list that scrolls another view is measured by that view's children and size, not by
        // its own.
        ViewGroup view = list.owner != null ? list.owner : list;
        int extent = 0;
        for (Widget3 c = view.children; c != null; c = c.next) {
            // Only the far edge along the list's axis counts: posY + height for a vertical list,
            // posX + width otherwise. Example: a vertical view 80 high with children ending at 40
            // and 90 gives 90 > 80, so true. A view with no children gives extent 0, so false.
            extent = Math.max(extent, list.vertical ? c.posY + c.height : c.posX + c.width);
        }
        return extent > (list.vertical ? view.height : view.width);
    }

    /** The index-th item of a selector as a group (its parts are its children). */
    public static ViewGroup itemAt(int index, ItemSelector selector) {
        return (ViewGroup) selector.items[index];
    }

    /** Selects item index of a selector, scrolled into view, without moving the focus. */
    public static void select(ItemSelector selector, int index) {
        Utils.selectItem(index, true, false, true, selector);
    }

    /** Scrolls group to (x, y) and gives it the size (w, h) as its view. */
    public static void setViewport(short x, short y, short w, short h, ViewGroup group) {
        group.offsetX = x;
        group.offsetY = y;
        Engine.setSize(w, h, group);
        Utils.invalidate(group);
    }

    /**
     * Puts a list back at its start: the view it scrolls (itself when it scrolls no other) shows
     * its beginning again, and its arrows follow. Its items stay.
     */
    public static void reset(ItemList list) {
        ViewGroup view = list.owner != null ? list.owner : list;
        // The offsets go back to zero and the view is given its own current size, so only the
        // scroll changes.
        setViewport((short) 0, (short) 0, view.width, view.height, view);
        list.updateArrows();
    }

    /** Empties a group: every child is taken off it. */
    public static void reset(ViewGroup group) {
        // Children are taken off from the top (overlay) down, one per pass, until no child is
        // left.
        while (group.overlay != null) {
            group.overlay.setParent((ViewGroup) null);
        }
    }

    /** Clears a readout: no samples taken, nothing shown yet, not running. */
    public static void reset(DiagnosticsMonitor monitor) {
        monitor.sampleIndex = 0;
        monitor.lastValue = 0;
        monitor.active = false;
        // Leaving Engine.running stops the monitor's per-frame ticks, so the cleared counters stay
        // cleared until it is started again.
        Engine.running.remove(monitor);
    }

    /** Shows text in the sprite and redraws it. */
    public static void setText(BigNumber text, TiledSprite sprite) {
        sprite.text = text;
        // Unlike Utils.showText, this redraws even when the same text is set again.
        sprite.dirty = true;
        Utils.invalidate(sprite);
    }

}
