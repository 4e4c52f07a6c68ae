package unnamed;

/**
 * Forwards moves and child key input to listener, which must be set before any event arrives.
 */
public class ListenerProxy extends ViewGroup {
    public Widget listener;

    @Override
    public void onMove(int i, int j)
    {
        listener.onResize(i, j);
    }

    @Override
    public boolean onChildKey(Widget3 widget3, int i, int j)
    {
        return listener.handleInput(widget3, i, j);
    }
}
