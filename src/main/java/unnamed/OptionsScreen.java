/*
 * Runs a selectable list screen over the layout elements of its frame. The constructor allocates
 * fixed-size arrays and registers its PlaybackSession container with the engine. begin reads the
 * selector, list, prefix text, item labels, headers and root view from the frame. It then builds
 * six item strings and binds them to the selector. refresh must follow begin because it
 * dereferences layout. end clears every reference that begin and the rows set, then calls the
 * superclass end.
 */
package unnamed;

public final class OptionsScreen extends AnimatedSprite
{
	public BigNumber[] itemViews = null;
	public ItemList layout;
	public int selectedIndex;
	public boolean hasFocus;
	public BigNumber[] headerViews = null;
	public PlaybackSession container;
    public CellRenderer[] rows = null;
    public ViewGroup[] cells = null;
	public TiledSprite[] columns= null;

	public OptionsScreen(int kind, int layoutId)
	{
		super(kind,layoutId);
		this.itemViews = new BigNumber[6];
		this.headerViews = new BigNumber[6];
		this.selectedIndex = -1;
		this.rows=new CellRenderer[5];
		this.cells=new ViewGroup[5];
		this.columns=new TiledSprite[7];
		this.container=new PlaybackSession(true, true);
		// All six BigNumbers are created here, so Utils.copy in begin always has a target.
		for (int index = 0; index < 6; index++)
		{
			this.itemViews[index] = new BigNumber(0);
		}
		Engine.register(this.container, this);
	}

	@Override
	public final boolean handleItem(TimedWidget item, int event)
	{
		boolean handled = false;
		// Event 1 only asks for a redraw and counts as handled; every other event goes to the
		// superclass.
		if (event == 1)
		{
            Engine.invalidate( this);
            handled = true;
		}
		return handled || super.handleItem( item, event);
	}

	@Override
	public final boolean handleInput(Widget3 child, int id, int arg)
	{
		// The layout gets the event first; if layout is null, or it does not handle the event, the
		// superclass does.
		return (null != this.layout && this.layout.onChildEvent(child, id, arg))
		|| super.handleInput(child, id, arg);
	}

	@Override
	public final ItemList createOverlay()
	{
		return this.layout;
	}

	@Override
	public final void end()
	{
		this.selector = null;
		this.layout = null;
		this.selectedIndex = -1;
		// Only slots that hold a row are released, and only those slots have their cell cleared at
		// this point. The next loop clears every cell.
		for (int index = 0; index < 5; index++)
		{
			if (null != this.rows[index])
			{
				this.rows[index].release();
				this.rows[index] = null;
				this.cells[index] = null;
			}
		}
		for (int index = 0; index < this.cells.length; index++)
		{
			this.cells[index] = null;
		}
		for (int index = 0; index < this.columns.length; index++)
		{
			this.columns[index] = null;
		}
		super.end();
	}

	@Override
	public final void refresh()
	{
		super.refresh();
		Utils.resetSelector( 0, false, false, true, this.selector);
		// The double cast keeps only the low byte. 19 stays 19, but a value outside -128..127
		// would wrap.
		this.layout.scrollStep = (short) (byte) ((GameScreen2) Engine.context.stage).host.getConstant19();
		Engine.setFocus( false, this.cursorB.target);
		this.cursorB.target.setVisible(false);
		Engine.invalidate(this);
	}

	@Override
	public final void begin()
	{
		super.begin();
		// Layout is null until begin and again after end, and refresh dereferences it.
		this.selector = (ItemSelector) Engine.getElement(3, this.frame);
		this.layout = (ItemList) Engine.getElement(4, this.frame);
		BigNumber prefix= (BigNumber) Engine.getElement(7, this.frame);
		int index;
		// Each item view is the prefix text, then " - ", then element index + 8, which covers
		// elements 8 to 13.
		for (index = 0; index < 6; index++)
		{
			BigNumber newItem = new BigNumber(prefix,0);
			Utils.append( Utils.fromString(" - "), newItem);
			Utils.append( (BigNumber) Engine.getElement(index + 8, this.frame), newItem);
			Utils.copy( newItem, this.itemViews[index]);
		}
        BigNumber headerView= (BigNumber) Engine.getElement(14, this.frame);
		this.headerViews[0] = headerView;
		headerView = (BigNumber) Engine.getElement(15, this.frame);
		this.headerViews[1] = headerView;
		headerView = (BigNumber) Engine.getElement(16, this.frame);
		this.headerViews[2] = headerView;
		// Slots 3 and 4 get no header; elements 14 to 17 fill slots 0, 1, 2 and 5.
		this.headerViews[3] = null;
		this.headerViews[4] = null;
		headerView = (BigNumber) Engine.getElement(17, this.frame);
		this.headerViews[5] = headerView;
		ViewGroup rootView = (ViewGroup)Engine.getElement(6, this.frame);
		this.container.rootView = rootView;
		// Binds the six item strings to the selector, with the container as the session that plays
		// them.
		Engine.bindItems(this.itemViews, 6, this.selector, 0, this.container);
	}

}
