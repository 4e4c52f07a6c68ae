/*
 * Panel that paints its bounds as a rectangle with a one-pixel frame. Style 0 or 1 sets the frame
 * colour, and style 1 adds a darker top line. An inner black fill then covers all but the outer
 * pixel.
 */
package unnamed;

public final class CellRenderer extends Panel {
	public int style = 0;
	public CellRenderer(ViewGroup parent) {
		this(parent, 0);
	}
	public CellRenderer(ViewGroup parent, int style) {
		super(parent);
		this.style = style;
	}

	/** Drops the renderer: it is taken off its view. */
	public final void reset() {
		detach();
	}

	/** Places the renderer again (as setPosition). */
	public final void setSize(int width, int height) {
		update(width, height);
	}

	@Override
	public final void draw(Sprite g) {
		short[] bounds = Utils.getBounds(this);
		if(style == 0) {
			g.fillRect((short)0, (short)0, bounds[2], bounds[3], true, 51, 188, 119, (short) 255);
		} else if(style == 1) {
			g.fillRect((short)0, (short)0, bounds[2], bounds[3], true, 156, 156, 156, (short) 255);
			g.drawLine((short)0, (short)0, (short)(bounds[2] - 1), (short)0, Engine.rgb(123, 123, 123), (short) 255);
		}
		// Any other style skips the outer fill and draws only this inset.
		g.fillRect((short)1, (short)1, (short)(bounds[2] - 2), (short)(bounds[3] - 2), true, 0, 0, 0, (short) 255);
	}
}
