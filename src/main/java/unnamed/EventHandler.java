package unnamed;

/**
 * Both callbacks do nothing, so subclasses override only what they need.
 */
public class EventHandler {
    public void onMove(int time, int elapsed) {
    }

    public void onAction(int id, boolean action, StateBase state) {
    }

    /**
     * Switches the handler on (true) or off (false), e.g. BoardView's redraw timer while a redraw
     * is requested. A hook: a plain handler has nothing to switch (ViewGroup shows or hides).
     */
    public void setActive(boolean active) {
    }

}
