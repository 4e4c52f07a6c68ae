/*
 * A positioned slot entry that carries either a plain kind, or an owning TileGrid layer with a
 * style and kind 0. The copy constructor takes every field of src except state and counter, which
 * start at 0, and stores its own parentOffset.
 */
package unnamed;

public final class SpriteEntry {

    public byte flags;
    public short left;
    public short top;
    public byte kind;
    public TileGrid owner;
    public byte style;
    public short extra;
    public byte spare;
    /** Slot state: 1 free, 2 in use. */
    public byte state;
    public int counter;

    public SpriteEntry(byte kind, int x, int y, int parentOffset) {
        // parentOffset is narrowed to a byte, so values outside -128 to 127 wrap around.
        this.flags = (byte)parentOffset;
        this.left = (short)x;
        this.top = (short)y;
        this.kind = kind;
    }
    public SpriteEntry(TileGrid layer, byte style, int x, int y, int parentOffset) {
        this.flags = (byte)parentOffset;
        this.left = (short)x;
        this.top = (short)y;
        this.owner = layer;
        this.style = style;
        // Owned entries always get kind 0, whatever the layer or style.
        this.kind = 0;
    }
    public SpriteEntry(SpriteEntry src, int parentOffset) {
        this.flags = (byte)parentOffset;
        this.left = src.left;
        this.top = src.top;
        this.owner = src.owner;
        this.style = src.style;
        this.extra = src.extra;
        this.kind = src.kind;
        this.spare = src.spare;
    }

}
