package unnamed;

public class AnimatedSprite extends LobbyScreen
{

    public ItemSelector selector;
    public InventoryHandler frameState;
    public int frameIndex;

    public AnimatedSprite(final int kind, final int layoutId)
    {
        super(kind, layoutId);
        frameState = new InventoryHandler();
        Engine.register(frameState, this);
    }

    @Override
    public void end()
    {
        if(selector != null)
        {
            frameIndex = selector.selectedIndex;
            selector = null;
        }

        super.end();
    }

    @Override
    public void begin()
    {
        super.begin();
        // selector is fetched here and nulled by end, so the list getters and finish only work
        // between begin and end.
        selector = (ItemSelector)Engine.getElement(-1, frame);

        if(selector.isActive)
            frameState.list = selector;
    }

    @Override
    public ItemList getActiveList()
    {
        return selector.isActive ? selector : super.getActiveList();
    }

    @Override
    public void finish()
    {
        super.finish();
        if(selector.itemCount > 0)
        {
            Engine.itemAt(frameIndex, selector).activate();
            Utils.select(frameIndex, true, false, true, selector);
        }
    }

    @Override
    public ItemList getFallbackList()
    {
        // Mirrors getActiveList: when selector is ready it is the active list, otherwise it is the
        // fallback.
        return selector.isActive ? super.getFallbackList() : selector;
    }
}
