package unnamed;

import android.app.Activity;

/**
 * The start: the launcher activity. It sets Engine.context, builds the stage (GameScreen2) sized
 * to the display, and runs the frame loop.
 */
public class GameContext extends Activity {
    /** The stage: the current GameScreen2. */
    public GameWorld stage;
    public ContextData data;
    /** The display's bounds: x, y, width and height. */
    public short[] bounds;
}
