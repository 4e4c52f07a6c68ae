/*
 * Holds one tile slot, one two-short cell, a camera list and flags; it starts active with its tile
 * cleared.
 */
package unnamed;

public final class SaveState {
    public Widget3[] tiles = new Widget3[1];
    public short[][] cells;
    public boolean active;
    public boolean dirty;
    public VectorList camera;

    public SaveState() {
        cells = new short[1][2];
        active = true;
        camera = new VectorList();
        for (int i = 0; i < 1; i = i + (short)1)
            tiles[i] = null;
    }
}
