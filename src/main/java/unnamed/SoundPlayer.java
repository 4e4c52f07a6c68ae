package unnamed;

import android.media.MediaPlayer;

public final class SoundPlayer {
    public short startVolume;
    public MediaPlayer player;
    public short maxVolume;
    public boolean looping;
    /** Set while the app's pause holds the sound (Engine.pauseSounds); the resume plays it on. */
    public boolean paused;

    /**
     * The volume range runs from startVolume 0 up to maxVolume 255.
     */
    public SoundPlayer() {
        startVolume = 0;
        maxVolume = 255;
        
        player = new MediaPlayer();
    }
}
