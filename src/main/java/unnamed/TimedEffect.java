package unnamed;

/**
 * A timed listener that counts timeLeft down during phases 0 and 1. In phase 2 it moves itself to
 * offsetX and offsetY from its base point once per elapsed period, calling onStep after each move.
 * onStart, onStep and onEnd do nothing here, and subclasses may override spawnAt and getBaseY.
 */
public class TimedEffect extends ListenerProxy
{

    public int period;
    public ViewGroup target;
    public int timeLeft;
    public int offsetX;
    public int offsetY;
    public byte phase;
    public boolean looping;

    public TimedEffect()
    {
        super();
        phase = 0;
        looping = true;
    }

    public void onStart()
    {
    }

    @Override
    public final void onMove(int time, int dt)
    {
        switch(phase)
        {
            case 0:
            case 1:
                // The test is strictly greater, so timeLeft equal to dt already switches to phase
                // 2 in this same tick.
                if(timeLeft > dt)
                {
                    timeLeft -= dt;
                    return;
                } else
                {
                    phase = 2;
                }

                // fall through

            case 2:
                // Example: timeLeft 10, dt 16 and period 5 give -6, then two moves bring it to -1
                // and then 4. period must be positive or this loop never ends.
                timeLeft -= dt;

                for(; timeLeft <= 0; timeLeft += period)
                {
                    spawnAt(offsetX, offsetY);
                    onStep();
                }

                break;
        }
    }

    public void onStep()
    {
    }

    public void spawnAt(final int xOffset, final int yOffset)
    {
        short x = (short)(Utils.getBaseX(this) + xOffset);
        Engine.setX(x, this);
        short y = (short)(getBaseY() + yOffset);
        Engine.setY(y, this);
    }

    public void onEnd()
    {
    }

    public short getBaseY()
    {
        // The base y is read from the first child of target, so target needs at least one child.
        return Engine.childAt(0, target).posY;
    }
}
