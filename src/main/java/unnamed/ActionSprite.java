package unnamed;

public class ActionSprite extends AnimatedSprite
{

    public ViewGroup actionTarget;
    public PlaybackSession actionBundle;
    public int actionKind;
    public int widthParam;
    public int heightParam;
    public int tileParam;

    public ActionSprite(final int kind, final int tile, final int width,
            final int height, final int tileId)
    {
        super(kind, tile);
        actionBundle = new PlaybackSession(false, true);
        actionKind = kind;
        widthParam = width;
        heightParam = height;
        tileParam = tileId;
        Engine.register(actionBundle, this);
    }

    @Override
    public final boolean handleInput(final Widget3 node, final int i, final int j)
    {
        // The list at element 4 gets the event first, and a true result consumes it.
        FrameState dialogState = frame;
        ItemList needEvent = (ItemList)Engine.getElement(4, dialogState);
        if(needEvent.onChildEvent(node, i, j))
            return true;
        else
            return super.handleInput(node, i, j);
    }

    @Override
    public final void end()
    {
        // Cleared before super.end, which saves the selection and drops selector.
        actionTarget = null;
        super.end();
    }

    @Override
    public void refresh()
    {
        super.refresh();
        FrameState state = frame;

        TimedWidget node = (TimedWidget)Engine.getElement(7, state);
        TimedWidget node2 = (TimedWidget)Engine.getElement(8, state);

        int value = widthParam;
        // Truncated to a signed byte, so 200 becomes -56.
        byte narrow = (byte)value;
        node.delay = (short)narrow;

        value = heightParam;
        narrow = (byte)value;
        node2.delay = (short)narrow;

        Utils.applyIndex(selector, frameIndex);

        int tId = tileParam;
        BigNumber path = (BigNumber)Engine.getElement(tId, state);
        ItemList list = (ItemList)Engine.getElement(4, state);
        // Kind 6 forces the first tile into phase 1. It is marked dirty only when the phase
        // changes.
        if(actionKind == 6)
        {
            TiledSprite tile = ((TiledSprite)((TiledSprite)Engine.childAt(0, list)));
            int phase = tile.phase;
            if(phase != 1)
            {
                tile.phase = 1;
                Utils.markTileDirty(tile);
            }
        }

        // Cell 1 is shown only when the list is ready after loading the path from element
        // tileParam.
        Engine.load(list, path, false);
        PlaybackSession media = actionBundle;
        boolean visible = Utils.isReady(list);
        Composite manager = media.manager;
        ViewGroup content2 = manager.targets[1];
        content2.setVisible(visible);

        // actionTarget is set in begin. refresh and suspend hide it, and finish shows it.
        actionTarget.setVisible(false);
        return;
    }

    @Override
    public final void begin()
    {
        super.begin();
        // The state comes from Counter.count, not from frame. The root view is the parent of list
        // element 4, and the target is element 9.
        FrameState state = Counter.count;
        FrameState stateCopy = state;
        final int tableId = 4;
        ItemList content = (ItemList)Engine.getElement(tableId, state);
        ViewGroup rootView = content.parent;
        PlaybackSession media = actionBundle;
        media.rootView = rootView;
        byte actionTargetId = 9;
        ViewGroup node = (ViewGroup)Engine.getElement(actionTargetId, stateCopy);
        actionTarget = node;
    }

    @Override
    public final void finish()
    {
        super.finish();
        actionTarget.setVisible(true);
    }

    @Override
    public final void suspend()
    {
        super.suspend();
        actionTarget.setVisible(false);
    }
}
