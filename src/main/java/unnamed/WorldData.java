package unnamed;

/**
 * Per-world data that GameWorld creates with itself. No caller reads members of it yet.
 */
public final class WorldData {
}
