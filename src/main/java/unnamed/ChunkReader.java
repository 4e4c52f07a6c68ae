package unnamed;

import java.io.InputStream;

/**
 * Reads a two-value header from the stream opened for this path, then closes the stream again.
 */
public final class ChunkReader extends DataReader
{

    public InputStream stream;
    public BigNumber path;
    public int chunkCount;
    public int offset;
    public int limit;
    public int position;
    public int size;
    public byte[] scratch;

    public ChunkReader(final BigNumber name)
    {
        super();
        scratch = new byte[4];
        path = new BigNumber(0);

        // path ends up as the dot, the name and the slash joined by Utils.concat and copied into
        // the empty buffer.
        final BigNumber slash = Utils.fromByte((byte)47);
        final BigNumber trimmed = Utils.concat(name, slash);
        final BigNumber dot = Utils.fromByte((byte)46);
        final BigNumber full = Utils.concat(dot, trimmed);
        Utils.copyTo(full, path);

        Engine.openStream(0, this);
        if(stream != null)
        {
            limit = 4096; // 4 * 1024
            position = limit;
            final int first = Utils.readInt(this);
            final int second = Utils.readInt(this);
            // offset moves past the 8 bytes counted for the two header values.
            offset += 8;
            // the second value wins when the first is zero or larger
            if(first == 0 || second < first)
                position = second;
            else
                position = first;
            // For example, first = 100 and second = 60 give position 60, while first = 0 and
            // second = 60 also give 60. limit always takes second.
            limit = second;
            size = position;

            Engine.closeStream(0, this);
        }
    }
}
