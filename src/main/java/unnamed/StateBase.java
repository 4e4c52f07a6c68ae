package unnamed;

public abstract class StateBase extends EventHandler {
    public byte kind;
    public int timer;
    public byte level;
    public byte phase;
    public EventHandler target;
    /**
     * Twelve integer slots per state; ImageWidget returns its alpha in slot 4.
     */
    public int[] params = new int[12];

    @Override
    public abstract void onMove(int x, int y);

    /**
     * Brings the state to position pos (a clock's time) and reports changed params to target.
     */
    public abstract void update(int pos, int alpha);
}
