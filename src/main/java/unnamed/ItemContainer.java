/*
 * Holds up to 300 sprite entries, five Rank slots and a SlotEntry of stats. The copy constructor
 * builds a new SpriteEntry, with flag 1, from each of the source's first size items.
 */
package unnamed;

public final class ItemContainer {
	public SlotEntry stats;
	public SpriteEntry[] items = null;
	public Rank bodySlot;
	public Rank footSlot;
	public Rank handSlot;
	public Rank headSlot;
	public Rank legSlot;
	public short size;
	/** The same array as items: the slot entries that MapScreen recycles by state. */
	public SpriteEntry[] entries;

	public ItemContainer() {
		this.items = new SpriteEntry[300];
		// entries and items are one array, so a write through either name shows through the other.
		this.entries = this.items;
		this.headSlot = new Rank(6);
		new Rank(3);
		this.bodySlot = new Rank(4);
		this.legSlot = new Rank(2);
		this.handSlot = new Rank(5);
		this.footSlot = new Rank(0);
		new Rank(1);
		this.stats = new SlotEntry();
	}

	public ItemContainer(ItemContainer src) {
		int x;
		this.items = new SpriteEntry[300];
		this.entries = this.items;
		this.size = src.size;
		this.headSlot = new Rank(6);
		new Rank(3);
		this.bodySlot = new Rank(4);
		this.legSlot = new Rank(2);
		this.handSlot = new Rank(5);
		this.footSlot = new Rank(0);
		new Rank(1);
		this.stats = new SlotEntry();
		// Only the first size slots are filled, and the rest stay null.
		for (x = 0; x < this.size; x++) {
			this.items[x] = new SpriteEntry(src.items[x], 1);
		}
	}
}
