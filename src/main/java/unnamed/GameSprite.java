package unnamed;

public class GameSprite extends AnimatedSprite
{

    public GameSprite(final int i, final int j)
    {
        super(i, j);
    }

    @Override
    public void end()
    {
        super.end();
    }

    @Override
    public final boolean accepts(final int i)
    {
        // Input 0 is accepted only when root[0] has flag 1. Every other input goes to the parent
        // class.
        if(i == 0)
        {
            final boolean condition = Utils.hasFlag(1, ((GameScreen2)Engine.context.stage).state.root[0]);
            return condition;
        } else
        {
            return super.accepts(i);
        }
    }

    @Override
    public void refresh()
    {
        super.refresh();
        // Reapplies the saved frameIndex to selector at slot 0.
        int slot = 0;
        Engine.setFrame(selector, slot, frameIndex);
    }
}
