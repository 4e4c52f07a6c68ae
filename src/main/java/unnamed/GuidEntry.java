/*
 * Holds a library id and, once Utils.openEntry fills it, the FrameState that was read for that id.
 */
package unnamed;

/**
 * A library entry opened by its 32-bit id (Utils.openEntry): the id and the loaded layout, whose
 * parts are read by index from entry.
 */
public final class GuidEntry {

    public int id;
    public FrameState entry;

    public GuidEntry(int id) {
        this.id = id;
    }
}
