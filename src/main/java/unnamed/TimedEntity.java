package unnamed;

public final class TimedEntity extends Widget {
    public MapScreen owner;
    public int[] slots;
    public MenuPanel state;
    public int maxLife;
    public int countdown;

    public TimedEntity(MapScreen owner) {
        this.slots = null;
        this.owner = owner;
        this.state = new MenuPanel();
        this.slots = new int[10];
        this.state.owner = this;
        Utils.register(this);
    }

    /**
     * While not paused, countdown drops by the elapsed time, and the entity is removed once it
     * reaches zero or below.
     */
    @Override
    public final void onTick(int time, int elapsed) {
        super.onTick(time, elapsed);
        if (!this.state.paused) {
            this.countdown -= elapsed;
            if (this.countdown <= 0) {
                Engine.remove(true, this);
            }
        }
    }

}
