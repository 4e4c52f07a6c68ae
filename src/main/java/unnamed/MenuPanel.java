package unnamed;

public final class MenuPanel extends ListenerProxy
{
	public  ViewGroup[] rightEdges;
	public  ViewGroup[] tabs;
	public  ViewGroup[] leftEdges;
	public  ViewGroup body;
	public  ViewGroup[] buttons;
	public  CellRenderer scroll;
	public  CellRenderer[] scrollers;
	public	ViewGroup topBorder;
	public  int selected;
	public  BigNumber titleView;
	public  ViewSettings anchor;
	public  boolean enabled2;
	public  TiledSprite font;
	public  TiledImage listener2;
	/** The three tab headers (hit areas of the tabs) and the nine cells of the layout. */
	public  ViewGroup[] headers = new ViewGroup[3];
	public  ViewGroup[] cells = new ViewGroup[9];
	public  ScrollView scrollSource;
	public  ViewGroup scrollContent;
	/** The map entity the panel belongs to, and whether it is paused. */
	public  TimedEntity owner;
	public  boolean paused;

	public MenuPanel()
	{
		// The arrays are nulled and then allocated. After construction every slot is null until
		// assigned.
		this.rightEdges = null;
		this.scrollers = null;
		this.tabs = null;
		this.leftEdges = null;
		this.buttons = null;
		this.rightEdges = new ViewGroup[9];
        this.enabled2 = true;
        this.scrollers = new CellRenderer[10];
        this.tabs = new ViewGroup[10];
        this.leftEdges = new ViewGroup[3];
        this.buttons = new ViewGroup[9];
	}

	/**
	 * Visibility is delegated to body, so body must be set before either method is called.
	 */
	@Override
	public final void setVisible(boolean visible)
	{
		this.body.setVisible(visible);
	}

	@Override
	public final boolean isVisible()
	{
		return this.body.isVisible();
	}

}
