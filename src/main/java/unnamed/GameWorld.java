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
        GameContext context = Engine.context;
        if(context.data == null)
        {
            context.data = new ContextData();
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
}
