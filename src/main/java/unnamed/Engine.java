/*
 * Static hub that the other classes share: it links widgets into groups as singly linked sibling
 * lists and routes events from a target up through its parents to the stage. It also draws images,
 * tiles and the board onto sprites, and reads the gamelib library through chunked class-path
 * streams. It keeps the global state the game runs on: the running list ticked each frame, the
 * save states, the sound devices, and the current context. Widget moves and resizes go through
 * setPosition and setSize, so both the old and the new area are invalidated. The library directory
 * must be read by load before loadEntry is called, and getElement with -1 hands out an entry's
 * parts in order from the frame's stack pointer. Most map and battle helpers reach the game
 * through Engine.context.stage cast to GameScreen2, so context must be set first.
 */
package unnamed;

public final class Engine {
    // ---- Widget tree, events, drawing ----

    /** Appends w on top of g's children (g.overlay is the topmost, g.children the bottom one). */
    public static void addChild(Widget3 w, ViewGroup g) {
        w.parent = g;
        w.next = null;
        // An empty group takes w as both its bottom and its top child. Otherwise w is linked after
        // the current top, so appending needs no walk. Example: adding A then B gives children A,
        // A.next B, overlay B.
        if (g.children == null) {
            g.children = w;
        } else {
            g.overlay.next = w;
        }
        g.overlay = w;
    }

    /** Unlinks w from g's children. */
    public static void removeChild(Widget3 w, ViewGroup g) {
        // The list is singly linked, so the sibling below w is found by walking up from the bottom
        // child.
        Widget3 below = nextChild(w, g);
        // With nothing below w, w is unlinked only when it is the bottom child. Otherwise the
        // group is empty, nothing changes, and w keeps its links.
        if (below == null) {
            if (g.children == w) {
                g.children = w.next;
            } else {
                return;
            }
        } else {
            below.next = w.next;
        }
        // When w was the top child, the sibling below it becomes the top. If w was the only child,
        // overlay becomes null, matching children.
        if (g.overlay == w) {
            g.overlay = below;
        }
        // parent is left to the caller (setParent sets it; BattleScreen relinks by hand)
        w.next = null;
    }

    /** The child of g below w (its previous sibling), or null when w is the bottom child. */
    public static Widget3 nextChild(Widget3 w, ViewGroup g) {
        Widget3 below = null;
        // The loop keeps the last child seen before reaching w. For the bottom child nothing
        // precedes it, so the result is null.
        for (Widget3 c = g.children; c != null && c != w; c = c.next) {
            below = c;
        }
        return below;
    }

    /** The index-th child of g counted from the bottom (0 = g.children), or null. */
    public static Widget3 childAt(int index, ViewGroup g) {
        Widget3 c = g.children;
        // Counts up from the bottom child. A negative index never enters the loop and returns the
        // bottom child, and an index past the top returns null. Example: with children A, B, C,
        // index 2 gives C and index 5 gives null.
        for (int i = 0; c != null && i < index; i++) {
            c = c.next;
        }
        return c;
    }

    /** Whether (x, y), in w's parent's coordinates, lies inside w's box. */
    public static boolean contains(short x, short y, Widget3 w) {
        // The box is half-open: the left and top edges are inside, the right and bottom edges are
        // not. A widget at posX 10 with width 5 contains x 10 to 14. The sums are done in int, so
        // they do not wrap at the short range.
        return x >= w.posX && y >= w.posY && x < w.posX + w.width && y < w.posY + w.height;
    }

    /** Visible, and every ancestor visible up to the current stage. */
    public static boolean isDisplayed(Widget3 w) {
        // Without a context or a stage, the walk can never meet the stage, so no widget counts as
        // displayed.
        GameWorld stage = context != null ? context.stage : null;
        // Every widget from w upwards must be visible, and reaching the stage ends the walk with
        // true. A chain that ends at some other root is detached and gives false.
        for (Widget3 p = w; p != null; p = p.parent) {
            if (!p.isVisible()) {
                return false;
            }
            if (p == stage) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delivers event id with arg, sent by source, to target and then up its parents: each widget's
     * onChildEvent, then onChildKey (a ListenerProxy hands that to its listener), until one
     * handles it. Unhandled events end at the stage's handleInput.
     */
    public static boolean dispatch(Widget3 source, int id, int arg, Widget3 target) {
        for (Widget3 w = target; w != null; w = w.parent) {
            // Each widget's onChildEvent is tried before its onChildKey. Because of the
            // short-circuit, onChildKey is not called once onChildEvent has taken the event.
            if (w.onChildEvent(source, id, arg) || w.onChildKey(source, id, arg)) {
                return true;
            }
            // Only a parentless GameWorld, which is the last widget of the walk, passes the event
            // on to handleInput, and its answer becomes the result. A chain ending at any other
            // root returns false.
            if (w.parent == null && w instanceof GameWorld) {
                return ((GameWorld) w).handleInput(source, id, arg);
            }
        }
        return false;
    }

    /** Posts an event: delivered at once (the loop is single-threaded), as dispatch. */
    public static boolean postEvent(Widget3 source, int id, int arg, Widget3 target) {
        return dispatch(source, id, arg, target);
    }

    /** As dispatch: an event a widget raises about itself (e.g. ItemSelector's -106). */
    public static boolean dispatchEvent(Widget3 source, int id, int arg, Widget3 target) {
        return dispatch(source, id, arg, target);
    }

    /**
     * An input event from the start (keys -121/-120/-119, touch -118..-115) or a lifecycle event:
     * delivered to target (the focused or touched widget), which is also its source; without one,
     * to the first argument (the stage) itself.
     */
    public static boolean dispatchToWidget(Widget3 stage, int id, int arg, Widget3 target) {
        // With no focused or touched widget, the stage is both source and target, so only the
        // stage and nothing above it sees the event.
        if (target == null) {
            target = stage;
        }
        return dispatch(target, id, arg, target);
    }

    /** Sets w's box to bounds (x, y, width, height), as the display's Engine.context.bounds. */
    public static void applyBounds(short[] bounds, Widget3 w) {
        setFrame(bounds[0], bounds[1], bounds[2], bounds[3], w);
    }

    public static void setPosition(short x, short y, Widget3 w) {
        // An unchanged position costs nothing. Otherwise the widget is invalidated before the move
        // and again after it, so both the area it leaves and the area it enters are redrawn.
        if (w.posX != x || w.posY != y) {
            Utils.invalidate(w);
            w.posX = x;
            w.posY = y;
            Utils.invalidate(w);
        }
    }

    public static void setSize(short w, short h, Widget3 widget) {
        // Same pattern as setPosition: an unchanged size does nothing, and a change invalidates
        // both the old box and the new one.
        if (widget.width != w || widget.height != h) {
            Utils.invalidate(widget);
            widget.width = w;
            widget.height = h;
            Utils.invalidate(widget);
        }
    }

    public static void setFrame(short x, short y, short w, short h, Widget3 widget) {
        // Position is applied before size, and each step is skipped when it changes nothing, so
        // there are at most two invalidation pairs.
        setPosition(x, y, widget);
        setSize(w, h, widget);
    }

    /** Selects the item first + index of the list (a screen's saved selection) and redraws it. */
    public static void selectAt(ItemSelector list, int first, int index) {
        // The list index is absolute: a saved first of 10 with index 2 selects item 12. The list
        // is then invalidated so the new selection is drawn.
        Utils.selectItem(first + index, false, false, true, list);
        Utils.invalidate(list);
    }

    public static void setVisible(boolean visible, Widget3 w) {
        w.setVisible(visible);
    }

    /**
     * Sets a widget's visible and enabled flags together (enabled false makes it hit-testable,
     * see Widget3.hitTest); with repaint the change is redrawn.
     */
    public static void setFlags(boolean visible, boolean enabled, boolean repaint, Widget3 w) {
        w.enabled = enabled;
        w.setVisible(visible);
        if (repaint) {
            Utils.invalidate(w);
        }
    }

    /** A state's flag value: params[0], plus the offset params[4] for a relative state. */
    public static int getFlags(StateBase state) {
        // Kind 0 is absolute and gives params[0] alone. Any non-zero kind adds the offset:
        // params[0] 3 with params[4] 2 gives 5.
        return state.kind != 0 ? state.params[0] + state.params[4] : state.params[0];
    }

    /**
     * Marks w for redraw: a widget, or a screen (its menu). The stage is redrawn whole while its
     * redraw flag is set, so only what is on it asks for that; a widget just hidden on a shown
     * parent leaves its area to redraw.
     */
    public static void invalidate(Object w) {
        // A Controller is redrawn through its menu widget. Anything that is neither a Controller
        // nor a Widget3 resolves to null and marks nothing.
        Widget3 widget = w instanceof Controller ? ((Controller) w).menu : w instanceof Widget3 ? (Widget3) w : null;
        // The parent is tested rather than the widget, so a widget that was just hidden still
        // causes a redraw while its parent is displayed. A parentless widget is tested itself.
        Widget3 shown = widget != null && widget.parent != null ? widget.parent : widget;
        if (context != null && context.stage != null && shown != null && isDisplayed(shown)) {
            context.stage.redraw = true;
        }
    }

    /** Ties a composite's three views under its head, each once, so they draw with it. */
    public static void attach(Composite c) {
        for (int i = 0; i < c.targets.length; i++) {
            ViewGroup view = c.targets[i];
            // A view is tied only when it has no parent yet and the composite has a head. Calling
            // attach again therefore leaves views that already hang somewhere in place, and null
            // slots are skipped.
            if (view != null && view.parent == null && c.head != null) {
                view.setParent(c.head);
            }
        }
    }

    // ---- colours ----

    /** 0xAARRGGBB, opaque. */
    public static int makeColor(int r, int g, int b) {
        // Each channel is masked to 8 bits before the shift, so out-of-range input wraps instead
        // of spilling into the next channel. Example: makeColor(255, 128, 0) gives 0xFFFF8000.
        return 0xFF000000 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
    }

    /** A colour as the r, g, b shorts that Sprite.drawPolygon and drawLine take. */
    public static short[] rgb(int r, int g, int b) {
        return new short[]{(short) r, (short) g, (short) b};
    }

    public static void setColor(int color, PaletteSprite sprite) {
        // Splits 0xAARRGGBB into its red, green and blue bytes and drops alpha. Example:
        // 0xFF336699 becomes {0x33, 0x66, 0x99}.
        setColors(new short[]{(short) (color >> 16 & 0xFF), (short) (color >> 8 & 0xFF), (short) (color & 0xFF)}, sprite);
    }

    public static void setColors(short[] colors, PaletteSprite sprite) {
        // The array is stored by reference, so later writes to it change the sprite's colours
        // without another call.
        sprite.colors = colors;
        Utils.markDirty(sprite);
    }

    // ---- save state shared by the HUD chain (Relay) ----

    /** Save states by slot; slot 0 is the live one. */
    public static final SaveState[] saveStates = new SaveState[4];

    /** The live save state (slot 0), made on first use. */
    public static SaveState saveState() {
        // The first call creates the state lazily. Later calls return that same object until
        // storeState puts another one in slot 0.
        if (saveStates[0] == null) {
            saveStates[0] = new SaveState();
        }
        return saveStates[0];
    }

    /** Keeps state in slot (0 = live); a state stored there is the one saveState returns. */
    public static void storeState(byte slot, SaveState state) {
        // slot must be 0 to 3, or ArrayIndexOutOfBoundsException is thrown. Storing null in slot 0
        // makes the next saveState create a fresh state.
        saveStates[slot] = state;
    }

    // ---- drawing ----

    /** The canvas whose save count clipBase was taken from. */
    private static android.graphics.Canvas clipCanvas;
    /**
     * The save count that clipCanvas had when setClip first met it. Every later clip restores to
     * this count, so clips replace one another instead of nesting.
     */
    private static int clipBase;

    /**
     * Sets the output clip of the sprite to the rectangle, in device coordinates (translation
     * already added). Only a CanvasRenderer has an output; the clip box fields are left alone
     * (Utils.setClip sets those).
     */
    public static void setClip(int x, int y, int w, int h, Sprite s) {
        if (!(s instanceof CanvasRenderer)) {
            return;
        }
        android.graphics.Canvas canvas = ((CanvasRenderer) s).canvas;
        if (canvas == null) {
            return;
        }
        // A different canvas resets the base to its save count at that moment, so saves made on it
        // before the first clip are kept.
        if (clipCanvas != canvas) {
            clipCanvas = canvas;
            clipBase = canvas.getSaveCount();
        }
        // Restoring to the base discards the previous clip's save, and a fresh save then holds the
        // new clip. Without the restore, each call would intersect with the old clip and grow the
        // save stack. Example: from base 1, the first call saves to 2; the second restores to 1
        // and saves to 2 again.
        canvas.restoreToCount(clipBase);
        canvas.save();
        canvas.clipRect(x, y, x + w, y + h);
    }

    /** Moves the sprite's drawing origin (originX, originY) by dx, dy. */
    public static void translate(short dx, short dy, Sprite s) {
        // The sums are cast back to short, so an origin pushed past the short range wraps.
        s.originX = (short) (s.originX + dx);
        s.originY = (short) (s.originY + dy);
    }

    /**
     * Draws the w x h region at (srcX, srcY) of img at (x, y) in target's current coordinates,
     * clipped to target's clip box.
     */
    public static void drawImage(Sprite img, short x, short y, short srcX, short srcY, short w, short h, short alpha, Sprite target) {
        // x and y are relative to the target's origin. Adding the origin puts them in device
        // coordinates, the same space as the clip box.
        int dx = target.originX + x;
        int dy = target.originY + y;
        // only the part inside the clip box is drawn
        int x0 = Math.max(dx, target.clipX);
        int y0 = Math.max(dy, target.clipY);
        // Each far edge is the smaller of the image's end and the clip's end. Together with x0 and
        // y0, this intersects the image rectangle with the clip rectangle.
        int x1 = Math.min(dx + w, target.clipX + target.clipWidth);
        int y1 = Math.min(dy + h, target.clipY + target.clipHeight);
        // An empty intersection, or an image with no bitmap, draws nothing. Example: a clip
        // spanning x 0 to 100 and an image at dx 90 with w 20 give x0 90 and x1 100, so 10 columns
        // are drawn.
        if (x1 <= x0 || y1 <= y0 || img.toBitmap() == null) {
            return;
        }
        // The source corner moves by as much as the destination was clipped: cutting 5 pixels off
        // the left starts the source 5 pixels further right. Transform 0 draws the cell
        // unmirrored.
        target.drawCell(img, x0, y0, srcX + x0 - dx, srcY + y0 - dy, x1 - x0, y1 - y0, (byte) 0, alpha);
        target.applyClip();
    }

    /**
     * Draws the region (srcX, srcY, srcW, srcH) of img, whose size is imgW x imgH, scaled into the
     * box (x, y, w, h) of target's current coordinates. transform is the mirroring of
     * Sprite.drawCell (bit 1 horizontal, bit 0 vertical); anchor is not used by the canvas.
     */
    public static void drawRegion(Sprite img, short imgW, short imgH, short transform, short anchor,
            short srcX, short srcY, short srcW, short srcH, short x, short y, short w, short h, short alpha, Sprite target) {
        // Only a CanvasRenderer with a live canvas can scale. Any other target, a missing bitmap,
        // or an empty source or destination draws nothing.
        if (!(target instanceof CanvasRenderer) || ((CanvasRenderer) target).canvas == null || img.toBitmap() == null
                || srcW <= 0 || srcH <= 0 || w <= 0 || h <= 0) {
            return;
        }
        CanvasRenderer r = (CanvasRenderer) target;
        int dx = r.originX + x;
        int dy = r.originY + y;
        // The target's clip box is pushed to the canvas first. Because setClip restores to its
        // base, the save made next sits on top of the clip, and the restore after drawing undoes
        // only the scale.
        setClip(r.clipX, r.clipY, r.clipWidth, r.clipHeight, r);
        // Paint.setAlpha takes 0 (transparent) to 255 (opaque). The paint keeps this alpha after
        // the call.
        r.paint.setAlpha(alpha);
        android.graphics.Canvas canvas = r.canvas;
        canvas.save();
        // Mirroring scales by -1 around the centre of the destination box, so the flipped image
        // stays inside the same box. Transform 2 flips left to right, 1 flips top to bottom, and 3
        // flips both.
        canvas.scale((transform & 2) != 0 ? -1.0f : 1.0f, (transform & 1) != 0 ? -1.0f : 1.0f, dx + w / 2.0f, dy + h / 2.0f);
        // The source rectangle is stretched to the destination: a 16x16 region drawn into a 32x32
        // box is doubled.
        canvas.drawBitmap(img.toBitmap(), new android.graphics.Rect(srcX, srcY, srcX + srcW, srcY + srcH),
                new android.graphics.Rect(dx, dy, dx + w, dy + h), r.paint);
        canvas.restore();
    }

    /**
     * Draws tile index of a tile set at (x, y). A set's coords hold six shorts per tile: source x,
     * source y, width, height, and the x and y offset the tile is drawn at.
     */
    public static void drawTile(int index, Sprite target, short x, short y, short alpha, TileEntry set) {
        short[] c = set == null ? null : set.coords;
        // A tile exists only if all six of its shorts are in the array; tile 2, for example, needs
        // at least 18 shorts. A null set, a set without an image layer, or a negative index draws
        // nothing.
        if (c == null || set.layer == null || index < 0 || index * TILE_STRIDE + 5 >= c.length) {
            return;
        }
        int o = index * TILE_STRIDE;
        // The first four shorts give the source rectangle and size, and the last two shift the
        // drawing point. Example: tile 1 reads coords[6] to coords[11].
        drawImage(set.layer, (short) (x + c[o + 4]), (short) (y + c[o + 5]), c[o], c[o + 1], c[o + 2], c[o + 3], alpha, target);
    }

    /**
     * Draws the map layer of a screen state: each filled tile slot's tiles, laid out from the map
     * origin, which the view has scrolled to (mapX, mapY).
     */
    public static void drawMapLayer(Sprite target, int mapX, int mapY, ScreenState state) {
        // Slots are drawn in index order, so a later slot paints over an earlier one.
        for (int i = 0; i < state.slots.length; i++) {
            TileEntry set = state.slots[i];
            if (set != null && set.coords != null) {
                // Every tile of the set is drawn at its own offset from the map origin, which
                // lands at (-mapX, -mapY): scrolling right moves the tiles left. Alpha 255 draws
                // them opaque.
                for (int t = 0; t * TILE_STRIDE + 5 < set.coords.length; t++) {
                    drawTile(t, target, (short) -mapX, (short) -mapY, (short) 255, set);
                }
            }
        }
    }

    /**
     * Draws the board under the map's unit (BoardView's shadow, as BackgroundRenderer draws the
     * world with drawMapLayer) for the camera at (cursorX, cursorY): each cell of the screen state's
     * stream under the middle of the tile a unit standing on it is drawn with (BoardView: cell
     * (c, r) at 8c - 4r - x - 56, 2c + 8r - y - 141; the tile set is the settings' part 0). The
     * board has no art: a cell is a small square, a taken one lighter. Then its tile slots.
     */
    public static void drawShadow(Sprite target, int cursorX, int cursorY, ScreenState state) {
        PackedStream board = state.board;
        // The board is drawn only when the state has one and its settings' layout has loaded,
        // because the cell size comes from that layout's first tile set.
        if (board != null && state.settings != null && isLoaded(state.settings)) {
            // half is half the width of tile 0 of part 0; adding it puts each square under the
            // middle of a tile. Example: a tile 16 wide gives half 8.
            int half = getWidth(0, (TileEntry) getElement(0, state.settings.entry)) / 2;
            for (int r = 0; r < PackedStream.ROWS; r++) {
                for (int c = 0; c < PackedStream.COLUMNS; c++) {
                    boolean taken = board.cells[r * PackedStream.COLUMNS + c] != 0;
                    // Each square is 4x4 and starts 2 pixels before the tile centre, so it is
                    // centred there. Example: cell (0, 0) with the camera at (0, 0) and half 8
                    // lands at (-50, -135), off screen until the camera moves.
                    target.fillRect((short) (8 * c - 4 * r - cursorX - 56 + half - 2), (short) (2 * c + 8 * r - cursorY - 141 + half - 2),
                            (short) 4, (short) 4, true, taken ? 200 : 70, taken ? 170 : 74, taken ? 90 : 70, (short) 255);
                }
            }
        }
        // The tile slots are drawn after the board squares, so they cover them.
        drawMapLayer(target, cursorX, cursorY, state);
    }

    /** The text that stands for a clock bucket (the bucket's number). */
    public static BigNumber frameFor(int bucket) {
        return new BigNumber(bucket, 0);
    }

    // ---- Layout library: the data file gamelib and its readers ----

    /** The library opened at start (GameBootstrap, through GameLogic.init). */
    public static GameBootstrap library;

    /** The view that shows the stage: key mapping and trackball scale (ConfigLoader). */
    public static final SceneView.Host sceneHost = new SceneView.Host();

    /** Java text of a BigNumber's digits (up to the first 0 byte). */
    static String textOf(BigNumber n) {
        // Null text, or text without a digits array, gives an empty string.
        if (n == null || n.digits == null) {
            return "";
        }
        byte[] d = n.digits;
        int len = 0;
        // The text ends at the first 0 byte or at the array's end, so padding after the text is
        // left out. ISO-8859-1 maps each byte to one char, so byte and char counts match.
        while (len < d.length && d[len] != 0) {
            len++;
        }
        return new String(d, 0, len, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /**
     * Opens the stream of the reader's file and skips to its offset. The library path is built
     * from ".", the name and "/" (ChunkReader); only the name part names the class-path resource
     * ("/gamelib"), so the order in which the path was joined does not matter.
     */
    public static void openStream(int mode, ChunkReader reader) {
        // Any stream the reader already holds is closed first, so reopening starts over instead of
        // keeping the old stream open.
        closeStream(mode, reader);
        String name = textOf(reader.path);
        int start = 0;
        int end = name.length();
        // Leading and trailing dots and slashes are stripped, while inner ones stay. Example:
        // "./gamelib/" becomes "gamelib".
        while (start < end && (name.charAt(start) == '.' || name.charAt(start) == '/')) {
            start++;
        }
        while (end > start && (name.charAt(end - 1) == '.' || name.charAt(end - 1) == '/')) {
            end--;
        }
        name = name.substring(start, end);
        // The resource is looked up from the root of the class path. A missing resource leaves
        // reader.stream null instead of throwing.
        java.io.InputStream in = GameBootstrap.class.getResourceAsStream("/" + name);
        if (in == null) {
            reader.stream = null;
            return;
        }
        try {
            long skip = reader.offset;
            // InputStream.skip may skip fewer bytes than asked, or none, so it is repeated. When
            // it skips nothing, one byte is read instead, and the end of the stream stops the
            // loop. Example: offset 8 with skip returning 5 then 0 skips 5, reads one byte, then
            // skips the last 2.
            while (skip > 0) {
                long n = in.skip(skip);
                if (n <= 0) {
                    if (in.read() < 0) {
                        break;
                    }
                    n = 1;
                }
                skip -= n;
            }
        } catch (java.io.IOException e) {
            // A failure while skipping becomes an unchecked exception that names the resource.
            throw new IllegalStateException("library " + name + ": " + e.getMessage(), e);
        }
        reader.stream = in;
    }

    public static void closeStream(int mode, ChunkReader reader) {
        if (reader.stream != null) {
            try {
                reader.stream.close();
            } catch (java.io.IOException e) {
                // closing a read-only resource stream cannot lose data
            }
            // The field is cleared even when close fails, so a later call does not close the same
            // stream again.
            reader.stream = null;
        }
    }

    /**
     * Reads the next byte of the file. When the chunk is used up (position at limit) the next
     * 4096 bytes are read from the stream into the chunk.
     */
    public static byte readByte(ChunkReader r) {
        // position is the next byte to serve and limit is the number of valid bytes in the chunk.
        // When they meet, the chunk is refilled from the stream.
        if (r.position >= r.limit) {
            int n = 0;
            try {
                // read may return fewer bytes than asked, so the loop keeps reading until the
                // chunk is full or the stream ends. A short last chunk is served up to its length.
                while (n < r.chunk.length) {
                    int got = r.stream.read(r.chunk, n, r.chunk.length - n);
                    if (got < 0) {
                        break;
                    }
                    n += got;
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException("library read: " + e.getMessage(), e);
            }
            // Zero bytes after a refill means the file is exhausted, so reading past its end
            // throws rather than serving old chunk bytes.
            if (n == 0) {
                throw new IllegalStateException("library read past the end of " + textOf(r.path));
            }
            // chunkCount counts the refills. position restarts at 0 and limit becomes the number
            // of bytes read: for a 5296-byte file, 4096 and then 1200.
            r.chunkCount++;
            r.position = 0;
            r.limit = n;
        }
        return r.chunk[r.position++];
    }

    /**
     * Reads the directory of the library: after the header, the entry count, then for each entry
     * its id and its offset in the file. Loading is synchronous.
     */
    public static void load(ViewHolder holder) {
        ChunkReader reader = new ChunkReader(holder.path);
        holder.reader = reader;
        // A reader that has no stream and has buffered nothing could not open the library, so
        // loading throws and names the path.
        if (reader.stream == null && reader.limit == 0) {
            throw new IllegalStateException("library " + textOf(holder.path) + " not found");
        }
        // The directory follows an 8-byte header, so the stream is reopened at offset 8.
        reader.offset = 8;
        openStream(0, reader);
        // Setting position and limit to the chunk length marks the chunk as used up. The first
        // readByte then refills it from the new offset instead of serving bytes from before it.
        reader.position = reader.chunk.length;
        reader.limit = reader.position;
        int count = Utils.readInt(reader);
        // Each directory entry is two ints, so indices holds id, offset, id, offset and so on.
        // Example: count 3 reads six ints. A negative count throws NegativeArraySizeException.
        int[] indices = new int[count * 2];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = Utils.readInt(reader);
        }
        holder.indices = indices;
        // Only the directory stays in memory; each entry opens a reader of its own later.
        closeStream(0, reader);
    }

    /**
     * Reads the library entry with this id: its part count, then each part (a type code byte and
     * that type's fields). Returns null when the library has no such id.
     */
    static FrameState loadEntry(int id) {
        // The directory must have been filled by load first. The search is linear over the id and
        // offset pairs, and an id that is not found throws IllegalStateException.
        ViewHolder holder = library.loader;
        int[] indices = holder.indices;
        int offset = -1;
        // The search steps by two so it looks only at ids. If the directory repeats an id, the
        // first one wins.
        for (int i = 0; i < indices.length; i += 2) {
            if (indices[i] == id) {
                offset = indices[i + 1];
                break;
            }
        }
        if (offset < 0) {
            throw new IllegalStateException("library has no entry " + id);
        }
        ChunkReader reader = new ChunkReader(holder.path);
        reader.offset = offset;
        openStream(0, reader);
        // As in load, the chunk is marked as used up, so the first read fetches from the entry's
        // offset.
        reader.position = reader.chunk.length;
        reader.limit = reader.position;
        FrameState frame = new FrameState();
        frame.holder = holder;
        // owner and cursor name the same ChunkReader, so reads made through either advance one
        // shared stream position.
        frame.owner = reader;
        frame.cursor = reader;
        frame.hash = id;
        // The part count comes first, as a short. A count of 0 gives an empty stack.
        int count = Utils.readShort(frame);
        frame.count = count;
        frame.stack = new Object[count];
        for (int i = 0; i < count; i++) {
            // Parts are read in file order into stack[i], so getElement(i) returns the i-th part
            // of the entry.
            frame.stack[i] = Utils.readObject((byte) 0, true, false, frame);
            // A font is a device followed by its metrics (PanelScreen measures its rows by them).
            if (i > 0 && frame.stack[i] instanceof TileData && frame.stack[i - 1] instanceof AudioDevice) {
                ((AudioDevice) frame.stack[i - 1]).metrics = frame.stack[i];
            }
        }
        // The stream is closed as soon as every part has been read. State 1 then marks the frame
        // as loaded, which isLoaded and isReady test as non-zero.
        closeStream(0, reader);
        frame.state = 1;
        return frame;
    }

    /**
     * A layout's part by index. Index -1 takes the next part in order: the one at the frame's
     * stack pointer, which then moves on. A panel resets the pointer to 0 (AbstractPanel); a
     * screen's begin sets it to 3, past its own parts (content 0, command buttons 1 and 2), so the
     * screen's list comes next (AnimatedSprite, LayerWidget).
     */
    public static Object getElement(int index, FrameState frame) {
        // Any negative index reads the part at sp and then advances sp. Example: with sp 3, two
        // calls return parts 3 and 4 and leave sp at 5. A non-negative index leaves sp alone.
        if (index < 0) {
            return frame.stack[frame.sp++];
        }
        return frame.stack[index];
    }

    /**
     * Reads the base fields of a widget: x, y, width and height (shorts), then a flag byte
     * (bit 0 visible, bit 1 enabled).
     */
    public static void readBase(FrameState frame, Widget3 widget) {
        // The fields are written directly, not through setPosition or setSize, so nothing is
        // invalidated while reading.
        widget.posX = Utils.readShort(frame);
        widget.posY = Utils.readShort(frame);
        widget.width = Utils.readShort(frame);
        widget.height = Utils.readShort(frame);
        // The flag byte is read from the owner reader right after the four shorts, and only bits 0
        // and 1 count. Example: 3 makes the widget visible and enabled; 2 makes it enabled but
        // hidden.
        byte flags = readByte(frame.owner);
        widget.visible = (flags & 1) != 0;
        widget.enabled = (flags & 2) != 0;
    }

    /** Reads the base widget fields (the same record as readBase). */
    public static void load(FrameState frame, Widget3 widget) {
        readBase(frame, widget);
    }

    /** True once the settings' layout has been read. */
    public static boolean isLoaded(ViewSettings settings) {
        // A layout counts as loaded once its entry exists and its state has left 0; loadEntry sets
        // that state to 1.
        return settings.entry != null && settings.entry.state != 0;
    }

    /** A stream is loaded once its settings are; one that asked for none (the Sequencer's own) has nothing to wait for. */
    public static boolean isLoaded(PackedStream stream) {
        return stream.resource == null || isLoaded(stream.resource);
    }

    public static boolean isLoaded(ScreenState state) {
        // Unlike a stream, a screen state without a resource is never loaded.
        return state.resource != null && isLoaded(state.resource);
    }

    public static boolean isReady(ViewSettings settings) {
        return isLoaded(settings);
    }

    public static boolean isReady(GuidEntry entry) {
        // Same test as isLoaded, applied to the entry this handle holds. closeHandle clears the
        // entry, which makes the handle not ready again.
        return entry.entry != null && entry.entry.state != 0;
    }

    public static boolean isSkinReady(ViewSettings skin) {
        return isLoaded(skin);
    }

    public static boolean isSettled(ViewSettings settings) {
        return isLoaded(settings);
    }

    /** Frees the settings' layout and its slot in the library. */
    public static void release(ViewSettings settings) {
        if (settings == null) {
            return;
        }
        // The library slot is cleared only when it still holds this very object, so releasing an
        // old settings object does not free a slot that another layout now uses.
        ViewSettings[] slots = library != null ? library.layouts : null;
        if (slots != null && settings.slot >= 0 && settings.slot < slots.length
                && slots[settings.slot] == settings) {
            slots[settings.slot] = null;
        }
        // Dropping the entry makes isLoaded false again. The null check at the top lets release be
        // called on a place that was never filled.
        settings.entry = null;
        settings.handle = null;
        settings.visible = false;
    }

    public static void releaseSkin(ViewSettings skin) {
        release(skin);
    }

    public static void unload(ViewSettings settings) {
        release(settings);
    }

    /** One cell per unit of the grid's size. */
    public static int cellCount(TileGrid grid) {
        return grid.size;
    }

    /** Frees the grid's tile settings and cell names. */
    public static void release(TileGrid grid) {
        // The tile settings are released and unlinked once; a second call finds tile null and only
        // clears the cells again.
        if (grid.tile != null) {
            release(grid.tile);
            grid.tile = null;
        }
        // Cell names are nulled in place, so the array keeps its length.
        java.util.Arrays.fill(grid.cells, null);
    }

    /**
     * Delivers an event from source to target (the target's parents see it if it is not taken).
     */
    public static void sendEvent(Widget3 target, int id, int arg, Widget3 source) {
        // The argument order differs from dispatch: here the target comes first and the source
        // last.
        dispatch(source, id, arg, target);
    }

    /**
     * Marks the widget for repainting: its own area, its parent's, and (all) its children's.
     */
    public static void redraw(boolean self, boolean parent, boolean children, Widget3 widget) {
        if (self) {
            Utils.invalidate(widget);
        }
        if (parent && widget.parent != null) {
            Utils.invalidate(widget.parent);
        }
        if (children && widget instanceof ViewGroup) {
            // Only direct children are invalidated, not their children. A widget that is not a
            // ViewGroup has none.
            for (Widget3 c = ((ViewGroup) widget).children; c != null; c = c.next) {
                Utils.invalidate(c);
            }
        }
    }

    /** Maps an engine key code (see GameContext.ENGINE_CODES) to a game key index for the stage. */
    public static void setMapping(int keyCode, int key, GameWorld stage) {
        SceneView view = sceneHost.view;
        // Both writes happen under the view's lock, so code holding that lock never sees a new key
        // paired with an old target.
        synchronized (view.lock) {
            // keyCode indexes keyMap directly, so it must be within the array. key is narrowed to
            // a byte, so values above 127 wrap.
            view.keyMap[keyCode] = (byte) key;
            view.target = stage;
        }
    }

    /** Reads a big-endian int from a save chunk. */
    public static int readInt(ChunkBuffer chunk) {
        int b0 = Utils.readByte(chunk) & 0xFF;
        int b1 = Utils.readByte(chunk) & 0xFF;
        int b2 = Utils.readByte(chunk) & 0xFF;
        int b3 = Utils.readByte(chunk) & 0xFF;
        // Big-endian: the first byte is the highest, so bytes 00 00 01 02 give 258. Masking with
        // 0xFF stops sign extension of bytes above 127.
        return (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
    }

    /**
     * The checksum of length bytes of data from offset (CRC-32). A save file keeps it in its
     * first 4 bytes, ahead of the payload it covers.
     */
    public static long crc32(byte[] data, int offset, int length) {
        // Each call makes a new CRC32, so calls do not affect each other. getValue returns the
        // unsigned 32-bit checksum in a long.
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(data, offset, length);
        return crc.getValue();
    }

    /**
     * Next radix along a text's type chain, indexed by radix: 0 ends at 0 (compares by content),
     * every other tag ends at -1 (compares by identity).
     */
    public static final byte[] radixTable = makeRadixTable();

    private static byte[] makeRadixTable() {
        byte[] table = new byte[128];
        java.util.Arrays.fill(table, (byte) -1);
        table[0] = 0;
        return table;
    }

    /** Sets dst's text to len bytes of src from offset (a copy). */
    public static void copyDigits(byte[] src, int offset, int len, BigNumber dst) {
        // The new array is exactly len bytes, so dst never shares storage with src; len 0 gives an
        // empty text. length is set as well, keeping it in step with the array.
        byte[] digits = new byte[len];
        if (len > 0) {
            System.arraycopy(src, offset, digits, 0, len);
        }
        dst.digits = digits;
        dst.length = len;
    }

    /**
     * Replaces the first tag byte in text (37, '%') with the decimal digits of value, narrowed to
     * a byte; placeholders fill in call order.
     */
    public static void fillTag(BigNumber text, byte tag, int value) {
        byte[] digits = text.digits;
        // Only the first byteLength bytes are searched, so a tag beyond the text's end is ignored.
        // With no tag at all, the text is left unchanged.
        int n = Utils.byteLength(digits);
        for (int i = 0; i < n; i++) {
            if (digits[i] == tag) {
                byte[] buf = new byte[16];
                // encodeByte writes the digits at the end of the 16-byte buffer and returns where
                // they start, so the digit count is 16 minus that start. The value is narrowed
                // first, so 200 becomes the byte -56 before encoding.
                int start = Utils.encodeByte(buf, (byte) value);
                int len = 16 - start;
                // The new text drops the one tag byte and adds the digits. Example: "HP %" (4
                // bytes) with value 12 becomes "HP 12" (5 bytes).
                byte[] out = new byte[n - 1 + len];
                System.arraycopy(digits, 0, out, 0, i);
                System.arraycopy(buf, start, out, i, len);
                System.arraycopy(digits, i + 1, out, i + len, n - i - 1);
                // Only the first tag is replaced, so a second call with the same tag fills the
                // next placeholder.
                copyDigits(out, 0, out.length, text);
                return;
            }
        }
    }

    /**
     * Configures a cheat-code rule: action is what it does, its code is the first count keys of
     * values, and digits more keys follow as its number (size).
     */
    public static void configureSpec(int action, int[] values, int count, int digits, TypeSpec spec) {
        spec.action = action;
        // The first count values are copied into a new array, so the caller can reuse its array. A
        // count above values.length throws.
        spec.values = new int[count];
        System.arraycopy(values, 0, spec.values, 0, count);
        spec.columns = count;
        spec.size = digits;
    }

    // ---- Load steps ----

    /** Pushes a load step; the last pushed runs first. */
    public static void pushStep(int op, LoopState steps) {
        // The index is incremented before the store, so when top is -1 the first push lands at 0.
        // A push past the array's end throws ArrayIndexOutOfBoundsException.
        steps.history[++steps.top] = op;
    }

    /** Drops the finished step and returns the next one, or -1 when none is left. */
    public static int nextStep(LoopState steps) {
        // The finished step is the one at top, so it is popped first and the step below is
        // returned without popping it. Example: history [5, 7] with top 1 returns 5 and leaves top
        // at 0.
        steps.top--;
        return steps.top >= 0 ? steps.history[steps.top] : -1;
    }

    // ---- Save data ----

    /** The chunk buffers of one save batch: chunks 0 to 4, each 512 bytes, none complete. */
    public static ChunkBuffer[] createBuffers(ItemBatch[] batches) {
        // Every call makes five fresh 512-byte buffers, indexed 0 to 4 as openChunk and streamFor
        // address them.
        ChunkBuffer[] buffers = new ChunkBuffer[5];
        for (int i = 0; i < buffers.length; i++) {
            buffers[i] = new ChunkBuffer(512);
        }
        return buffers;
    }

    /** Chunk id of the batch, rewound so reading or writing starts at its first byte. */
    public static ChunkBuffer openChunk(int id, ItemBatch batch) {
        ChunkBuffer chunk = batch.items[id];
        // The same buffer object is returned, so any other holder of it also sees the position
        // reset to 0.
        chunk.position = 0;
        return chunk;
    }

    /** Reads a 2-byte flag word (big-endian, unsigned) from the chunk. */
    public static int readFlags(ChunkBuffer chunk) {
        int high = Utils.readByte(chunk) & 0xFF;
        int low = Utils.readByte(chunk) & 0xFF;
        // Example: bytes 01 02 give 258. The result always lies between 0 and 65535.
        return (high << 8) | low;
    }

    /** Loads a saved scratch config from its chunk, in the order Utils.setBatch writes it. */
    public static void readConfig(ChunkBuffer chunk, GameConfig config) {
        // Five four-byte ints and then three single bytes, 23 bytes in all; the order must match
        // the writer byte for byte.
        config.lives = readInt(chunk);
        config.level = readInt(chunk);
        config.delay = readInt(chunk);
        config.timer = readInt(chunk);
        config.value = readInt(chunk);
        config.musicVolume = Utils.readByte(chunk);
        config.sfxVolume = Utils.readByte(chunk);
        // Only the byte 1 means enabled; 0 or any other value reads as false.
        config.enabledFlag = Utils.readByte(chunk) == 1;
    }

    /** The file path a resource names (its path text as UTF-8). */
    public static String pathOf(Resource resource) {
        // The whole digits array is decoded as UTF-8, with no cut at a 0 byte as textOf makes.
        return new String(resource.path.digits, java.nio.charset.StandardCharsets.UTF_8);
    }

    // ---- Devices ----

    /**
     * The shipped sounds, the resources sounds/NAME.wav (tools/GenSounds.java writes them): the
     * refusal tone that PlayScreen plays on the tone player, then the sounds of SOUND_CODES.
     */
    public static final String[] SOUNDS = {"refuse", "select", "reselect", "switch"};
    /** The sound codes (Utils.playSound) of SOUNDS[1] on, in their order. */
    public static final int[] SOUND_CODES = {-49, -51, 8};

    /**
     * The sound devices, one a sound of SOUNDS in its order: devices[0], the camera's first
     * device, is the tone player.
     */
    public static final class AudioSystem {
        /**
         * devices[i] plays SOUNDS[i], while SOUND_CODES[j] plays devices[j + 1], so the two arrays
         * are offset by one.
         */
        public AudioDevice[] devices;
        /** The start the devices were made for. */
        public GameContext context;
    }

    /**
     * The cached devices; null until the first getAudioSystem call.
     */
    private static AudioSystem audioSystem;

    /**
     * The sound devices, made on first use in each start: each a device of kind 1, whose player
     * holds its sound. An earlier start's players are released.
     */
    public static AudioSystem getAudioSystem() {
        // The cache is reused only while Engine.context is the same start; a new context rebuilds
        // every device.
        if (audioSystem == null || audioSystem.context != Engine.context) {
            if (audioSystem != null) {
                for (AudioDevice device : audioSystem.devices) {
                    // The old players are released before new ones are made. Devices whose sound
                    // failed to load have a null player and are skipped.
                    if (device.player.player != null) {
                        device.player.player.release();
                    }
                }
            }
            audioSystem = new AudioSystem();
            audioSystem.context = Engine.context;
            audioSystem.devices = new AudioDevice[SOUNDS.length];
            for (int i = 0; i < SOUNDS.length; i++) {
                // Each device is created with kind 1, and loadSound then prepares its player on
                // SOUNDS[i].
                audioSystem.devices[i] = new AudioDevice(1);
                loadSound(SOUNDS[i], audioSystem.devices[i].player);
            }
        }
        return audioSystem;
    }

    /**
     * Gives a player its shipped sound. The media player plays files, so the sound is copied from
     * the app's resources into its files directory and the player is prepared on that copy. A
     * sound the host cannot play leaves the device without a player: it cannot play (checkAudio).
     */
    public static void loadSound(String name, SoundPlayer sound) {
        // The copy is named after the sound in the start's files directory, for example
        // select.wav, and it is overwritten on every load.
        java.io.File file = new java.io.File(Engine.context.getFilesDir(), name + ".wav");
        try (java.io.InputStream in = Engine.class.getResourceAsStream("/sounds/" + name + ".wav")) {
            java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            // MediaPlayer.prepare runs synchronously, so the player is ready to start when this
            // returns.
            sound.player.setDataSource(file.getPath());
            sound.player.prepare();
        } catch (java.io.IOException | IllegalArgumentException e) {
            // On an I/O or argument failure the player is released and dropped. The device then
            // stays silent: playTone and checkAudio test for the null player.
            sound.player.release();
            sound.player = null;
        }
    }

    /** The device that plays a sound code (Utils.playSound); null for a code that is no sound. */
    public static AudioDevice soundFor(int code) {
        // A linear search over the three codes. Example: code -51 is at index 1, so it plays
        // devices[2]. The call may first build the devices through getAudioSystem.
        for (int i = 0; i < SOUND_CODES.length; i++) {
            if (SOUND_CODES[i] == code) {
                return getAudioSystem().devices[i + 1];
            }
        }
        return null;
    }

    /**
     * Pauses every playing sound when the game is paused (the camera keeps its devices); each
     * is marked, so that resumeSounds plays it on.
     */
    public static void pauseSounds(CameraState camera) {
        for (AudioDevice device : getAudioSystem().devices) {
            SoundPlayer sound = device.player;
            // Only players that are actually playing are paused and marked. resumeSounds therefore
            // does not start a sound that had already ended or never started.
            if (sound.player != null && sound.player.isPlaying()) {
                sound.player.pause();
                sound.paused = true;
            }
        }
    }

    /** Plays on the sounds that pauseSounds paused, when the game resumes. */
    public static void resumeSounds(CameraState camera) {
        for (AudioDevice device : getAudioSystem().devices) {
            SoundPlayer sound = device.player;
            // The mark is cleared before the restart, so a second resume does nothing. playTone
            // clears it too.
            if (sound.paused) {
                sound.paused = false;
                sound.player.start();
            }
        }
    }

    /** The option key the device suggests; no preference is read, so the default key. */
    public static short peekKey() {
        return Utils.getDefaultKey();
    }

    /** The board stream being played: the Sequencer's tail node. */
    public static PackedStream currentStream() {
        // The stage must be a GameScreen2; any other stage type throws ClassCastException.
        return ((GameScreen2) Engine.context.stage).state.player.tailNode;
    }

    /** Brings the game's activity (the start) to the front again. */
    public static void launch(GameScreen2 world) {
        android.content.Intent intent = new android.content.Intent(context, GameContext.class);
        // REORDER_TO_FRONT brings an existing instance of the activity forward instead of stacking
        // a new one.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /** Adds a handler to a screen: children[childCount] takes it, and open/begin/refresh/end drive it. */
    public static void register(Handler handler, Controller screen) {
        // The handler takes the next free place and childCount grows by one. The array does not
        // grow, so a full screen throws ArrayIndexOutOfBoundsException. host links the handler
        // back to its screen.
        screen.children[screen.childCount] = handler;
        screen.childCount = screen.childCount + 1;
        handler.host = screen;
    }

    /** Adds a handler to a panel: handlers[count] takes it, and create/attach/release drive it. */
    public static void register(Handler handler, Screen2 panel) {
        // Same as for a screen, using the panel's handlers array and count.
        panel.handlers[panel.count] = handler;
        panel.count = panel.count + 1;
        handler.host = panel;
    }

    /**
     * Starts a transition on the Controller2 screens from the screen from (null at start) to next (null
     * to only close from). from closes first (Controller2.closingScreen), then next opens
     * (openingScreen).
     * While another transition runs, next waits as queued and chains when that one ends.
     * A screen opened forward records from as its parent, so closing it can return there.
     */
    public static void chainTransition(Controller next, Controller from, Controller2 screens) {
        // The stage's Transition records the move. direction is -1 when from's parent is next (a
        // move back) and 1 otherwise.
        Transition move = ((GameScreen2) Engine.context.stage).state.transition;
        if (move != null) {
            move.from = from;
            move.to = next;
            move.direction = (from != null && from.parent == next) ? -1 : 1;
        }
        // from is recorded as next's parent only on a forward move, so a move back never makes the
        // parent point at its own child. Example: A opens B (B.parent becomes A); closing B back
        // to A leaves A.parent as it was.
        if (next != null && from != null && from.parent != next) {
            next.parent = from;
        }
        // A different screen still opening (phase below 5) blocks the chain: next is parked in
        // queued and nothing else changes.
        if (screens.openingScreen != null && screens.openingScreen != next && screens.openingScreen.phase < 5) {
            // The screen being opened is not current yet: next waits and chains from it.
            screens.queued = next;
            return;
        }
        // Only a fully opened from (phase 5) is closed, and it stops being current. Otherwise, a
        // close already running makes next wait in queued.
        if (from != null && from.phase == 5) {
            screens.closingScreen = from;
            if (screens.current == from) {
                screens.current = null;
            }
        } else if (screens.closingScreen != null) {
            screens.queued = next;
            return;
        }
        // next becomes the opening screen and its phase restarts at 0, so a screen that was opened
        // before runs its opening steps again. A null next only closes from.
        screens.openingScreen = next;
        if (next != null && next.phase != 0) {
            next.phase = 0;
        }
    }

    /**
     * Opens a panel on a screen as its opener does: asks for its layout (prepare) and, once that
     * has loaded, takes its parts, places it in the screen's menu, shows it and gives it the focus
     * (Screen2.focus keeps the focus it takes, root, for when it closes), then to the part that
     * takes its input (getTarget: a list the keys move). Input that no handler of the panel takes
     * goes on to the screen.
     */
    public static void openPanel(final Screen2 panel, final Controller screen) {
        panel.listener = screen;
        panel.prepare();
        // An anonymous Widget on the running list polls readiness each frame and removes itself on
        // the first ready tick, so the steps below run exactly once.
        setRunning(true, new Widget() {
            @Override
            public void onTick(int i, int elapsed) {
                if (panel.isReady()) {
                    setRunning(false, this);
                    panel.loadResources();
                    // Parts are loaded before attaching, and the panel is shown before it takes
                    // the focus. The target's focus call comes last, after the panel's own.
                    panel.attachTo(screen.menu);
                    panel.setVisible(true);
                    panel.focus();
                    panel.getTarget().focus();
                }
            }
        });
    }

    /** The topmost panel open on the screen (in its menu), or null. */
    public static Screen2 panelOf(Controller screen) {
        Screen2 panel = null;
        // The walk goes from bottom to top and keeps the last Screen2 it meets, so the topmost one
        // wins. A screen without a menu gives null.
        for (Widget3 w = screen.menu != null ? screen.menu.children : null; w != null; w = w.next) {
            if (w instanceof Screen2) {
                panel = (Screen2) w;
            }
        }
        return panel;
    }

    /** The layout of the session clock (SlotTable): face, cursor, two hand texts, twelve slot texts. */
    public static final int CLOCK_LAYOUT = 1077632206;

    /**
     * OptionsMenu listens to the stats table from refresh on: the table's events go to the screen,
     * and the table's clock shows in the screen's content and runs (ClockHands) meanwhile.
     */
    public static void attachListener(ListenerProxy owner, Controller screen) {
        owner.listener = screen;
        SlotTable table = owner instanceof SlotTable ? (SlotTable) owner : null;
        // Only a SlotTable with a clock has the clock shown; any other proxy just gets the
        // listener.
        if (table == null || table.clock == null) {
            return;
        }
        // The clock layout is read once per table. While anchor is set, later calls reuse the
        // parts found the first time.
        if (table.anchor == null) {
            table.anchor = Utils.viewOf(CLOCK_LAYOUT);
            FrameState parts = table.anchor.entry;
            table.background = (ViewGroup) getElement(0, parts);
            table.headerBlock = (ViewGroup) getElement(1, parts);
            table.cursor = (Widget3) getElement(2, parts);
            table.primaryView = (TiledSprite) getElement(3, parts);
            table.secondaryView = (TiledSprite) getElement(4, parts);
            // Slot texts are parts 5 onward, one per slot: twelve slots read parts 5 to 16.
            for (int i = 0; i < table.slots.length; i++) {
                table.slots[i] = (BigNumber) getElement(5 + i, parts);
            }
            // Only the first five parts are widgets hung under the table; the parts from 5 on are
            // texts.
            for (int i = 0; i < 5; i++) {
                ((Widget3) getElement(i, parts)).setParent(table);
            }
        }
        // Every attach resizes the table to the display bounds, hangs it in the screen's target,
        // and puts the clock on the running list.
        applyBounds(context.bounds, table);
        table.setParent(screen.target);
        setRunning(true, table.clock);
    }

    /** Undoes attachListener, only if the screen is still the listener. */
    public static void detachListener(ListenerProxy owner, Controller screen) {
        // A screen that is no longer the listener leaves everything alone, so a late detach from
        // an old screen cannot take the table away from a newer one.
        if (owner.listener == screen) {
            owner.listener = null;
            if (owner instanceof SlotTable && ((SlotTable) owner).clock != null) {
                owner.setParent((ViewGroup) null);
                setRunning(false, ((SlotTable) owner).clock);
            }
        }
    }

    /** Binds a cursor to the group a press went to; null unbinds it (the press is no longer pending). */
    public static void bind(ViewGroup group, CursorHandler cursor) {
        cursor.pending = group;
        // bound keeps the last non-null group. After an unbind, pending is null but bound still
        // names where the press went.
        if (group != null) {
            cursor.bound = group;
        }
    }

    /**
     * Gives a session the item texts it shows (count of them), the list whose rows they become and
     * the code those rows send, then plays it: its rootView must be set.
     */
    public static void bindItems(BigNumber[] items, int count, ItemSelector list, int code, PlaybackSession session) {
        // The first count items are copied into a new array, so the caller may reuse items; a
        // count beyond its length throws.
        BigNumber[] copy = new BigNumber[count];
        System.arraycopy(items, 0, copy, 0, count);
        session.items = copy;
        session.selector = list;
        session.counter = count;
        session.mode = code;
        // Binding always plays the session: the first call builds its views, and later calls show
        // the new items.
        Engine.play(session);
    }

    /** Plays a session whose rootView is set: builds its views once (setup starts it), or shows what it holds now. */
    public static void play(PlaybackSession session) {
        // manager stands for the built views. While it is null, setup has not run yet, and setup
        // starts the session itself.
        if (session.manager == null) {
            session.setup();
        } else {
            Engine.start(session);
        }
    }

    /**
     * A session whose views are built shows what it was given: its panels take their views' size,
     * then its first panel (a PanelScreen) makes its items rows of its list (selector), each
     * sending the code mode, or, with no list, shows its text (prefix, else its one item: GameScreen
     * gives counter 1 and one item). Until setup has built the
     * views there is nothing to show on: setup starts the session.
     */
    public static void start(PlaybackSession session) {
        Composite manager = session.manager;
        if (manager == null) {
            return;
        }
        // All three view slots are laid out first and each effect takes its view's size, so
        // content is placed into panels of the right size. All three slots must be filled.
        for (int i = 0; i < 3; i++) {
            Utils.layoutWidget(manager.targets[i]);
            Engine.setSize(manager.targets[i].width, manager.targets[i].height, manager.effects[i]);
        }
        BigNumber text = session.prefix;
        // With both items and a list, effect 0 turns the items into rows. Otherwise it shows one
        // text, and prefix wins over items[0]. With neither, the panels are sized but left empty.
        if (session.items != null && session.selector != null) {
            manager.effects[0].onSelectAll(session.items, session.counter, session.device, session.selector, session.mode);
        } else if (text != null || session.items != null) {
            manager.effects[0].onSelect(text != null ? text : session.items[0], session.device);
        }
    }

    /** Prepares the three view slots of a new Composite: all empty, attached to nothing. */
    public static void setupComposite(Composite composite) {
        for (int i = 0; i < 3; i++) {
            // Each target is detached and its effect cleared. The targets must already exist,
            // since they are only unparented here.
            composite.targets[i].setParent((ViewGroup) null);
            composite.effects[i] = null;
        }
    }

    /**
     * Drops the pool's four extra skins (two of them are the HUD's), so the next screen that
     * needs them creates them again.
     */
    public static void clearPool(SpritePool pool) {
        for (int i = 0; i < pool.extraSkins.length; i++) {
            // Empty places are skipped, so clearing the pool twice changes nothing more. Each skin
            // is released in the library before its place is emptied.
            if (pool.extraSkins[i] != null) {
                Engine.releaseSkin(pool.extraSkins[i]);
                pool.extraSkins[i] = null;
            }
        }
    }

    /**
     * Drops the first count skins of skins after a display change; Controller2 creates them again
     * for the new display while slot 0 is empty.
     */
    public static void reloadSkins(ViewSettings[] skins, int count, SpritePool pool) {
        // Both bounds apply: a count larger than the array stops at its end. Example: count 2
        // releases skins[0] and skins[1] and leaves the rest.
        for (int i = 0; i < count && i < skins.length; i++) {
            if (skins[i] != null) {
                Engine.releaseSkin(skins[i]);
                skins[i] = null;
            }
        }
    }

    /** The monitor's readout group: element 0 of its skin. */
    public static ViewGroup getMonitorView(DiagnosticsMonitor monitor) {
        return (ViewGroup) Engine.getElement(0, monitor.skin.entry);
    }

    /**
     * Puts the monitor back into the state it had (its mode) after its view was reattached; it
     * runs again.
     */
    public static void restoreMonitor(int mode, DiagnosticsMonitor monitor) {
        monitor.mode = (byte) mode;
        // The readout updates every frame while its view is on screen.
        monitor.active = true;
        Engine.setRunning(true, monitor);
        // The readout group is invalidated so the restored mode shows on the next frame.
        Utils.invalidate(Engine.getMonitorView(monitor));
    }

    /** Sets the mode for the screen being opened (1 bare, 2 normal, 3 slotLimit 1). */
    public static void setMode(int value, ScreenMode mode) {
        // The old id is kept in previous before the new one replaces it, so one step back is
        // remembered. Example: id 2 followed by setMode(3) gives previous 2 and id 3.
        mode.previous = mode.id;
        mode.id = value;
    }

    /** A new coordinate pair (x, y) from a packed point (Utils.pack). */
    public static short[] copyOf(int packed) {
        short[] unpacked = Utils.pack(packed);
        short[] copy = new short[unpacked.length];
        // The unpacked array is copied into a new one, so the caller owns the result.
        System.arraycopy(unpacked, 0, copy, 0, unpacked.length);
        return copy;
    }

    /** Copies the coordinates from into to. */
    public static void copyInto(short[] from, short[] to) {
        // Only the shorter length is copied; any extra entries of to keep their values.
        System.arraycopy(from, 0, to, 0, Math.min(from.length, to.length));
    }

    /** Ends the cheat code entry: the timer stops and its keys are dropped. */
    public static void finishTimer(TimerTask timer) {
        timer.active = false;
        timer.frameCount = 0;
        timer.elapsed = 0;
        Engine.expire(timer);
    }

    /** The milliseconds since the epoch; the time stamp of a changed value. */
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Whether the meters' step chain has loaded the session: it has reached phase 4, where it
     * stays. Phases 1 to 3 are still creating and loading, so a screen waiting for it is not ready.
     */
    public static boolean isActive(StepHandler meters) {
        return meters.phase == 4;
    }

    /** Whether the pointer is pressed: the camera follows the pointer then. */
    public static boolean isPressed() {
        return ((GameScreen2) Engine.context.stage).state.camera.enabled;
    }

    /** Camera mode 1 goes back to following the player: it no longer follows the pointer. */
    public static void setCamera(int mode, boolean enabled, CameraState camera) {
        // Mode 1 stores enabled as given; any other mode stores its inverse. Example: setCamera(1,
        // false) and setCamera(0, true) both leave the camera disabled.
        camera.enabled = (mode == 1) ? enabled : !enabled;
    }

    /** Sets or clears the focus of a slot target's widget. */
    public static void setFocus(boolean focused, ViewGroup target) {
        if (focused) {
            // Clearing drops the focus only when target holds it; any other focused widget keeps
            // the focus.
            target.focus();
        } else if (((GameScreen2) Engine.context.stage).focused == target) {
            ((GameScreen2) Engine.context.stage).focused = null;
        }
    }

    /** The index-th item of a list. */
    public static ViewGroup itemAt(int index, ItemList list) {
        return (ViewGroup) list.items[index];
    }

    /**
     * Puts item at index in a list: it takes the place of the item there in the list's view (the
     * list itself when it scrolls no other view), and the items are stacked again.
     */
    public static void setItem(int index, Widget3 item, ItemList list) {
        ViewGroup view = list.owner != null ? list.owner : list;
        Widget3 old = list.items[index];
        // The old item is detached only if it is a different widget and still hangs in the list's
        // view, so setting the same item again does not unlink it.
        if (old != null && old != item && old.parent == view) {
            old.setParent((ViewGroup) null);
        }
        list.items[index] = item;
        item.setParent(view);
        // The items are stacked again after each single change, so setting many items costs one
        // layout pass each.
        Utils.layoutItems(list);
    }

    /**
     * Puts item index of the list in a selection slot: slot 0 is the selected item (the list
     * scrolls to it), any other the pending one.
     */
    public static void setItemAt(ItemSelector list, int slot, int index) {
        // An index outside 0 to itemCount - 1 is ignored for both slots.
        if (index >= 0 && index < list.itemCount) {
            if (slot == 0) {
                // updateArrows refreshes the list's arrows for the new selection. Changing the
                // pending index leaves the arrows alone.
                list.selectedIndex = index;
                list.updateArrows();
            } else {
                list.pendingIndex = index;
            }
        }
    }

    /** Whether item slot of the list is set and enabled. */
    public static boolean checkItem(ItemSelector list, int slot) {
        return slot < list.itemCount && list.items[slot] != null && list.items[slot].enabled;
    }

    /**
     * The item at selection slot of the list: slot counts from the selected item, as setFrame
     * counts from first; null when that is not an item.
     */
    private static Widget3 itemAtSlot(ItemSelector list, int slot) {
        // slot is relative to the selection: with selectedIndex 4, slot -1 gives item 3 and slot 1
        // gives item 5. Anything outside the items gives null.
        int index = list.selectedIndex + slot;
        return index >= 0 && index < list.itemCount ? list.items[index] : null;
    }

    /** Whether the item at selection slot of the list is set and visible. */
    public static boolean isFrameSet(ItemSelector list, int slot) {
        Widget3 item = itemAtSlot(list, slot);
        return item != null && item.visible;
    }

    /** The index of the list item whose code is key, or the screen's saved index if none has it. */
    public static int indexOf(int key, AnimatedSprite screen) {
        ItemSelector list = screen.selector;
        // The first item whose code matches wins. With no match, the screen's saved frameIndex is
        // returned, so the caller gets an index either way.
        for (int i = 0; i < list.itemCount; i++) {
            TimedWidget item = Utils.buttonAt(i, list);
            if (item.code == key) {
                return i;
            }
        }
        return screen.frameIndex;
    }

    /** Shows entry index of the menu as selected. */
    public static void select(int index, OptionsMenu menu) {
        // Entries are the children of selectedEntry, counted from the bottom. Showing the entry
        // before focusing it puts the selection look and the focus on the same child.
        Widget3 entry = Engine.childAt(index, menu.selectedEntry);
        entry.setVisible(true);
        entry.focus();
    }

    /** Clears the selection look of every entry but index. */
    public static void deselect(int index, OptionsMenu menu) {
        // Exactly four entries are walked, and entry index keeps its look, so select followed by
        // deselect with the same index leaves one entry shown.
        for (int i = 0; i < 4; i++) {
            if (i != index) {
                Engine.childAt(i, menu.selectedEntry).setVisible(false);
            }
        }
    }

    /**
     * Sets the kinds of input that the input slots take (bit 1 kind 1, bit 2 kind 2): the first
     * slot holds them for all (Utils.acceptsInput). InventoryScreen hands both back (3) when it
     * starts closing, and Controller2 finishes closing it once kind 1 is taken.
     */
    public static void selectInput(int kinds, Token[] inputs) {
        // Only the first slot's flags are written: 3 takes both kinds, 1 only kind 1.
        inputs[0].flags = kinds;
    }

    /** Runs a cheat rule that needs no digits. */
    public static void runSpec(TypeSpec spec) {
        Engine.runSpec(false, spec);
    }

    /** Runs a cheat rule: its flags count the runs; force runs it even when it ran before. */
    public static void runSpec(boolean force, TypeSpec spec) {
        // Without force the rule runs only while flags is still 0, so once. With force it runs
        // every time and flags keeps counting: three forced runs leave 3. Each run sends key -53
        // to the stage's key handler.
        if (force || spec.flags == 0) {
            spec.flags = spec.flags + 1;
            Utils.dispatchKey(-53, ((GameScreen2) Engine.context.stage).state.keys);
        }
    }

    /** Level idx of the levels table. */
    public static int getValue(byte idx, int[] levels) {
        return levels[idx];
    }

    /** Sets level idx of the current player's levels, stamped with time. */
    public static void setValue(byte idx, int value, long time) {
        int[] levels = Utils.stateOf(((GameScreen2) Engine.context.stage).state.player).levels;
        // The value goes into the current player's levels. idx is a byte, so only indices up to
        // 127 can be reached.
        levels[idx] = value;
    }

    /** Controller2 settles once no screen is closing or opening. */
    public static boolean isSettled(Controller2 screens) {
        // A queued screen also counts as unsettled, since it opens once the running transition
        // ends.
        return screens.closingScreen == null && screens.openingScreen == null && screens.queued == null;
    }

    /**
     * Puts widget into the caption group and places it there by flags: bit 0 right-aligns it,
     * bit 1 centres it (horizontally; vertically it is always centred). Used for the selector
     * widgets that show their text in a panel's caption.
     */
    public static void bindWidget(Widget3 widget, ViewGroup caption, int flags) {
        // The widget is reparented only when needed, so one already in the caption keeps its place
        // in the sibling order.
        if (widget.parent != caption) {
            widget.setParent(caption);
        }
        short x = 0;
        // Bit 0 is tested before bit 1, so flags 3 right-aligns. Example: a caption 100 wide with
        // a widget 40 wide gives x 60 when right-aligned, 30 when centred, and 0 with neither bit.
        if ((flags & 1) != 0) {
            x = (short) (caption.width - widget.width);
        } else if ((flags & 2) != 0) {
            x = (short) ((caption.width - widget.width) / 2);
        }
        // Vertical centring uses integer division: a caption 21 high with a widget 10 high gives y
        // 5.
        Engine.setPosition(x, (short) ((caption.height - widget.height) / 2), widget);
    }

    /** Closes a handle opened by Utils.openEntry: its loaded parts are dropped. */
    public static void closeHandle(GuidEntry handle) {
        handle.entry = null;
    }

    /** How far a text sprite reaches along a vertical list: its height. */
    public static short extentOf(TiledSprite sprite) {
        return sprite.height;
    }

    /** The group whose armed buttons stop when a panel closes: the whole stage. */
    public static ViewGroup getBackdropSource() {
        return Engine.context.stage;
    }

    /** The last row a widget covers in its parent (y + height - 1), so the next free row is +1. */
    public static int getBottom(Component c) {
        // c must be a Widget3 at run time, or the cast throws. Example: posY 10 with height 5
        // covers rows 10 to 14 and returns 14.
        Widget3 w = (Widget3) c;
        return w.posY + w.height - 1;
    }
    /** -127 is the value of a field a token does not have. */
    private static int tokenValue(int field, Token t) {
        // A missing owner or stack, a field out of range, or a part that is not a Number all read
        // as -127. A Number is narrowed with intValue.
        if (t.owner == null || t.owner.stack == null || field < 0 || field >= t.owner.stack.length
                || !(t.owner.stack[field] instanceof Number)) {
            return -127;
        }
        return ((Number) t.owner.stack[field]).intValue();
    }

    /** Whether the token refers to a record (an entry with fields). */
    public static boolean hasCode(Token t) {
        return t.owner != null;
    }

    /** The token's field at index, or -127 when it has none. */
    public static int indexFor(int field, Token t) {
        return tokenValue(field, t);
    }

    /** The token's count: field 1 of its record (field 0 is its code). */
    public static int readCount(Token t) {
        return tokenValue(1, t);
    }

    /** Bit 0 of the token's flags. */
    public static boolean readFlag(Token t) {
        return (t.flags & 1) != 0;
    }

    /** Whether the group hangs under a parent. */
    public static boolean isAttached(Widget3 w) {
        return w.parent != null;
    }

    /** Whether w is ancestor itself or lies somewhere under it. */
    public static boolean isChildOf(Widget3 w, Widget3 ancestor) {
        // The walk starts at w itself, so isChildOf(w, w) is true. It then follows parent links up
        // to the root.
        for (Widget3 c = w; c != null; c = c.parent) {
            if (c == ancestor) {
                return true;
            }
        }
        return false;
    }
    /**
     * Sizes a text sprite to its text: as many lines as the text has line breaks plus one, each
     * one font line high (the sprite's own height when it has no font).
     */
    public static void layoutTile(TiledSprite sprite) {
        int lines = 1;
        BigNumber text = sprite.text;
        if (text != null && text.digits != null) {
            // Counting stops at whichever is shorter, the text's length or its array. Byte 10 is
            // the line break: "a\nb\nc" has two breaks and so three lines.
            for (int i = 0; i < text.length && i < text.digits.length; i++) {
                if (text.digits[i] == 10) {
                    lines++;
                }
            }
        }
        // The line height is flags[1] of the font's TileData. Without metrics, the sprite's
        // current height is used as one line. Example: flags[1] 12 with three lines makes the
        // sprite 36 high, and the width is kept.
        short line = sprite.font != null && sprite.font.metrics instanceof TileData
                ? (short) ((TileData) sprite.font.metrics).flags[1] : sprite.height;
        Engine.setSize(sprite.width, (short) (line * lines), sprite);
    }

    /** The height of one row: the row widget's height. */
    public static short lineHeight(Widget3 row) {
        return row.height;
    }

    /** A list's flags byte, read from the layout stream. */
    public static byte loadFlags(ChunkReader reader) {
        return Engine.readByte(reader);
    }

    /** Whether an event's widget is target or lies under it. */
    public static boolean matches(Widget3 widget, Widget3 target) {
        return isChildOf(widget, target);
    }
    /** Moves w by (dx, dy). */
    public static void offsetBy(short dx, short dy, Widget3 w) {
        // The move goes through setPosition, so both the old and the new area are invalidated, and
        // a zero offset changes nothing.
        Engine.setPosition((short) (w.posX + dx), (short) (w.posY + dy), w);
    }

    /** How far the list's view is scrolled along the list's axis. */
    public static short originOf(ItemList list) {
        // The list must scroll a view (owner set). A vertical list reads offsetY, any other
        // offsetX.
        return list.vertical ? list.owner.offsetY : list.owner.offsetX;
    }

    /** The list's last item: the one that tells whether there is more to scroll to. */
    public static Widget3 positionOf(ItemList list) {
        // An empty list returns the list itself, so callers always get a widget to measure.
        return list.itemCount > 0 ? list.items[list.itemCount - 1] : list;
    }

    /** A boolean byte of the layout stream (0 is false). */
    public static int readBool(ChunkReader reader) {
        return Engine.readByte(reader);
    }
    /** Enables or disables a widget (a list arrow, a button) and redraws it. */
    public static void setEnabled(boolean enabled, Widget3 w) {
        // An unchanged flag skips both the write and the redraw.
        if (w.enabled != enabled) {
            w.enabled = enabled;
            Utils.invalidate(w);
        }
    }

    /** Starts or stops a widget's per-frame tick (Engine.running). */
    public static void setRunning(boolean running, Widget w) {
        if (running) {
            // The contains check keeps each widget on the list once, so starting it twice does not
            // tick it twice per frame. Removing a widget that is not on the list does nothing.
            if (!Engine.running.contains(w)) {
                Engine.running.add(w);
            }
        } else {
            Engine.running.remove(w);
        }
    }

    /** The state number of a screen mode. */
    public static int stateOf(ScreenMode mode) {
        return mode.id;
    }

    /** Width of a text in a font: each character is one glyph cell (the font's width) wide. */
    public static int textWidth(BigNumber text, AudioDevice font) {
        TileData glyphs = (TileData) font.metrics;
        // Every byte counts as one glyph of fixed width: a 5-byte text in a font 6 wide is 30
        // pixels. The font's metrics must be TileData, or the cast throws.
        return text.length * glyphs.width;
    }

    /** The tier of a sprite entry: its kind. */
    public static byte tierOf(SpriteEntry entry) {
        return entry.kind;
    }

    /** A session whose text (prefix) or items changed shows them: it is started again. */
    public static void update(PlaybackSession session) {
        Engine.start(session);
    }

    /** The width of what the list's view holds: the right edge of its furthest child. */
    public static short widthOf(ItemList list) {
        // The width starts at 0, so a view with no children, or with children only left of 0,
        // measures 0. Example: children ending at 40 and 90 give 90.
        int w = 0;
        for (Widget3 c = list.owner.children; c != null; c = c.next) {
            if (c.posX + c.width > w) {
                w = c.posX + c.width;
            }
        }
        return (short) w;
    }

    // ---- The map screen, its board and its overlays ----

    /** Area of the display that needs repainting: x, y, width, height (Utils.invalidate grows it). */
    public static short[] dirtyRegion = new short[4];

    /** Bytes per tile in a TileEntry's coords: x, y, width, height, offsetX, offsetY in the image. */
    public static final int TILE_STRIDE = 6;

    /** Starts (on) or stops the panel entity's countdown by putting it on or off the running list. */
    public static void activateEntity(boolean on, TimedEntity entity) {
        // paused mirrors the running state, so an entity taken off the running list also reads as
        // paused.
        entity.state.paused = !on;
        setRunning(on, entity);
    }

    /** Puts a handler on top of the overlay table; the table grows when its five places are used. */
    public static void addEffect(ActionHandler handler, EntryTable table) {
        if (handler == null) {
            return;
        }
        // A null handler takes no place. The table doubles when full, for example from 5 to 10
        // places on the sixth handler. size is both the next free place and one past the top.
        if (table.size >= table.entries.length) {
            table.entries = java.util.Arrays.copyOf(table.entries, table.entries.length * 2);
        }
        table.entries[table.size++] = handler;
    }

    /**
     * Runs the board cursor (the map's camera) by the elapsed milliseconds: its clocks, and its
     * place, which follows the board's scroll (scrollTo): the cell scrolled to is drawn in the
     * middle of the board's area.
     */
    public static void advance(int elapsed, ObjectState cursor) {
        // lifetime counts up without limit. cooldown counts down and stops at 0, never going
        // negative.
        cursor.lifetime += elapsed;
        if (cursor.cooldown > 0) {
            cursor.cooldown = Math.max(0, cursor.cooldown - elapsed);
        }
        // The camera is placed only for a cursor owned by a MapScreen whose board has an area, and
        // only while a current board stream exists.
        BoardView view = cursor.owner instanceof MapScreen ? ((MapScreen) cursor.owner).board : null;
        PackedStream board = getStream();
        if (view != null && view.bitmap != null && board != null) {
            // BoardView draws cell (c, r) at 8c - 4r - x - 56, 2c + 8r - y - 141 for camera (x, y).
            int size = view.board != null && view.board.tileset != null ? getWidth(0, view.board.tileset) : 0;
            // The camera is the board's scroll in pixels, minus BoardView's fixed shift and the
            // area's position, less half the spare room, so the tile scrolled to is centred.
            // Example: offset 0, an area at x 0 and 200 wide, and a tile 16 wide give posX 0 - 56
            // - 0 - 92 = -148.
            cursor.posX = board.offset - 56 - view.bitmap.posX - (view.bitmap.width - size) / 2;
            cursor.posY = board.top - 141 - view.bitmap.posY - (view.bitmap.height - size) / 2;
        }
    }

    /** The board draws inside area and is ticked every frame from now on. */
    public static void attachBoard(ViewGroup area, BoardView view) {
        view.bitmap = area;
        // Clearing closed lets the board's handle tick it again. The redraw timer is created once
        // and kept across attaches.
        view.closed = false;
        if (view.timer == null) {
            // The redraw timer BoardView switches on while a redraw is requested.
            view.timer = new EventHandler();
        }
        // setRunning adds the handle once, however often attachBoard is called.
        setRunning(true, view.handle);
    }

    /** Puts the terrain view into root (on top) and makes root the group it builds on. */
    public static void attachView(ViewGroup root, TerrainView view) {
        view.root = root;
        Engine.addChild(view, root);
    }

    /** Drops the stick press the screen was following. */
    public static void beginAction(MapScreen screen) {
        // The counters go to 0 and the indices to -1, so no press is being followed.
        screen.firstCounter = 0;
        screen.firstIndex = -1;
        screen.secondCounter = 0;
        screen.secondIndex = -1;
    }

    /** Horizontal scroll of the map camera. */
    public static int cameraX(ObjectState camera) {
        return camera.posX;
    }

    /** Stops the panel entity's countdown. */
    public static void detach(TimedEntity entity) {
        Engine.running.remove(entity);
    }

    /** Key codes 1-4 (up, down, left, right) as the board's directions 0-3. */
    public static int direction(int code) {
        // Code 1 gives 0. A code outside 1 to 4 gives a value outside 0 to 3, which
        // moveSelection's default treats as right.
        return code - 1;
    }

    public static void dispose(int[] buffer) {
        // A null buffer is ignored; otherwise the buffer keeps its length and is filled with
        // zeros.
        if (buffer != null) {
            java.util.Arrays.fill(buffer, 0);
        }
    }

    public static void dispose(ViewSettings settings) {
        if (settings != null) {
            Engine.release(settings);
        }
    }

    /** Draws terrain tile index of the tile set at (x, y). */
    public static void drawCell(byte index, Sprite sprite, short x, short y, short alpha, TileEntry tiles) {
        // A byte index above 127 arrives negative, and drawTile skips it.
        if (tiles != null) {
            Engine.drawTile(index, sprite, x, y, alpha, tiles);
        }
    }

    /** Ends an input action: a board that changed is repainted once. */
    public static void endAction(MapScreen screen) {
        // needsUpdate is cleared before the repaint, so several changes within one action lead to
        // a single repaint.
        if (screen.board != null && screen.board.needsUpdate) {
            screen.board.needsUpdate = false;
            Utils.repaint(screen.board);
        }
    }

    /** Ends a placement: the tail unit is no longer being moved and the board redraws. */
    public static void finishSequence(Sequencer sequencer) {
        UnitConfig unit = sequencer.tailNode.unit;
        // Mode 0 is what setMoving reads as not moving; flags is cleared with it.
        unit.flags = 0;
        unit.mode = 0;
        sequencer.tailNode.dirty = true;
    }

    /** The unit's grid row. */
    public static int getRow(UnitConfig unit) {
        return unit.row;
    }

    /** Side of the unit's square footprint in cells, 1 to 8. */
    public static int getSize(UnitConfig unit) {
        // The size is clamped: 0 or a negative size counts as 1, and 12 counts as 8.
        return Math.max(1, Math.min(8, unit.size));
    }

    /** The current board: the stream of the sequencer's tail node. */
    public static PackedStream getStream() {
        return ((GameScreen2) Engine.context.stage).state.player.tailNode;
    }

    /** Width of tile index of a tile set. */
    public static int getWidth(int index, TileEntry tiles) {
        // Reads short 2 of the tile's six: tile 1's width is coords[8].
        return tiles.coords[index * TILE_STRIDE + 2];
    }

    public static int getX(ObjectState state) {
        return state.posX;
    }

    /** Ticks the modal handler; true while it is still shown, so the screen stays active. */
    public static boolean handleAux(int width, int elapsed, ActionHandler handler) {
        // The tick runs first, so a handler that hides itself during the tick reports false on the
        // same frame.
        handler.onTick(width, elapsed);
        return handler.isVisible();
    }

    /**
     * A code none of the map's own cases took (its back key, a command button's code): the open
     * handlers take it, and it closes the topmost (the modal one, else the unit's: onSelect 10, 3).
     */
    public static boolean handleOther(MapScreen screen) {
        // A modal handler takes precedence even when hidden, while the unit's handler counts only
        // while visible. With nothing open the answer is false, so the code goes further.
        if (screen.modalHandler != null) {
            screen.onSelect((byte) 10);
        } else if (screen.unitHandler != null && screen.unitHandler.isVisible()) {
            screen.onSelect((byte) 3);
        } else {
            return false;
        }
        return true;
    }

    /** Whether the map takes focus when it opens (the config is enabled). */
    public static boolean hasFocus(GameConfig config) {
        return config.enabledFlag;
    }

    /** Milliseconds of the map's track clock from one track press to the next. */
    public static final int TRACK_PERIOD = 25000;

    /**
     * Runs the config's track clock (delay) by elapsed milliseconds; each time it completes a
     * period the track press arrives (trackPressed), so a wait for the press (the map's code 6)
     * ends. True when it did.
     */
    public static boolean hasMoved(int elapsed, GameConfig config) {
        // delay accumulates elapsed time. Crossing 25000 ms fires once and keeps the remainder:
        // 24990 plus 20 is 25010, which leaves 10 and fires. One very large elapsed value still
        // fires only once.
        config.delay += elapsed;
        if (config.delay < TRACK_PERIOD) {
            return false;
        }
        config.delay %= TRACK_PERIOD;
        config.trackPressed = true;
        return true;
    }

    /** Whether the slot cursor still points at an item of its container. */
    public static boolean hasSlot(SlotEntry slots) {
        // slotIndex must lie within 0 to size - 1 of a container that exists.
        return slots.container != null && slots.slotIndex >= 0 && slots.slotIndex < slots.container.size;
    }

    /** A unit that does not fit where it stands is outlined in the alternate (warning) tiles. */
    public static boolean isAlternate(UnitConfig unit) {
        // The clamped size is tested, so the fit check uses the same footprint that moves and
        // placement use.
        return !Utils.fits(unit.column, unit.row, Engine.getSize(unit), unit.template);
    }

    /** The board is attached and ticked. */
    public static boolean isBoardActive(BoardView view) {
        // Both conditions must hold: a closed board fails even while its handle is still ticking.
        return !view.closed && Engine.running.contains(view.handle);
    }

    /** Offers a command code to a handler (data 2 marks a command). */
    public static boolean isCodeSet(int code, ActionHandler handler) {
        return handler.handleInput(null, code, 2);
    }
    /** Profile kinds 2, 4-13 and 15-19 are the special states that run their own handler. */
    public static boolean isSpecialState(GameConfig config) {
        byte kind = Engine.kindOf(config.profile);
        // && binds tighter than ||, so the ranges group as written. Kinds 0, 1, 3, 14 and 20
        // upward are not special, and a missing profile reads as kind 0.
        return kind == 2 || kind >= 4 && kind <= 13 || kind >= 15 && kind <= 19;
    }

    /** A released key (code) for a handler. */
    public static boolean keyOnHandler(int code, ActionHandler handler) {
        return handler.handleInput(null, code, 0);
    }

    /** A released key for the overlay handlers, topmost first. */
    public static boolean keyOnTable(int code, EntryTable table) {
        // The walk goes from the top entry down and stops at the first one that takes the key, so
        // a handler added later hides the key from those below it.
        for (int i = table.size - 1; i >= 0; i--) {
            if (Engine.keyOnHandler(code, table.entries[i])) {
                return true;
            }
        }
        return false;
    }

    public static byte kindOf(SlotInfo profile) {
        // A missing profile reads as kind 0.
        return profile == null ? 0 : profile.type;
    }

    /** Counts the map state's cooldown down; true when it runs out (the view is dismissed). */
    public static boolean matchesState(int elapsed, ObjectState state) {
        // A cooldown already at or below 0 is not counted further, so true comes only on the frame
        // it runs out. Example: 30 with elapsed 20 gives 10 and then -10, which is true on the
        // second frame.
        if (state.cooldown <= 0) {
            return false;
        }
        state.cooldown -= elapsed;
        return state.cooldown <= 0;
    }

    /** Counts the unit's state down as a timer; true when it runs out (the view redraws). */
    public static boolean matchesTimer(int elapsed, UnitConfig unit) {
        // Same pattern as matchesState, using the unit's state as the timer.
        if (unit.state <= 0) {
            return false;
        }
        unit.state -= elapsed;
        return unit.state <= 0;
    }

    /** Moves the tail unit one cell in direction (0 up, 1 down, 2 left, 3 right) on its board. */
    public static void moveSelection(int direction, Sequencer sequencer) {
        PackedStream board = sequencer.tailNode;
        UnitConfig unit = board.unit;
        int column = unit.column;
        int row = unit.row;
        switch (direction) {
            case 0: row--; break;
            case 1: row++; break;
            case 2: column--; break;
            default: column++; break;
        }
        int size = Engine.getSize(unit);
        // The move is kept only when the whole square footprint stays on the board: a unit of size
        // 2 can stand at columns 0 to COLUMNS - 2. A move off the board changes nothing and does
        // not mark the board dirty.
        if (column >= 0 && row >= 0 && column + size <= PackedStream.COLUMNS && row + size <= PackedStream.ROWS) {
            unit.column = column;
            unit.row = row;
            board.dirty = true;
        }
    }

    /** A fresh board stream for a view of its own. */
    public static PackedStream newStream() {
        return new PackedStream(0);
    }

    /**
     * Places a unit of style at (column, row) on the sequencer's board: its cells are marked taken
     * with the style.
     */
    public static void placeAt(byte style, int column, int row, Sequencer sequencer) {
        PackedStream board = sequencer.tailNode;
        UnitConfig unit = board.unit;
        int size = Engine.getSize(unit);
        for (int r = 0; r < size; r++) {
            for (int c = 0; c < size; c++) {
                // Only cells for which cellAt is non-negative are marked, so footprint cells off
                // the board are skipped. style + 1 is stored, leaving 0 for a free cell: style 0
                // marks cells with 1, which drawShadow draws as taken.
                if (board.cellAt(column + c, row + r) >= 0) {
                    board.cells[(row + r) * PackedStream.COLUMNS + column + c] = (short) (style + 1);
                }
            }
        }
        // The tail node's own unit records the style and the place.
        unit.style = style;
        unit.column = column;
        unit.row = row;
        board.dirty = true;
    }

    /** Moves a widget to (x, y) in its parent. */
    public static void placeAt(int x, int y, Widget3 widget) {
        // Unlike setPosition, this writes the fields directly and invalidates nothing.
        widget.posX = (short) x;
        widget.posY = (short) y;
    }

    /** Takes the camera's settings off its viewport and stops it. */
    public static void releaseCamera(CameraState camera) {
        camera.enabled = false;
        // The viewport's settings are released only when present; the camera is disabled either
        // way.
        if (camera.viewport.entry != null) {
            Engine.release(camera.viewport.entry);
        }
    }

    /** A stick release for a handler. */
    public static boolean releaseOn(ActionHandler handler) {
        return handler.handleInput(null, -118, 0);
    }
    /** Restarts the panel entity's countdown from its full time and runs it. */
    public static void reset(TimedEntity entity) {
        // maxLife grows to any larger countdown, so the full time never falls below a countdown
        // that was set. Example: countdown 80 with maxLife 50 makes both 80.
        if (entity.countdown > entity.maxLife) {
            entity.maxLife = entity.countdown;
        }
        entity.countdown = entity.maxLife;
        Engine.activateEntity(true, entity);
    }

    /** Puts the tail unit back on the cell it started from. */
    public static void rewind(Sequencer sequencer) {
        PackedStream board = sequencer.tailNode;
        // The start cell comes from the board's origin fields, not from anything saved on the
        // unit.
        board.unit.column = board.originX;
        board.unit.row = board.originY;
        board.dirty = true;
    }

    /**
     * Scrolls the unit's board to the unit: its first visible cell and its left and top edges in
     * pixels become the unit's; the board's camera follows (advance).
     */
    public static void scrollTo(UnitConfig unit) {
        PackedStream board = unit.stream;
        // start is the unit's cell in row-major order: with 10 columns, column 3 and row 2 give
        // 23.
        board.start = unit.row * PackedStream.COLUMNS + unit.column;
        // offset and top use BoardView's projection without its fixed shift. Example: column 3,
        // row 2 gives offset 24 - 8 = 16 and top 6 + 16 = 22.
        board.offset = unit.column * 8 - unit.row * 4;
        board.top = unit.column * 2 + unit.row * 8;
        board.dirty = true;
    }

    /**
     * Makes a screen active (true) or not: an active screen takes the double-press confirm
     * (toggleStick). It takes the frame ticks (its pending codes and its double-press window run)
     * while it is active or the current screen: the map goes inactive whenever nothing holds it
     * and keeps ticking while it is open.
     */
    public static void setActive(boolean active, Controller screen) {
        screen.active = active;
        // The screen stays on the running list while it is active or while it is the current
        // transition screen, so the current map keeps ticking after being set inactive.
        setRunning(active || screen == ((GameScreen2) context.stage).state.transitions.current, screen);
        // The command buttons are placed now: they take the code and label set before.
        SlotHolder[] holders = {screen.cursorA, screen.cursorB};
        // The buttons are placed only on activation, and deactivating touches neither holder. A
        // zero code or a null label is skipped.
        for (int i = 0; active && i < 2; i++) {
            if (holders[i].code != 0) {
                Utils.sendKey(holders[i].code, holders[i]);
            }
            if (holders[i].label != null) {
                bind(holders[i].label, holders[i]);
            }
        }
    }

    /**
     * An active button takes touches as presses (TimedWidget.onChildEvent: linked), as a layout's
     * button with an action code does; a session's rows are made so (PanelScreen.onSelectAll).
     */
    public static void setActive(boolean active, TimedWidget button) {
        button.linked = active;
    }

    /**
     * Starts (true) or ends (false) moving the tail unit. Returns what the move left: 2 when the
     * unit was not moving, 0 when it ends on free cells, 1 when it ends on taken ones.
     */
    public static byte setMoving(boolean moving, Sequencer sequencer) {
        UnitConfig unit = sequencer.tailNode.unit;
        byte result;
        // The result describes the move being left and is computed before mode changes. A moving
        // unit on taken cells gives 1, on free cells 0; a unit that was not moving gives 2,
        // whatever moving asks.
        if (unit.mode != 1) {
            result = 2;
        } else {
            result = (byte) (Engine.isAlternate(unit) ? 1 : 0);
        }
        unit.mode = moving ? 1 : 0;
        sequencer.tailNode.dirty = true;
        return result;
    }

    /** Sets the sequencer's stage; it runs the stage from the next frame on (stage 0 loads the world). */
    public static void setStage(byte stage, Sequencer sequencer) {
        sequencer.stage = stage;
        // requestUpdate puts the sequencer on the running list, so it ticks from the next frame.
        requestUpdate(sequencer);
    }

    public static void showPanel(boolean show, MenuPanel panel) {
        panel.setVisible(show);
    }

    /** Sends event id to the screen controller. */
    public static void signal(int id, Controller2 target) {
        // The source is null and the data 0; the controller's answer is dropped.
        target.handleInput(null, id, 0);
    }

    /** Runs one sequencer step; true when the step changed its stage. */
    public static boolean stepSequence(int elapsed, Sequencer sequencer) {
        byte before = sequencer.stage;
        // The stage is compared before and after one tick given width 0, so true means this tick
        // moved the sequencer on.
        sequencer.onTick(0, elapsed);
        return sequencer.stage != before;
    }

    /** A stick drag for a handler. */
    public static boolean stickOnHandler(short[] values, ActionHandler handler) {
        // Both coordinates are packed into one int, x in the high 16 bits and y in the low 16. y
        // is masked so a negative y does not spill into x: (3, -1) packs to 0x0003FFFF.
        return handler.handleInput(null, -116, values[0] << 16 | values[1] & 0xFFFF);
    }

    /**
     * A stick press or drag on the board: moves the tail unit to the cell drawn under it, the cell
     * whose tile BoardView centres nearest to the point. A point off the board moves nothing.
     */
    public static boolean stickOnScreen(short[] values, MapScreen screen) {
        BoardView view = screen.board;
        ObjectState camera = view.camera;
        int half = view.board != null && view.board.tileset != null ? getWidth(0, view.board.tileset) / 2 : 0;
        // BoardView draws cell (c, r) from x = 8c - 4r - camera x - 56, y = 2c + 8r - camera y - 141.
        int px = values[0] - half + camera.posX + 56;
        // Half a tile is taken off so the point refers to the tile's corner, and the camera and
        // BoardView's fixed shifts are added back.
        int py = values[1] - half + camera.posY + 141;
        // Inverse of x = 8c - 4r, y = 2c + 8r, rounded to the nearest cell.
        int column = Math.floorDiv(8 * px + 4 * py + 36, 72);
        // Solving x = 8c - 4r, y = 2c + 8r gives c = (8x + 4y)/72 and r = (8y - 2x)/72. Adding 36,
        // half of 72, before floorDiv rounds to the nearest cell. Example: x 16, y 4 (cell 2, 0)
        // gives 180/72 = 2 and 36/72 = 0.
        int row = Math.floorDiv(8 * py - 2 * px + 36, 72);
        UnitConfig unit = screen.sequencer.tailNode.unit;
        // The whole footprint must fit, so a point whose cell would put part of the unit off the
        // board is refused and nothing moves.
        if (column < 0 || row < 0 || column + getSize(unit) > PackedStream.COLUMNS || row + getSize(unit) > PackedStream.ROWS) {
            return false;
        }
        unit.column = column;
        unit.row = row;
        screen.sequencer.tailNode.dirty = true;
        // needsUpdate lets endAction repaint the board once, when the action ends.
        view.needsUpdate = true;
        return true;
    }

    public static boolean stickOnTable(short[] values, EntryTable table) {
        // Top entry first, as in keyOnTable; the first taker ends the walk.
        for (int i = table.size - 1; i >= 0; i--) {
            if (Engine.stickOnHandler(values, table.entries[i])) {
                return true;
            }
        }
        return false;
    }

    /** The terrain view's frame: restart its frame counter and repaint it. */
    public static void tick(TerrainView view) {
        // frameCounter restarts at 100 on every call, before the repaint.
        view.frameCounter = 100;
        Utils.repaint(view);
    }

    public static boolean toggleOnTable(byte stick, short[] values, EntryTable table) {
        // Same top-down walk as keyOnTable, through Utils.toggleOnHandler.
        for (int i = table.size - 1; i >= 0; i--) {
            if (Utils.toggleOnHandler(values, table.entries[i])) {
                return true;
            }
        }
        return false;
    }

    /** The unit's row (the second coordinate placeAt takes). */
    public static int unitRow(UnitConfig unit) {
        return unit.row;
    }

    /** The unit's footprint side in cells. */
    public static int unitSize(UnitConfig unit) {
        return Engine.getSize(unit);
    }

    /** The session state of the current game. */
    public static SessionState world() {
        return Utils.sessionOf(((GameScreen2) Engine.context.stage).state.player);
    }

    /**
     * The game is ready (its turn is over: the unit takes no moves and the map's panel every
     * code) while it waits for the track press (the map's code 6 stops it meanwhile).
     */
    public static boolean isReady(GameConfig config) {
        return !config.active;
    }

    /**
     * Puts the map into mode (1 place a unit, 2 move it, 6 and up a settings tab) by opening the
     * placement handler for it; mode 0 opens nothing. True when a handler is open for the mode.
     */
    public static boolean setMode(byte mode, MapScreen screen) {
        // Mode 0 or below opens nothing and only reports whether a placement handler is already
        // open.
        if (mode <= 0) {
            return screen.placementHandler != null;
        }
        // The handler is made once and put on the overlay table. A later mode reuses it with the
        // mode it was created with, and selectedMode is reset to 0 every time.
        if (screen.placementHandler == null) {
            screen.placementHandler = new ActionHandler(screen, (int) mode, 4);
            Engine.addEffect(screen.placementHandler, screen.overlays);
        }
        screen.selectedMode = 0;
        return true;
    }

    /** The grid cursor's row. */
    public static int getRow(GridCursor cursor) {
        return cursor.row;
    }

    /**
     * The Widgets that run by themselves: each frame the start calls onTick(0, elapsedMillis) on
     * a copy of this list. Starting a running widget adds it here (once); stopping removes it.
     */
    public static final java.util.ArrayList<Widget> running = new java.util.ArrayList<Widget>();

    /** Makes a loaded grid the shared one (Utils.sharedGrid) that the step handler compares with. */
    public static void activate(TileGrid grid) {
        Utils.activeGrid = grid;
    }

    /** The next free id of each id group (allocateId). */
    public static final int[] nextIds = new int[4];

    /**
     * The first of count fresh ids of group; a grid, its stream and its session share one. The
     * library holds a board for each of the 16 ids 0-15 (819225 + id), so ids are reused after
     * those: fewer grids than that live at once.
     */
    public static int allocateId(int group, int count) {
        // The next id wraps modulo 16: with next 14, allocateId(g, 3) returns 14 and leaves 1.
        // Each group counts on its own, and group must be 0 to 3.
        int id = nextIds[group];
        nextIds[group] = (id + count) % 16;
        return id;
    }

    /**
     * Takes the channel values of a loaded stats layout into the channels: part i of the layout, where
     * it is a number, is channel i's base value.
     */
    public static void applyResource(GuidEntry handle, ChannelTable meter) {
        if (handle == null || handle.entry == null || handle.entry.stack == null) {
            return;
        }
        Object[] parts = handle.entry.stack;
        // At most the first 12 parts are looked at, and a part that is not a Number leaves its
        // channel as it was.
        for (int i = 0; i < 12 && i < parts.length; i++) {
            if (parts[i] instanceof Number) {
                Utils.initChannel((byte) i, ((Number) parts[i]).intValue(), meter);
            }
        }
    }

    /**
     * Reads the saved config chunk (chunk 4) into config, in the order the save writes it: lives,
     * level, delay, timer, value, the two volumes and the enabled flag.
     */
    public static void applyStream(Stream stream, GameConfig config) {
        // Same field order as readConfig, read through a Stream instead of from a chunk.
        config.lives = stream.readInt();
        config.level = stream.readInt();
        config.delay = stream.readInt();
        config.timer = stream.readInt();
        config.value = stream.readInt();
        config.musicVolume = stream.readByte();
        config.sfxVolume = stream.readByte();
        config.enabledFlag = stream.readByte() == 1;
    }

    /** Fits the grid's cells to the area the session shows (x, y, width, height). */
    public static void attachGrid(TileGrid grid, short[] bounds) {
        // The bounds are overwritten with the whole board in pixels at the origin, 8 per cell: 10
        // columns give a width of 80.
        bounds[0] = 0;
        bounds[1] = 0;
        bounds[2] = (short) (PackedStream.COLUMNS * 8);
        bounds[3] = (short) (PackedStream.ROWS * 8);
        if (grid.tile != null) {
            grid.tile.visible = true;
        }
    }

    /** A screen state's layout has loaded: its parts become the state's stack and settings. */
    public static void commit(ScreenState state) {
        // A state without a resource is left unchanged. A resource without an entry gives a null
        // stack.
        if (state.resource != null) {
            state.settings = state.resource;
            state.stack = state.resource.entry != null ? state.resource.entry.stack : null;
        }
    }
    /** The slot of the flag block that is current: the first active one, or 0. */
    public static int currentIndex(FlagBlock block) {
        // The lowest active slot wins. With none active, slot 0 is reported, the same as when slot
        // 0 itself is active.
        for (int i = 0; i < block.activeSlots.length; i++) {
            if (block.activeSlots[i]) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The game enters state id with config (the Sequencer, once the world has loaded): 0 plays,
     * 17 starts a new game, any other is the stored state that the config's timer held. The state
     * becomes the config's profile, whose kind the map acts on (1 and 14 open the battle).
     */
    public static void enterState(int id, GameConfig config) {
        config.profile = new SlotInfo(id);
        config.level = id;
        // ok is false only for id -1, and level records the id as well.
        config.ok = id != -1;
    }

    /** The value of field of the token's record: the config entry to apply (Utils.applyConfig). */
    public static int entryFor(int field, Token token) {
        return lookupValue(field, token);
    }
    /**
     * The code entry timed out (3 s without a key): the keys typed so far are dropped and entry
     * starts over. The task keeps running, so the next keys are timed again.
     */
    public static void expire(TimerTask task) {
        task.active = false;
        task.frameCount = 0;
        task.elapsed = 0;
    }

    /**
     * The keyframe at or before pos in an envelope: coeffs[2] keys, key k's time at
     * coeffs[keyIndex(k) + 7]. Before the first key, the last one (the loop wraps).
     */
    public static int findKey(int pos, short[] coeffs) {
        // The scan stops at the first key later than pos, so key times must be in order. If key 0
        // is already later than pos, count - 1 remains, the last key. Example: times 0, 10, 20
        // with pos 15 give key 1.
        int count = coeffs[2];
        int found = count - 1;
        for (int k = 0; k < count; k++) {
            if (coeffs[keyIndex(k, coeffs) + 7] <= pos) {
                found = k;
            } else {
                break;
            }
        }
        return found;
    }

    /** The trigger reached its count: its proxy's listener is told with id (its index as arg). */
    public static void fire(int id, TimedTrigger trigger) {
        // The proxy's listener must be set; it receives the proxy as the source.
        trigger.proxy.listener.handleInput(trigger.proxy, id, trigger.index);
    }

    /** Starts the widgets queued until the session had loaded. */
    public static void flushUpdates(java.util.Vector updates) {
        for (int i = 0; i < updates.size(); i++) {
            // Each queued widget goes on the running list once, and the queue is then emptied so a
            // later flush does not start them again.
            setRunning(true, (Widget) updates.elementAt(i));
        }
        updates.removeAllElements();
    }

    /** Whether the effect is still waiting for its target to come on screen (its phase is 0). */
    public static boolean isPending(TimedEffect effect) {
        // Only phase 0 waits, and an effect with no target is never pending.
        return effect.phase == 0 && effect.target != null && !isDisplayed(effect.target);
    }

    /**
     * Where key k of an envelope starts in coeffs: after the 7-entry header, each key is its time
     * followed by coeffs[1] values. k wraps around the key count.
     */
    public static int keyIndex(int k, short[] coeffs) {
        int count = coeffs[2];
        // k wraps into 0 to count - 1, negatives included: with 3 keys, -1 becomes 2 and 4 becomes
        // 1. With no keys, k is used unwrapped.
        if (count > 0) {
            k %= count;
            if (k < 0) {
                k += count;
            }
        }
        // Each key takes coeffs[1] + 1 shorts, its time followed by its values. With 2 values per
        // key, key 2 starts 6 shorts past the header.
        return k * (coeffs[1] + 1);
    }

    /** Field of the token's record, or 0 when it has none. */
    public static int lookupValue(int field, Token token) {
        // Unlike tokenValue, a missing field reads as 0 here, not -127.
        if (token.owner == null || token.owner.stack == null || field < 0 || field >= token.owner.stack.length
                || !(token.owner.stack[field] instanceof Number)) {
            return 0;
        }
        return ((Number) token.owner.stack[field]).intValue();
    }

    /** The body that reads the accelerometer, made on first use. */
    public static PhysicsBody body;

    public static PhysicsBody physicsBody() {
        if (body == null) {
            new PhysicsBody();
        }
        return body;
    }

    /** Free vectors for reuse, pool[0..poolTop]; poolTop is -1 when none is free. */
    public static Vec3i[] pool = new Vec3i[16];
    public static int poolTop = -1;

    /**
     * A fresh set's primary session starts empty: no items, counter cleared. Its stats start
     * loading (as StepHandler's session's do): the Sequencer waits for them before stage 2 applies
     * them.
     */
    public static void prepare(RendererSet set) {
        SessionState session = set.primary;
        // The box count and every slot are zeroed before the stats layout is requested, and the
        // loaded stats replace any earlier ones.
        session.box.count = 0;
        for (int i = 0; i < session.slots.length; i++) {
            session.slots[i] = 0;
        }
        session.stats = Utils.loadResource(786456);
    }

    /** Copies the coeffs[1] values of key k into out from offset on. */
    public static void readKey(int k, int[] out, int offset, short[] coeffs) {
        // start points at the key's time, so the values begin one short later. Example: key 1 with
        // 2 values reads coeffs[11] and coeffs[12].
        int start = keyIndex(k, coeffs) + 7;
        int size = coeffs[1];
        for (int i = 0; i < size; i++) {
            out[offset + i] = coeffs[start + 1 + i];
        }
    }

    /** Channel ch's current value (column 1). */
    public static int readValue(byte ch, ChannelTable table) {
        // Each channel row holds several columns; column 1 holds the current value.
        return table.table[ch][1];
    }

    /** The value a state wrote for its target: params[4]. */
    public static int readValue(StateBase state) {
        return state.params[4];
    }

    public static void releaseResource(ViewSettings settings) {
        if (settings != null) {
            Engine.release(settings);
        }
    }

    /** Stops the entity; with detach, its panel also leaves the screen. */
    public static void remove(boolean detach, TimedEntity entity) {
        running.remove(entity);
        // The panel is detached only if it still has a parent; the entity stops either way.
        if (detach && entity.state.parent != null) {
            entity.state.setParent((ViewGroup) null);
        }
    }

    /** Asks for another tick of w: it runs (again) from the next frame. */
    public static void requestUpdate(Widget w) {
        setRunning(true, w);
    }

    /** Field of the token's record as an id (0 when it has none). */
    public static int resolveId(int field, Token token) {
        return lookupValue(field, token);
    }

    /** Work space for the envelopes: two keys of up to four values. */
    public static final int[] scratch = new int[8];

    public static void setX(short x, TimedEffect effect) {
        // The field is written directly and invalidated once, so only the new area is marked,
        // unlike setPosition, which marks the old area too.
        effect.posX = x;
        Utils.invalidate(effect);
    }

    public static void setY(short y, TimedEffect effect) {
        effect.posY = y;
        Utils.invalidate(effect);
    }

    /** The stream last attached to a session (Utils.attach). */
    public static PackedStream attachedStream;

    public static PackedStream sharedStream() {
        return attachedStream;
    }

    /** Stores value in the container's item at slot (made if missing) and returns it. */
    public static int storeItem(int value, SpriteEntry item, byte slot, ItemContainer container) {
        if (item == null) {
            // A missing item is made for the slot and stored there. size grows to slot + 1 only if
            // that is larger: slot 4 in a container of size 2 makes size 5.
            item = new SpriteEntry(slot, 0, 0, 0);
            container.items[slot] = item;
            if (container.size <= slot) {
                container.size = (short) (slot + 1);
            }
        }
        item.counter = value;
        return value;
    }

    /** The chunk of the save batch for type (0 sessions, 1 renderers, 4 config). */
    public static Stream streamFor(int type, ItemBatch batch) {
        // A type beyond the batch's chunks, a missing batch or chunk, or an incomplete chunk gives
        // an empty Stream, so a fresh save reads nothing.
        ChunkBuffer chunk = batch != null && batch.items != null && type < batch.items.length ? batch.items[type] : null;
        if (chunk == null || !chunk.complete) {
            return new Stream(null, 0);
        }
        return new Stream(chunk.buffer, chunk.position);
    }

    /** The row the unit stands on (its stream's start is row * COLUMNS + column). */
    public static int unitAnchor(UnitConfig unit) {
        // Integer division drops the column: start 23 with 10 columns gives row 2.
        return unit.stream.start / PackedStream.COLUMNS;
    }

    /** The unit's width in pixels: its size in cells of 8. */
    public static int unitWidth(UnitConfig unit) {
        // The raw size is used here, not the clamped one from getSize.
        return unit.size * 8;
    }

    /** Shows or hides the HUD skins; the current screen is redrawn. */
    public static void updateHud(int index, boolean visible, Assets hud) {
        // Index 0 picks the primary skin and any other index the secondary. A missing skin only
        // skips the flag.
        ViewSettings skin = index == 0 ? hud.skinSet.primary : hud.skinSet.secondary;
        if (skin != null) {
            skin.visible = visible;
        }
        // The whole stage is marked for redraw, whichever skin changed.
        Engine.invalidate(Engine.context.stage);
    }

    /**
     * Replaces the first tag byte of text (BattleScreen's templates use 37, '%') with the decimal
     * digits of value. With no tag left, the digits are appended.
     */
    public static void addInt(BigNumber text, byte tag, int value) {
        // The number's digits come from a BigNumber built from value and measured with byteLength.
        byte[] number = new BigNumber(value, 0).digits;
        int numberLength = Utils.byteLength(number);
        byte[] source = text.digits;
        int length = source != null ? Utils.byteLength(source) : 0;
        // at stops at the first tag, or at the end of the text, where the number is then appended.
        // Example: "HP %/10" with 7 gives "HP 7/10", and "Lv" with 3 gives "Lv3".
        int at = 0;
        while (at < length && source[at] != tag) {
            at++;
        }
        // The tag itself is dropped; an appended value has no tag to drop.
        int skip = at < length ? 1 : 0;
        // The output drops the tag and adds the digits: "HP %/10" is 7 bytes, minus the tag, plus
        // one digit, gives 7 bytes.
        byte[] out = new byte[length - skip + numberLength];
        if (at > 0) {
            System.arraycopy(source, 0, out, 0, at);
        }
        System.arraycopy(number, 0, out, at, numberLength);
        // Whatever followed the tag is moved past the digits; an appended number has nothing after
        // it.
        if (length - at - skip > 0) {
            System.arraycopy(source, at + skip, out, at + numberLength, length - at - skip);
        }
        Engine.copyDigits(out, 0, out.length, text);
    }

    /** addInt for a short value. */
    public static void addShort(BigNumber text, byte tag, short value) {
        addInt(text, tag, value);
    }

    /**
     * Binds a session's buttons: their labels and count, the list they act on and the first code
     * they send (PlayScreen: the two extra buttons of selector, codes from 11).
     */
    public static void bindButtons(BigNumber[] labels, int count, ItemSelector list, int code, PlaybackSession session) {
        // Unlike bindItems, the labels array is kept by reference and the session is not played.
        session.items = labels;
        session.counter = count;
        session.selector = list;
        session.mode = code;
    }

    /** Pages per region: the six cells of a FlagBlock make three regions of two pages. */
    private static final int PAGES = 2;

    /**
     * The cell that page shows: regions 0 to 2 hold two pages each. Region 3 (free cursor) uses
     * the pages of region 0.
     */
    public static int cellFor(int page, FlagBlock flags) {
        // Region 3 folds onto region 0 through modulo 3. Example: region 1, page 1 is cell 3, and
        // region 3, page 0 is cell 0.
        return (flags.region % 3) * PAGES + page;
    }

    /** The page of the screen that shows cell, by cellFor; 0 when none does (6, no cell). */
    public static int pageFor(int cell, PlayScreen screen) {
        FlagBlock flags = ((GameScreen2) context.stage).state.player.pending;
        // Pages are tried in order up to the selector's item count, and the first page showing the
        // cell wins.
        for (int page = 0; page < screen.selector.itemCount; page++) {
            if (cellFor(page, flags) == cell) {
                return page;
            }
        }
        return 0;
    }

    /** The pending cell of a flag block: the first cell with a waiting entry, 6 when none. */
    public static int cellOf(FlagBlock flags) {
        // The lowest set flag wins; 6 comes back when every flag is clear.
        for (int i = 0; i < flags.flags.length; i++) {
            if (flags.flags[i]) {
                return i;
            }
        }
        return 6;
    }

    /** Whether the tone device can play: it has a player, prepared on its sound. */
    public static boolean checkAudio() {
        AudioDevice device = ((GameScreen2) Engine.context.stage).state.tonePlayer;
        // loadSound nulls a player whose sound could not be prepared, so a null player means the
        // tone cannot play.
        return device.player.player != null;
    }

    /**
     * Plays a device's sound once, or over and over when loop is set, from its beginning (a sound
     * still playing starts again). tone is what the caller plays (PlayScreen's refusal tone 1, or
     * a sound code): a device holds one sound, so it picks no other. A device that cannot play
     * plays nothing.
     */
    public static void playTone(int tone, boolean loop, AudioDevice device) {
        SoundPlayer sound = device.player;
        if (sound.player == null) {
            return;
        }
        // The looping choice is kept on the device, and paused is cleared so resumeSounds does not
        // restart this sound.
        sound.looping = loop;
        sound.paused = false;
        sound.player.setLooping(loop);
        // seekTo(0) before start makes a sound that is still playing restart from the beginning.
        sound.player.seekTo(0);
        sound.player.start();
    }

    /**
     * Called each frame by BattleScreen: true once when the session's step handler has loaded a
     * new SessionState, so the terrain is redrawn from it.
     */
    public static boolean checkSession(int elapsed, SessionManager session) {
        SessionState current = session.handler.header;
        // seen is updated on every call, so a new header is reported on one frame only. A null
        // header is never a change but still resets seen.
        boolean changed = current != null && current != session.seen;
        session.seen = current;
        return changed;
    }

    /** The screen's terrain is taken down (BattleScreen.end): labels and panel are cleared. */
    public static void detachTerrain(TerrainView terrain) {
        // Null labels clear both label texts before the panel flags are dropped.
        Utils.setLabels(null, null, terrain);
        terrain.opened = false;
        terrain.changed = false;
    }

    /**
     * The terrain is shown (BattleScreen.focus): it takes its parts from the layout of the screen
     * it serves (its listener): in the content group the open button 3 and the panel 4 that a touch
     * closes, with the label texts 5 and 6, and the nine tile sets 33 to 41. It shows with its panel
     * open, all its cells drawn and its labels refreshed.
     */
    public static void prepareTerrain(TerrainView terrain) {
        // The listener must be a Controller whose layout frame is loaded, since parts are read by
        // fixed index.
        FrameState frame = ((Controller) terrain.listener).frame;
        terrain.openButton = (ViewGroup) getElement(3, frame);
        terrain.closeButton = (ViewGroup) getElement(4, frame);
        terrain.primaryOverlay = (TiledSprite) getElement(5, frame);
        terrain.secondaryOverlay = (TiledSprite) getElement(6, frame);
        // The loop runs over tileImages' length, so that length decides how many parts from 33 on
        // are read.
        for (int i = 0; i < terrain.tileImages.length; i++) {
            terrain.tileImages[i] = (TileEntry) getElement(33 + i, frame);
        }
        terrain.setVisible(true);
        openPanel(terrain);
        // refreshTerrain runs after the panel is open, so it draws the open state.
        Utils.refreshTerrain(true, terrain);
    }

    /** Opens the terrain's panel: the close button replaces the open button. */
    public static void openPanel(TerrainView terrain) {
        terrain.opened = true;
        // Either button may be missing; only the ones present are switched.
        if (terrain.openButton != null) {
            terrain.openButton.setVisible(false);
        }
        if (terrain.closeButton != null) {
            terrain.closeButton.setVisible(true);
        }
        Utils.invalidate(terrain);
    }

    /**
     * A touch that no touch entry claimed moves the terrain cursor to the touched cell. The cell
     * inverts TerrainView.draw (x = 4c - 2r, y = c + 4r before the camera offset).
     */
    public static void dispatchTouch(short[] points, BattleScreen screen) {
        TerrainView terrain = screen.terrain;
        int x = points[0];
        int y = points[1];
        // Into the terrain's coordinates: subtract its position on the stage.
        for (Widget3 w = terrain; w != null; w = w.parent) {
            // The position of every widget from the terrain up, the terrain included, is
            // subtracted, turning the stage point into the terrain's own coordinates.
            x -= w.posX;
            y -= w.posY;
        }
        x += Engine.cameraX(terrain.camera);
        y += Utils.cameraY(terrain.camera);
        // Inverse of x = 4c - 2r, y = c + 4r: c = (2x + y)/9 and r = (4y - x)/18, floored.
        // Example: cell (2, 1) is drawn at x 6, y 6, and (12 + 6)/9 = 2, (24 - 6)/18 = 1.
        int column = Math.floorDiv(2 * x + y, 9);
        int row = Math.floorDiv(4 * y - x, 18);
        GridCursor cursor = terrain.cursor;
        // A cell outside the cursor's grid is ignored, and nothing is refreshed.
        if (column < 0 || row < 0 || column >= cursor.columns || row >= cursor.rows) {
            return;
        }
        cursor.column = column;
        cursor.row = row;
        Utils.refreshTerrain(false, terrain);
        // labelsDirty asks the screen to rebuild its labels for the new cell.
        screen.labelsDirty = true;
    }

    /** The value shown after a cell's tint in BattleScreen's label: the cell's code. */
    public static int getSlotValue(SlotPair cell) {
        return cell.code;
    }

    /** A press at points goes to the touch entries, the top one first (-117); true once one takes it. */
    public static boolean handlePress(short[] points, EntryTable table) {
        for (int i = table.size - 1; i >= 0; i--) {
            // Points are mapped for player type 0, and the top entry is asked first.
            if (table.entries[i].handleInput((Widget3) null, -117, Utils.mapStick(points, (byte) 0))) {
                return true;
            }
        }
        return false;
    }

    /** A release (-118) of player type's touch at points goes to the touch entries, the top one first. */
    public static boolean handleRelease(byte type, short[] points, EntryTable table) {
        for (int i = table.size - 1; i >= 0; i--) {
            if (table.entries[i].handleInput((Widget3) null, -118, Utils.mapStick(points, type))) {
                return true;
            }
        }
        return false;
    }

    /** A touch key goes to the top touch entry; true if it handled it. */
    public static boolean handleTouchKey(int key, EntryTable table) {
        // Only the top entry is asked, and an empty table handles nothing.
        return table.size > 0 && table.entries[table.size - 1].handleInput((Widget3) null, key, 0);
    }

    /** Whether the session has a cell at column, row (see Utils.getCell). */
    public static boolean hasCell(int column, int row, SessionState session) {
        return session != null && Utils.getCell(column, row, session) != null;
    }

    /** Whether the item at selection slot of the list is there and linked. */
    public static boolean hasFrame(ItemSelector list, int slot) {
        Widget3 item = itemAtSlot(list, slot);
        // Only TimedWidget items can be linked; any other widget, or no item, answers false.
        return item instanceof TimedWidget && ((TimedWidget) item).linked;
    }

    /** Whether the item at selection slot of the list is checked (a click toggles it). */
    public static boolean isChecked(ItemSelector list, int slot) {
        Widget3 item = itemAtSlot(list, slot);
        return item instanceof TimedWidget && ((TimedWidget) item).checked;
    }

    /** Whether a visible pending item handles key. */
    public static boolean itemHandlesKey(int key, ActionHandler item) {
        // A hidden item is not asked at all.
        return item.isVisible() && item.handleInput((Widget3) null, key, 0);
    }

    /** Runs action on an item: the action code goes to the item as input; true if handled. */
    public static boolean runItemAction(int action, ActionHandler item) {
        return item.handleInput((Widget3) null, action, 0);
    }

    /**
     * Lays out PlayScreen's current page: selector selects it, the cursor layer shows only on the
     * page that holds the Sequencer's cursor cell, the overlay only over a locked cell.
     */
    public static void layoutPage(PlayScreen screen) {
        Sequencer player = ((GameScreen2) Engine.context.stage).state.player;
        FlagBlock flags = player.pending;
        // The page maps to a cell of the pending flag block. The selector follows the page only
        // while it has that many items.
        int cell = cellFor(screen.currentPage, flags);
        if (screen.selector != null && screen.currentPage < screen.selector.itemCount) {
            screen.selector.selectedIndex = screen.currentPage;
            screen.selector.updateArrows();
        }
        // A cell past the locked flags, 6 for example, never shows the overlay; this test guards
        // the array read.
        boolean inRange = cell >= 0 && cell < flags.locked.length;
        if (screen.cursorLayer != null) {
            // The cursor layer shows only when the Sequencer's cursor is this page's cell.
            screen.cursorLayer.setVisible(player.cursor == cell);
        }
        if (screen.overlayLayer != null) {
            screen.overlayLayer.setVisible(inRange && flags.locked[cell]);
        }
        Utils.invalidate(context.stage);
    }

    /** Maps BattleScreen's move codes 1 to 4 to a direction: 0 up, 1 down, 2 left, 3 right. */
    public static int toDirection(int code) {
        return code - 1;
    }

    /** Moves the cursor one cell in direction, staying on the grid. */
    public static void moveCursor(int direction, GridCursor cursor) {
        // Each move stops at the grid's edge: row 0 cannot go up and row rows - 1 cannot go down.
        // direction is recorded even when the move was blocked or the direction is unknown.
        switch (direction) {
            case 0:
                if (cursor.row > 0) cursor.row--;
                break;
            case 1:
                if (cursor.row < cursor.rows - 1) cursor.row++;
                break;
            case 2:
                if (cursor.column > 0) cursor.column--;
                break;
            case 3:
                if (cursor.column < cursor.columns - 1) cursor.column++;
                break;
            default:
                break;
        }
        cursor.direction = direction;
    }

    /** Ends the cursor's step: no direction until the next move. */
    public static void resetCursor(GridCursor cursor) {
        cursor.direction = -1;
    }

    /** Builds a PlaybackSession's views once its root view, items and counter are set. */
    public static void startSession(PlaybackSession session) {
        // This always runs setup, while play runs it only while no views are built.
        session.setup();
    }

    /** The running activity: the start. Its stage is the current GameScreen2. */
    public static GameContext context;

    /**
     * Sets the label of a holder's button (a screen's cursorA/cursorB): the button's first child
     * is its text sprite (as Controller.handleInput reads it), which shows text from now on.
     */
    public static void bind(BigNumber text, SlotHolder holder) {
        // The label is stored even without a button, so setActive can apply it later through this
        // method.
        holder.label = text;
        ViewGroup button = holder.target;
        // Only a TiledSprite first child receives the text; any other button keeps its look.
        if (button != null && Engine.childAt(0, button) instanceof TiledSprite) {
            Utils.applyText(text, (TiledSprite) Engine.childAt(0, button));
        }
    }

    /** As bind: the command button shows the label. */
    public static void setCommandLabel(BigNumber label, SlotHolder holder) {
        bind(label, holder);
    }

    /**
     * Loads a text into a list (ActionSprite: the text of element pathElement; PathLoader: a path
     * and its version): the text is cut at line breaks and line i is shown by the list's text item
     * i. Items the layout did not provide are made like the first one. The list then holds one
     * item per line (up to its capacity), so Utils.isReady(list) tells whether anything loaded.
     * With fromStart the list's view scrolls back to the first line.
     */
    public static void load(ItemList list, BigNumber text, boolean fromStart) {
        // split with limit -1 keeps trailing empty lines, so "a\n" gives two lines, the second one
        // empty.
        String[] lines = text == null ? new String[0] : Engine.textOf(text).split("\n", -1);
        // An empty text splits into one empty line, which is treated as no lines at all.
        if (lines.length == 1 && lines[0].isEmpty()) {
            lines = new String[0];
        }
        TiledSprite first = list.itemCount > 0 && list.items[0] instanceof TiledSprite ? (TiledSprite) list.items[0] : null;
        int count = 0;
        for (int i = 0; i < lines.length && i < list.itemCapacity; i++) {
            Widget3 item = list.items[i];
            // New items are made only when the first item is a TiledSprite to copy. Without one, a
            // missing item ends the loop.
            if (item == null && first != null) {
                // A new line item copies the first item's font, box and alignment.
                item = new TiledSprite(list, first.font, null, first.posX, first.posY, first.width, first.height, first.align);
                list.items[i] = item;
            }
            // A non-text item ends the fill early, so count stops there.
            if (!(item instanceof TiledSprite)) {
                break;
            }
            Utils.applyText(Utils.fromString(lines[i]), (TiledSprite) item);
            item.setVisible(true);
            count++;
        }
        // Items past the text's last line stay in the array but are no longer counted or shown.
        for (int i = count; i < list.itemCount; i++) {
            // Items beyond the last line are hidden but kept in the array.
            if (list.items[i] != null) {
                list.items[i].setVisible(false);
            }
        }
        // itemCount becomes the number of lines shown, capped by itemCapacity: five lines in a
        // list with capacity 3 show three.
        list.itemCount = count;
        if (fromStart && list.owner != null) {
            // Scrolling by minus the current offsets returns the view to (0, 0).
            Utils.scrollBy((short) -list.owner.offsetX, (short) -list.owner.offsetY, list.owner);
        }
        Utils.layoutItems(list);
    }

    /**
     * The view of code-entry timer index (0: the state's TimerTask) once its unlock keys are typed:
     * the task's own proxy, put on the clock, which hands it each frame's milliseconds for the
     * task (TimerTask.onTick), so the entry expires 3 s after its last key.
     */
    public static ListenerProxy lookup(int index, Config config) {
        ListenerProxy view = ((GameScreen2) Engine.context.stage).state.timer.view;
        GameLogic.schedule(view);
        return view;
    }

    /** Whether a sprite entry's slot is in use (state 2; 1 is free). */
    public static boolean isActive(SpriteEntry entry) {
        return entry.state == 2;
    }

    /**
     * Frees a tile bundle: its tile sets go back to the library. The grid is shared with the
     * session header (Utils.bindSession), so only the reference is dropped.
     */
    public static void release(TileBundle bundle) {
        for (int i = 0; i < bundle.settingsSet.length; i++) {
            // Each tile set is released and its place cleared, then the bundle's own settings; the
            // entry and grid references are dropped last.
            release(bundle.settingsSet[i]);
            bundle.settingsSet[i] = null;
        }
        release(bundle.settings);
        bundle.settings = null;
        bundle.entry = null;
        bundle.grid = null;
    }

    /** A flag block is ready once its pending entry, if any, has its layout loaded. */
    public static boolean isLoaded(FlagBlock block) {
        Token entry = block.link;
        // No pending entry, or an entry without a layout, counts as loaded, so a block with
        // nothing to wait for is ready at once.
        return entry == null || entry.sprite == null || isLoaded(entry.sprite);
    }

    /**
     * Marks an item of a session's container as present in the target session (its flag, for
     * indices below 24); the item's index is its style (see SpriteEntry's layer constructor).
     */
    public static void copyEntry(SpriteEntry entry, SessionState target) {
        // Styles outside the enabled array are ignored.
        if (entry.style >= 0 && entry.style < target.enabled.length) {
            target.enabled[entry.style] = true;
        }
    }

    /** The value an item holds: its counter (Engine.storeItem writes it there). */
    public static int entryValue(SpriteEntry entry) {
        return entry.counter;
    }

}
