/*
 * Groups a cursor entry, a root view and three tile entries.
 */
package unnamed;

public final class StateBundle {

    public GuidEntry cursor;
    public ViewGroup root;

    public TileEntry topBlock;
    public TileEntry bottomBlock;
    public TileEntry leftBlock;

}
