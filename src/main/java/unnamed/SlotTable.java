package unnamed;

public final class SlotTable extends ListenerProxy
{
	public Widget3			cursor;
	public ViewSettings		anchor;
	public ViewGroup		headerBlock;
	public ViewGroup		background;
	public TiledSprite		primaryView;
	public TiledSprite		secondaryView;

	public BigNumber[] slots= null;
	/** The clock that shows this table (ClockHands ties itself here); the listener is apart from it. */
	public ClockHands		clock;

	public SlotTable()
	{
        // Twelve slots, each null until assigned.
        this.slots = new BigNumber[12];
    }

	/**
	 * The owner's tick (BaseWidget.onMove: time, elapsed) goes to the listener, the screen that
	 * takes this table's input while it listens, and to the clock.
	 */
	@Override
	public void onMove(int i, int j)
	{
		if (this.listener != null)
		{
			super.onMove(i, j);
		}
		if (this.clock != null)
		{
			this.clock.onTick(i, j);
		}
	}

}
