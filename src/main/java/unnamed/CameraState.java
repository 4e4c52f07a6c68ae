/*
 * Holds a viewport holder, the first device of the engine's audio system, and an enabled flag that
 * starts true.
 */
package unnamed;

public final class CameraState
{

    public TripleHolder viewport;
    public AudioDevice tonePlayer;
    public boolean enabled;

    public CameraState()
    {
        super();
        viewport = new TripleHolder();
        tonePlayer = Engine.getAudioSystem().devices[0];
        enabled = true;
    }
}
