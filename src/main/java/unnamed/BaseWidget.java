/*
 * Passes move ticks and parent changes on to its own SlotTable once the base class has handled
 * them, and leaves building the root view to subclasses.
 */
package unnamed;

public abstract class BaseWidget extends ListenerProxy {

    public SlotTable renderer = new SlotTable();

    @Override
    public void onMove(int time, int elapsed) {
        super.onMove(time, elapsed);
        renderer.onMove(time, elapsed);
    }

    @Override
    public final void setParent(ViewGroup parent) {
        super.setParent(parent);
        renderer.setParent(parent);
    }

    public abstract ViewGroup buildRoot();
}
