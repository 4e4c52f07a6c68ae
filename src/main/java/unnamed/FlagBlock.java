package unnamed;

/**
 * Six slots, each with an active and a locked flag. This matches the six-slot read in
 * GameScreen2.advance.
 */
public final class FlagBlock {
    public Token link;
    public boolean dirty;
    public boolean[] activeSlots;
    public boolean[] lockedSlots;
    public int count;

    public FlagBlock() {
        activeSlots = null;
        lockedSlots = null;
        activeSlots = new boolean[6];
        lockedSlots = new boolean[6];
        count = 0;
    }
}
