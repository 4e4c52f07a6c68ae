import java.io.*;
import java.nio.file.*;
import java.util.*;

/**
 * Writes the layout library gamelib from a plain spec (tools/gamelib.spec).
 * Run from the project folder:  java tools/GenLib.java tools/gamelib.spec src/main/resources/gamelib
 *
 * File: int dirEnd, int fileLength (ChunkReader's header), int count, count x (int id, int offset),
 * then each entry: short partCount, then each part as a type code byte and that type's fields, in
 * the order the readers (readFrom/load, Utils.readObject) read them. Big-endian throughout.
 * Spec line: id then index=type pairs (index may be a range a-b); other indices hold null. A
 * type may add children (G+P: a group holding a text sprite) and a box (:x,y,w,h; its children
 * fill it); @i.j is the j-th child of part i, read again by reference (type code 3); a group's
 * child &a-b places the parts a to b, read before it, in the group (G+&0-59; type code 4). A list
 * type may add items (S*3: a selector holding three buttons, T).
 */
public class GenLib {
    // placeholder geometry: every widget 0,0 32x32 unless its spec gives a box, visible and
    // enabled; images solid grey
    static final int SIZE = 32, GREY = 0xFF808080;
    static int[] box = {0, 0, SIZE, SIZE};
    static String children = "";
    static int items;

    public static void main(String[] args) throws IOException {
        List<int[]> ids = new ArrayList<>();
        List<byte[]> entries = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty()) continue;
            String[] f = line.split("\\s+");
            Map<Integer, String> parts = new TreeMap<>();
            for (int i = 1; i < f.length; i++) {
                String[] kv = f[i].split("=");
                String[] r = kv[0].split("-");
                int a = Integer.parseInt(r[0]), b = r.length > 1 ? Integer.parseInt(r[1]) : a;
                for (int k = a; k <= b; k++) parts.put(k, kv[1]);
            }
            int n = parts.isEmpty() ? 0 : Collections.max(parts.keySet()) + 1;
            DataOutputStream o = new DataOutputStream(new ByteArrayOutputStream());
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            o = new DataOutputStream(buf);
            o.writeShort(n);
            for (int k = 0; k < n; k++) token(o, parts.getOrDefault(k, "0"));
            ids.add(new int[] {(int) Long.parseLong(f[0])});
            entries.add(buf.toByteArray());
        }
        int dirEnd = 12 + 8 * ids.size();
        int length = dirEnd;
        for (byte[] e : entries) length += e.length;
        DataOutputStream out = new DataOutputStream(new FileOutputStream(args[1]));
        out.writeInt(dirEnd);
        out.writeInt(length);
        out.writeInt(ids.size());
        int off = dirEnd;
        for (int i = 0; i < ids.size(); i++) {
            out.writeInt(ids.get(i)[0]);
            out.writeInt(off);
            off += entries.get(i).length;
        }
        for (byte[] e : entries) out.write(e);
        out.close();
    }

    /** A part's token: a reference (@i.j), or a type with its children and box. */
    static void token(DataOutputStream o, String t) throws IOException {
        if (t.startsWith("@")) {
            String[] ij = t.substring(1).split("\\.");
            o.writeByte(3); o.writeShort(Integer.parseInt(ij[0])); o.writeShort(Integer.parseInt(ij[1]));
            return;
        }
        String[] typeBox = t.split(":");
        box = new int[] {0, 0, SIZE, SIZE};
        if (typeBox.length > 1) {
            String[] v = typeBox[1].split(",");
            for (int i = 0; i < 4; i++) box[i] = Integer.parseInt(v[i]);
        }
        String[] typeItems = typeBox[0].split("\\*");
        items = typeItems.length > 1 ? Integer.parseInt(typeItems[1]) : 0;
        String[] types = typeItems[0].split("\\+");
        children = String.join("", Arrays.copyOfRange(types, 1, types.length));
        part(o, types[0].charAt(0));
    }

    static void base(DataOutputStream o) throws IOException {
        o.writeShort(box[0]); o.writeShort(box[1]); o.writeShort(box[2]); o.writeShort(box[3]);
        o.writeByte(3);                       // bit 0 visible, bit 1 enabled
    }
    static void image(DataOutputStream o) throws IOException {
        o.writeByte(-21); o.writeShort(SIZE); o.writeShort(SIZE); o.writeByte(1); o.writeInt(GREY);
    }
    /** A slot's tile image: one SIZE block a mode, side by side (0 grey, 1 armed amber, 2 unlinked dark). */
    static void states(DataOutputStream o) throws IOException {
        o.writeByte(-21); o.writeShort(3 * SIZE); o.writeShort(SIZE);
        o.writeByte(3); o.writeInt(GREY); o.writeInt(0xFFE0A030); o.writeInt(0xFF404040);
    }
    static void group(DataOutputStream o) throws IOException {
        base(o);
        o.writeShort(0); o.writeShort(0);     // offsetX, offsetY
        o.writeByte(0); o.writeByte(0);       // clipToBounds, zOrder
        String kids = children;
        children = "";
        // &a-b (or &a): the parts a to b, read before this group, placed in it (type code 4)
        List<Integer> placed = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("&(\\d+)(-(\\d+))?").matcher(kids);
        while (m.find()) {
            int a = Integer.parseInt(m.group(1)), b = m.group(3) == null ? a : Integer.parseInt(m.group(3));
            for (int k = a; k <= b; k++) placed.add(k);
        }
        kids = kids.replaceAll("&\\d+(-\\d+)?", "");
        o.writeShort(kids.length() + placed.size()); // children, each filling the group
        int[] outer = box;
        for (char c : kids.toCharArray()) {
            box = new int[] {0, 0, outer[2], outer[3]};
            part(o, c);
        }
        for (int k : placed) { o.writeByte(4); o.writeShort(k); }
        box = outer;
    }
    static void list(DataOutputStream o) throws IOException {
        group(o);
        o.writeByte(0); o.writeByte(0); o.writeByte(0);   // upArrow, downArrow, owner: null
        o.writeByte(0); o.writeByte(0);                   // vertical, isActive
        int n = items;
        items = 0;
        o.writeInt(n); o.writeInt(n);                     // itemCount, itemCapacity
        o.writeShort(0);                                  // scrollStep
        for (int i = 0; i < n; i++) part(o, 'T');        // the items: buttons
    }

    /** One part: type code byte, then the fields its reader reads. */
    static void part(DataOutputStream o, char t) throws IOException {
        switch (t) {
            case '0': o.writeByte(0); break;                                   // null
            case 'X': o.writeByte(1); o.writeShort(0); break;                  // empty text
            case 'H': o.writeByte(2); o.writeShort(0); break;                  // short[0]
            case 'A': o.writeByte(20); o.writeByte(0); break;                  // AudioDevice kind 0
            case 'D': o.writeByte(22); o.writeShort(8); o.writeShort(2); o.writeByte(8); o.writeByte(12); break; // font metrics
            case 'K': o.writeByte(23); break;                                  // ChildGroup
            case 'G': o.writeByte(68); group(o); break;                        // ViewGroup
            case 'T': o.writeByte(97); group(o); o.writeByte(0); o.writeByte(0); o.writeByte(-1);
                      o.writeShort(0); o.writeByte(0); o.writeByte(0); break;  // TimedWidget
            case 'L': o.writeByte(10); list(o); break;                         // ItemList
            case 'S': o.writeByte(11); list(o); o.writeByte(-1); o.writeByte(0); break; // ItemSelector: ownerIndex, flags
            case 'I': o.writeByte(12); base(o); image(o); o.writeByte(0); o.writeByte(255); break; // ImageWidget
            case 'F': o.writeByte(13); base(o); image(o); o.writeByte(255); o.writeByte(0);       // FrameSlot: TiledLayer
                      o.writeByte(37); o.writeShort(18);                       // tile: a frame a slot mode
                      for (int i = 0; i < 3; i++) { o.writeShort(i * SIZE); o.writeShort(0); o.writeShort(SIZE); o.writeShort(SIZE); o.writeShort(0); o.writeShort(0); }
                      states(o); o.writeByte(0); break;                        // its image, ownerIndex 0
            case 'P': o.writeByte(14); base(o); o.writeByte(0);                // TiledSprite: no image
                      o.writeShort(0); o.writeShort(0); o.writeShort(0); o.writeByte(0); o.writeShort(0); break;
            case 'M': o.writeByte(15); base(o); image(o); o.writeShort(0); o.writeShort(SIZE); o.writeShort(SIZE); break; // TiledImage
            case 'R': o.writeByte(16); base(o); image(o); o.writeByte(255); break; // RepeatImage
            case 'V': o.writeByte(17); group(o); break;                        // ScrollView
            case 'B': o.writeByte(18); group(o); break;                        // LabelView
            case 'C': o.writeByte(19); base(o); break;                         // PaletteSprite
            case 'E': o.writeByte(37); o.writeShort(24);                       // tile set: four SIZE tiles
                      for (int i = 0; i < 4; i++) { o.writeShort(0); o.writeShort(0); o.writeShort(SIZE); o.writeShort(SIZE); o.writeShort(0); o.writeShort(0); }
                      image(o); break;                                         // x, y, w, h, offsetX, offsetY each; its image
            default: throw new IllegalArgumentException("type " + t);
        }
    }
}
