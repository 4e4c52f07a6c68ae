/*
 * Paints the map background behind its children. When a paint is pending and the stage's step
 * handler is dirty, it clears the clip area to one fill color and draws the map layer and metrics
 * at the viewport position. The superclass then draws in every case.
 */
package unnamed;

public final class BackgroundRenderer extends ListenerProxy
{

    public boolean painting;
    public boolean dirty;

    public BackgroundRenderer()
    {
        super();
        // Starting true makes the first draw paint before anything is marked dirty.
        painting = true;
        enabled = false;
    }

    @Override
    public final void onMove(int time, int elapsed)
    {
        painting = false;
    }

    @Override
    public final void draw(Sprite g)
    {
        // painting stays set until onMove clears it. dirty forces a single redraw and is cleared
        // on every draw.
        painting = painting || dirty || AbstractPanel.needsRedraw();
        dirty = false;
        if(painting)
        {
            StepHandler handler = ((GameScreen2)Engine.context.stage).state.steps;
            // While the handler is clean nothing is painted here, even with painting set;
            // super.draw still runs.
            if(handler.dirty)
            {
                ObjectState viewport = handler.viewport;
                final int mapX = Engine.getX(viewport);
                final int mapY = Utils.getY(viewport);
                g.drawRect(g.clipX, g.clipY, g.clipWidth, g.clipHeight, true, 101, 102, 101, (short)255);
                Engine.drawMapLayer(g, mapX, mapY, handler.screenState);
                Utils.drawMetrics(g, mapX, mapY, handler.metrics);
            }
        }

        super.draw(g);
    }
}
