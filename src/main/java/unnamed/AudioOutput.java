package unnamed;

/**
 * Where an AudioDevice's sound goes. Nothing in the game reads or writes its parts yet: the device
 * keeps the reference so an output can be hooked in later.
 */
public final class AudioOutput {
}
