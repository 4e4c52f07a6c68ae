/*
 * A plain holder of input settings plus the object whose monitor guards them. Nothing here takes
 * the lock, so every reader and writer of keyMap, trackballScale and target must synchronize on
 * lock itself.
 */
package unnamed;

/**
 * Input settings of the view that shows the stage: the key code mapping that
 * Engine.setMapping fills and the trackball scale. The UI thread and the game thread both use
 * them, so they are written and read under lock.
 */
public final class SceneView {

    /** Holds the current scene view (Engine.sceneHost.view). */
    public static final class Host {
        public SceneView view = new SceneView();
    }

    public final Object lock = new Object();
    public float trackballScale;
    /** Game key index for each engine key code (GameContext.ENGINE_CODES); 0 is no key. */
    public byte[] keyMap = new byte[256];
    /** The stage that receives the mapped keys. */
    public GameWorld target;
}
