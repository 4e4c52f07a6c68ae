/*
 * A grid with a name, tile settings and a cells array whose length comes from Engine.cellCount.
 * size is assigned before that call, which receives the grid itself.
 */
package unnamed;

public final class TileGrid
{

    public BigNumber name;
    public int size;
    public ViewSettings tile;
    public BigNumber cells[];

    public TileGrid(int gridSize)
    {
        super();
        cells = null;
        size = gridSize;
        cells = new BigNumber[Engine.cellCount(this)];
    }
}
