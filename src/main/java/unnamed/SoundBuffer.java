/*
 * Holds sample bytes with a read position, a loop flag and a sample rate; data starts null and
 * position 0.
 */
package unnamed;

public final class SoundBuffer
{

    public byte data[];
    public int position;
    public boolean looped;
    public short sampleRate;

    public SoundBuffer()
    {
        super();
        data = null;
        position = 0;
    }
}
