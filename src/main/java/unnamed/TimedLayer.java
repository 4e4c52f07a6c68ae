package unnamed;

public final class TimedLayer extends TimedSprite {
    public TimedLayer(final int n, final int n2, final int n3) {
        super(n, n2, n3);
    }
    
    @Override
    public final void refresh() {
        super.refresh();
        Engine.updateHud(0, false, ((GameScreen2) Engine.context.stage).state.assets);
    }
}
