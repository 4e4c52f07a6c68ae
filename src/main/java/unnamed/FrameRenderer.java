/*
 * Panel that fills its whole bounds, with width and height taken from getBounds entries 2 and 3,
 * in one opaque colour.
 */
package unnamed;

public final class FrameRenderer extends Panel {
	
	public FrameRenderer(ViewGroup parent) {
		super(parent);
	}

	@Override
	public final void draw(Sprite g) {
		short[] bounds = Utils.getBounds(this);
		g.fillRect((short)0, (short)0, bounds[2], bounds[3], true, 222, 222, 220, (short) 255);
	}
}
