package unnamed;

public final class ViewSettings {
	public boolean selected;
	public int slot;
	public FrameState entry;
	/**
	 * Capacity defaults to 83 and row height to 11. Flags start false.
	 */
	public int capacity = 83;
	public short rowHeight = 11;
	public boolean visible;
	/** The library entry this layout was opened from. */
	public GuidEntry handle;
}
