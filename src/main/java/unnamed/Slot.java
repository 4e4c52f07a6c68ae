/*
 * Pairs a kind byte with a Controller2 and a Transition.
 */
package unnamed;

public final class Slot {
    public byte kind;
    public Controller2 ref;
    public Transition holder;

    public Slot(int slotKind) {
        kind = (byte)slotKind;
    }
}
