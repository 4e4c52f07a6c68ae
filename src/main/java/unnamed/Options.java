package unnamed;

public final class Options {
    public boolean flags[];
    public byte volume;
    public byte speed;
    /** The option key in effect (Utils.setOption); -1 until one is set, the default key's. */
    public short key = -1;

    /**
     * Nine flags start false. volume starts at 0 and speed at 10.
     */
    public Options() {
        
        flags = null;
        volume = 0;
        speed = 10;
        flags = new boolean[9];
    }
}
