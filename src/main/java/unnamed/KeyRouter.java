package unnamed;

/**
 * Routes key codes (Utils.dispatchKey) to its listener, which GameScreen2 sets to the Controller2
 * that runs the screens.
 */
public final class KeyRouter extends ListenerProxy {
}
