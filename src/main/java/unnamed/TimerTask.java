package unnamed;

public final class TimerTask extends Widget
{

    public ListenerProxy view;
    public int tiles[];
    public int values[];
    public int elapsed;
    public boolean active;
    public int frameCount;
    public int limit;
    public int cursor;
    /** The keys that unlock code entry (values) and how many of them there are. */
    public int count;
    /** Shown while the unlock keys are being typed; told of each key. */
    public EventHandler marker;

    public TimerTask()
    {
        super();
        view = new ListenerProxy();
        values = null;
        tiles = null;
        // The proxy forwards its events to this task.
        view.listener = this;
        tiles = new int[13];
    }

    @Override
    public final void onTick(int i, int delta)
    {
        // Deltas add up across calls, so 1000, 1500 and 500 expire the task on the third call.
        elapsed += delta;
        if(elapsed >= 3000)
            Engine.expire(this);
    }
}
