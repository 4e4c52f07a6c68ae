/*
 * Starts with values as its own five-element array holding 9, 11, 12, 14 and 19, and with keyA 11
 * and keyB 2.
 */
package unnamed;

public final class ToneTable {

    public short[] values = null;
    public short keyA = 11;
    public short keyB = 2;

    public ToneTable() {
        short[] source = new short[] { 9, 11, 12, 14, 19 };
        values = new short[5];
        for (int index = 0; index < 5; index++) {
            values[index] = source[index];
        }
    }

}
