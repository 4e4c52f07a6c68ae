/*
 * Passes its ticks and child key events to listener, which must be set before either arrives.
 */
package unnamed;

public class ListenerProxy extends ViewGroup {
    public Widget listener;

    @Override
    public void onMove(int time, int elapsed)
    {
        listener.onTick(time, elapsed);
    }

    @Override
    public boolean onChildKey(Widget3 source, int id, int arg)
    {
        return listener.handleInput(source, id, arg);
    }
}
