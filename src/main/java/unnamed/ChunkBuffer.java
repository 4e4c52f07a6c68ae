/*
 * A fixed-size byte buffer with position, capacity and closed and complete flags; GameScreen2
 * parses chunks only when complete.
 */
package unnamed;

public final class ChunkBuffer {
    public byte[] buffer;

    public int position;
    public int capacity;
    public boolean closed;
    public boolean complete;

    public ChunkBuffer(int size) {
        buffer = null;
        closed = false;
        complete = false;
        capacity = size;
        buffer = new byte[size];
    }

}
