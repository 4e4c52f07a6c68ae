/*
 * Pairs a short coordinate array with a sprite layer.
 */
package unnamed;

public final class TileEntry {

    public short[] coords;
    public Sprite layer;
}
