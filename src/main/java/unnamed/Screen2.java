package unnamed;

/**
 * A panel: a layout (skin, by the id index) with up to 16 handlers. Whoever opens a panel runs
 * prepare (asks for the layout), waits for isReady, then loadResources (takes the parts) and
 * attachTo (places it and starts the handlers); dispose ends it. Subclasses hook into either
 * name of each step (create/prepare, refresh/loadResources, attach/attachTo, release/dispose).
 */
public class Screen2 extends ListenerProxy {
    public int skinId;
    /**
     * The part of the skin that the panel shows: attach places it in the panel (GameState and
     * MenuPanel2 call it their backdrop).
     */
    public ViewGroup owner;
    public Handler handlers[];
    public int count;
    public Widget3 root;
    public ViewSettings skin;

    /**
     * Holds at most 16 handlers. count says how many leading slots are in use.
     */
    public Screen2(int skinId)
    {
        handlers = null;
        this.skinId = skinId;
        handlers = new Handler[16];
        enabled = false;
    }

    /**
     * After release, skin and root are null, so create must run again before isReady can return
     * true.
     */
    public void release()
    {
        Utils.stopAll(Engine.getBackdropSource());
        enabled = true;
        
        for (int i = 0; i < count; i++)
            handlers[i].release();

        if (owner != null)
        {
            owner.setParent((ViewGroup)null);
            owner = null;
        }
        
        setParent((ViewGroup)null);
        Engine.releaseSkin(skin);
        skin = null;
        root = null;
    }

    /** Ends the panel: release. */
    public void dispose()
    {
        release();
    }

    /**
     * The panel's own handling of an event from its parts, before its handlers see it (true
     * consumes it); by default it takes none. What no handler takes goes on to the listener,
     * the screen that opened the panel (ListenerProxy.onChildKey).
     */
    public boolean handleEvent(Widget3 source, int id, int arg)
    {
        return false;
    }

    @Override
    public boolean onChildEvent(Widget3 source, int id, int arg)
    {
        return handleEvent(source, id, arg);
    }

    /** The layout has loaded: every handler takes its parts again. */
    @Override
    public void refresh()
    {
        refreshHandlers();
    }

    /** Takes the parts from the loaded skin: refresh. */
    public void loadResources()
    {
        refresh();
    }

    @Override
    public final void onMove(int i, int j)
    {
    }

    @Override
    public boolean onChildKey(Widget3 source, int id, int arg)
    {
        boolean handled = false;
        // Every handler sees the input in order. handled keeps only the last handler's answer before
        // falling back to the superclass.
        for (int k = 0; k < count; k++)
            handled = handlers[k].handleInput(source, id, arg);

        return handled || super.onChildKey(source, id, arg);
    }

    public void refreshHandlers()
    {
        
        for (int i = 0; i < count; i++)
            handlers[i].refresh();
    }

    /**
     * owner must be set before attach, because its size is read first.
     */
    public void attach(ViewGroup viewgroup)
    {
        setVisible(false);
        Engine.setSize(
                owner.width, owner.height, this);
        Engine.setFrame((short)0, (short)0, viewgroup.width, viewgroup.height, this);
        owner.setParent(this);
        setParent(viewgroup);
        
        for (int i = 0; i < count; i++)
            handlers[i].begin();
    }

    /** Places the panel in viewgroup and starts its handlers: attach. */
    public void attachTo(ViewGroup viewgroup)
    {
        attach(viewgroup);
    }

    public boolean isReady()
    {
        for (int i = 0; i < count; i++)
        {
            if (!handlers[i].isReady())
                return false;
        }

        // Ready only when every handler is ready and the skin exists and has loaded.
        return skin != null && Engine.isSkinReady(skin);
    }

    public void create()
    {
        skin = Utils.createSkin(skinId);
        for (int i = 0; i < count; i++)
            handlers[i].create();
    }

    /** Asks for the layout and what the handlers load: create. */
    public void prepare()
    {
        create();
    }

    @Override
    public final void focus()
    {
        if (root == null)
            root = ((GameScreen2)Engine.context.stage).focused;
        
        getContent().focus();
    }

    public ItemList getBackdrop()
    {
        return null;
    }

    public Widget3 getContent()
    {
        return owner;
    }

    /** The part that takes the user's input: the content unless a subclass has a list for it. */
    public Widget3 getTarget()
    {
        return getContent();
    }

    /** The list at the head of the panel, if it has one. */
    public ItemList getHeader()
    {
        return null;
    }

    public ItemList getForeground()
    {
        return null;
    }
}
