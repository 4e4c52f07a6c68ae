package unnamed;

/**
 * One entry of a session's item container: which kind of value it is, the index it is stored
 * under in a session (Utils.storeEntry) and the value itself (Engine.entryValue).
 */
public final class ContainerEntry {
    public byte kind;
    public int index;
    public int value;

    public ContainerEntry(byte kind, int index, int value) {
        this.kind = kind;
        this.index = index;
        this.value = value;
    }
}
