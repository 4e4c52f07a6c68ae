package unnamed;

public final class AudioDevice {
    public byte kind;
    public StateHolder holder;
    public SoundPlayer player;
    public ConfigLoader loader;
    public AudioOutput output;
    /**
     * What the device works with beside its player: for a font, its metrics (a TileData, whose
     * flags[1] is the line height).
     */
    public Object metrics;

    /**
     * Kind 0 gets a state holder and kind 3 gets nothing. Every other kind, including unlisted
     * ones, gets a SoundPlayer.
     */
    public AudioDevice(int deviceKind) {
        
        kind = (byte)deviceKind;
        switch(deviceKind)
        {
        case 0:
            holder = new StateHolder();
            return;

        case 1:
        case 2:
        default:
            player = new SoundPlayer();
            return;

        case 3:
            return;
        }
    }
}
