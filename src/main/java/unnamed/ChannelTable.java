/*
 * Keeps twelve channels of two ints each, plus five cached and four slot values. Utils.initChannel
 * gives each channel its starting value.
 */
package unnamed;

public final class ChannelTable {
    public int[][] table;
    public BigNumber header;

    public BigNumber[] cache;
    public BigNumber[] slots;

    public ChannelTable() {
        table = null;
        cache = null;
        slots = null;

        table = new int[12][];

        cache = new BigNumber[5];
        slots = new BigNumber[4];

        // Every row must exist before initChannel writes into it.
        for (int i = 0; i < 12; i++) {
            table[i] = new int[2];
        }

        for (int i = 0; i < 12; i++) {
            byte channel = (byte) i;

            // channels 0..4 and 6 start at 100, the rest at 0
            if (!(channel >= 0 && channel <= 4) && i != 6) {
                Utils.initChannel((byte) i, 0, this);
            } else {
                Utils.initChannel((byte) i, 100, this);
            }
        }
    }

    public ChannelTable(ChannelTable other) {
        table = null;
        cache = null;
        slots = null;

        table = new int[12][];

        cache = new BigNumber[5];
        slots = new BigNumber[4];

        int[][] src = other.table;

        for (int i = 0; i < 12; i++) {
            table[i] = new int[2];

            byte channel = (byte) i;
            // The copy takes only column 0 of each source channel and passes it through
            // initChannel; cache and slots start empty, not copied.
            Utils.initChannel(channel, src[channel][0], this);
        }
    }
}
