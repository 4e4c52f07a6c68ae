package unnamed;

public final class Macroblock {

    public TileEntry source;

    public UnitConfig scanTable;

    public short[] xOffsets;
    public short[] yOffsets;

    public int depth;

    public boolean dirty;

    public short lastDc;
    public short lastAc;

    public short prevSum;

    public short prevAc;

    public short minVal;
    public short maxVal;

    public short ctrA;
    public short ctrB;

    public Macroblock(TileEntry entry) {
        dirty = false;
        xOffsets = null;
        scanTable = null;
        yOffsets = null;
        source = entry;
        // Two 64-entry tables, one per cell of an 8x8 block, indexed row * 8 + col.
        xOffsets = new short[64];
        yOffsets = new short[64];

        scanTable = Utils.defaultConfig();

        short[] x = xOffsets;
        short[] y = yOffsets;

        // fill the 8x8 offset tables
        int row = 0;
        while (row < 8) {
            int col = 0;
            while (col < 8) {
                // For example, row 1, col 2 gives index 10, with x = -8 + 8 = 0 and y = -2 - 16 =
                // -18.
                int i = row * 8 + col;

                int px = -row * 8;
                x[i] = (short) (px - -col * 4);

                int py = -row * 2;
                y[i] = (short) (py + -col * 8);

                col++;
            }
            row++;
        }

        lastDc = 0;
        lastAc = 0;
        prevSum = 0;
        prevAc = 0;
        minVal = 0;
        maxVal = 0;
        ctrA = 0;
        ctrB = 0;
    }
}
