/*
 * Holds a value as a digit byte array tagged with a radix byte. It can be built from bytes, from
 * another value, or from a byte, short or int. The byte, short and int constructors encode into a
 * 16-byte buffer and copy the used tail through Engine.copyDigits. The four-int constructor writes
 * a fixed-point number as decimal text. equals and hashCode compare radix 0 values by their digits
 * and any other radix by identity.
 */
package unnamed;

public final class BigNumber {

    public byte[] digits;

    /**
     * Zero makes equals and hashCode go by the digits; any other value leaves both at Object's
     * identity rules.
     */
    public byte radix;
    public int[] words;
    public int scale;
    public int length;

    public BigNumber(int r) {
        radix = (byte) r;

        // A nonzero radix leaves digits unset, with no words and a scale of 32; zero copies an
        // empty range of a one-byte buffer.
        if (r != 0) {
            words = null;
            scale = 32;
        } else {
            byte[] buf = new byte[1];
            Engine.copyDigits(buf, 0, 0, this);
        }
    }

    public BigNumber(BigNumber n, int r) {
        radix = (byte) r;
        Engine.copyDigits(n.digits, 0, Utils.byteLength(n.digits), this);
    }

    public BigNumber(int wordCount, int size, int r) {
        radix = (byte) r;
        words = null;

        scale = size;

        // A wordCount of 0 leaves words null rather than an empty array.
        if (wordCount != 0) {
            words = new int[wordCount];
        }
    }

    public BigNumber(BigNumber value, int offset, int size, int radix) {
        this.radix = (byte) radix;
        Engine.copyDigits(value.digits, offset, size, this);
    }

    /**
     * Builds the decimal text of a fixed-point value with {@code scale} fraction bits,
     * writing {@code precision} decimal places.
     */
    public BigNumber(int n, int scale, int precision, int radix) {
        this.radix = (byte) radix;
        Utils.assign(Utils.fromString(""), this);

        boolean negative = n < 0;
        if (negative) {
            n = -n;
        }

        // Example with scale 16 and precision 2: n = 98304 gives whole 1 and remainder 32768;
        // 327680 >> 16 gives the first digit 5, and (327680 - 5 * 65536) * 10 = 0 gives 0, so the
        // text reads 1.50.
        int whole = n >> scale;
        int[] fractionDigits = null;

        if (precision > 0) {
            fractionDigits = new int[precision];

            int shifted = whole << scale;
            shifted = n - shifted;

            // Each round multiplies the remainder by ten, and the bits above scale give the next
            // digit. The remainder stays below 2^scale, so the product fits an int only while
            // scale is at most 27.
            int scaled = shifted * 10;
            int next = scaled >> scale;
            fractionDigits[0] = next;

            for (int i = 1; i < precision; i++) {
                scaled = (scaled - (next << scale)) * 10;
                next = scaled >> scale;
                fractionDigits[i] = next;
            }
        }

        BigNumber temp = new BigNumber(0);
        BigNumber result = negative ? Utils.fromString("-") : Utils.fromString("");
        Utils.append(result, this);

        int[] wholePart = new int[]{whole

        };
        temp = new BigNumber(0);
        int bufSize = 16;
        byte[] buf = new byte[bufSize];

        // The digits used run from index encoded to the end of the buffer, 16 - encoded bytes.
        int encoded = Utils.encodeInt(buf, wholePart[0]);

        Engine.copyDigits(buf, encoded, 16 - encoded, temp);
        Utils.append(temp, this);

        if (precision > 0) {
            Utils.append(Utils.fromString("."), this);

            for (int i = 0; i < precision; i++) {
                temp = new BigNumber(0);

                int digitBufSize = 16;
                byte[] digitBuf = new byte[digitBufSize];

                encoded = Utils.encodeInt(digitBuf, fractionDigits[i]);

                Engine.copyDigits(digitBuf, encoded, 16 - encoded, temp);
                Utils.append(temp, this);
            }
        }
    }

    public BigNumber(byte[] digits, int r) {
        radix = (byte) r;
        Engine.copyDigits(digits, 0, Utils.byteLength(digits), this);
    }

    public BigNumber(byte n, int r) {
        radix = (byte) r;

        byte[] buf = new byte[16];
        int len = Utils.encodeByte(buf, n);

        Engine.copyDigits(buf, len, 16 - len, this);
    }

    public BigNumber(short s, int r) {
        radix = (byte) r;

        byte[] buf = new byte[16];
        int len = Utils.encodeShort(buf, s);

        Engine.copyDigits(buf, len, 16 - len, this);
    }

    public BigNumber(int v, int r) {
        radix = (byte) r;

        byte[] buf = new byte[16];
        int len = Utils.encodeInt(buf, v);

        Engine.copyDigits(buf, len, 16 - len, this);
    }

    @Override
    public final boolean equals(Object o) {
        boolean result;

        if (radix != 0) {
            // Object.equals, so only the same instance is equal.
            result = super.equals(o);
            return result;
        }

        if (!(o instanceof BigNumber)) {
            return false;
        }

        // The chain starts at the other value's radix, not this one's.
        byte currentRadix = ((BigNumber) o).radix;
        byte[] table = Engine.radixTable;

        // follow the radix chain until it ends at 0 (comparable) or -1 (not comparable)
        boolean found = false;
        boolean stop = false;
        while (!stop) {
            if (currentRadix != 0) {
                if (currentRadix == -1) {
                    stop = true;
                } else {
                    currentRadix = table[currentRadix];
                }
            } else {
                found = true;
                stop = true;
            }
        }

        if (!found) {
            result = false;
        } else {
            result = Utils.sameDigits((BigNumber) o, this);
        }

        return result;
    }

    /** Radix 0 values, which equals compares by their digits, hash by them too. */
    @Override
    public final int hashCode() {
        return radix == 0 ? java.util.Arrays.hashCode(digits) : super.hashCode();
    }
}
