package unnamed;

public final class Macroblock {

    public TileEntry tileset;

    public UnitConfig unit;

    public short[] tileX;
    public short[] tileY;

    /** Milliseconds since the outline last blinked (BoardView toggles blinkOn every 250). */
    public int blinkTimer;

    public boolean blinkOn;

    /** Screen rectangle of the board, and the one painted last (both get invalidated on a move). */
    public short left;
    public short top;

    public short width;

    public short height;

    public short lastLeft;
    public short lastTop;

    public short lastWidth;
    public short lastHeight;

    public Macroblock(TileEntry entry) {
        blinkOn = false;
        tileX = null;
        unit = null;
        tileY = null;
        tileset = entry;
        // Two 64-entry tables, one per cell of an 8x8 block, indexed row * 8 + col.
        tileX = new short[64];
        tileY = new short[64];

        unit = Utils.defaultConfig();

        // fill the 8x8 offset tables
        int row = 0;
        while (row < 8) {
            int col = 0;
            while (col < 8) {
                // For example, row 1, col 2 gives index 10, with tileX = -8 + 8 = 0 and
                // tileY = -2 - 16 = -18.
                int i = row * 8 + col;

                int px = -row * 8;
                tileX[i] = (short) (px - -col * 4);

                int py = -row * 2;
                tileY[i] = (short) (py + -col * 8);

                col++;
            }
            row++;
        }

        left = 0;
        top = 0;
        width = 0;
        height = 0;
        lastLeft = 0;
        lastTop = 0;
        lastWidth = 0;
        lastHeight = 0;
    }
}
