/*
 * Turns a text spec into the binary layout library the game loads. Each spec line is an id or id
 * range followed by index=token pairs, which parse turns into Part trees. commands moves a
 * screen's command buttons into its content group, flow gives every unboxed part a place, and
 * write serializes the parts in index order into one entry. Only after every line is read does
 * main write the directory and the entries, so a bad spec line throws before the output file is
 * opened.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

/**
 * Writes the layout library gamelib from a plain spec (tools/gamelib.spec; its header comment
 * gives the spec's syntax). Run from the project folder:
 *     java tools/GenLib.java tools/gamelib.spec src/main/resources/gamelib
 *
 * File: int dirEnd, int fileLength (ChunkReader's header), int count, count x (int id, int offset),
 * then each entry: short partCount, then each part as a type code byte and that type's fields, in
 * the order the readers (readFrom/load, Utils.readObject) read them. Big-endian throughout.
 * Besides the types, four codes name a widget read before: 3 (short i, short j) the j-th child
 * of part i; 4 (short i) part i itself; 5 (short j) the group being read (-1) or its j-th child;
 * 6 (short i, byte n, n shorts) a child deeper down in part i, one child index a level.
 */
public class GenLib {
    // placeholder geometry: every widget 0,0 32x32 unless its spec gives a box, visible and
    // enabled; images solid grey
    static final int SIZE = 32, GREY = 0xFF808080, ROW = 20, GAP = 4;

    /** One part as the spec gives it: its type, box, children and, for buttons and lists, more. */
    static final class Part {
        char type;
        int[] box = {0, 0, SIZE, SIZE};
        /**
         * vertical, active and arrows come from the letters v, a and r after the type letter;
         * linked is set when a numeric code is given; boxed is set once a box is given or laid
         * out, and flow never moves a boxed part.
         */
        boolean vertical, active, arrows, linked, boxed;
        int code;
        String word;
        List<Part> kids = new ArrayList<>();      // children read with the group
        List<Integer> placed = new ArrayList<>(); // parts read before, placed in the group (&a-b)
        List<Part> items = new ArrayList<>();     // a list's buttons: children too, and its items
        int ref = -1, refChild = -1;              // @i.j
        int[] refPath;                            // @i.j.k...: deeper down
        /**
         * commands sets it to 64 for a screen's content; flow starts its first row at this y.
         */
        int top;                                  // where the flow of children starts
    }

    public static void main(String[] args) throws IOException {
        List<Integer> ids = new ArrayList<>();
        List<byte[]> entries = new ArrayList<>();
        // Everything from # to the end of a line is dropped and blank lines are skipped; each
        // remaining line makes one entry.
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty()) continue;
            String[] f = line.split("\\s+");
            Map<Integer, String> parts = new TreeMap<>();
            for (int i = 1; i < f.length; i++) {
                String[] kv = f[i].split("=", 2);
                String[] r = kv[0].split("-");
                int a = Integer.parseInt(r[0]), b = r.length > 1 ? Integer.parseInt(r[1]) : a;
                // A range index such as 1-3=P gives parts 1, 2 and 3 the same token; each is
                // parsed on its own below, so they are separate parts.
                for (int k = a; k <= b; k++) parts.put(k, kv[1]);
            }
            // Parts run from 0 to the highest index given, and gaps get "0", written as null:
            // indexes 0 and 3 give n = 4, with parts 1 and 2 null.
            int n = parts.isEmpty() ? 0 : Collections.max(parts.keySet()) + 1;
            Map<Integer, Part> read = new TreeMap<>();
            for (int k = 0; k < n; k++) read.put(k, parse(parts.getOrDefault(k, "0")));
            // commands runs first, so parts 1 and 2 are already references to the content's new
            // children when the parts are placed and written.
            commands(read);
            // parts placed in a group (&a-b) take their place in its flow, after its children
            for (Part g : read.values()) {
                if (g.placed.isEmpty()) continue;
                List<Part> all = new ArrayList<>(g.kids);
                for (int k : g.placed) all.add(read.get(k));
                // Placed parts are top-level parts written at their own index, so their boxes must
                // be set here, before anything is written; the group's kids are laid out in the
                // same call, and group skips them later as boxed.
                flow(g, all);
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(buf);
            o.writeShort(n);
            for (int k = 0; k < n; k++) write(o, read.get(k));
            // an id, or a range of ids a-b that share the entry
            Matcher r = Pattern.compile("(-?\\d+)(-(\\d+))?").matcher(f[0]);
            if (!r.matches()) throw new IllegalArgumentException("id " + f[0]);
            // The bounds are parsed as long, so a range ending at Integer.MAX_VALUE still ends its
            // loop; each id is then cast back to int.
            long a = Long.parseLong(r.group(1)), b = r.group(3) == null ? a : Long.parseLong(r.group(3));
            for (long id = a; id <= b; id++) {
                ids.add((int) id);
                // Every id in a range gets its own copy of the same bytes, so a range of 5 adds 5
                // entries of equal size.
                entries.add(buf.toByteArray());
            }
        }
        // Three header ints take 12 bytes, and each directory record, id and offset, takes 8: two
        // ids give a dirEnd of 28.
        int dirEnd = 12 + 8 * ids.size();
        int length = dirEnd;
        for (byte[] e : entries) length += e.length;
        DataOutputStream out = new DataOutputStream(new FileOutputStream(args[1]));
        out.writeInt(dirEnd);
        out.writeInt(length);
        out.writeInt(ids.size());
        int off = dirEnd;
        for (int i = 0; i < ids.size(); i++) {
            out.writeInt(ids.get(i));
            out.writeInt(off);
            // Offsets count from the file's start: the first entry begins at dirEnd and each next
            // one where the one before ends.
            off += entries.get(i).length;
        }
        for (byte[] e : entries) out.write(e);
        out.close();
    }

    /** Reads a part's token: @i.j, or TYPE[flags][/CODE[/WORD]][(BUTTONS)|*N][+CHILDREN][:x,y,w,h]. */
    static Part parse(String t) {
        Part p = new Part();
        if (t.startsWith("@")) {
            String[] ij = t.substring(1).split("\\.");
            p.ref = Integer.parseInt(ij[0]);
            // @2.1.3 gives ref 2, refChild 1 and refPath {1, 3}: the path keeps every index after
            // the part, and without a third number refPath stays null.
            p.refChild = Integer.parseInt(ij[1]);
            if (ij.length > 2) {
                p.refPath = new int[ij.length - 1];
                for (int i = 1; i < ij.length; i++) p.refPath[i - 1] = Integer.parseInt(ij[i]);
            }
            return p;
        }
        // Groups: 1 the type letter and its flags, 2 the /CODE/WORD, 4 a button list in
        // parentheses or 5 a *N count, 6 the +children, and 9 the box after the colon.
        Matcher m = Pattern.compile("([^/(*+:]+)(/[^(*+:]*)?(\\(([^)]*)\\)|\\*(\\d+))?(\\+(\\{(?:[^{}]|\\{[^{}]*\\})*\\}|[^:{])*)?(:(.*))?").matcher(t);
        if (!m.matches()) throw new IllegalArgumentException("part " + t);
        p.type = m.group(1).charAt(0);
        // indexOf from 1 skips the type letter, so only letters after it count as flags: "Lva" is
        // a vertical, active list.
        p.vertical = m.group(1).indexOf('v', 1) > 0;
        p.active = m.group(1).indexOf('a', 1) > 0;
        p.arrows = m.group(1).indexOf('r', 1) > 0;
        if (m.group(2) != null) {
            // /CODE/WORD, /CODE or /WORD
            String[] cw = m.group(2).substring(1).split("/", 2);
            // "/22/OK" gives code 22 and word "OK"; "/Hello_there" gives only the word "Hello
            // there", as underscores become spaces; a first field of digits alone is always read
            // as a code.
            if (cw[0].matches("-?\\d+")) {
                p.code = Integer.parseInt(cw[0]);
                p.linked = true;
                if (cw.length > 1) p.word = cw[1].replace('_', ' ');
            } else {
                p.word = m.group(2).substring(1).replace('_', ' ');
            }
        }
        if (m.group(4) != null) {
            // a button CODE/WORD, or a part of its own (P: a text line)
            for (String b : m.group(4).split(",")) p.items.add(parse(Character.isLetter(b.charAt(0)) ? b : "T/" + b));
        }
        // plain buttons show a word too
        for (int i = 0; m.group(5) != null && i < Integer.parseInt(m.group(5)); i++) p.items.add(parse("T/Item_" + (i + 1)));
        if (m.group(6) != null) {
            // children: a letter each, {PART} a child spelled in full, &a-b parts placed
            Matcher r = Pattern.compile("\\{((?:[^{}]|\\{[^{}]*\\})*)\\}|&(\\d+)(-(\\d+))?|(.)").matcher(m.group(6).substring(1));
            while (r.find()) {
                if (r.group(2) == null) {
                    p.kids.add(parse(r.group(1) != null ? r.group(1) : r.group(5)));
                    continue;
                }
                int a = Integer.parseInt(r.group(2)), b = r.group(4) == null ? a : Integer.parseInt(r.group(4));
                for (int k = a; k <= b; k++) p.placed.add(k);
            }
        }
        if (m.group(9) != null) {
            String[] v = m.group(9).split(",");
            // The box must be four comma-separated numbers: x, y, width, height.
            for (int i = 0; i < 4; i++) p.box[i] = Integer.parseInt(v[i]);
            p.boxed = true;
        }
        word(p);
        return p;
    }

    /** A button's word: its first child when that is a text without one, else a text added. */
    static void word(Part p) {
        // P, X and E keep their word as their own data: the text, the string, the colours.
        if (p.word == null || "PXE".indexOf(p.type) >= 0) return;
        Part w = !p.kids.isEmpty() && p.kids.get(0).type == 'P' ? p.kids.get(0) : parse("P");
        // A first text child that already has a word is left alone and a new text is added;
        // contains compares references, so a reused child is not added twice.
        if (w.word != null) w = parse("P");
        if (!p.kids.contains(w)) p.kids.add(w);
        w.word = p.word;
    }

    /**
     * A screen's command buttons: parts 1 and 2, given as buttons (T) in a layout whose part 0 is a
     * group, are shown in that group (its last children), at the bottom of the display; without a
     * code of their own, 1 runs 22 ("OK") and 2 goes back, -57 ("Back").
     */
    static void commands(Map<Integer, Part> parts) {
        Part content = parts.get(0);
        // Only a part 0 that is a group or list of its own, not a reference, takes the command
        // buttons.
        if (content == null || "GL".indexOf(content.type) < 0 || content.ref >= 0) return;
        // the content covers the display, so that the buttons in it take touches
        if (!content.boxed) content.box = new int[] {0, 0, 320, 470};
        content.top = 64;   // below the readouts
        for (int k = 1; k <= 2; k++) {
            Part b = parts.get(k);
            if (b == null || b.type != 'T' || b.ref >= 0) continue;
            if (!b.linked) {
                // With no code given, part 1 becomes an OK button with 22 and part 2 a Back button
                // with -57.
                b.code = k == 1 ? 22 : -57;
                b.linked = true;
                b.word = k == 1 ? "OK" : "Back";
                word(b);
            }
            // Button 1 takes the left half and button 2 the right, each 160 by 30 at y 440, so
            // both end at 470, the content's default bottom.
            if (!b.boxed) b.box = new int[] {k == 1 ? 0 : 160, 440, 160, 30};
            b.boxed = true;
            content.kids.add(b);
            Part ref = new Part();
            ref.ref = 0;
            ref.refChild = content.kids.size() - 1;
            // The button now lives as the content's last child, and part k becomes a reference to
            // it: with 3 children before, button 1 becomes child 3 and part 1 the reference @0.3.
            parts.put(k, ref);
        }
    }

    static void base(DataOutputStream o, Part p) throws IOException {
        o.writeShort(p.box[0]); o.writeShort(p.box[1]); o.writeShort(p.box[2]); o.writeShort(p.box[3]);
        o.writeByte(3);                       // bit 0 visible, bit 1 enabled
    }
    static void image(DataOutputStream o) throws IOException {
        // An image record: the byte -21, width, height, a colour count and that many ARGB ints;
        // here one grey block.
        o.writeByte(-21); o.writeShort(SIZE); o.writeShort(SIZE); o.writeByte(1); o.writeInt(GREY);
    }
    /** A slot's tile image: one SIZE block a mode, side by side (0 grey, 1 armed amber, 2 unlinked dark). */
    static void states(DataOutputStream o) throws IOException {
        // Three colours on a 96 by 32 image, one 32-pixel block each.
        o.writeByte(-21); o.writeShort(3 * SIZE); o.writeShort(SIZE);
        o.writeByte(3); o.writeInt(GREY); o.writeInt(0xFFE0A030); o.writeInt(0xFF404040);
    }
    /**
     * A tile set: each tile's x, y, w, h, offsetX, offsetY, then its image. Plain, four grey SIZE
     * tiles; with colours (E/RRGGBB,RRGGBB,...), one tile of the box's size a colour, side by side.
     */
    static void tiles(DataOutputStream o, Part p) throws IOException {
        boolean plain = p.word == null;
        String[] colours = plain ? new String[0] : p.word.split(",");
        // Plain: four tiles, all at x 0 of one grey 32 by 32 image. With colours "E/FF0000,00FF00"
        // and a 40 by 20 box: two tiles at x 0 and 40 of an 80 by 20 image.
        int n = plain ? 4 : colours.length, w = plain ? SIZE : p.box[2], h = plain ? SIZE : p.box[3];
        // The count written is of shorts, six per tile.
        o.writeShort(6 * n);
        for (int i = 0; i < n; i++) { o.writeShort(plain ? 0 : i * w); o.writeShort(0); o.writeShort(w); o.writeShort(h); o.writeShort(0); o.writeShort(0); }
        if (plain) { image(o); return; }
        o.writeByte(-21); o.writeShort(n * w); o.writeShort(h); o.writeByte(n);
        // The OR sets the alpha byte, so every colour is opaque.
        for (String c : colours) o.writeInt(0xFF000000 | Integer.parseInt(c, 16));
    }
    /** A group: its fields and its children, then the parts placed in it; a list's buttons last. */
    static void group(DataOutputStream o, Part p) throws IOException {
        base(o, p);
        o.writeShort(0); o.writeShort(0);     // offsetX, offsetY
        o.writeByte(p.items.isEmpty() ? 0 : 1); // clipToBounds: a list shows the buttons in its box
        o.writeByte(0);                       // zOrder
        o.writeShort(p.kids.size() + p.placed.size() + p.items.size());
        // Laying the kids out before writing them means their boxes are written already placed.
        flow(p, p.kids);
        for (Part k : p.kids) write(o, k);
        // Each placed part is written as a code 4 reference to the top-level part with that index.
        for (int k : p.placed) { o.writeByte(4); o.writeShort(k); }
        for (int i = 0; i < p.items.size(); i++) {
            Part b = p.items.get(i);
            // rows (or columns) one after another: layoutItems places them
            // columns at least 64 wide: a list with more than its box holds scrolls them
            int size = p.vertical ? Math.max(16, Math.min(30, p.box[3] / p.items.size())) : Math.max(64, p.box[2] / p.items.size());
            // beside a vertical list's arrows, its rows end where the arrows start
            int across = p.arrows && p.vertical ? p.kids.get(p.kids.size() - 1).box[0] : p.box[2];
            b.box = p.vertical ? new int[] {0, 0, across, size} : new int[] {0, 0, size, p.box[3]};
            write(o, b);
        }
    }
    /**
     * The plain default layout: a lone child fills its group; more children without a box of
     * their own flow in rows from the group's top, each in its type's size, so that none lies on
     * another: a text a row across, a group with children a band of two rows, a list its
     * buttons' rows, a button 160 by 30, anything else (an image, a slot, an empty group) a cell.
     */
    static void flow(Part p, List<Part> children) {
        // lone counts kids, placed parts and items together: a single child of any kind fills the
        // box.
        boolean lone = p.kids.size() + p.placed.size() + p.items.size() == 1;
        int x = 0, y = p.top, rowH = 0;
        for (Part k : children) {
            if (k.boxed) continue;
            // A G, B or V part counts as a band only with at least one child, placed part or item;
            // empty, it takes a cell.
            boolean band = "GBV".indexOf(k.type) >= 0 && !(k.kids.isEmpty() && k.placed.isEmpty() && k.items.isEmpty());
            int w = k.type == 'P' || band || "LS".indexOf(k.type) >= 0 ? p.box[2] : k.type == 'T' ? 160 : SIZE;
            int h = k.type == 'P' ? ROW : k.type == 'T' ? 30 : band ? 2 * ROW
                    : "LS".indexOf(k.type) >= 0 ? (k.vertical ? Math.max(1, Math.min(8, k.items.size())) : 1) * ROW : SIZE;
            w = Math.min(w, p.box[2]);
            // A part that would pass the right edge starts a new row, unless it is first in its
            // row: in a 320-wide group a 160-wide button at x 164 would end at 324, so it moves to
            // x 0, one row height and a gap further down.
            if (x > 0 && x + w > p.box[2]) { x = 0; y += rowH + GAP; rowH = 0; }
            k.box = lone ? new int[] {0, 0, p.box[2], p.box[3]} : new int[] {x, y, w, h};
            k.boxed = true;
            x += w + GAP;
            rowH = Math.max(rowH, h);
        }
    }

    /** A list: its buttons are its children, and it scrolls them itself (its owner is the list). */
    static void list(DataOutputStream o, Part p) throws IOException {
        group(o, p);
        if (p.arrows) {
            // its last two children before the items: the arrow to the next item (upArrow) and to
            // the previous one
            int n = p.kids.size();
            // Code 5 with a child index points into the group being read: with 6 kids, children 4
            // and 5.
            o.writeByte(5); o.writeShort(n - 2); o.writeByte(5); o.writeShort(n - 1);
        } else {
            o.writeByte(0); o.writeByte(0);               // upArrow, downArrow: none
        }
        o.writeByte(5); o.writeShort(-1);                 // owner: the list itself
        o.writeByte(p.vertical ? 1 : 0); o.writeByte(p.active ? 1 : 0);
        // The buttons follow the kids and placed parts in the group's child order, so the first
        // button is child first.
        int n = p.items.size(), first = p.kids.size() + p.placed.size();
        o.writeInt(n); o.writeInt(n);                     // itemCount, itemCapacity
        o.writeShort(0);                                  // scrollStep: follow the selection
        for (int i = 0; i < n; i++) { o.writeByte(5); o.writeShort(first + i); }
    }
    /** A text: a short byte count, then the bytes. */
    static void text(DataOutputStream o, String s) throws IOException {
        // A null word writes an empty text; characters outside ISO-8859-1 become '?'.
        byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.ISO_8859_1);
        o.writeShort(b.length); o.write(b);
    }

    /** One part: type code byte, then the fields its reader reads. */
    static void write(DataOutputStream o, Part p) throws IOException {
        if (p.ref >= 0) {
            if (p.refPath != null) {
                // Code 6 carries the part, the path length and each child index; code 3 below
                // carries one child index.
                o.writeByte(6); o.writeShort(p.ref); o.writeByte(p.refPath.length);
                for (int j : p.refPath) o.writeShort(j);
                return;
            }
            o.writeByte(3); o.writeShort(p.ref); o.writeShort(p.refChild);
            return;
        }
        switch (p.type) {
            case '0': o.writeByte(0); break;                                   // null
            case 'X': o.writeByte(1); text(o, p.word); break;                  // a text: its word, else empty
            case 'H': o.writeByte(2); o.writeShort(0); break;                  // short[0]
            case 'A': o.writeByte(20); o.writeByte(0); break;                  // AudioDevice kind 0
            case 'D': o.writeByte(22); o.writeShort(8); o.writeShort(2); o.writeByte(8); o.writeByte(12); break; // font metrics
            case 'K': o.writeByte(23); break;                                  // ChildGroup
            case 'G': o.writeByte(68); group(o, p); break;                     // ViewGroup
            // After the group fields come the TimedWidget's child byte, the linked flag, lastKey
            // -1, the code and a hidden byte.
            case 'T': o.writeByte(97); group(o, p); o.writeByte(0);            // TimedWidget: child none,
                      o.writeByte(p.linked ? 1 : 0); o.writeByte(-1);          // linked, lastKey,
                      o.writeShort(p.code); o.writeByte(0); break;             // its action code, hidden
            case 'L': o.writeByte(10); list(o, p); break;                      // ItemList
            case 'S': o.writeByte(11); list(o, p); o.writeByte(-1); o.writeByte(0); break; // ItemSelector: its saved selection, flags
            case 'I': o.writeByte(12); base(o, p); image(o); o.writeByte(0); o.writeByte(255); break; // ImageWidget
            case 'F': o.writeByte(13); base(o, p); image(o); o.writeByte(255); o.writeByte(0);    // FrameSlot: TiledLayer
                      // 18 shorts: three tiles of six, one per slot mode, at x 0, 32 and 64 of the
                      // image that states writes.
                      o.writeByte(37); o.writeShort(18);                       // tile: a frame a slot mode
                      for (int i = 0; i < 3; i++) { o.writeShort(i * SIZE); o.writeShort(0); o.writeShort(SIZE); o.writeShort(SIZE); o.writeShort(0); o.writeShort(0); }
                      states(o); o.writeByte(0); break;                        // its image, slot state 0
            case 'P': o.writeByte(14); base(o, p); o.writeByte(0);             // TiledSprite: no image,
                      o.writeShort(0); o.writeShort(0); o.writeShort(0);       // frame, tile size,
                      o.writeByte(p.word != null ? 1 : 0); text(o, p.word); break; // align (a word centred), text
            case 'M': o.writeByte(15); base(o, p); image(o); o.writeShort(0); o.writeShort(SIZE); o.writeShort(SIZE); break; // TiledImage
            case 'R': o.writeByte(16); base(o, p); image(o); o.writeByte(255); break; // RepeatImage
            case 'V': o.writeByte(17); group(o, p); break;                     // ScrollView
            case 'B': o.writeByte(18); group(o, p); break;                     // LabelView
            case 'C': o.writeByte(19); base(o, p); break;                      // PaletteSprite
            case 'E': o.writeByte(37); tiles(o, p); break;                     // tile set
            // An unknown type letter stops the run; the output file has not been opened yet, so an
            // existing library is left as it was.
            default: throw new IllegalArgumentException("type " + p.type);
        }
    }
}
