package unnamed;

/**
 * Someone who listens to a GameWorld (GameWorld.listener). No caller uses members of it yet.
 */
public interface WorldListener {
}
