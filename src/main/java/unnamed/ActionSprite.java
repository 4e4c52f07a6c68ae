/*
 * Adds a playback session, two button codes and a path-loaded list to AnimatedSprite. begin roots
 * the session at the parent of frame element 4 and caches element 9 as actionTarget. refresh
 * copies the button codes into elements 7 and 8, loads the path into the list and shows cell 1
 * only when the list is ready. Input reaches the superclass only when the list does not consume
 * it.
 */
package unnamed;

public class ActionSprite extends AnimatedSprite
{

    /**
     * Element 9 of the frame, cached by begin and nulled by end, so refresh, finish and suspend
     * all need begin to have run first.
     */
    public ViewGroup actionTarget;
    public PlaybackSession actionBundle;
    /**
     * The same kind passed to the superclass; refresh treats 6 specially by forcing the list's
     * first tile into phase 1.
     */
    public int actionKind;
    public int firstButtonCode;
    public int secondButtonCode;
    /**
     * The element id from which refresh fetches the path that is loaded into the list.
     */
    public int pathElement;

    public ActionSprite(final int kind, final int layoutId, final int firstCode,
            final int secondCode, final int pathElement)
    {
        super(kind, layoutId);
        actionBundle = new PlaybackSession(false, true);
        actionKind = kind;
        firstButtonCode = firstCode;
        secondButtonCode = secondCode;
        this.pathElement = pathElement;
        Engine.register(actionBundle, this);
    }

    @Override
    public final boolean handleInput(final Widget3 source, final int id, final int arg)
    {
        ItemList list = (ItemList)Engine.getElement(4, frame);
        // The list gets the event first, and returning true here keeps the superclass from seeing
        // it.
        if(list.onChildEvent(source, id, arg))
            return true;
        else
            return super.handleInput(source, id, arg);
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

        TimedWidget firstButton = (TimedWidget)Engine.getElement(7, state);
        TimedWidget secondButton = (TimedWidget)Engine.getElement(8, state);

        // Codes are cut to their low 8 bits and sign-extended, so 200 becomes (byte)-56 and then
        // the short -56.
        byte narrow = (byte)firstButtonCode;
        firstButton.code = (short)narrow;

        narrow = (byte)secondButtonCode;
        secondButton.code = (short)narrow;

        // Puts the index saved by end back into selector.
        Utils.applyIndex(selector, frameIndex);

        BigNumber path = (BigNumber)Engine.getElement(pathElement, state);
        ItemList list = (ItemList)Engine.getElement(4, state);
        if(actionKind == 6)
        {
            TiledSprite tile = (TiledSprite)Engine.childAt(0, list);
            // The tile is marked dirty only when its phase actually changes, so repeated refreshes
            // redraw nothing extra.
            if(tile.phase != 1)
            {
                tile.phase = 1;
                Utils.markTileDirty(tile);
            }
        }

        // Cell 1 is shown only when the list is ready after loading the path from element
        // pathElement.
        Engine.load(list, path, false);
        boolean visible = Utils.isReady(list);
        ViewGroup cell = actionBundle.manager.targets[1];
        cell.setVisible(visible);

        // actionTarget is set in begin. refresh and suspend hide it, and finish shows it.
        actionTarget.setVisible(false);
        return;
    }

    @Override
    public final void begin()
    {
        super.begin();
        // The state here is read from Counter.count, while the other methods use frame.
        FrameState state = Counter.count;
        final int tableId = 4;
        ItemList list = (ItemList)Engine.getElement(tableId, state);
        ViewGroup rootView = list.parent;
        actionBundle.rootView = rootView;
        byte actionTargetId = 9;
        ViewGroup node = (ViewGroup)Engine.getElement(actionTargetId, state);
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
