package unnamed;

public final class SlotPair {

    /**
     * Both offsets start at -1 rather than 0 and are limited to the byte range.
     */
    public byte xOffset = -1;
    public byte yOffset = -1;
    /** The cell kind and code that pick the label template; tint is shown beside the value. */
    public byte kind;
    public byte code;
    public short tint;

}
