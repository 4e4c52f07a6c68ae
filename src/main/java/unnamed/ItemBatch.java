/*
 * Holds a new BigNumber made from text, the items array itself, a count, and an index that starts
 * at 0.
 */
package unnamed;

public final class ItemBatch {

    public int index;
    public ChunkBuffer[] items;
    public BigNumber text;
    public int count;

    public ItemBatch(BigNumber text, ChunkBuffer[] items, int count) {
        this.items = null;
        this.text = new BigNumber(text, 0);
        this.count = count;
        this.items = items;
    }

}
