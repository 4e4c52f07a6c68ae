package unnamed;

public final class Options {
    public boolean flags[];
    public byte volume;
    public byte speed;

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
