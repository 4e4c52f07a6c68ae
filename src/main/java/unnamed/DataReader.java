/*
 * Owns the single 4096-byte chunk that Engine.readByte refills from the stream and serves bytes
 * from.
 */
package unnamed;

/**
 * Base of the library readers. Reads are served from one 4096-byte chunk of the file at a time;
 * ChunkReader keeps the position in that chunk and refills it from its stream.
 */
public class DataReader {

    /** The current chunk of the file. */
    public byte[] chunk;

    public DataReader() {
        chunk = new byte[4096];
    }
}
