/*
 * An empty holder with no fields; Utils.dispose has nothing to free for it.
 */
package unnamed;

/**
 * The input side of a step handler's Session, created with it and disposed with it
 * (Utils.dispose). No caller reads or writes its parts.
 */
public final class InputBuffer {

    public InputBuffer() {
    }
}
