/*
 * A ViewGroup given its place and width at construction; its height stays as ViewGroup leaves it.
 * refresh keeps ViewGroup's own refresh and then asks for a redraw.
 */
package unnamed;

/**
 * A group placed at x, y with a fixed width, the base of the HUD layers (TimedLayer,
 * TimedLayer2). refresh is the hook the layers extend: the base redraws the group.
 */
public class TimedSprite extends ViewGroup {

    public TimedSprite(int x, int y, int w) {
        super();
        this.posX = (short) x;
        this.posY = (short) y;
        this.width = (short) w;
    }

    @Override
    public void refresh() {
        super.refresh();
        // The content changed: the group is drawn again on the next frame.
        Utils.invalidate(this);
    }
}
