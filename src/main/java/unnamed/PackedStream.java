package unnamed;

public final class PackedStream
{
    public ViewSettings owner;
    public int[] hashPrev;
    public short[] cells = null;
    public int bitCount;
    public int seed;
    /** The unit placed on this board (the tail block the map screen moves). */
    public UnitConfig unit;
    public boolean flushed;
    public int[] hashHead;
    public int matchStart;
    public int matchLength;
    public int matchDistance;
    public int lastPosition;

    public PackedStream(int seedInput)
    {
        cells = new short[14523];
        hashHead = new int[454];
        hashPrev = new int[454];
        // The cursor is built before seed is assigned, so it reads seed as 0 if it uses it here.
        unit = new UnitConfig(this, 0);
        // -1 marks that there is no match yet.
        matchStart = -1;
        matchLength = -1;
        matchDistance = -1;
        lastPosition = -1;
        seed = Utils.combine(819225, seedInput);
        // The seed is the id of the layout this board is loaded from.
        resourceId = seed;
    }

    /** Set when the board changed; BoardView repaints once and clears it. */
    public boolean dirty;
    /** The loaded board layout, and its id. */
    public ViewSettings resource;
    public int resourceId;
    /** Board rectangle in pixels: left edge (offset), top, width and height. */
    public int offset;
    public int top;
    public int width = COLUMNS * 8;
    public int height = ROWS * 8;
    /** First cell index of the visible part. */
    public int start;
    /** Grid cell the unit starts on. */
    public int originX;
    public int originY;

    /** The board grid: COLUMNS cells wide, ROWS cells high; cells holds one cell per short. */
    public static final int COLUMNS = 75;
    public static final int ROWS = 65;

    /** The occupant code of cell (column, row), or -1 when outside the board. */
    public final int cellAt(int column, int row)
    {
        if (column < 0 || row < 0 || column >= COLUMNS || row >= ROWS) {
            return -1;
        }
        return cells[row * COLUMNS + column];
    }
}
