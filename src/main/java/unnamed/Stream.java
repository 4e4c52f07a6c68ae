/*
 * A read cursor over the first length bytes of data: readByte advances position and yields 0 from
 * length on, and readInt is four readByte calls.
 */
package unnamed;

/**
 * One typed chunk of a save batch (Engine.streamFor), read front to back. active tells whether the
 * batch holds this chunk at all: a fresh game has none, and its readers are skipped.
 */
public final class Stream {
    public boolean active;
    public byte[] data;
    public int position;
    public int length;

    public Stream(byte[] data, int length) {
        this.data = data;
        this.length = length;
        this.position = 0;
        this.active = data != null && length > 0;
    }

    /** The next big-endian int, or 0 past the end of the chunk. */
    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // Big-endian, with each byte masked so that a negative byte does not fill the high
            // bits: 0x12 0x34 0x56 0x78 give 0x12345678. With only 0x12 0x34 left, the result is
            // 0x12340000.
            value = value << 8 | readByte() & 0xFF;
        }
        return value;
    }

    /** The next byte, or 0 past the end of the chunk. */
    public byte readByte() {
        return position < length ? data[position++] : 0;
    }
}
