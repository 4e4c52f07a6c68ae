/*
 * Draws a framed box. One color fills the full width and height from bounds[2] and bounds[3], then
 * a second color fills the area inset by the host margin on every side, so width 100 with margin 4
 * gives an inner box from 4 to 96.
 */
package unnamed;

public final class FrameRenderer2 extends Panel
{
    public FrameRenderer2(final ViewGroup parent)
    {
        super(parent);
    }

    @Override
    public final void draw(final Sprite g)
    {
        final short bounds[] = Utils.getBounds(this);
        g.drawRect((short)0, (short)0, bounds[2], bounds[3], true, 3, 36, 21, (short)255);
        final int margin = ((GameScreen2)Engine.context.stage).host.getConstant1();
        g.drawRect((short)margin, (short)margin, (short)(bounds[2] - margin * 2), (short)(bounds[3] - margin * 2), true, 253, 168, 35, (short)255);
    }
}
