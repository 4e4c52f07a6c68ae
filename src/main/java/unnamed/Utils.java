/*
 * Static helpers that the screens call for the widget tree, drawing, the layout library, BigNumber
 * texts, packed touch points, the save batch, the map and battle screens, and the load steps. Most
 * of them reach the shared GameMode through Engine.context.stage cast to GameScreen2, so they
 * assume a GameScreen2 stage is current. readObject is the core of the layout reader: every
 * widget's readFrom calls back into it, and FrameState's stack and reading fields let a record
 * point to parts and children read earlier. scene, activeGrid and subscribers are static state
 * shared by all callers.
 */
package unnamed;

public final class Utils {
    // ---- Widget tree, events, drawing ----

    /** Moves w to the top of g's children (drawn last, hit first). */
    public static void bringToFront(Widget3 w, ViewGroup g) {
        // If w is already the top child (overlay), nothing changes. Otherwise removing and adding
        // it again appends it as the last, topmost child. A null g does nothing.
        if (g != null && g.overlay != w) {
            Engine.removeChild(w, g);
            Engine.addChild(w, g);
            invalidate(w);
        }
    }

    /** Draws each visible child of g, bottom (g.children) to top (g.overlay). */
    public static void drawChildren(Sprite s, ViewGroup g) {
        // Walks the sibling chain from children through next, so later siblings paint over earlier
        // ones; a hidden child is skipped entirely.
        for (Widget3 c = g.children; c != null; c = c.next) {
            if (c.isVisible()) {
                c.draw(s);
            }
        }
    }

    /** w's box: x, y, width, height. */
    public static short[] getBounds(Widget3 w) {
        return makeRect(w.posX, w.posY, w.width, w.height);
    }

    public static short[] makeRect(short x, short y, short w, short h) {
        return new short[]{x, y, w, h};
    }

    /** w's box in stage coordinates: its position plus every ancestor's, less their scroll. */
    public static short[] stageBounds(Widget3 w) {
        int x = w.posX;
        int y = w.posY;
        // Each ancestor adds its own place and takes off its scroll offset, since a scrolled group
        // shifts its children back. Example: w at (10, 5) in a group at (100, 50) scrolled by (0,
        // 20) gives (110, 35).
        for (ViewGroup p = w.parent; p != null; p = p.parent) {
            x += p.posX - p.offsetX;
            y += p.posY - p.offsetY;
        }
        return makeRect((short) x, (short) y, w.width, w.height);
    }

    /**
     * Whether the point (point[0], point[1]), in stage coordinates, hits w while it is
     * displayed: w's box grown by margin on every side and shifted by (dx, dy), at least minSize
     * in each direction.
     */
    public static boolean hitTest(Widget3 w, short[] point, int margin, int dx, int dy, int minSize) {
        // A missing widget, or one that is not displayed, is never hit, whatever its box.
        if (w == null || !Engine.isDisplayed(w)) {
            return false;
        }
        short[] b = stageBounds(w);
        int x0 = b[0] + dx - margin;
        int y0 = b[1] + dy - margin;
        // minSize keeps a tiny or empty widget hittable. Example: a 4 by 4 box at (0, 0) with
        // minSize 20 and margin 5 covers -5 up to 25 on each axis; the far edges are exclusive.
        int x1 = b[0] + dx + Math.max(b[2], minSize) + margin;
        int y1 = b[1] + dy + Math.max(b[3], minSize) + margin;
        return point[0] >= x0 && point[0] < x1 && point[1] >= y0 && point[1] < y1;
    }

    /** w needs redrawing (the stage is redrawn whole while its redraw flag is set). */
    public static void invalidate(Widget3 w) {
        Engine.invalidate(w);
    }

    /**
     * The rectangle (x, y, w, h) needs redrawing: it is added to region when that is a rectangle
     * (x, y, w, h as short[4]; the union is kept), and the stage is marked for redraw.
     */
    public static void invalidate(short x, short y, short w, short h, Object region) {
        // Only a short[] region with at least four entries is merged, and only for a non-empty
        // rectangle. Any other region just gets the stage redraw below.
        if (w > 0 && h > 0 && region instanceof short[] && ((short[]) region).length >= 4) {
            short[] r = (short[]) region;
            // A region with no width or height counts as empty, so it takes the rectangle as it is
            // instead of uniting with a stale corner.
            if (r[2] <= 0 || r[3] <= 0) {
                r[0] = x;
                r[1] = y;
                r[2] = w;
                r[3] = h;
            } else {
                // The union is the smallest box that holds both. Example: region (0, 0, 10, 10)
                // and rectangle (20, 5, 10, 10) give (0, 0, 30, 15).
                int x0 = Math.min(r[0], x);
                int y0 = Math.min(r[1], y);
                int x1 = Math.max(r[0] + r[2], x + w);
                int y1 = Math.max(r[1] + r[3], y + h);
                r[0] = (short) x0;
                r[1] = (short) y0;
                r[2] = (short) (x1 - x0);
                r[3] = (short) (y1 - y0);
            }
        }
        // The stage is marked for redraw in every case, whatever happened to region.
        Engine.invalidate(Engine.context.stage);
    }

    /** A widget whose look changed (colour, alpha): redraw it. */
    public static void markDirty(Widget3 w) {
        invalidate(w);
    }

    /** Redraws a widget or any other handler that draws (a monitor's display, an overlay). */
    public static void repaint(EventHandler h) {
        // A non-widget has no box of its own, so the whole stage is marked instead.
        if (h instanceof Widget3) {
            invalidate((Widget3) h);
        } else {
            Engine.invalidate(Engine.context.stage);
        }
    }

    /**
     * Focus moved from previous to next; depth is next's depth less previous's. The branches
     * below their common ancestor are told: previous's loses the focus, next's gains it; then the
     * two widgets themselves (-128).
     */
    public static void moveFocus(Widget3 previous, Widget3 next, int depth) {
        Widget3 a = previous;
        Widget3 b = next;
        // bring both to the same depth, then climb together to the common ancestor
        Widget3 lastA = null;
        Widget3 lastB = null;
        // A negative depth means previous lies deeper, so it climbs -depth parents here, and lastA
        // keeps the child it came from.
        for (int i = depth; i < 0 && a != null; i++) {
            lastA = a;
            a = a.parent;
        }
        // A positive depth lifts next the same way, and lastB keeps the child it came from.
        for (int i = depth; i > 0 && b != null; i--) {
            lastB = b;
            b = b.parent;
        }
        // Both sides climb in step until they meet, so lastA and lastB end as the tops of the two
        // branches just below the common ancestor. When previous and next are the same widget, no
        // branch is told. When one is an ancestor of the other, only the deeper side's branch is
        // told.
        while (a != b && a != null && b != null) {
            lastA = a;
            lastB = b;
            a = a.parent;
            b = b.parent;
        }
        // A previous focus that left the stage (its screen closed) is not told: its screen is gone.
        if (lastA != null && rootOf(lastA) == Engine.context.stage) {
            lastA.onFocusChange(false);
        }
        if (lastB != null) {
            lastB.onFocusChange(true);
        }
        invalidate(next);
        // A button hears it as -128, and its list and screen after it: 0 when it lost the focus,
        // 1 when it took it (a list shows its arrows, a dialog ties the focused row to command A).
        if (previous != next) {
            if (previous instanceof TimedWidget && rootOf(previous) == Engine.context.stage) {
                Engine.dispatch(previous, -128, 0, previous);
            }
            if (next instanceof TimedWidget) {
                Engine.dispatch(next, -128, 1, next);
            }
        }
    }

    /** Clips drawing to (x, y, w, h) in device coordinates: the sprite's clip box and output. */
    public static void setClip(short x, short y, short w, short h, Sprite s) {
        s.clipX = x;
        s.clipY = y;
        s.clipWidth = w;
        s.clipHeight = h;
        // The clip fields are written first, and applyClip then passes them on to the sprite's
        // output, so the two stay in step.
        s.applyClip();
    }

    /**
     * Draws tile index of a tile set into the box (x, y, w, h): once at the box's corner, or
     * repeated across the box in the directions asked.
     */
    public static void drawTile(int index, Sprite target, short x, short y, short w, short h, short alpha,
            boolean repeatY, boolean repeatX, TileEntry set) {
        short[] c = set == null ? null : set.coords;
        // Each tile is a record of TILE_STRIDE entries in coords, with its width and height at
        // entries 2 and 3. A missing set, a negative index, a coords array too short for entry 5
        // of the record, or a tile with no width or height draws nothing.
        if (c == null || index < 0 || index * Engine.TILE_STRIDE + 5 >= c.length || c[index * Engine.TILE_STRIDE + 2] <= 0 || c[index * Engine.TILE_STRIDE + 3] <= 0) {
            return;
        }
        // On a repeating axis the step is the tile's own size; on the other it is the whole box,
        // so the tile is drawn once on that axis. Example: a box 50 wide, a tile 20 wide and
        // repeatX draw tiles at x, x + 20 and x + 40. Tiles are not cut at the box edge, so the
        // last one can reach past it.
        int stepX = repeatX ? c[index * Engine.TILE_STRIDE + 2] : w;
        int stepY = repeatY ? c[index * Engine.TILE_STRIDE + 3] : h;
        for (int ty = 0; ty < h; ty += stepY) {
            for (int tx = 0; tx < w; tx += stepX) {
                Engine.drawTile(index, target, (short) (x + tx), (short) (y + ty), alpha, set);
            }
        }
    }

    /** Draws the map's session (its units' sprites) as the board draws its particles. */
    public static void drawMetrics(Sprite target, int mapX, int mapY, Session session) {
        drawParticles(target, mapX, mapY, session);
    }

    /** Shows text in the sprite; only a change redraws it. */
    public static void showText(BigNumber text, TiledSprite sprite) {
        // The test compares objects, not digits. Setting the same BigNumber again is ignored,
        // while another object with equal digits still redraws. A null sprite is ignored.
        if (sprite != null && sprite.text != text) {
            sprite.text = text;
            sprite.dirty = true;
            invalidate(sprite);
        }
    }

    /** The settings the clock shows: the current config. */
    public static GameConfig config() {
        return currentConfig();
    }

    /** Which face of the clock the config shows: its level. */
    public static int levelOf(GameConfig config) {
        return config.level;
    }

    /** Stores a timer value (e.g. a menu action plus 20000) in the config, used once. */
    public static void setTimer(int value, GameConfig config) {
        config.timer = value;
    }

    /** Moves the table's cursor to the slot (of twelve along its background) that index names. */
    public static void setIndex(int index, SlotTable table) {
        Widget3 cursor = table.cursor;
        ViewGroup background = table.background;
        if (cursor != null && background != null) {
            // The double modulo keeps the slot in 0 to n - 1 for negative indexes too. Example
            // with 12 slots: index -1 gives ((-1 % 12) + 12) % 12 = 11, and index 13 gives 1.
            int slot = ((index % table.slots.length) + table.slots.length) % table.slots.length;
            // The cursor keeps its y and moves to the slot's share of the background's width.
            // Example: slot 3 of 12 on a background at x 10 and 240 wide puts it at 10 + 240 * 3 /
            // 12 = 70.
            Engine.setPosition((short) (background.posX + background.width * slot / table.slots.length), cursor.posY, cursor);
        }
    }

    /** One ARGB int per pixel of a dimensions[0] x dimensions[1] image, cleared to transparent. */
    public static int[] newPixels(int[] dimensions) {
        // Java zero-fills new arrays, so every pixel starts as 0, which is fully transparent in
        // ARGB.
        return new int[dimensions[0] * dimensions[1]];
    }

    /** The grid of 256 colour names that a renderer set's sessions share. */
    public static TileGrid createPalette() {
        return new TileGrid(256);
    }

    // ---- Layout library: readers and layouts by id ----

    /** Reads a big-endian int from the library. */
    public static int readInt(ChunkReader r) {
        // Each byte is masked with 0xFF before shifting, so a negative byte does not set the high
        // bits.
        int b0 = Engine.readByte(r) & 0xFF;
        int b1 = Engine.readByte(r) & 0xFF;
        int b2 = Engine.readByte(r) & 0xFF;
        int b3 = Engine.readByte(r) & 0xFF;
        return (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
    }

    /** Reads a big-endian short from the frame's reader. */
    public static short readShort(FrameState frame) {
        int hi = Engine.readByte(frame.owner) & 0xFF;
        int lo = Engine.readByte(frame.owner) & 0xFF;
        // Example: 0x01 0xF4 reads as 500, and 0xFF 0xFF reads as -1 after the cast to short.
        return (short) ((hi << 8) | lo);
    }

    /** Reads the next byte of a save chunk. */
    public static byte readByte(ChunkBuffer chunk) {
        // There is no end check, so reading past the buffer throws ArrayIndexOutOfBoundsException.
        return chunk.buffer[chunk.position++];
    }

    /**
     * Reads one object from the library: a type code byte, then that type's fields (the order in
     * which its readFrom/load reads them). Code 0 is null. expected names the kind the caller
     * takes: 0 anything, -58 any widget, 68 a ViewGroup, 97 a TimedWidget, -21 an image, 37 a
     * tile; a part of another kind means the library does not fit the code.
     *
     * Codes in the file: 1 text (BigNumber: short length, bytes), 2 short[] (short count,
     * shorts), 3 a child of an earlier part (short part, short child), 4 an earlier part (short
     * part), 20 AudioDevice (byte kind), 21 Counter (int), 22 TileData (font metrics),
     * 23 ChildGroup (no fields),
     * -21 image (short width, short height, int colour: a solid placeholder), 37 tile (short
     * count, coords, image), and the widgets 68 ViewGroup, 97 TimedWidget, 10 ItemList,
     * 11 ItemSelector, 12 ImageWidget, 13 FrameSlot, 14 TiledSprite, 15 TiledImage,
     * 16 RepeatImage, 17 ScrollView, 18 LabelView, 19 PaletteSprite (base fields only).
     */
    public static Object readObject(byte expected, boolean nullable, boolean shared, FrameState frame) {
        // The type code is read first. Each case then returns null (code 0), builds a value from
        // the fields that follow, or hands a new widget to its own reader. The expected kind is
        // checked only after the object has been read in full.
        byte code = Engine.readByte(frame.owner);
        Object o;
        switch (code) {
            case 0:
                return null;
            case 1: {
                int len = readShort(frame);
                byte[] bytes = new byte[len + 1];
                for (int i = 0; i < len; i++) {
                    bytes[i] = Engine.readByte(frame.owner);
                }
                BigNumber text = new BigNumber(0);
                Engine.copyDigits(bytes, 0, len, text);
                o = text;
                break;
            }
            case 3: {
                // A reference: the child (second short) of a group read earlier as a part
                // (first short), so that one widget is both in its group and a part of its own.
                ViewGroup group = (ViewGroup) frame.stack[readShort(frame)];
                // The part index was consumed on the line above, so this short is the child index.
                o = Engine.childAt(readShort(frame), group);
                break;
            }
            case 6: {
                // A reference deeper down: the child of a child ... of a part read earlier, one
                // child index a level (a list in a group of its own in the content).
                Object at = frame.stack[readShort(frame)];
                // The byte after the part index is a depth n, followed by n child indexes, one per
                // level; n 0 gives the part itself. Example: part 7, n 2 and indexes 1 then 0 give
                // child 0 of child 1 of part 7.
                for (int n = Engine.readByte(frame.owner); n > 0; n--) {
                    at = Engine.childAt(readShort(frame), (ViewGroup) at);
                }
                o = at;
                break;
            }
            case 4:
                // A part read earlier, as a child of the group being read: a group that comes
                // after its children in the entry (GameState's backdrop 60 holds parts 0-59).
                o = frame.stack[readShort(frame)];
                break;
            case 5: {
                // The group being read (-1) or its j-th child: a list that holds its own buttons
                // and scrolls them itself.
                short j = readShort(frame);
                // frame.reading is the group whose readFrom is running, as set by readWidget, so
                // this only works inside a group's record. Example: j -1 gives that group and j 2
                // gives its third child.
                o = j < 0 ? frame.reading : Engine.childAt(j, frame.reading);
                break;
            }
            case 2: {
                // The length comes first as a short; the values follow as big-endian shorts.
                short[] values = new short[readShort(frame)];
                for (int i = 0; i < values.length; i++) {
                    values[i] = readShort(frame);
                }
                o = values;
                break;
            }
            case 20:
                o = new AudioDevice(Engine.readByte(frame.owner));
                break;
            case 21: {
                Counter counter = new Counter();
                // The count is read from the frame's reader as four big-endian bytes.
                counter.count = readInt(frame.owner);
                o = counter;
                break;
            }
            case 22: {
                // Font metrics: width, then per-glyph flags (flags[1] is the line height).
                TileData font = new TileData();
                font.width = readShort(frame);
                byte[] flags = new byte[readShort(frame)];
                for (int i = 0; i < flags.length; i++) {
                    flags[i] = Engine.readByte(frame.owner);
                }
                font.flags = flags;
                o = font;
                break;
            }
            case -21: {
                int w = readShort(frame);
                int h = readShort(frame);
                // The colour count is a signed byte. A count of 0 or below leaves the bitmap
                // unpainted, though rect still gets the size that was read.
                int colors = Engine.readByte(frame.owner);
                BitmapLayer image = new BitmapLayer(0);
                // The library has no art: each image is a placeholder of its size, in equal
                // vertical bands of plain colour (one a frame, where a tile's frames are states).
                image.bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, w), Math.max(1, h),
                        android.graphics.Bitmap.Config.ARGB_8888);
                for (int i = 0; i < colors; i++) {
                    int color = readInt(frame.owner);
                    // Band i covers columns i*w/colors up to (i+1)*w/colors, so integer division
                    // spreads out the remainder. Example: w 10 with 3 colours gives columns 0-2,
                    // 3-5 and 6-9.
                    for (int x = i * w / colors; x < (i + 1) * w / colors; x++) {
                        for (int y = 0; y < h; y++) {
                            image.bitmap.setPixel(x, y, color);
                        }
                    }
                }
                // rect is {x, y, width, height}; the drawing code reads the size from rect[2] and
                // rect[3].
                image.rect = new short[] {0, 0, (short) w, (short) h};
                image.size = w;
                o = image;
                break;
            }
            case 37: {
                TileEntry tile = new TileEntry();
                // The coords array comes first and the image after it, read recursively. The image
                // must be a Sprite or code 0; null returns before the kind check.
                short[] coords = new short[readShort(frame)];
                for (int i = 0; i < coords.length; i++) {
                    coords[i] = readShort(frame);
                }
                tile.coords = coords;
                tile.layer = (Sprite) readObject((byte) -21, true, false, frame);
                o = tile;
                break;
            }
            case 23:
                // A group of timed children; it has no fields in the file.
                o = new ChildGroup();
                break;
            case 68:
                // Groups go through readWidget, so records nested inside them can refer to them as
                // frame.reading (code 5).
                o = readWidget(new ViewGroup(), frame);
                break;
            case 97:
                o = readWidget(new TimedWidget(), frame);
                break;
            case 10:
                o = readWidget(new ItemList(), frame);
                break;
            case 11:
                o = readWidget(new ItemSelector(), frame);
                break;
            case 12:
                o = readWidget(new ImageWidget(), frame);
                break;
            case 13: {
                // FrameSlot, TiledSprite, TiledImage and RepeatImage are read by their own readers
                // directly and never become frame.reading.
                FrameSlot slot = new FrameSlot();
                slot.load(frame);
                o = slot;
                break;
            }
            case 14: {
                TiledSprite sprite = new TiledSprite();
                sprite.readFrom(frame);
                o = sprite;
                break;
            }
            case 15: {
                TiledImage image = new TiledImage();
                image.readFrom(frame);
                o = image;
                break;
            }
            case 16: {
                RepeatImage image = new RepeatImage();
                image.readFrom(frame);
                o = image;
                break;
            }
            case 17:
                o = readWidget(new ScrollView(), frame);
                break;
            case 18:
                o = readWidget(new LabelView(), frame);
                break;
            case 19: {
                PaletteSprite sprite = new PaletteSprite();
                Engine.readBase(frame, sprite);
                o = sprite;
                break;
            }
            default:
                // Without the type, the length of the rest of the record is unknown, so reading
                // stops with the code and the entry's hash in the message.
                throw new IllegalStateException("library: unknown type code " + code + " in entry " + frame.hash);
        }
        boolean fits;
        switch (expected) {
            // The check runs after the object is read, so the read position is already past it
            // when the exception is thrown. Any expected value not listed, such as 0, accepts
            // every object.
            case -58: fits = o instanceof Widget3; break;
            case 68: fits = o instanceof ViewGroup; break;
            case 97: fits = o instanceof TimedWidget; break;
            case -21: fits = o instanceof Sprite; break;
            case 37: fits = o instanceof TileEntry; break;
            default: fits = true;
        }
        if (!fits) {
            throw new IllegalStateException("library: type code " + code + " where " + expected
                    + " is read, entry " + frame.hash);
        }
        return o;
    }

    /** Reads a group's fields (its own readFrom, which the subclasses extend). */
    static ViewGroup readWidget(ViewGroup group, FrameState frame) {
        // The outer group is saved and restored, so each nested group sees itself as frame.reading
        // while its fields are read, and the outer group gets it back for its remaining fields.
        ViewGroup outer = frame.reading;
        frame.reading = group;
        group.readFrom(frame);
        frame.reading = outer;
        return group;
    }

    /** Reads a widget's image, as ImageWidget's fields. */
    static ImageWidget readWidget(ImageWidget widget, FrameState frame) {
        widget.readFrom(frame);
        return widget;
    }

    /** Reads a tile (code 37): its frame coordinates and image. */
    public static Object loadTile(byte expected, boolean nullable, boolean shared, FrameState frame) {
        return readObject(expected, nullable, shared, frame);
    }

    /**
     * Opens the library entry with this id. Loading is synchronous, so the entry is read when
     * this returns.
     */
    public static GuidEntry openEntry(int id) {
        GuidEntry g = new GuidEntry(id);
        g.entry = Engine.loadEntry(id);
        return g;
    }

    /**
     * A layout by id as settings: its entry and a slot among the library's 83 open layouts
     * (-1 when all are taken; the layout works the same).
     */
    static ViewSettings openLayout(int id) {
        ViewSettings settings = new ViewSettings();
        GuidEntry handle = openEntry(id);
        settings.handle = handle;
        settings.entry = handle.entry;
        settings.visible = true;
        // -1 remains when every entry of Engine.library.layouts is taken. Otherwise the first null
        // entry is claimed, so opening the same id twice takes two slots.
        settings.slot = -1;
        ViewSettings[] slots = Engine.library.layouts;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                slots[i] = settings;
                settings.slot = i;
                break;
            }
        }
        return settings;
    }

    /** A screen's skin (layout) by id. */
    public static ViewSettings createSkin(int id) {
        return openLayout(id);
    }

    /** The layout of a controller's mode, by id. */
    public static ViewSettings viewOf(int id) {
        return openLayout(id);
    }

    /** A menu panel's layout by id. */
    public static ViewSettings menuPanel(int id) {
        return openLayout(id);
    }

    /** A panel's layout by id. */
    public static ViewSettings createLayout(int id) {
        return openLayout(id);
    }

    /** A font by id: its parts are the font (AudioDevice) and its metrics (TileData). */
    public static ViewSettings loadFont(int id) {
        return openLayout(id);
    }

    /** A resource (session stats, a stream's or screen's data) by id. */
    public static ViewSettings loadResource(int id) {
        return openLayout(id);
    }

    /** Shows frame index of the slot's tile. */
    public static void bindSlot(int index, FrameSlot slot) {
        // bindSlot, setSlotMode and setIcon all write slotIndex and then redraw the slot.
        slot.slotIndex = index;
        invalidate(slot);
    }

    /** The index-th item of a list. */
    public static Widget3 childAt(int index, ItemList list) {
        return list.items[index];
    }

    /** A session is loaded once its stats layout is (nothing requested counts as loaded). */
    public static boolean isLoaded(SessionState session) {
        // A session whose stats were never asked for counts as loaded.
        return session.stats == null || Engine.isLoaded(session.stats);
    }

    public static boolean isLoaded(TileGrid grid) {
        return grid.tile == null || Engine.isLoaded(grid.tile);
    }

    public static boolean isLoaded(Session session) {
        TileBundle bundle = session.stats;
        // No bundle, or a bundle without settings, counts as loaded, since nothing is waiting to
        // load.
        return bundle == null || bundle.settings == null || Engine.isLoaded(bundle.settings);
    }

    /** A list loaded by Engine.load(list, path, flag) is ready when it has items. */
    public static boolean isReady(ItemList list) {
        // An empty list is never ready.
        return list.itemCount > 0;
    }

    /** Frees a stream's resource layout. */
    public static void release(PackedStream stream) {
        // resource is cleared after the release, so a second call does nothing.
        if (stream.resource != null) {
            Engine.release(stream.resource);
            stream.resource = null;
        }
    }

    /** Takes a running widget (activated by Utils.activate) off the stage again. */
    public static void release(EventHandler handler) {
        // A non-widget is left as it is; a widget is taken off whatever parent it has.
        if (handler instanceof Widget3) {
            ((Widget3) handler).setParent((ViewGroup) null);
        }
    }

    // ---- Text (BigNumber): the digits are the text's bytes (UTF-8), radix is its type tag. ----

    /** Number of bytes in a digit array; a null array has none. */
    public static int byteLength(byte[] digits) {
        // A null digits array counts as an empty text in every text helper here.
        return digits == null ? 0 : digits.length;
    }

    /** A radix-0 text holding the UTF-8 bytes of s. */
    public static BigNumber fromString(String s) {
        // Example: "ab" gives the digits {97, 98}.
        return new BigNumber(s.getBytes(java.nio.charset.StandardCharsets.UTF_8), 0);
    }

    /** A radix-0 text of the one byte b (for example 47 gives "/"). */
    public static BigNumber fromByte(byte b) {
        return new BigNumber(new byte[]{b}, 0);
    }

    /** Appends the text of src to the end of dst. */
    public static void append(BigNumber src, BigNumber dst) {
        int a = byteLength(dst.digits);
        int b = byteLength(src.digits);
        // Example: dst "ab" and src "cd" build the 4 bytes "abcd", which are then copied into dst.
        // A null or empty side contributes nothing.
        byte[] out = new byte[a + b];
        if (a > 0) {
            System.arraycopy(dst.digits, 0, out, 0, a);
        }
        if (b > 0) {
            System.arraycopy(src.digits, 0, out, a, b);
        }
        Engine.copyDigits(out, 0, out.length, dst);
    }

    /** A new text: first followed by second. */
    public static BigNumber concat(BigNumber first, BigNumber second) {
        // The result starts as a new BigNumber built from first, and append then writes into that
        // one only.
        BigNumber out = new BigNumber(first, 0);
        append(second, out);
        return out;
    }

    /**
     * A new path: base followed by part. A separator goes in only where base names an existing
     * directory, so the files directory joined with "a" gives ".../files/a", and that joined
     * with 1 gives ".../files/a1".
     */
    public static BigNumber join(BigNumber part, BigNumber base) {
        BigNumber out = new BigNumber(base, 0);
        int n = byteLength(base.digits);
        // 47 is the byte of "/". A separator goes in only when base is non-empty, does not already
        // end with one, and names a directory that exists on disk; a file or a missing path is
        // joined without one.
        if (n > 0 && base.digits[n - 1] != 47
                && new java.io.File(new String(base.digits, java.nio.charset.StandardCharsets.UTF_8)).isDirectory()) {
            append(fromByte((byte) 47), out);
        }
        append(part, out);
        return out;
    }

    /** dst takes a copy of src's text. */
    public static void assign(BigNumber src, BigNumber dst) {
        // All digits.length bytes are copied; a null source copies zero bytes.
        Engine.copyDigits(src.digits, 0, byteLength(src.digits), dst);
    }

    /** Copies the text of src into dst, replacing what dst held. */
    public static void copyTo(BigNumber src, BigNumber dst) {
        assign(src, dst);
    }

    /** True when both texts hold the same bytes. */
    public static boolean sameDigits(BigNumber a, BigNumber b) {
        int n = byteLength(a.digits);
        // Only the digits are compared, not radix or any other field. Two null or empty texts are
        // equal.
        if (n != byteLength(b.digits)) {
            return false;
        }
        for (int i = 0; i < n; i++) {
            if (a.digits[i] != b.digits[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the decimal text of v into the end of buf (with a leading '-' when negative) and
     * returns the offset where the text starts.
     */
    public static int encodeInt(byte[] buf, int v) {
        // The text is built backwards from the last byte of buf, so buf needs room: 11 bytes hold
        // any int, including "-2147483648". Example: v -305 fills the last four bytes with "-305"
        // and returns buf.length - 4.
        int pos = buf.length;
        // A long is used because the negation of Integer.MIN_VALUE does not fit in an int; in an
        // int it would stay negative.
        long n = v;
        boolean negative = n < 0;
        if (negative) {
            n = -n;
        }
        // do-while writes at least one digit, so 0 gives "0".
        do {
            buf[--pos] = (byte) ('0' + (int) (n % 10));
            n /= 10;
        } while (n != 0);
        if (negative) {
            buf[--pos] = (byte) '-';
        }
        return pos;
    }

    /** As encodeInt, for a short. */
    public static int encodeShort(byte[] buf, short v) {
        return encodeInt(buf, v);
    }

    /** As encodeInt, for a byte. */
    public static int encodeByte(byte[] buf, byte v) {
        return encodeInt(buf, v);
    }

    // ---- Touch and stick coordinates ----

    /**
     * Packs a point into an event arg: x in the top 14 bits, y in the next 14, the low 4 bits
     * left for the player id (0 here). Coordinates keep their sign within 14 bits.
     */
    public static int pack(short x, short y) {
        // Each coordinate keeps its low 14 bits, so values from -8192 to 8191 come back unchanged.
        // Example: x 3 and y -1 give (3 << 18) | (0x3FFF << 4) = 0xFFFF0.
        return ((x & 0x3FFF) << 18) | ((y & 0x3FFF) << 4);
    }

    /** The point of a packed event arg as {x, y}; the player id bits are ignored. */
    public static short[] pack(int arg) {
        // The arithmetic shifts restore the sign. arg >> 18 takes x from the top bits, and (arg <<
        // 14) >> 18 drops x and sign-extends y's 14 bits. With the example above, 0xFFFF0 gives
        // back x 3 and y -1.
        return new short[]{(short) (arg >> 18), (short) ((arg << 14) >> 18)};
    }

    // ---- Save data ----

    /** The checksum stored in the 4 bytes at the buffer's dataOffset (big-endian). */
    public static int checksum(SaveFileBuffer buffer) {
        byte[] d = buffer.data;
        int o = buffer.dataOffset;
        // Four big-endian bytes starting at dataOffset, each masked so that it stays unsigned.
        return ((d[o] & 0xFF) << 24) | ((d[o + 1] & 0xFF) << 16) | ((d[o + 2] & 0xFF) << 8) | (d[o + 3] & 0xFF);
    }

    /**
     * Mode 0 loads the batch from its file: the save generation into index and each stored chunk
     * into items, marked complete. A missing or damaged file leaves every chunk incomplete and
     * index 0, so a fresh install starts clean. Mode 1 writes the current state into the chunks
     * (2: flag block, 3: options, 4: the Sequencer's scratch config), raises index and saves
     * the batch to its file with the checksum ahead of the payload.
     */
    public static void setBatch(int mode, ItemBatch batch) {
        if (mode == 0) {
            // Everything is reset before the file is opened, so any failure below leaves index at
            // 0 and every chunk incomplete and empty.
            batch.index = 0;
            for (int i = 0; i < batch.items.length; i++) {
                batch.items[i].complete = false;
                batch.items[i].position = 0;
            }
            SaveFileBuffer file = new SaveFileBuffer(new Resource(batch.text), (byte) 0, 0);
            if (!file.valid) {
                return;
            }
            // The payload is the index, then the chunk count, then for each chunk a length and
            // that many bytes. A length of -1 marks a chunk that was not complete when it was
            // saved.
            java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(file.data, file.dataOffset, file.dataLength - file.dataOffset);
            try {
                int index = in.getInt();
                int count = in.getInt();
                // Chunks are gathered in a side array and copied into batch only after the whole
                // payload has been read without error, so a garbled payload leaves the batch in
                // its reset state.
                ChunkBuffer[] loaded = new ChunkBuffer[batch.items.length];
                for (int i = 0; i < count; i++) {
                    int length = in.getInt();
                    if (length < 0) {
                        continue;
                    }
                    // Each loaded buffer is at least as large as the chunk's existing capacity, so
                    // later writes have as much room as in a fresh chunk.
                    ChunkBuffer chunk = new ChunkBuffer(Math.max(length, batch.items[i].capacity));
                    in.get(chunk.buffer, 0, length);
                    chunk.complete = true;
                    if (i < loaded.length) {
                        loaded[i] = chunk;
                    }
                }
                for (int i = 0; i < loaded.length; i++) {
                    if (loaded[i] != null) {
                        // position stays at 0 from the reset, so readers start at the front of
                        // each loaded chunk.
                        batch.items[i].buffer = loaded[i].buffer;
                        batch.items[i].capacity = loaded[i].capacity;
                        batch.items[i].complete = true;
                    }
                }
                batch.index = index;
            } catch (RuntimeException e) {
                // a short or garbled payload loads nothing
            }
            return;
        }
        // Saving assumes a GameScreen2 stage: writeState fills chunks 2, 3 and 4 from its state
        // before the size is counted.
        GameMode state = ((GameScreen2) Engine.context.stage).state;
        writeState(batch, state);
        batch.index++;
        // 8 bytes hold the index and the count. Each chunk adds a 4-byte length, plus its bytes
        // when it is complete. Example: chunks of 10 and 20 bytes and one incomplete chunk give 8
        // + 14 + 24 + 4 = 50.
        int size = 8;
        for (int i = 0; i < batch.items.length; i++) {
            size += 4 + (batch.items[i].complete ? batch.items[i].position : 0);
        }
        SaveFileBuffer file = new SaveFileBuffer(new Resource(batch.text), (byte) 1, size);
        java.nio.ByteBuffer out = java.nio.ByteBuffer.wrap(file.data, file.dataOffset, size);
        out.putInt(batch.index);
        out.putInt(batch.items.length);
        for (int i = 0; i < batch.items.length; i++) {
            ChunkBuffer chunk = batch.items[i];
            if (chunk.complete) {
                out.putInt(chunk.position);
                out.put(chunk.buffer, 0, chunk.position);
            } else {
                // The loader skips this -1, so a chunk that was incomplete stays incomplete after
                // a reload.
                out.putInt(-1);
            }
        }
        file.dataLength = file.dataOffset + size;
        file.fileSize = file.dataLength;
        // The CRC covers bytes 4 to dataLength and is then written big-endian into bytes 0 to 3,
        // so it must come last, after every payload byte is in place.
        int crc = (int) Engine.crc32(file.data, 4, file.dataLength - 4);
        java.nio.ByteBuffer.wrap(file.data, 0, 4).putInt(crc);
        try {
            java.io.FileOutputStream stream = new java.io.FileOutputStream(Engine.pathOf(file.source));
            stream.write(file.data, 0, file.dataLength);
            stream.close();
        } catch (java.io.IOException e) {
            // an unwritable files directory keeps the previous save
        }
    }

    /** Makes the block's link the token (index high, kind low) that the saved flags belong to. */
    public static void setPair(byte high, byte low, FlagBlock block) {
        block.link = new Token(high, low);
    }

    /** Applies a loaded flag block: the saved active and locked slots become the live cell states. */
    public static void commit(FlagBlock block) {
        int cleared = 0;
        // count is recounted from zero rather than added to, so running commit twice gives the
        // same result.
        for (int i = 0; i < 6; i++) {
            block.cleared[i] = block.activeSlots[i];
            block.locked[i] = block.lockedSlots[i];
            if (block.cleared[i]) {
                cleared++;
            }
        }
        block.count = cleared;
    }

    // ---- Options and start ----

    /** The option key used when none is stored: the tone table's keyA. */
    public static short getDefaultKey() {
        return ((GameScreen2) Engine.context.stage).state.tones.keyA;
    }

    /** Applies option key target to options (load steps 3 and 5: the saved key, then the chosen one). */
    public static void applyOptions(short target, Options options) {
        Utils.setOption(target, options);
    }

    /** Takes the loaded library as the menus' source: its settings can be asked for from now on. */
    public static void applyMenu(GameBootstrap library) {
        library.ready = true;
    }

    /**
     * Hands a lifecycle code to the slot's Controller2 as input (-34 start, -56 loaded,
     * -48 pause, -47 reset), or a sound code (playSound), with the slot's kind as the arg.
     */
    public static void sendCode(int code, Slot slot) {
        // The arg is the slot's kind and there is no source widget. slot.ref must be set here,
        // while signal tests it first.
        slot.ref.handleInput(null, code, slot.kind);
    }

    /** Writes the state that GameScreen2.advance reads back into chunks 2, 3 and 4, in its read order. */
    private static void writeState(ItemBatch batch, GameMode state) {
        java.nio.ByteBuffer out;
        // chunk 2: the Sequencer's flag block
        ChunkBuffer flagChunk = Engine.openChunk(2, batch);
        FlagBlock pending = state.player.pending;
        out = java.nio.ByteBuffer.wrap(flagChunk.buffer);
        Token link = pending.link;
        // A presence byte comes first so the reader can tell a missing link from one whose fields
        // are all zero. Without a link, its index, kind and flags are still written as four zero
        // bytes, so the layout stays fixed.
        out.put((byte) (link != null ? 1 : 0));
        out.put(link != null ? (byte) link.index : 0);
        out.put(link != null ? link.kind : 0);
        out.putShort(link != null ? (short) link.flags : 0);
        // Two bytes per slot, cleared then locked, make 12 bytes for the six slots; with the dirty
        // byte the chunk is 18 bytes.
        for (int slot = 0; slot < 6; slot++) {
            out.put((byte) (pending.cleared[slot] ? 1 : 0));
            out.put((byte) (pending.locked[slot] ? 1 : 0));
        }
        out.put((byte) (pending.dirty ? 1 : 0));
        flagChunk.position = out.position();
        flagChunk.complete = true;
        // chunk 3: options; the unused values are written as 0 to keep the layout
        ChunkBuffer optionsChunk = Engine.openChunk(3, batch);
        out = java.nio.ByteBuffer.wrap(optionsChunk.buffer);
        // The order must match the reader exactly: the camera byte, nine zero bytes, the option
        // key, keyB, nine flag bytes, then the volume byte.
        out.put((byte) (state.camera.enabled ? 1 : 0));
        out.putShort((short) 0);
        out.put((byte) 0);
        out.put((byte) 0);
        out.putShort((short) 0);
        out.putShort((short) 0);
        out.put((byte) 0);
        out.putInt(state.options.key);
        out.putInt(state.tones.keyB);
        for (int flag = 0; flag < 9; flag++) {
            out.put((byte) (state.options.flags[flag] ? 1 : 0));
        }
        out.put(state.options.volume);
        optionsChunk.position = out.position();
        optionsChunk.complete = true;
        // chunk 4: the scratch config, in the order Engine.readConfig reads it
        ChunkBuffer scratchChunk = Engine.openChunk(4, batch);
        GameConfig config = state.player.scratch;
        out = java.nio.ByteBuffer.wrap(scratchChunk.buffer);
        // Five ints, two volume bytes and a flag byte, 23 bytes in all, in the order in which the
        // scratch config is read back.
        out.putInt(config.lives);
        out.putInt(config.level);
        out.putInt(config.delay);
        out.putInt(config.timer);
        out.putInt(config.value);
        out.put(config.musicVolume);
        out.put(config.sfxVolume);
        out.put((byte) (config.enabledFlag ? 1 : 0));
        scratchChunk.position = out.position();
        scratchChunk.complete = true;
    }

    /**
     * Shows or hides the busy indicator while screens change. Its skin is created on the first
     * show; once loaded, its picture (element 0) is placed on top of the current stage.
     */
    public static void showStatus(boolean show, StatusPanel panel) {
        GameScreen2 stage = (GameScreen2) Engine.context.stage;
        // The skin is created only when showing. A hide before any show just clears shown.
        if (show && panel.skin == null) {
            panel.skin = Utils.createSkin(panel.skinId);
        }
        panel.shown = show;
        // Until the skin has loaded, only shown changes. A later call, after loading, places or
        // removes the picture.
        if (panel.skin != null && Engine.isSkinReady(panel.skin)) {
            RepeatImage image = (RepeatImage) Engine.getElement(0, panel.skin.entry);
            if (show) {
                // owner is tied to the stage the picture is drawn on. bringToFront makes the
                // picture the top child even if it was already attached under other children.
                image.owner = stage;
                image.setParent(stage);
                Utils.bringToFront(image, stage);
                image.setVisible(true);
            } else {
                image.setVisible(false);
                image.setParent((ViewGroup) null);
                image.owner = null;
            }
            Utils.invalidate(stage);
        }
    }

    /** The display's shorter side: the screens' layouts depend on it. */
    public static short getDisplaySize() {
        short[] bounds = Engine.context.bounds;
        // Entries 2 and 3 of the bounds are compared and the smaller is returned; 800 and 480 give
        // 480.
        return bounds[2] < bounds[3] ? bounds[2] : bounds[3];
    }

    /** 1 for a landscape display, 0 for portrait. */
    public static byte getDisplayLimit() {
        short[] bounds = Engine.context.bounds;
        // Equal sides count as portrait (0).
        return (byte) (bounds[2] > bounds[3] ? 1 : 0);
    }

    /** Routes an action code to the key router's listener (the Controller2); true if it was taken. */
    public static boolean dispatchKey(int code, KeyRouter keys) {
        // A missing router or listener leaves the code unhandled, so the caller can deal with it
        // some other way.
        if (keys == null || keys.listener == null) {
            return false;
        }
        // The router itself is passed as the source, and the arg is always 0.
        return keys.listener.handleInput(keys, code, 0);
    }

    /**
     * A press (true) or release (false) of a screen's command button (keys 5 and 6): the release
     * clicks it, so its action code runs (see GameLogic.activate).
     */
    public static void setFlag(boolean pressed, SlotHolder holder) {
        // A target that is not a TimedWidget, including null, ignores the press.
        if (holder.target instanceof TimedWidget) {
            GameLogic.activate(pressed, (TimedWidget) holder.target);
        }
    }

    /** The pressed flag of an input cursor. */
    public static void setFlag(boolean pressed, CursorHandler cursor) {
        cursor.pressed = pressed;
    }

    /** Sets the count of a counter: true 1, false 0. */
    public static void setFlag(boolean set, Counter counter) {
        counter.count = set ? 1 : 0;
    }

    /**
     * Tells a widget that its state changed: it redraws. Its listener hears nothing: -106 is a
     * list's event (InventoryScreen casts its source to the list).
     */
    public static void notifyHandler(EventHandler handler) {
        // Only widgets redraw; any other handler is left as it is.
        if (handler instanceof Widget3) {
            Utils.invalidate((Widget3) handler);
        }
    }

    /** Lets go of a widget that took a press: it redraws unpressed. */
    public static void releaseHandler(EventHandler handler) {
        if (handler instanceof Widget3) {
            ((Widget3) handler).enabled = false;
            Utils.invalidate((Widget3) handler);
        }
    }

    /**
     * Activates a chain or a view. A chain's listener runs by itself from now on (Utils.drop stops
     * it). A view is shown, enabled and redrawn; one that is not on screen yet goes behind the
     * current screen's views (a screen's background), until Utils.release takes it off; a view
     * that forwards its input (a ListenerProxy) hands it to that screen.
     */
    public static void activate(EventHandler handler) {
        // A proxy with a listener starts that listener ticking. Such a proxy is still shown and
        // enabled below, but it is never placed into the screen's menu.
        if (handler instanceof ListenerProxy) {
            Widget listener = ((ListenerProxy) handler).listener;
            if (listener != null) {
                Engine.setRunning(true, listener);
            }
        }
        if (handler instanceof Widget3) {
            Widget3 widget = (Widget3) handler;
            Controller screen = ((GameScreen2) Engine.context.stage).state.transitions.current;
            // Placement needs all four: no parent yet, no listener already set, a current screen,
            // and a menu on that screen. Otherwise the widget is only shown, enabled and redrawn
            // where it is.
            if (widget.parent == null && !(handler instanceof ListenerProxy && ((ListenerProxy) handler).listener != null)
                    && screen != null && screen.menu != null) {
                ViewGroup menu = screen.menu;
                // A background hands the input that reaches it (focus changes) on to the screen.
                if (handler instanceof ListenerProxy) {
                    ((ListenerProxy) handler).listener = screen;
                }
                // setParent adds the widget to the menu, GameLogic.attach moves it behind the
                // menu's other children, and applyBounds sizes it to the stage bounds.
                widget.setParent(menu);
                GameLogic.attach(widget, menu);
                Engine.applyBounds(Engine.context.bounds, widget);
            }
            widget.setVisible(true);
            widget.enabled = true;
            Utils.invalidate(widget);
        }
    }

    /** Gives a sprite the font (AudioDevice) its text is measured and drawn with; it redraws. */
    public static void attachSprite(AudioDevice device, TiledSprite sprite) {
        sprite.font = device;
        // dirty is set but no redraw is asked for; the font takes effect at the sprite's next
        // draw.
        sprite.dirty = true;
    }

    /** A frame slot's mode: 0 triggered, 1 armed, 2 idle; it shows that frame. */
    public static void setSlotMode(int mode, FrameSlot slot) {
        slot.slotIndex = mode;
        Utils.invalidate(slot);
    }

    /** Whether the player's sequencer has its state (its settings are loaded). */
    public static boolean hasSequencer(Sequencer player) {
        return player != null && player.scratch != null;
    }

    /** The player's stats (levels and the rest). */
    public static GameConfig stateOf(Sequencer player) {
        return player.scratch;
    }

    /** Chooses option key: it becomes the key in effect, so choosing it again changes nothing. */
    public static void setOption(short key, Options options) {
        options.key = key;
    }

    /** Action ids -91 to -65 stand for option keys 0 to 26; a button's code maps the same way. */
    public static int toKey(int id) {
        // Example: id -91 gives key 0 and -65 gives key 26. sourceKey and attachTo go back the
        // other way by subtracting 91.
        return id + 91;
    }
    /** Copies the digits of from into to. */
    public static void copy(BigNumber from, BigNumber to) {
        // The arrays are cloned, so to does not share digits or words with from, and later changes
        // to either text leave the other alone.
        to.digits = from.digits == null ? null : from.digits.clone();
        to.radix = from.radix;
        to.length = from.length;
        to.scale = from.scale;
        to.words = from.words == null ? null : from.words.clone();
    }

    /** The settings of row index of a Dialog's list: its button, whose code is the row's option id. */
    public static TimedWidget settingsFor(int index, ItemSelector list) {
        return Utils.buttonAt(index, list);
    }

    /** The index-th button of a list. */
    public static TimedWidget buttonAt(int index, ItemList list) {
        return (TimedWidget) list.items[index];
    }

    /** Whether the packed point lies inside the widget's display bounds grown by the four margins. */
    public static boolean hitCheck(Widget3 widget, short[] point, int left, int top, int right, int bottom) {
        int x = 0;
        int y = 0;
        // The positions of the widget and all its ancestors are summed, with no scroll taken off.
        // Example: a widget 20 by 10 at (5, 5) under a root at (100, 0), with zero margins, is hit
        // for x 105 to 124 and y 5 to 14.
        for (Widget3 w = widget; w != null; w = w.parent) {
            x += w.posX;
            y += w.posY;
        }
        return point[0] >= x - left && point[0] < x + widget.width + right
                && point[1] >= y - top && point[1] < y + widget.height + bottom;
    }

    /** Packs a stick point with the player id, as the -118/-117/-116 events carry it. */
    public static int mapStick(short[] point, byte playerId) {
        // The low four bits of the packed point are cleared and replaced by the player id's low
        // four bits, so ids above 15 wrap. Example: player 3 sets the low bits to 0011.
        return (Utils.pack(point[0], point[1]) & ~15) | (playerId & 15);
    }

    /** Selects item index of a selector. */
    public static void setSelected(ItemSelector selector, int index) {
        // A null selector or an out-of-range index is ignored. Unlike selectItem, no events are
        // sent and nothing scrolls.
        if (selector != null && index >= 0 && index < selector.itemCount) {
            selector.selectedIndex = index;
            selector.updateArrows();
        }
    }

    /** Scrolls a list so that its selection is shown. */
    public static void snapList(ItemList list) {
        list.updateArrows();
        Utils.invalidate(list);
    }

    /**
     * Resets a selector to index; the flags say whether it notifies, wraps around its ends (its
     * flags bit 2) and scrolls.
     */
    public static void resetSelector(int index, boolean notify, boolean wrap, boolean snap, ItemSelector selector) {
        selector.selectedIndex = index;
        selector.pendingIndex = index;
        // Only the bit of value 2 is set or cleared; the other flag bits stay. Example: flags 5
        // stay 5 with wrap false and become 7 with wrap true.
        selector.flags = (byte) (wrap ? selector.flags | 2 : selector.flags & ~2);
        if (snap) {
            selector.updateArrows();
        }
        // The -128 event is raised on the selector itself, with the index as its arg; an empty
        // selector stays silent.
        if (notify && selector.itemCount > 0) {
            selector.onChildEvent(selector, -128, index);
        }
    }

    /** Gives a screen's command button its action code: a click on it runs the code. */
    public static void sendKey(int code, SlotHolder holder) {
        // The code is kept on the holder even when the target is not a button; on a button it is
        // narrowed to a short.
        holder.code = code;
        if (holder.target instanceof TimedWidget) {
            ((TimedWidget) holder.target).code = (short) code;
        }
    }

    /** As sendKey: the command button's action code. */
    public static void setCommandKey(int code, SlotHolder holder) {
        sendKey(code, holder);
    }

    /**
     * Puts a view of parent behind its other children: a session's views are the background of
     * the root view they are built in (its content is drawn over them).
     */
    public static void attachChild(ViewGroup view, ViewGroup parent) {
        GameLogic.attach(view, parent);
    }

    /** Lays a view out over its parent: it fills the parent and is redrawn. */
    public static void layoutWidget(ViewGroup view) {
        if (view.parent != null) {
            // Without a parent only the redraw happens. Otherwise the view gets the parent's full
            // size at (0, 0).
            Engine.setFrame((short) 0, (short) 0, view.parent.width, view.parent.height, view);
        }
        Utils.invalidate(view);
    }
    /** Whether input slot token accepts input of kind: its flags hold the kind bits. */
    public static boolean acceptsInput(int kind, Token token) {
        // kind is a bit mask: kind 6 accepts a token whose flags have either the value-2 or the
        // value-4 bit set.
        return (token.flags & kind) != 0;
    }

    /** The id of the option key in effect (-91 + key): the Dialog opens with its row selected. */
    public static int sourceKey() {
        // The inverse of toKey: key 3 gives -88.
        return ((GameScreen2) Engine.context.stage).state.options.key - 91;
    }

    /**
     * Ties option key to a Dialog without choosing it: the dialog's command A carries the key's
     * id (-91 + key), so clicking A hands it to Dialog.isCodeSet, which chooses it.
     */
    public static void attachTo(int key, Dialog dialog) {
        // The key becomes its action id and is stored on the dialog's cursorA holder and on its
        // button.
        Utils.sendKey(key - 91, dialog.cursorA);
    }

    /**
     * Shows the combat panel's slot row offset for a slot kind the current entry has (its flags
     * bit kind): the row's label is shown and its icon set to the kind. Returns the next free row.
     */
    public static int addSlot(byte kind, int offset, CombatScreen screen) {
        // Rows stop at 8. A kind whose bit is missing from the current entry's flags leaves offset
        // unchanged, so the next kind takes the same row. Example: kinds 1 and 3 with only bit 3
        // set: kind 1 returns 0, and kind 3 fills row 0 and returns 1.
        if (offset >= 8 || !hasOption(kind, newToken())) {
            return offset;
        }
        screen.slotLabels[offset].setActive(true);
        setIcon(kind, screen.slotPanels[offset]);
        return offset + 1;
    }

    /** Shows the extra row after the optional entry (rows 8 to 11) with the icon of kind. */
    public static void addExtraSlot(int slot, byte kind, CombatScreen screen) {
        // The extra rows follow the eight regular ones; a slot past the end of the label array is
        // ignored.
        int row = slot + 8;
        if (row < screen.slotLabels.length) {
            screen.slotLabels[row].setActive(true);
            setIcon(kind, screen.slotPanels[row]);
        }
    }

    /**
     * Puts footer right under list and lets the input handler drive the list (its key and touch
     * input move the list's selection).
     */
    public static void alignTo(LabelView footer, ItemList list, InputHandler handler) {
        handler.list = list;
        // The footer keeps its x, and its y becomes the list's bottom edge: a list at y 40 and 120
        // high puts the footer at y 160.
        Engine.setPosition(footer.posX, (short) (list.posY + list.height), footer);
    }

    /** Shows a text in a text sprite. */
    public static void applyText(BigNumber text, TiledSprite sprite) {
        sprite.text = text;
        sprite.dirty = true;
        Utils.invalidate(sprite);
    }

    /** Same as applyText: the sprite shows text from now on. */
    public static void bindText(BigNumber text, TiledSprite sprite) {
        applyText(text, sprite);
    }

    /**
     * Arms or disarms a list button: while armed (held down) it ticks each frame and repeats its
     * press (TimedWidget.update sends -125 every 150 ms).
     */
    public static void setArmed(boolean armed, TimedWidget button) {
        // Setting the same state again does nothing, so no second tick listener is added while the
        // button stays armed.
        if (button.armed == armed) {
            return;
        }
        button.armed = armed;
        button.ticks = 0;
        if (armed) {
            // The tick runs until the button is disarmed; then it takes itself off the list.
            Engine.running.add(new Widget() {
                @Override
                public void onTick(int i, int elapsed) {
                    if (button.armed) {
                        button.update(0, elapsed);
                    } else {
                        Engine.running.remove(this);
                    }
                }
            });
        }
    }

    /** Arms or disarms an item that was picked by its key (see setArmed). */
    public static void armTimed(boolean armed, TimedWidget item) {
        setArmed(armed, item);
    }

    /** Disarms every armed button under group (a closing panel's held arrows stop repeating). */
    public static void stopAll(ViewGroup group) {
        // The search recurses through every nested group, so buttons at any depth are disarmed. A
        // TimedWidget that is also a group is disarmed and then searched.
        for (Widget3 c = group.children; c != null; c = c.next) {
            if (c instanceof TimedWidget) {
                setArmed(false, (TimedWidget) c);
            }
            if (c instanceof ViewGroup) {
                stopAll((ViewGroup) c);
            }
        }
    }

    /**
     * Makes timer follow group (null stops following): a title that is wider than its group
     * scrolls (TitleScreen.onStart).
     */
    public static void bindTimer(ViewGroup group, TitleScreen timer) {
        timer.target = group;
        // Passing null only clears the target; onStart runs only when there is a group to follow.
        if (group != null) {
            timer.onStart();
        }
    }

    /** Same as bindTimer. */
    public static void setTarget(ViewGroup group, TitleScreen timer) {
        bindTimer(group, timer);
    }

    /** The text of a skill in a layout: part start + skill, copied. */
    public static BigNumber skillText(ViewSettings layout, byte skill, int start) {
        BigNumber text = (BigNumber) Engine.getElement(start + skill, layout.entry);
        // A missing element gives an empty text; in either case the caller gets a BigNumber object
        // of its own.
        return text == null ? new BigNumber(0) : new BigNumber(text, 0);
    }

    /** Takes w off parent (only if it still hangs there). */
    public static void detach(ViewGroup parent, Widget3 w) {
        // If w has since moved to another group, it stays there.
        if (parent != null && w.parent == parent) {
            w.setParent((ViewGroup) null);
        }
    }

    /**
     * Lets the input handler drive list, with the cursor icon over the list's first item (the
     * selection cursor).
     */
    public static void fill(ViewGroup cursor, ItemList list, InputHandler handler) {
        handler.list = list;
        // The cursor takes the first item's own position; an empty list hides the cursor instead.
        if (list.itemCount > 0) {
            Widget3 first = list.items[0];
            Engine.setPosition(first.posX, first.posY, cursor);
            cursor.setVisible(true);
        } else {
            cursor.setVisible(false);
        }
    }

    /**
     * Scrolls owner so that item is wholly in view: forward puts its far edge on the view's far
     * edge, otherwise its near edge on the near edge; an axis on which it is in view stays.
     */
    public static void focusChild(Widget3 item, boolean forward, ViewGroup owner) {
        // measure writes how far the item lies outside the view, and only the part pointing the
        // chosen way is used. Example: forward with lim (-5, 12) scrolls by (0, 12): x is already
        // in view, and y moves so that the far edges line up.
        short[] lim = new short[2];
        measure(lim, item, forward, owner);
        scrollBy((short) (forward ? Math.max(0, lim[0]) : Math.min(0, lim[0])),
                (short) (forward ? Math.max(0, lim[1]) : Math.min(0, lim[1])), owner);
    }

    /** The index-th item of a list. */
    public static Object getItem(int index, ItemList list) {
        return list.items[index];
    }

    /** A widget's place in its parent: {x, y}. */
    public static short[] getPosition(Widget3 w) {
        return new short[] { w.posX, w.posY };
    }

    /** Whether the token's flags have bit option. */
    public static boolean hasOption(byte option, Token t) {
        // option counts bits from 0: option 3 tests the value 8.
        return ((t.flags >> option) & 1) != 0;
    }

    /** The height of what the list's view holds: the bottom edge of its lowest child. */
    public static short heightOf(ItemList list) {
        int h = 0;
        // The children of list.owner are measured; an owner with no children gives 0.
        for (Widget3 c = list.owner.children; c != null; c = c.next) {
            if (c.posY + c.height > h) {
                h = c.posY + c.height;
            }
        }
        return (short) h;
    }

    /** The index of (row, column) in a table of columns per row. */
    public static int index(int row, int column, int columns) {
        // Row-major order: row 2, column 3 in a table of 5 columns gives 13.
        return row * columns + column;
    }

    /** The token's position (its index). */
    public static int indexOf(Token t) {
        return t.index;
    }

    /** Whether the list has an item to pick: a visible one. */
    public static boolean isEnabled(ItemList list) {
        for (int i = 0; i < list.itemCount; i++) {
            // A hidden item cannot be picked, so a list whose items are all hidden counts as
            // disabled.
            if (list.items[i].isVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stacks the list's visible items along its axis from 0, each right after the one before.
     */
    public static void layoutItems(ItemList list) {
        short at = 0;
        for (int i = 0; i < list.itemCount; i++) {
            Widget3 item = list.items[i];
            // Hidden and null entries take no room, so the visible items close up. Example:
            // vertical items 20, hidden and 30 high land at y 0 and 20.
            if (item == null || !item.isVisible()) {
                continue;
            }
            if (list.vertical) {
                Engine.setPosition(item.posX, at, item);
                at += item.height;
            } else {
                Engine.setPosition(at, item.posY, item);
                at += item.width;
            }
        }
        // updateArrows runs after the items are moved, so the arrows reflect the new extent.
        list.updateArrows();
    }

    /**
     * How far item lies outside owner's view, in x and y: forward gives how far its far edge
     * reaches past the view's far edge (positive when it does), otherwise how far its near edge
     * lies before the view's near edge (negative when it does). item may lie deeper under owner.
     */
    public static void measure(short[] lim, Widget3 item, boolean forward, ViewGroup owner) {
        int x = 0;
        int y = 0;
        // Each level adds its own place, and a parent that lies between the item and owner takes
        // off its scroll. owner's own scroll is compared below rather than subtracted here.
        for (Widget3 c = item; c != null && c != owner; c = c.parent) {
            x += c.posX;
            y += c.posY;
            if (c.parent != null && c.parent != owner) {
                x -= c.parent.offsetX;
                y -= c.parent.offsetY;
            }
        }
        if (forward) {
            // Example: forward, with an item at x 90 and 20 wide in an owner 100 wide scrolled to
            // 0, gives 90 + 20 - 100 = 10, so 10 pixels stick out. Back, with an item at x 30 and
            // the owner scrolled to 50, gives -20.
            lim[0] = (short) (x + item.width - (owner.offsetX + owner.width));
            lim[1] = (short) (y + item.height - (owner.offsetY + owner.height));
        } else {
            lim[0] = (short) (x - owner.offsetX);
            lim[1] = (short) (y - owner.offsetY);
        }
    }

    /**
     * A token for the current entry of the game state (settings.index): a copy, so the caller
     * may read it freely.
     */
    public static Token newToken() {
        GameMode state = ((GameScreen2) Engine.context.stage).state;
        // Without settings, index 0 is used. An index outside entries gives a token of kind 0 with
        // no flags, owner or sprite.
        int index = state.settings != null ? state.settings.index : 0;
        Token current = state.entries != null && index >= 0 && index < state.entries.length ? state.entries[index] : null;
        Token t = new Token(index, current != null ? current.kind : (byte) 0);
        if (current != null) {
            t.flags = current.flags;
            t.owner = current.owner;
            t.sprite = current.sprite;
        }
        return t;
    }

    /** An index byte from the layout stream: a list's saved selection, a slot's state (-1 for none). */
    public static int readIndex(ChunkReader reader) {
        // The byte is signed, so 0xFF reads as -1, the value for no index.
        return Engine.readByte(reader);
    }

    /** The token's code: field 0 of its record, -127 when there is none. */
    public static int readCode(Token t) {
        return Engine.indexFor(0, t);
    }

    /** Scrolls a view by (dx, dy). */
    public static void scrollBy(short dx, short dy, ViewGroup view) {
        if (dx != 0 || dy != 0) {
            // A zero move asks for no redraw.
            view.offsetX += dx;
            view.offsetY += dy;
            Utils.invalidate(view);
        }
    }

    /**
     * Selects item index of a selector. show scrolls it into view, focus gives it the focus;
     * without force a repeated selection does nothing. The selector's arrows follow.
     */
    public static void selectItem(int index, boolean show, boolean focus, boolean force, ItemSelector selector) {
        // Without force, a repeated index returns at once, before any scrolling or events.
        if (!force && index == selector.selectedIndex) {
            return;
        }
        int previous = selector.selectedIndex;
        selector.selectedIndex = index;
        selector.pendingIndex = index;
        // An out-of-range index, -1 included, still becomes the selection, but nothing is scrolled
        // or focused.
        if (index >= 0 && index < selector.itemCount) {
            Widget3 item = selector.items[index];
            if (show && selector.owner != null) {
                short[] lim = new short[2];
                // The far edge is tried first, and an overshoot that way scrolls forward. Only
                // when nothing sticks out that way is the near edge checked and scrolled back.
                measure(lim, item, true, selector.owner);
                if (lim[0] > 0 || lim[1] > 0) {
                    focusChild(item, true, selector.owner);
                } else {
                    measure(lim, item, false, selector.owner);
                    if (lim[0] < 0 || lim[1] < 0) {
                        focusChild(item, false, selector.owner);
                    }
                }
            }
            if (focus && Engine.isDisplayed(selector)) {
                item.focus();
            }
        }
        selector.updateArrows();
        // A shown selector tells its screen (-127, the item event) which item left the selection
        // (arg 0) and which took it (arg 1).
        if (previous != index && Engine.isDisplayed(selector)) {
            if (previous >= 0 && previous < selector.itemCount) {
                Engine.dispatch(selector.items[previous], -127, 0, selector.items[previous]);
            }
            if (index >= 0 && index < selector.itemCount) {
                Engine.dispatch(selector.items[index], -127, 1, selector.items[index]);
            }
        }
    }

    /** The list's first item: the one that tells whether there is more to scroll back to. */
    public static Widget3 firstItem(ItemList list) {
        // An empty list returns the list itself, so callers always get a widget.
        return list.itemCount > 0 ? list.items[0] : list;
    }
    /** Shows icon state in a slot: the slot draws that tile. */
    public static void setIcon(int state, FrameSlot slot) {
        slot.slotIndex = state;
        Utils.invalidate(slot);
    }

    /** The visible size of the list's view along the list's axis. */
    public static short sizeOf(ItemList list) {
        return list.vertical ? list.owner.height : list.owner.width;
    }

    /** A widget's look changed (it was bound to another group): it is redrawn. */
    public static void updateWidget(Widget3 w) {
        w.refresh();
        Utils.invalidate(w);
    }

    // ---- The map screen, its board and its overlays ----

    /** The overlay drawn over the board (the selected unit's owner), see getScene. */
    public static Layer2 scene = new Layer2();

    /** Moves the slot cursor to the next item of its rank (or past the end). */
    public static void advance(SlotEntry slots) {
        ItemContainer container = slots.container;
        int i = slots.slotIndex + 1;
        // Null items and items of another rank are skipped. slotIndex ends at container.size when
        // no match is left, and from -1 (prepare) this finds the first match.
        while (i < container.size && !Utils.matchesRank(container.items[i], slots.rank)) {
            i++;
        }
        slots.slotIndex = i;
    }

    /** Whether an item belongs to a rank (kind -1 takes every item). */
    public static boolean matchesRank(SpriteEntry entry, Rank rank) {
        // A null rank takes every non-null item.
        return entry != null && (rank == null || entry.kind == rank.kind);
    }

    /** Applies a unit style to the current unit and redraws its board. */
    public static void applyStyle(int style) {
        UnitConfig unit = Utils.currentUnit();
        // A unit must exist: currentUnit is null before a board stream has loaded. The style is
        // narrowed to a byte, and the stream's dirty flag makes the board draw again.
        unit.style = (byte) style;
        unit.stream.dirty = true;
    }

    /** The stage as the group the board draws in. */
    public static ViewGroup asWidget(Widget3 widget) {
        return (ViewGroup) widget;
    }

    /** Opens the board: it is shown, animating and ticked again. */
    public static void attachBoard(BoardView view) {
        view.closed = false;
        view.animating = true;
        view.visible = true;
        // The board's handle is registered for ticks; detachBoard takes the same handle off again.
        Engine.setRunning(true, view.handle);
    }

    /**
     * Puts the board's cells (its tile set, on the current unit) into layer, under everything else
     * there: the layer's other parts are drawn over the board.
     */
    public static void attachCells(BoardView view, ViewGroup layer) {
        if (view.board == null) {
            // The board is created once with an empty tile set; a loaded tiles layout then
            // replaces that tile set with part 0.
            view.board = new Macroblock(new TileEntry());
        }
        if (view.tiles != null && view.tiles.entry != null) {
            view.board.tileset = (TileEntry) Engine.getElement(0, view.tiles.entry);
        }
        view.board.unit = Utils.currentUnit();
        if (layer != null) {
            // attach puts the view behind the layer's other children, which is why the board is
            // drawn under them.
            GameLogic.attach(view, layer);
            view.layer = layer;
        }
    }

    /** A hit area or key picked effect code on the panel entity: it is handed to the map screen. */
    public static void attachEffect(int code, TimedEntity entity) {
        // The code is narrowed to a byte before it reaches the map screen.
        entity.owner.onSelect((byte) code);
    }

    /** The panel waits (countdown paused) until it is attached again. */
    public static void attachPending(TimedEntity entity) {
        entity.state.paused = true;
        // Leaving Engine.running stops the countdown; it ticks again only once it is added back.
        Engine.running.remove(entity);
    }

    /** Starts a command: the board will be repainted when the action ends. */
    public static void beginAction(MapScreen screen) {
        Engine.beginAction(screen);
        if (screen.board != null) {
            screen.board.needsUpdate = true;
        }
    }

    /** Rebinds the tile bundle's current set to style's set. */
    public static void bindTiles(byte style, TileBundle tiles) {
        // A negative or out-of-range style leaves the current entry in place.
        if (tiles.entries != null && style >= 0 && style < tiles.entries.length) {
            tiles.entry = tiles.entries[style];
        }
    }

    public static int cameraY(ObjectState camera) {
        return camera.posY;
    }

    /** The tail unit can move once its board is loaded. */
    public static boolean canMove(Sequencer sequencer) {
        return sequencer.tailNode != null && sequencer.tailNode.unit != null;
    }

    /** Empties the overlay table. */
    public static void clear(EntryTable table) {
        // Entries are nulled so the table keeps no references beyond its size; then the size drops
        // to 0.
        for (int i = 0; i < table.size; i++) {
            table.entries[i] = null;
        }
        table.size = 0;
    }

    /** Clears cell index of the panel: hides it and resets its scroll to value. */
    public static void clearCell(ViewGroup[] cells, int index, int value) {
        ViewGroup cell = cells[index];
        if (cell != null) {
            // Both axes get the same offset value.
            cell.offsetX = (short) value;
            cell.offsetY = (short) value;
            cell.setVisible(false);
        }
    }

    /** Closes the event a handler chain is waiting on: its widget no longer takes input. */
    public static void closeEvent(EventHandler handler) {
        if (handler instanceof Widget3) {
            ((Widget3) handler).enabled = false;
        }
    }

    /** A layout id from a base id and an index. */
    public static int combine(int base, int index) {
        return base + index;
    }

    /** Number of items of the cursor's rank in the container. */
    public static int countSlots(SlotEntry slots, ItemContainer container) {
        int count = 0;
        // Every match in the container is counted, wherever the cursor stands.
        for (int i = 0; i < container.size; i++) {
            if (Utils.matchesRank(container.items[i], slots.rank)) {
                count++;
            }
        }
        return count;
    }

    /** The current game's config (the sequencer's scratch). */
    public static GameConfig currentConfig() {
        return ((GameScreen2) Engine.context.stage).state.player.scratch;
    }

    /** The unit on the current board. */
    public static UnitConfig currentUnit() {
        // No board stream yet (the map's first opening): no unit.
        PackedStream stream = Engine.getStream();
        return stream != null ? stream.unit : null;
    }

    /** The unit a board starts with: a plain one-cell unit. */
    public static UnitConfig defaultConfig() {
        return new UnitConfig(0);
    }

    /** Stops ticking the board. */
    public static void detachBoard(BoardView view) {
        view.animating = false;
        Engine.running.remove(view.handle);
    }

    /** Hides a widget and stops it. */
    public static void dismiss(Widget3 widget) {
        widget.setVisible(false);
        if (widget instanceof TerrainView) {
            ((TerrainView) widget).paused = true;
        }
    }

    /** Closes the map screen's open handlers and hides its panel. */
    public static void dismiss(MapScreen screen) {
        // Each handler is taken off the overlay table and forgotten, so a second call has nothing
        // left to remove.
        if (screen.unitHandler != null) {
            Utils.removeEffect(screen.unitHandler, screen.overlays);
            screen.unitHandler = null;
        }
        if (screen.directionHandler != null) {
            Utils.removeEffect(screen.directionHandler, screen.overlays);
            screen.directionHandler = null;
        }
        Engine.showPanel(false, screen.viewport.state);
    }

    /** A step handler's input buffer holds nothing to free; it is dropped with its session. */
    public static void dispose(InputBuffer input) {
    }

    public static void dispose(TileGrid grid) {
        if (grid != null) {
            Engine.release(grid);
        }
    }

    /** Takes a handler off the screen and resets it. */
    public static void disposeHandler(ActionHandler handler) {
        if (handler != null) {
            Engine.running.remove(handler);
        }
    }

    /** Frees a board stream: its cells are cleared and its layout given back. */
    public static void disposeNode(PackedStream node) {
        if (node == null) {
            return;
        }
        // Every cell becomes 0, which fits treats as free.
        java.util.Arrays.fill(node.cells, (short) 0);
        if (node.resource != null) {
            Engine.release(node.resource);
            node.resource = null;
        }
    }

    /** Draws the overlay entry's tile at its cell, relative to the camera (x, y). */
    public static void drawOverlay(Sprite sprite, SpriteEntry entry, int x, int y, Session particles) {
        TileEntry tiles = particles.stats == null ? null : particles.stats.entry;
        if (tiles == null) {
            return;
        }
        // Cells map to pixels on a slanted grid: one column moves 8 right and 2 down, one row
        // moves 4 left and 8 down. Example: cell (2, 1) with the camera at (0, 0) lands at (12,
        // 12). The tile drawn is entry.style, at full alpha.
        int px = entry.left * 8 - entry.top * 4 - x;
        int py = entry.left * 2 + entry.top * 8 - y;
        Engine.drawTile(entry.style, sprite, (short) px, (short) py, (short) 255, tiles);
    }

    /** Draws every item of the session's board at its cell, relative to the camera (x, y). */
    public static void drawParticles(Sprite sprite, int x, int y, Session particles) {
        SessionState session = particles.view;
        TileEntry tiles = particles.stats == null ? null : particles.stats.entry;
        // A session without a board view, items or a tile set draws nothing.
        if (session == null || session.items == null || tiles == null) {
            return;
        }
        ItemContainer items = session.items;
        for (int i = 0; i < items.size; i++) {
            Utils.drawOverlay(sprite, items.items[i], x, y, particles);
        }
    }

    /** Takes a handler chain off the running list. */
    public static void drop(EventHandler handler) {
        if (handler instanceof ListenerProxy) {
            // A proxy loses its listener's ticks and an element its handle's; a handler that is
            // both loses both.
            Engine.running.remove(((ListenerProxy) handler).listener);
        }
        if (handler instanceof Element) {
            Engine.running.remove(((Element) handler).handle);
        }
    }

    /** Turns every option flag on or off (code 7 of the map opens them all). */
    public static void enableOptions(boolean enabled, Options options) {
        java.util.Arrays.fill(options.flags, enabled);
    }

    /** The session's item standing on cell (left, top), or null. */
    public static SpriteEntry entryAt(short left, short top, SessionState session) {
        // The first item on the cell, in container order, wins.
        ItemContainer items = session.items;
        if (items == null) {
            return null;
        }
        for (int i = 0; i < items.size; i++) {
            SpriteEntry e = items.items[i];
            if (e != null && e.left == left && e.top == top) {
                return e;
            }
        }
        return null;
    }

    /** Whether a size x size unit fits on free cells of the board at (column, row). */
    public static boolean fits(int column, int row, int size, PackedStream board) {
        // The unit's square starts at (column, row) and grows right and down, and any non-zero
        // cell blocks it. Example: size 2 at (3, 4) tests (3, 4), (4, 4), (3, 5) and (4, 5).
        for (int r = 0; r < size; r++) {
            for (int c = 0; c < size; c++) {
                if (board.cellAt(column + c, row + r) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Commits what the map changed: the current board redraws. */
    public static void flush() {
        // A current board stream must exist.
        Engine.getStream().dirty = true;
    }

    /** The unit's grid column. */
    public static int getColumn(UnitConfig unit) {
        return unit.column;
    }

    public static int getHeight(int index, TileEntry tiles) {
        // Each tile is a record of TILE_STRIDE entries in coords; these three read entries 3, 4
        // and 5 of that record.
        return tiles.coords[index * Engine.TILE_STRIDE + 3];
    }

    public static int getOffsetX(int index, TileEntry tiles) {
        return tiles.coords[index * Engine.TILE_STRIDE + 4];
    }

    public static int getOffsetY(int index, TileEntry tiles) {
        return tiles.coords[index * Engine.TILE_STRIDE + 5];
    }

    /** What is drawn over the board. */
    public static Layer2 getScene() {
        return Utils.scene;
    }

    public static int getY(ObjectState state) {
        return state.posY;
    }

    /** Ticks the overlay handlers; true while any of them is shown (they hold the screen). */
    public static boolean handleEffects(int width, int elapsed, EntryTable table) {
        // Every handler ticks, even after a shown one has been found; the result says whether any
        // of them is visible.
        boolean shown = false;
        for (int i = 0; i < table.size; i++) {
            table.entries[i].onTick(width, elapsed);
            shown |= table.entries[i].isVisible();
        }
        return shown;
    }

    public static boolean hasOwner(UnitConfig unit) {
        return unit.owner != null;
    }

    /** Particles run while their session has a board with items. */
    public static boolean isActive(Session particles) {
        return particles.view != null && particles.view.items != null && particles.view.items.size > 0;
    }

    /**
     * A config is locked while the unit of the game it belongs to (the sequencer whose config it
     * is) is being placed; a config whose board has not loaded has no unit to place.
     */
    public static boolean isLocked(GameConfig config) {
        Sequencer game = ((GameScreen2) Engine.context.stage).state.player;
        // Only the player's own scratch config can be locked; any other config is never locked.
        return game.scratch == config && game.tailNode != null && game.tailNode.unit.flags == 1;
    }

    /** A widget is locked while it takes no input. */
    public static boolean isLocked(Widget3 widget) {
        return !widget.enabled;
    }

    /** The map's menu is open while its panel is shown. */
    public static boolean isMenuOpen(MapScreen screen) {
        return screen.viewport.state.body != null && screen.viewport.state.isVisible();
    }

    /** An overlay entry is shown unless its flags mark it hidden (negative). */
    public static boolean isVisible(SpriteEntry entry) {
        // Negative flags, meaning any value with the top bit set, hide the entry.
        return entry.flags >= 0;
    }

    /**
     * Takes the board's layout from the map screen's settings once they are loaded; the board the
     * unit stands on is drawn under it with the same tiles (its shadow).
     */
    public static void loadBoard(BoardView view) {
        MapScreen screen = (MapScreen) view.screen;
        // The board, its shadow and the screen share one settings object, and the shadow draws the
        // sequencer's tail node.
        view.tiles = screen.settingsView;
        view.shadow.board = screen.sequencer.tailNode;
        view.shadow.settings = screen.settingsView;
        if (view.board == null) {
            view.board = new Macroblock(new TileEntry());
        }
    }

    /**
     * After the map changed: redraw the board, show the overlay of the current unit's owner and,
     * when asked, scroll to the unit and focus the map.
     */
    public static void moveOn(boolean scroll, boolean show, boolean focus, MapScreen screen) {
        UnitConfig unit = Utils.currentUnit();
        // Before the board stream has loaded there is no unit to follow.
        if (unit != null) {
            Utils.scene.overlay = unit.owner;
            if (scroll) {
                Engine.scrollTo(unit);
            }
        }
        if (show) {
            // show only opens the panel; it is never closed here.
            Engine.showPanel(true, screen.viewport.state);
        }
        if (focus && screen.menu != null) {
            screen.focus();
        }
        if (Engine.getStream() != null) {
            // The stream is marked only when one exists, so this can run before the board stream
            // has loaded.
            Engine.getStream().dirty = true;
        }
        if (screen.board != null) {
            screen.board.needsUpdate = true;
        }
    }

    /** Opens the map's menu panel. */
    public static void openMenu(MapScreen screen) {
        Engine.showPanel(true, screen.viewport.state);
        // The panel is shown before the viewport is reset.
        Engine.reset(screen.viewport);
    }

    /**
     * Opens screen id over the map (0 items, 1 and 2 battle, 3 the owner's items) through the
     * screen controller; the map becomes its parent.
     */
    public static void openScreen(byte id, SpriteEntry owner, MapScreen from) {
        Controller next;
        switch (id) {
            case 1:
            case 2:
                // Each screen has its own layout: its code takes other parts than the map's.
                next = new BattleScreen(id, BattleScreen.LAYOUT);
                // The battle takes the config's state (its profile, kind 1 or 14): the game plays
                // on (state 0), so the map does not open the battle again when it comes back.
                Engine.enterState(0, from.sequencer.scratch);
                break;
            default:
                next = new InventoryScreen(id, InventoryScreen.LAYOUT);
                break;
        }
        // The map is passed as the screen being left, and the stage's transitions carry out the
        // change.
        Engine.chainTransition(next, from, ((GameScreen2) Engine.context.stage).state.transitions);
    }

    public static Options options() {
        return ((GameScreen2) Engine.context.stage).state.options;
    }

    /** Points the slot cursor at the first item of rank in the container. */
    public static void prepare(Rank rank, ItemContainer container, SlotEntry slots) {
        slots.rank = rank;
        slots.container = container;
        // -1 lets advance start its search at item 0.
        slots.slotIndex = -1;
        Utils.advance(slots);
    }

    /** A key press for a handler. */
    public static boolean pressOnHandler(int key, ActionHandler handler) {
        // The key arrives with arg 1 and no source widget.
        return handler.handleInput(null, key, 1);
    }

    public static boolean pressOnTable(int key, EntryTable table) {
        // Entries are tried from the top (last added) down, and the first one that takes the key
        // ends the search.
        for (int i = table.size - 1; i >= 0; i--) {
            if (Utils.pressOnHandler(key, table.entries[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the step handler for step: it runs from phase 1 again, from the next frame on, and so
     * loads the session of the screen the map opens next; as LobbyScreen.open, it shares the
     * world's (phase 1) once the session is locked.
     */
    public static void pushStep(byte step, StepHandler handler) {
        // nextPhase keeps the requested step, while phase restarts at 1.
        handler.nextPhase = step;
        handler.phase = 1;
        // initialized is true only if the session is not locked at the time of this call.
        handler.initialized = !Utils.isLocked(((GameScreen2) Engine.context.stage).state.session);
        Utils.activate(handler.rootChain);
    }

    /** Shows the selected tab of the panel and hides the others. */
    public static void refreshMenu(MenuPanel panel) {
        // Null tabs are skipped; a selected index outside the tabs hides every tab.
        for (int i = 0; i < panel.tabs.length; i++) {
            if (panel.tabs[i] != null) {
                panel.tabs[i].setVisible(i == panel.selected);
            }
        }
    }

    /** The panel entity's slots follow the menu: slot i is 1 for the selected tab. */
    public static void refreshMenuState(TimedEntity entity) {
        for (int i = 0; i < entity.slots.length; i++) {
            // Example: three slots with tab 1 selected give {0, 1, 0}.
            entity.slots[i] = i == entity.state.selected ? 1 : 0;
        }
    }

    public static void refreshWidget(Widget3 widget) {
        Utils.repaint(widget);
    }

    public static boolean releaseOnTable(short[] point, EntryTable table) {
        // Entries are tried from the top down, and the first one that takes the release ends the
        // search.
        for (int i = table.size - 1; i >= 0; i--) {
            if (Engine.releaseOn(table.entries[i])) {
                return true;
            }
        }
        return false;
    }

    /** Gives back the layout a screen state holds. */
    public static void releaseState(ScreenState state) {
        if (state.settings != null) {
            Engine.release(state.settings);
        }
    }

    /** Takes a handler off the overlay table, keeping the others in order. */
    public static void removeEffect(ActionHandler handler, EntryTable table) {
        for (int i = 0; i < table.size; i++) {
            if (table.entries[i] == handler) {
                // The later entries shift down by one and the freed last place is nulled; only the
                // first match is removed.
                System.arraycopy(table.entries, i + 1, table.entries, i, table.size - i - 1);
                table.entries[--table.size] = null;
                return;
            }
        }
    }

    /**
     * A new map: the board gets a fresh state on the current unit, drawn with the tile set of the
     * map's settings (part 0, as attachCells binds it), which the map opened just before: the board
     * ticks from attachBoard on and its tick reads the tile set.
     */
    public static void resetBoard(BoardView view) {
        ViewSettings settings = ((MapScreen) view.camera.owner).settingsView;
        // Part 0 of the map's settings entry must be a TileEntry, and settingsView must already be
        // loaded when this runs.
        view.board = new Macroblock((TileEntry) Engine.getElement(0, settings.entry));
        view.closed = false;
        view.redraw = false;
    }

    public static void resetCamera(CameraState camera) {
        camera.enabled = false;
    }

    /** The top of a widget's tree. */
    public static ViewGroup rootOf(Widget3 widget) {
        Widget3 w = widget;
        // The climb stops at the widget with no parent; the cast requires that top to be a
        // ViewGroup.
        while (w.parent != null) {
            w = w.parent;
        }
        return (ViewGroup) w;
    }

    /** Makes profile the current one of the game. */
    public static void select(SlotInfo profile) {
        Utils.currentConfig().profile = profile;
    }

    /** Selects item index of the selector (focused, visible, enabled as asked). */
    public static void select(int index, boolean focus, boolean hidden, boolean enabled, ItemSelector selector) {
        // The index is set directly, with no range check, no scrolling and no events, unlike
        // selectItem.
        selector.selectedIndex = index;
        selector.setVisible(!hidden);
        selector.enabled = enabled;
        if (focus) {
            selector.focus();
        }
    }

    public static void selectTab(int index, MenuPanel panel) {
        panel.selected = index;
        Utils.refreshMenu(panel);
    }

    /** The panel's visibility follows its body, which starts shown. */
    public static void setBody(MenuPanel panel) {
        if (panel.body != null) {
            panel.body.setVisible(true);
        }
    }

    /** Puts an item entry onto the session's board. */
    public static void setEntry(SpriteEntry entry, SessionState session) {
        ItemContainer items = session.items;
        // An entry already on the board is not added twice, and a full container drops the new one
        // without notice.
        for (int i = 0; i < items.size; i++) {
            if (items.items[i] == entry) {
                return;
            }
        }
        if (items.size < items.items.length) {
            items.items[items.size++] = entry;
        }
    }

    /** Shows text on the label. */
    public static void setLabel(BigNumber text, TiledSprite label) {
        if (label != null) {
            // Unlike applyText, the label is neither marked dirty nor redrawn.
            label.text = text;
        }
    }

    public static void setPaused(boolean paused, TerrainView view) {
        view.paused = paused;
    }

    /** Makes style's tile set the bundle's settings. */
    public static void setTiles(byte style, TileBundle tiles) {
        // A negative or out-of-range style leaves the current settings in place.
        if (tiles.settingsSet != null && style >= 0 && style < tiles.settingsSet.length) {
            tiles.settings = tiles.settingsSet[style];
        }
    }

    /** The name of slot index (its number as text). */
    public static BigNumber slotAt(int index) {
        // Slots are named counting from 1: index 0 gives "1".
        return Utils.fromString(String.valueOf(index + 1));
    }

    /** The session state the sequencer plays in. */
    public static SessionState slotKind(Sequencer sequencer) {
        return Utils.sessionOf(sequencer);
    }

    /** A stick press for a handler. */
    public static boolean toggleOnHandler(short[] point, ActionHandler handler) {
        // x goes into the high 16 bits and y into the low 16, unlike the 14-bit fields of
        // Utils.pack. Example: (2, -1) gives 0x0002FFFF.
        return handler.handleInput(null, -117, point[0] << 16 | point[1] & 0xFFFF);
    }

    /** The unit's column (the first coordinate placeAt takes). */
    public static int unitColumn(UnitConfig unit) {
        return unit.column;
    }

    /** The unit style the settings select. */
    public static byte unitStyle(StatTable settings) {
        return (byte) settings.index;
    }

    /** The grid cursor's column. */
    public static int getColumn(GridCursor cursor) {
        return cursor.column;
    }

    /**
     * A session is locked once a session state was seen or the world has loaded (the map plays in
     * it): step handlers then share the world's grid, board and session.
     */
    public static boolean isLocked(SessionManager session) {
        return session.seen != null || Engine.world() != null;
    }

    /** The grid last activated (Engine.activate): the one the step handler shares. */
    public static TileGrid activeGrid;

    /** The pending entry's value is the level the config starts on. */
    public static void applyConfig(int value, GameConfig config) {
        config.level = value;
    }

    /**
     * Reads a saved session chunk into session: its twelve channel values, and on relayout also
     * its four slots.
     */
    public static void applyStream(Stream stream, boolean relayout, SessionState session) {
        // Twelve big-endian ints become both the base and the current value of channels 0 to 11; a
        // stream past its end gives 0 for the rest.
        for (int i = 0; i < 12; i++) {
            initChannel((byte) i, stream.readInt(), session.channels);
        }
        if (relayout) {
            // With relayout, one more int per slot follows, in slot order, so the read order must
            // match the order in which the chunk was written.
            for (int i = 0; i < session.slots.length; i++) {
                session.slots[i] = stream.readInt();
            }
        }
    }

    /** The stream becomes the shared one (Engine.sharedStream) and, with a session, its source. */
    public static void attach(SessionState session, PackedStream stream) {
        // The shared stream is set even when there is no session.
        Engine.attachedStream = stream;
        if (session != null) {
            session.source = stream;
        }
    }

    /** Asks for the grid's tiles: they come with the board layout of the same id. */
    public static void beginLoad(TileGrid grid) {
        // The grid's size picks the resource: combine adds it to a fixed base id.
        grid.tile = Utils.loadResource(Utils.combine(819225, grid.size));
    }

    /** The screen state shows the grid's tiles until its own layout is committed. */
    public static void bindScreen(TileGrid grid, ScreenState state) {
        state.settings = grid.tile;
    }

    /** The step handler's session shows the loaded session state. */
    public static void bindSession(SessionState header, Session session) {
        session.view = header;
        // session.stats must exist; the bundle also takes the header's grid.
        session.stats.state = header;
        session.stats.grid = header.grid;
    }

    /**
     * Points the view at cell (column, row), 8 pixels a cell. The flags are kept in facing: bit 0
     * follow, bit 1 snap, bit 2 animate.
     */
    public static void configureView(int column, int row, int type, boolean follow, boolean snap, boolean animate,
            ObjectState view) {
        // 8 pixels per cell: cell (3, 2) gives (24, 16).
        view.posX = column * 8;
        view.posY = row * 8;
        view.type = (byte) type;
        // Example: follow and animate without snap give 1 | 4 = 5.
        view.facing = (byte) ((follow ? 1 : 0) | (snap ? 2 : 0) | (animate ? 4 : 0));
    }

    /** A token for the current entry of the game state (see newToken). */
    public static Token createToken() {
        return newToken();
    }

    /** The current entry's token; kind 6 is play mode. */
    public static Token currentToken() {
        return newToken();
    }

    /** The x the effect's steps start from: its target's first child's x. */
    public static int getBaseX(TimedEffect effect) {
        return Engine.childAt(0, effect.target).posX;
    }

    /** Sets channel ch to value: its base (column 0) and its current value (column 1). */
    public static void initChannel(byte ch, int value, ChannelTable table) {
        // Column 0 keeps the base that restore goes back to, and column 1 the value that changes
        // during play.
        table.table[ch][0] = value;
        table.table[ch][1] = value;
    }

    /** The container's item at slot (null if there is none yet). */
    public static SpriteEntry itemAt(byte slot, ItemContainer container) {
        return container.items[slot];
    }

    /** A fresh grid with no cells. */
    public static TileGrid newTileGrid() {
        return new TileGrid(0);
    }

    /** Places the unit on cell (x, y) of its board: the world's entry standing there owns it. */
    public static void placeUnit(int x, int y, UnitConfig unit) {
        unit.column = x;
        unit.row = y;
        SessionState world = Engine.world();
        // Without a loaded world the unit has no owner. Otherwise the first world entry on cell
        // (x, y) becomes the owner, or null if there is none.
        unit.owner = world != null ? Utils.entryAt((short) x, (short) y, world) : null;
    }

    /**
     * Posts a chain: its parent is told that the chain's step finished (event 0, the chain as
     * source). The chain keeps running.
     */
    public static void post(EventHandler chain) {
        if (chain instanceof Widget3 && ((Widget3) chain).parent != null) {
            // A chain without a parent posts nothing.
            Engine.postEvent((Widget3) chain, 0, 0, ((Widget3) chain).parent);
        }
    }

    /**
     * The body becomes the one Engine.physicsBody returns, and its reader hears the accelerometer:
     * each reading reaches the reader as sensor 2 (the accelerometer's legacy id). A device without
     * one (getDefaultSensor null) registers nothing and the readings stay 0.
     */
    public static void registerBody(PhysicsBody body) {
        Engine.body = body;
        final SensorReader reader = body.sensor;
        android.hardware.SensorManager manager = reader.sensorManager;
        // Without a sensor manager nothing is registered, but the body is still set.
        if (manager != null) {
            manager.registerListener(new android.hardware.SensorEventListener() {
                @Override
                public void onSensorChanged(android.hardware.SensorEvent event) {
                    // The Android values array goes to the reader as it is, under the fixed id 2.
                    reader.onSensorChanged(2, event.values);
                }

                @Override
                public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {
                }
            }, manager.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER),
                    android.hardware.SensorManager.SENSOR_DELAY_UI);
        }
    }

    /** Drops the channels' texts; its values stay. */
    public static void releaseMeter(ChannelTable meter) {
        meter.header = null;
        java.util.Arrays.fill(meter.cache, null);
        java.util.Arrays.fill(meter.slots, null);
    }

    /** Puts the primary session's channels back to their base values. */
    public static void restore(RendererSet set) {
        ChannelTable meter = set.primary.channels;
        // For all twelve channels, the base in column 0 is copied into the current value in column
        // 1.
        for (int i = 0; i < 12; i++) {
            initChannel((byte) i, meter.table[i][0], meter);
        }
    }

    /** The session the sequencer has built (its renderer set's primary), or null. */
    public static SessionState sessionOf(Sequencer sequencer) {
        return sequencer.secondaryLayer != null ? sequencer.secondaryLayer.primary : null;
    }

    /** The session the manager's step handler has loaded. */
    public static SessionState sessionOf(SessionManager manager) {
        return manager.handler.header;
    }

    /** Starts or stops the step handler's per-frame tick. */
    public static void setEnabled(boolean enabled, StepHandler handler) {
        if (enabled) {
            // Starting goes through setRunning, while stopping removes the handler from
            // Engine.running directly.
            Engine.setRunning(true, handler);
        } else {
            Engine.running.remove(handler);
        }
    }

    public static TileGrid sharedGrid() {
        return activeGrid;
    }

    /** The direction the clock runs: -1 counting down (negative speed), 1 up, 0 stopped. */
    public static int signOf(ChildGroup clock) {
        return clock.speed < 0 ? -1 : clock.speed > 0 ? 1 : 0;
    }

    /** Tells the slot's controller of event id. */
    public static void signal(int id, Slot slot) {
        // Unlike sendCode, a slot without ref is ignored.
        if (slot.ref != null) {
            slot.ref.handleInput((Widget3) null, id, slot.kind);
        }
    }

    /** Stores an entry's value in session: kind 0 a channel, otherwise slot index. */
    public static void storeEntry(byte kind, int index, int value, SessionState session) {
        // Kind 0 sets both columns of channel index; any other kind writes slot index.
        if (kind == 0) {
            initChannel((byte) index, value, session.channels);
        } else {
            session.slots[index] = value;
        }
    }

    /** The x the stream's board starts at. */
    public static int streamOffset(PackedStream stream) {
        return stream.offset;
    }

    /** The column the unit stands on (its stream's start is row * COLUMNS + column). */
    public static int unitIndex(UnitConfig unit) {
        // The row part of start drops out of the remainder, leaving the column.
        return unit.stream.start % PackedStream.COLUMNS;
    }

    /** Reapplies a saved index to a selector's slot 0 (ActionSprite.refresh). */
    public static void applyIndex(ItemSelector list, int index) {
        Engine.selectAt(list, 0, index);
    }

    /**
     * Begin of BattleScreen: the terrain gets its cursor on first use (it keeps its cell after
     * that), starts with cleared labels and is redrawn. From now on it ticks each frame (its
     * onMove, which hands the tick on to its listener, the battle screen) until the screen takes
     * it off the stage (BattleScreen.end).
     */
    public static void attachTerrain(TerrainView terrain) {
        // The cursor is made only once, so it keeps its cell when the terrain is attached again.
        if (terrain.cursor == null) {
            terrain.cursor = new GridCursor();
        }
        setLabels(null, null, terrain);
        terrain.changed = true;
        Utils.invalidate(terrain);
        // Each call adds another tick listener, and each listener removes itself on its first tick
        // after the terrain has lost its parent.
        Engine.running.add(new Widget() {
            @Override
            public void onTick(int i, int elapsed) {
                if (terrain.parent == null) {
                    Engine.running.remove(this);
                } else {
                    terrain.onMove(0, elapsed);
                }
            }
        });
    }

    /** Drops every touch entry. */
    public static void clearEntries(EntryTable table) {
        for (int i = 0; i < table.size; i++) {
            // Each entry is stopped before it is dropped.
            disposeItem(table.entries[i]);
            table.entries[i] = null;
        }
        table.size = 0;
    }

    /** Closes the terrain's panel: the open button replaces the close button. */
    public static void closePanel(TerrainView terrain) {
        terrain.opened = false;
        if (terrain.closeButton != null) {
            terrain.closeButton.setVisible(false);
        }
        if (terrain.openButton != null) {
            terrain.openButton.setVisible(true);
        }
        Utils.invalidate(terrain);
    }

    /**
     * Closes screen: Controller2 suspends and resets it, then opens the screen it was opened from
     * (Controller.parent), if any.
     */
    public static void closeScreen(Controller screen) {
        Engine.chainTransition(screen.parent, screen, ((GameScreen2) Engine.context.stage).state.transitions);
    }

    /** Stops a touch entry: it no longer ticks. */
    public static void disposeItem(ActionHandler item) {
        Engine.running.remove(item);
        item.active = false;
    }

    /**
     * The session's cell at column, row: a SlotPair from either of the session's queues whose
     * offsets are column and row, or null.
     */
    public static Object getCell(int column, int row, SessionState session) {
        // queueA is searched before queueB, each from its head, and the first pair on the cell
        // wins.
        ListHead[] queues = { session.queueA, session.queueB };
        for (ListHead queue : queues) {
            for (ListNode node = queue.head; node != null; node = node.next) {
                SlotPair cell = node.item;
                if (cell != null && cell.xOffset == column && cell.yOffset == row) {
                    return cell;
                }
            }
        }
        return null;
    }

    /** A label text from a skin: element offset + kind of its frame. */
    public static BigNumber getLabel(ViewSettings skin, int kind, int offset) {
        return (BigNumber) Engine.getElement(offset + kind, skin.entry);
    }

    /** The session that the session's step handler has loaded (its header), or null. */
    public static SessionState getSession(SessionManager session) {
        return session.handler.header;
    }

    /** A drag to point goes to the touch entries, the top one first (-116); true once one takes it. */
    public static boolean handleDrag(short[] point, EntryTable table) {
        for (int i = table.size - 1; i >= 0; i--) {
            // The drag point is packed with player 0 for the -116 event.
            if (table.entries[i].handleInput((Widget3) null, -116, mapStick(point, (byte) 0))) {
                return true;
            }
        }
        return false;
    }

    /** A key goes to the top touch entry first; true if it handled it. */
    public static boolean handleKey(int key, EntryTable table) {
        // Only the top entry is asked; unlike pressOnTable, the key never falls through to lower
        // entries.
        ActionHandler top = table.size > 0 ? table.entries[table.size - 1] : null;
        return top != null && top.handleInput((Widget3) null, key, 0);
    }

    /** Whether bit is set in the token's flags. */
    public static boolean hasFlag(int bit, Token token) {
        return token != null && (token.flags & bit) != 0;
    }

    /** Whether the Sequencer has a pending entry waiting to be applied. */
    public static boolean hasPending(Sequencer player) {
        return player.pending != null && player.pending.link != null;
    }

    /**
     * Whether a point lies in a widget's area on the stage, grown by the margins (left, top,
     * right, bottom). A missing widget contains nothing.
     */
    public static boolean isInside(Widget3 w, short[] point, int left, int top, int right, int bottom) {
        // Only the widget's own visible flag is tested, not its parents'. The positions of all its
        // ancestors are summed, with no scroll taken off.
        if (w == null || !w.visible) {
            return false;
        }
        int x = 0;
        int y = 0;
        for (Widget3 p = w; p != null; p = p.parent) {
            x += p.posX;
            y += p.posY;
        }
        return point[0] >= x - left && point[0] < x + w.width + right
                && point[1] >= y - top && point[1] < y + w.height + bottom;
    }

    /** Whether the cell under the cursor holds something in the current session. */
    public static boolean isOccupied(GridCursor cursor) {
        SessionState session = getSession(((GameScreen2) Engine.context.stage).state.session);
        return Engine.hasCell(cursor.column, cursor.row, session);
    }

    /** Whether a page of PlayScreen cannot be chosen: selector has no linked item for it. */
    public static boolean isPageDisabled(int page, PlayScreen screen) {
        ItemSelector list = screen.selector;
        // An index out of range, or anything at that index other than a linked TimedWidget, counts
        // as disabled.
        return page < 0 || page >= list.itemCount || !(list.items[page] instanceof TimedWidget)
                || !((TimedWidget) list.items[page]).linked;
    }

    /**
     * A cell of the current session's own side: its code is the session's index. A cell of a
     * negative kind or code belongs to no side.
     */
    public static boolean isPrimary(int kind, int code) {
        SessionState session = getSession(((GameScreen2) Engine.context.stage).state.session);
        // Example: with session index 2, a cell of kind 0 and code 2 is primary, code 1 is
        // secondary, and code -1 is neither.
        return kind >= 0 && session != null && code == session.index;
    }

    /** A cell of another side: a non-negative kind and code that are not the session's own. */
    public static boolean isSecondary(int kind, int code) {
        return kind >= 0 && code >= 0 && !isPrimary(kind, code);
    }

    /** Whether cell is one of the flag block's six cells. */
    public static boolean isSelectable(int cell, FlagBlock flags) {
        // Only the range is checked, not the slot's state.
        return cell >= 0 && cell < flags.locked.length;
    }

    /** Whether the battle terrain can show: the session it draws (session, the current one) has loaded. */
    public static boolean isTerrainReady(TerrainView terrain) {
        // The session is stored on the terrain even when it turns out not to be ready.
        terrain.session = getSession(((GameScreen2) Engine.context.stage).state.session);
        return terrain.session != null && isLoaded(terrain.session);
    }

    /** Marks a tile sprite for redraw. */
    public static void markTileDirty(TiledSprite tile) {
        tile.dirty = true;
        Utils.invalidate(tile);
    }

    /**
     * A sound code goes through the slot, like the lifecycle codes of sendCode: Controller2 plays
     * the code's sound (Engine.SOUND_CODES).
     */
    public static void playSound(int code, Slot slot) {
        Utils.sendCode(code, slot);
    }

    /**
     * The terrain changed (new session or cursor move): each cell takes from the current session
     * its tile set (tileIndexA: 1 a cell of its own side, 2 of another side, 3 of no side, 4 a cell
     * taken on the session's board, 0 free ground) and its tile (tileIndexB: 1 under the cursor,
     * else 0). The camera keeps the cursor in view; full centres it on the cursor. The labels
     * refresh and the terrain is redrawn.
     */
    public static void refreshTerrain(boolean full, TerrainView terrain) {
        SessionState session = getSession(((GameScreen2) Engine.context.stage).state.session);
        terrain.session = session;
        GridCursor cursor = terrain.cursor;
        for (int row = 0; row < PackedStream.ROWS; row++) {
            for (int column = 0; column < PackedStream.COLUMNS; column++) {
                SlotPair cell = session == null ? null : (SlotPair) getCell(column, row, session);
                int set;
                if (cell != null) {
                    // A pair on the cell takes precedence over the board's own occupancy. Example:
                    // with session index 2, kind 0 and code 2 give set 1, code 5 gives set 2, and
                    // code -1 gives set 3.
                    set = isPrimary(cell.kind, cell.code) ? 1 : isSecondary(cell.kind, cell.code) ? 2 : 3;
                } else {
                    // Without a pair, a positive board cell marks the cell as taken (4); otherwise
                    // it is free ground (0), which is also the result when no session has loaded.
                    set = session != null && session.source != null && session.source.cellAt(column, row) > 0 ? 4 : 0;
                }
                terrain.tileIndexA[row * PackedStream.COLUMNS + column] = (byte) set;
                // Only the cursor's own cell gets tile 1, and only when the cursor lies on the
                // board.
                terrain.tileIndexB[row * PackedStream.COLUMNS + column] = (byte) (column == cursor.column && row == cursor.row ? 1 : 0);
            }
        }
        // The cursor cell's place as TerrainView.draw puts it, before the camera offset.
        int x = cursor.column * 4 - cursor.row * 2;
        int y = cursor.column + cursor.row * 4;
        Dimensions host = ((GameScreen2) Engine.context.stage).host;
        ObjectState camera = terrain.camera;
        // The camera moves only when the cursor comes within 8 pixels of either side of the
        // display, or when full is asked; it is then centred on the cursor. Example: width 320 and
        // camera at 0: x 300 stays, since 300 is not above 312, but x 315 moves the camera to 315
        // - 160 = 155.
        if (full || x - camera.posX < 8 || x - camera.posX > host.getWidth() - 8) {
            camera.posX = x - host.getWidth() / 2;
        }
        if (full || y - camera.posY < 8 || y - camera.posY > host.getHeight() - 8) {
            camera.posY = y - host.getHeight() / 2;
        }
        terrain.changed = true;
        terrain.needsRedraw = true;
        Utils.invalidate(terrain);
    }

    /** Starts a widget's per-frame tick (TimedEntity): it joins Engine.running. */
    public static void register(Widget w) {
        Engine.setRunning(true, w);
    }

    /** Removes a touch entry from the table; the entries above it move down. */
    public static void releaseItem(ActionHandler item, EntryTable table) {
        for (int i = 0; i < table.size; i++) {
            if (table.entries[i] == item) {
                // The same shift as removeEffect, done one element at a time.
                for (int j = i; j < table.size - 1; j++) {
                    table.entries[j] = table.entries[j + 1];
                }
                table.size--;
                table.entries[table.size] = null;
                return;
            }
        }
    }

    /**
     * Sets the terrain's two labels (name and value text); null hides them.
     */
    public static void setLabels(BigNumber label, BigNumber text, TerrainView terrain) {
        TiledSprite first = terrain.primaryOverlay;
        if (first != null) {
            // Each label is shown only when it has text. Both labels are marked dirty, and the
            // terrain is redrawn once at the end.
            first.text = label;
            first.setVisible(label != null);
            first.dirty = true;
        }
        TiledSprite second = terrain.secondaryOverlay;
        if (second != null) {
            second.text = text;
            second.setVisible(text != null);
            second.dirty = true;
        }
        Utils.invalidate(terrain);
    }

    /** Shows element index of the screen's frame as the primary command's label (cursorA). */
    public static void showCommand(int index, Controller screen) {
        Engine.bind((BigNumber) Engine.getElement(index, screen.frame), screen.cursorA);
    }

    /** Syncs the check mark (cell 1) with selector's item 0 after refresh and finish. */
    public static void updateCheckBox(CheckBoxWidget box) {
        box.checkBundle.manager.targets[1].setVisible(Engine.isChecked(box.selector, 0));
    }

    /**
     * Ticks every touch entry; while any entry is open and visible it takes the update, so the
     * screen below does not run.
     */
    public static boolean updateEntries(int width, int elapsed, EntryTable table) {
        // Every entry ticks, but only the top entry's visibility decides the result, so a shown
        // lower entry does not hold the screen.
        for (int k = 0; k < table.size; k++) {
            table.entries[k].onTick(width, elapsed);
        }
        return table.size > 0 && table.entries[table.size - 1].isVisible();
    }

    /** Worlds whose load steps run each frame through advance, until they unsubscribe. */
    public static final java.util.ArrayList<GameWorld> subscribers = new java.util.ArrayList<GameWorld>();

    public static void subscribe(GameWorld world) {
        // A world is added only once; subscribing it again keeps a single entry.
        if (!subscribers.contains(world)) {
            subscribers.add(world);
        }
    }

    public static void unsubscribe(GameWorld world) {
        subscribers.remove(world);
    }

    /** The current stage's shared state (its screen mode and tally). */
    public static GameMode current() {
        return ((GameScreen2) Engine.context.stage).state;
    }

    /** The player's display style: its settings, whose textSize picks the font pair. */
    public static GameConfig getStyle(Sequencer player) {
        return Utils.stateOf(player);
    }

    /**
     * The holder's tile (load step 2) is ready: its group (part 0) is put on the stage (on) or
     * taken off it (false).
     */
    public static void activate(boolean on, SingleHolder holder) {
        ViewGroup group = (ViewGroup) Engine.getElement(0, holder.holderTile.entry);
        // Part 0 of the holder's tile entry must be a group; off sets its parent to null.
        group.setParent(on ? Engine.context.stage : null);
    }

    /** Restores the camera's saved flag (the first byte of the options chunk, see setBatch). */
    public static void setFlag(boolean enabled, CameraState camera) {
        camera.enabled = enabled;
    }

}
