package unnamed;

/**
 * Base of the buffers that hold a save file in memory (SaveFileBuffer).
 */
public abstract class StorageBuffer {
}
