package unnamed;

/**
 * Both callbacks do nothing, so subclasses override only what they need.
 */
public class EventHandler {
    public void onMove(int x, int y) {
    }

    public void onAction(int id, boolean action, StateBase state) {
    }

}
