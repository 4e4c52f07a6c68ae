/*
 * A sprite screen that accepts input 0 only while flag 1 of the stage's root state is set, and
 * puts the saved frameIndex back into selector on each refresh.
 */
package unnamed;

public class GameSprite extends AnimatedSprite
{

    public GameSprite(final int kind, final int layoutId)
    {
        super(kind, layoutId);
    }

    @Override
    public void end()
    {
        super.end();
    }

    @Override
    public final boolean accepts(final int input)
    {
        if(input == 0)
        {
            // Input 0 is decided here alone and never reaches the superclass.
            final boolean accepted = Utils.hasFlag(1, ((GameScreen2)Engine.context.stage).state.root[0]);
            return accepted;
        } else
        {
            return super.accepts(input);
        }
    }

    @Override
    public void refresh()
    {
        super.refresh();
        // Reapplies the saved frameIndex to selector at slot 0.
        int slot = 0;
        Engine.selectAt(selector, slot, frameIndex);
    }
}
