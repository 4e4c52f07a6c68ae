/*
 * Groups a rank, a slot index and an item container, all unset at construction.
 */
package unnamed;

public final class SlotEntry
{

    public Rank rank;
    public int slotIndex;
    public ItemContainer container;

    public SlotEntry()
    {
        super();
    }
}
