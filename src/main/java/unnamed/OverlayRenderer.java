/*
 * Starts disabled and, when drawn, fills its whole area with opaque color 0, 0, 0 before the
 * superclass draws on top.
 */
package unnamed;

public final class OverlayRenderer extends GameMenu
{

    public OverlayRenderer()
    {
        super();
        enabled = false;
    }

    @Override
    public final void draw(Sprite g)
    {
        g.drawRect((short)0, (short)0, width, height, true, 0, 0, 0, (short)255);
        super.draw(g);
    }
}
