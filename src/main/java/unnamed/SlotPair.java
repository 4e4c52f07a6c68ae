package unnamed;

public final class SlotPair {

    /**
     * Both offsets start at -1 rather than 0 and are limited to the byte range.
     */
    public byte xOffset = -1;
    public byte yOffset = -1;

}
