package unnamed;

public final class PackedStream
{
    public ViewSettings owner;
    public int[] hashPrev;
    public short[] window = null;
    public int bitCount;
    public int seed;
    public UnitConfig cursor;
    public boolean flushed;
    public int[] hashHead;
    public int matchStart;
    public int matchLength;
    public int matchDistance;
    public int lastPosition;

    public PackedStream(int seedInput)
    {
        window = new short[14523];
        hashHead = new int[454];
        hashPrev = new int[454];
        // The cursor is built before seed is assigned, so it reads seed as 0 if it uses it here.
        cursor = new UnitConfig(this, 0);
        // -1 marks that there is no match yet.
        matchStart = -1;
        matchLength = -1;
        matchDistance = -1;
        lastPosition = -1;
        seed = Utils.combine(819225, seedInput);
    }
}
