package unnamed;

/**
 * Data the start keeps beside the stage; created by GameWorld when missing.
 */
public final class ContextData {
}
