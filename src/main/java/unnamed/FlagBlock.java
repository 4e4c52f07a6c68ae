package unnamed;

/**
 * Six slots, each with an active and a locked flag. This matches the six-slot read in
 * GameScreen2.advance.
 */
public final class FlagBlock {
    /** The pending entry (the saved token, Utils.setPair; the Sequencer applies it), null when there is none. */
    public Token link;
    public boolean dirty;
    public boolean[] activeSlots;
    public boolean[] lockedSlots;
    public int count;
    /** The live cell states that commit copies from the loaded activeSlots and lockedSlots. */
    public boolean[] cleared = new boolean[6];
    public boolean[] locked = new boolean[6];
    /** Per cell: a pending entry waits to be applied. */
    public boolean[] flags = new boolean[6];
    /** 3 while the block is restored rather than applied. */
    public byte status;
    /** The region the cursor is in; region 3 moves the cursor without checks. */
    public byte region;

    public FlagBlock() {
        activeSlots = null;
        lockedSlots = null;
        activeSlots = new boolean[6];
        lockedSlots = new boolean[6];
        count = 0;
    }
}
