package unnamed;

public class GameWorld extends ViewGroup {
    public short[] keyBuffer = new short[130];
    public int counter;
    public boolean won;
    public boolean running;
    public boolean redraw;
    public Widget3 focused;
    public byte layer;
    public WorldData worldData;
    public boolean locked;
    public int score;
    public boolean active;
    public WorldListener listener;
    public short[] pointer;
    public boolean paused;
    public boolean muted;
    /** The head of the HUD chain (Relay) shown now, or null. */
    public Relay hud;
    /** How a new Relay takes over the HUD: 0 idle, 1 unwind the old chain, 2 replace it. */
    public byte mode;
    /** The seed a typed code sets (Controller, rule kind 1: the value times 65536). */
    public int seed;

    /**
     * Registers this world as the stage and the initial focus, and sizes it to the display.
     * Context data is created only when missing.
     */
    public GameWorld() {
        counter = 0;
        redraw = true;
        layer = 0;
        active = true;
        pointer = new short[2];
        worldData = new WorldData();
        Engine.context.stage = this;
        focused = this;
        short[] bounds = Engine.context.bounds;
        Engine.setFrame(bounds[0], bounds[1], bounds[2], bounds[3], this);
        if(Engine.context.data == null)
        {
            Engine.context.data = new ContextData();
        }
    }

    @Override
    public final Widget3 hitTest(short x, short y) {
        return super.hitTest(x, y);
    }

    public void reset() {
    }

    @Override
    public void onMove(int i, int j)
    {
    }

    public void pause()
    {
    }

    public void resume()
    {
    }

    public void start()
    {
    }

    /**
     * One frame of the world's own steps while it is subscribed (Utils.subscribe): elapsed
     * milliseconds and a step code. A hook: the plain world has no steps.
     */
    public void advance(int elapsed, int code)
    {
    }

    /**
     * An event that no widget on the way up handled (Engine.dispatch ends here). A hook: the
     * plain world handles none.
     */
    public boolean handleInput(Widget3 source, int id, int arg)
    {
        return false;
    }
}
