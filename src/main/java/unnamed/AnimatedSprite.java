package unnamed;

public class AnimatedSprite extends LobbyScreen
{

    public ItemSelector frame2;
    public InventoryHandler frameState;
    public int frameIndex;

    public AnimatedSprite(final int i, final int k)
    {
        super(i, k);
        frameState = new InventoryHandler();
        Engine.register(frameState, this);
    }

    @Override
    public void reset2()
    {
        if(frame2 != null)
        {
            frameIndex = frame2.selectedIndex;
            frame2 = null;
        }

        super.reset2();
    }

    @Override
    public void begin()
    {
        super.begin();
        // frame2 is fetched here and nulled by reset2, so the list getters and finish only work
        // between begin and reset2.
        frame2 = (ItemSelector)Engine.getElement(-1, frame);

        if(frame2.isActive)
            frameState.list = frame2;
    }

    @Override
    public ItemList getActiveList()
    {
        return frame2.isActive ? frame2 : super.getActiveList();
    }

    @Override
    public void finish()
    {
        super.finish();
        if(frame2.itemCount > 0)
        {
            Engine.itemAt(frameIndex, frame2).activate();
            Utils.select(frameIndex, true, false, true, frame2);
        }
    }

    @Override
    public ItemList getFallbackList()
    {
        // Mirrors getActiveList: when frame2 is ready it is the active list, otherwise it is the
        // fallback.
        return frame2.isActive ? super.getFallbackList() : frame2;
    }
}
