package unnamed;

import java.util.Vector;

/**
 * Drives a list of child handlers from one tick source. It scales each delta by a 16.16
 * fixed-point speed and adds the scaled time to elapsedTicks, which the children receive as their
 * current time. Pausing or a zero speed stops ticking, but null slots are still removed when
 * pendingCompact is set. Compaction fills holes from the end, so child order is not kept.
 */
public final class ChildGroup extends EventHandler
{

    public Vector children;
    public boolean pendingCompact;
    public boolean paused;
    public int elapsedTicks;
    /**
     * In 16.16 fixed point, 65536 is normal speed, 32768 is half speed and 0 stops the group.
     */
    public int speed;
    /**
     * The sub-tick remainder of the last scaled delta, carried forward so slow speeds lose no
     * time.
     */
    public int fraction;

    public ChildGroup()
    {
        super();
        speed = 65536;
        fraction = 0;
        children = new Vector(0, 32);
    }

    /** Advances the group by dt milliseconds at time ms, as one tick (see onMove). */
    public final void adjust(int ms, int dt)
    {
        onMove(ms, dt);
    }

    @Override
    public final void onMove(int ms, int dt)
    {
        boolean flatSpeed = speed == 0;
        if((!paused && !flatSpeed)) {
            boolean ticksOnly = speed == 65536;
            if(!ticksOnly)
            {
                // scale the delta in 16.16 fixed point, keeping the remainder
                int scaledTime = (int)(((long)(dt << 16) * (long)speed) >> 16);
                scaledTime += fraction;
                dt = scaledTime >> 16;
                int remainder = dt << 16;
                fraction = scaledTime - remainder;
            }
            elapsedTicks += dt;
            int currentMillis = elapsedTicks;
            int initialSize = children.size();
            Vector c = children;
            // size() is read again on every pass, so children appended during a child's onMove are
            // visited in this same loop.
            for(int i = 0; i < c.size(); ++i) {
                EventHandler child = (EventHandler)c.elementAt(i);
                // Null slots are removed children waiting for compaction and are skipped.
                if(child != null)
                {
                    // children added during this pass get no delta
                    int deltaTicks = (i < initialSize) ? dt : 0;
                    child.onMove(currentMillis, deltaTicks);
                }
            }
        }

        if(!pendingCompact)
            return;

        int idx;
        Vector lst = children;
        while(true)
        {
            // Each hole gets the last element and the last slot is dropped. If the last element is
            // itself null, the hole is found again on the next pass, so the loop ends only when no
            // null is left.
            idx = lst.indexOf(null);
            if (idx == -1)
            {
                pendingCompact = false;
                return;
            }
            lst.setElementAt(((EventHandler)lst.elementAt(lst.size() - 1)), idx);
            lst.removeElementAt(lst.size() - 1);
        }
    }
}
