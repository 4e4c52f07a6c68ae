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
        final BigNumber base = path;
        final BigNumber slash = Utils.fromByte((byte)47);
        final BigNumber trimmed = Utils.concat(name, slash);
        final BigNumber dot = Utils.fromByte((byte)46);
        final BigNumber full = Utils.concat(dot, trimmed);
        Utils.copyTo(full, base);

        Engine.openStream(0, this);
        if(stream != null)
        {
            limit = 4096; // 4 * 1024
            position = limit;
            final int s1 = Utils.readInt(this);
            final int s2 = Utils.readInt(this);
            // offset moves past the 8 bytes counted for the two header values.
            offset += 8;
            // the second value wins when the first is zero or larger
            if(s1 == 0 || s2 < s1)
                position = s2;
            else
                position = s1;
            // For example, s1 = 100 and s2 = 60 give position 60, while s1 = 0 and s2 = 60 also
            // give 60. limit always takes s2.
            limit = s2;
            size = position;

            Engine.closeStream(0, this);
        }
    }
}
