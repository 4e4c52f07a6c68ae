package unnamed;

public class ViewGroup extends Widget3
{
	public  Widget3	children;
	public  Widget3	overlay;
	public  short offsetY;
	public  short offsetX;
	public  boolean clipToBounds;
	public  byte zOrder;

	public ViewGroup()
	{
		this.zOrder = (byte)-1;
	}

	public ViewGroup(ViewGroup parent)
	{
        super();
        this.zOrder = (byte)-1;
		this.setParent(parent);
	}

	@Override
	public Widget3 hitTest(short x, short y)
	{
		Widget3 hit = null, traverse;
        if (!this.isVisible() || !Engine.contains(x, y, this))
		{
			return null;
		}
		// children are tested in this group's scrolled local coordinates
		short localX = (short) (x - this.posX + this.offsetX);
		short localY = (short) (y - this.posY + this.offsetY);
		// The overlay chain is tested first and the first hit wins. With no hit, the group itself
		// is tested in the caller's coordinates.
		for (traverse = this.overlay; traverse != null; traverse = Engine.nextChild(traverse, this))
		{
			hit = traverse.hitTest(localX, localY);
			if (null != hit)
			{
				return hit;
			}
		}
		return super.hitTest(x, y);
	}

	/**
	 * A periodic or placement update (TimedWidget counts its ticks here, panels place
	 * themselves). A hook: the plain group has nothing to update.
	 */
	public void update(int elapsed, int delta)
	{
	}

	/** Shows (true) or hides (false) the group, e.g. a label in use or not. */
	public void setActive(boolean active)
	{
		this.setVisible(active);
	}

	/** Activates the group (e.g. a list item a screen selects again): shown, enabled and redrawn. */
	public void activate()
	{
		Utils.activate(this);
	}

	public void readFrom(FrameState frame)
	{
		// Fields are read in a fixed order. Moving any read shifts every later field.
		Engine.readBase(frame, this);
		this.offsetX    = Utils.readShort(frame);
		this.offsetY    = Utils.readShort(frame);
		this.clipToBounds = Engine.readByte(frame.owner) != 0;
		this.zOrder     = Engine.readByte(frame.owner);

		// A count of 0 adds no children.
		int count = Utils.readShort(frame);
		byte code = (byte)-58;
		for (int index = 0; index < count; index++)
		{
			Widget3 child = (Widget3) Utils.readObject(code, true, false, frame);
			child.setParent(this);
		}
	}

	@Override
	public void draw(Sprite target)
	{
		// Moves the origin to position minus scroll. The same values are subtracted at the end, so
		// the caller's origin is unchanged.
		short   left = (short) (this.posX - this.offsetX);
		short top = (short) (this.posY - this.offsetY);
        Engine.translate(left, top, target);
		if (this.clipToBounds)
		{
			// intersect the current clip with this group's area, draw, then restore the clip
			short clipX   = (short) (target.clipX - target.originX);
			short clipY   = (short) (target.clipY - target.originY);
			short clipWidth = target.clipWidth;
			short clipHeight    = target.clipHeight;
			short startX = this.offsetX;
			short startY = this.offsetY;
			short extentX   = this.width;
			int clipEndX  = clipX + clipWidth;
			int endX = extentX + startX;
			int clipEndY  = clipY + clipHeight;
			int endY  = this.height + startY;
			// Start is the larger of the two origins and end the smaller of the two ends. A clip
			// of 0..100 over a group spanning 20..150 gives start 20 and width 80.
			if (clipX > startX)
			{
				startX = clipX;
			}
			if (clipY > startY)
			{
				startY = clipY;
			}
			short visibleWidth = (short) ((clipEndX < endX ? clipEndX : endX) - startX);
			short visibleHeight = (short) ((clipEndY < endY ? clipEndY : endY) - startY);
			// With an empty overlap, children are not drawn and the clip is never changed.
			if (visibleWidth > 0 && visibleHeight > 0)
			{
				// the clip box is kept in device coordinates: add the origin back
				Utils.setClip((short) (startX + target.originX), (short) (startY + target.originY), visibleWidth, visibleHeight, target);
				Utils.drawChildren(target, this);
                Utils.setClip((short) (clipX + target.originX), (short) (clipY + target.originY), clipWidth, clipHeight, target);
			}
		}
		else
		{
			Utils.drawChildren(target, this);
		}
        Engine.translate((short) -left, (short) -top, target);
	}

	@Override
	public final void onFocusChange(boolean hasFocus)
	{
		super.onFocusChange(hasFocus);
		for( Widget3 child = this.children; child != null; child = child.next )
		{
			child.onFocusChange(hasFocus);
		}
		// The event is posted only after every child has been notified.
		Engine.postEvent( this, -122, hasFocus? 1: 0, this);
	}

	/**
	 * Enables or disables the group (see Engine.setEnabled); a screen's buttons use it.
	 */
	public void setEnabled(boolean enabled) {
		Engine.setEnabled(enabled, this);
	}

}
