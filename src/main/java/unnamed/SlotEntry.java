package unnamed;

/**
 * Plain holder for a slot's tile, index and transform.
 */
public final class SlotEntry
{

    public Rank slotTile;
    public int slotIndex;
    public ItemContainer slotTransform;

    public SlotEntry()
    {
        super();
    }
}
