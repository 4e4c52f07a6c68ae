package unnamed;

public final class SessionState {
    public int index;
    public ItemContainer items;
    public TileGrid grid;
    public PackedStream source;
    public ViewSettings stats;
    public int slots[];
    public Counter box;
    public ChannelTable channels;
    public boolean enabled[];
    public ListHead queueA;
    public ListHead queueB;
    /** Which variant of the game the session plays: 1 has its own layouts, any other the default. */
    public int variant;

    /**
     * When populate is false, items stays null and box.count keeps its default value.
     */
    public SessionState(int id, TileGrid tilegrid, PackedStream stream, boolean populate) {
        slots = null;
        enabled = null;
        index = id;
        items = populate ? new ItemContainer() : null;
        source = stream;
        grid = tilegrid;
        queueA = new ListHead();
        queueB = new ListHead();
        box = new Counter();
        slots = new int[4];
        channels = new ChannelTable();
        enabled = new boolean[24];
        
        for (int j = 0; j < enabled.length; j++)
            enabled[j] = false;

        if (populate)
        {
            Token token = Utils.createToken();
            // A token of kind 6 fixes the count at 8. Any other kind looks the count up.
            box.count = token.kind == 6 ? 8 : Engine.lookupValue(2, token);
        }
        
        for (int k = 0; k < 4; k++)
            slots[k] = 0;
    }

    /**
     * Shares source, builds items, channels and enabled from other, but starts with a fresh grid,
     * empty queues and zeroed slots.
     */
    public SessionState(SessionState other) {
        
        index = other.index;
        items = new ItemContainer(other.items);
        source = other.source;
        grid = Utils.newTileGrid();
        queueA = new ListHead();
        queueB = new ListHead();
        box = new Counter();
        slots = new int[4];
        channels = new ChannelTable(other.channels);
        enabled = new boolean[24];
        
        for (int i = 0; i < 24; i++)
            enabled[i] = other.enabled[i];

        Token token = Utils.createToken();
        box.count = token.kind == 6 ? 8 : Engine.lookupValue(2, token);
        
        for (int j = 0; j < 4; j++)
            slots[j] = 0;
    }
}
