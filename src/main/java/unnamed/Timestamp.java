/*
 * Pairs an id, which starts at -1, with a creation time.
 */
package unnamed;

public final class Timestamp {
    public int id;
    public int createdAt;

    public Timestamp() {
        this.id = -1;
        // The int cast keeps only the low 32 bits of the millisecond clock.
        this.createdAt = (int) System.currentTimeMillis();
    }

}
