/*
 * A TimedSprite whose constructor and refresh only pass through to the base class.
 */
package unnamed;

public final class TimedLayer2 extends TimedSprite {
    public TimedLayer2(int x, int y, int w) {
        super(x, y, w);
    }

    @Override
    public final void refresh() {
        super.refresh();
    }
}
