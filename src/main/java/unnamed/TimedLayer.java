/*
 * A TimedSprite whose refresh, after the base refresh, also updates the HUD through the stage's
 * shared assets.
 */
package unnamed;

public final class TimedLayer extends TimedSprite {
    public TimedLayer(final int x, final int y, final int w) {
        super(x, y, w);
    }
    
    @Override
    public final void refresh() {
        super.refresh();
        Engine.updateHud(0, false, ((GameScreen2) Engine.context.stage).state.assets);
    }
}
