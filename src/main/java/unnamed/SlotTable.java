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

	public SlotTable()
	{
        // Twelve slots, each null until assigned.
        this.slots = new BigNumber[12];
    }

}
