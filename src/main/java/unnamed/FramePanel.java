/*
 * Draws a bevelled green frame over the panel's bounds as three nested filled rectangles, followed
 * by four one-pixel edge lines in lighter and darker shades. The sizes come from Utils.getBounds
 * and from the stage host's border and inset constants.
 */
package unnamed;

public final class FramePanel extends Panel {
	public FramePanel(ViewGroup viewGroup) {
		super(viewGroup);
	}

	@Override
	public final void draw(Sprite sprite) {
		short[] size = Utils.getBounds(this);
		short width = size[2];
		short height = size[3];
		int border = ((GameScreen2) Engine.context.stage).host.getConstant2();
		int inset = ((GameScreen2) Engine.context.stage).host.getConstant2_2();
		sprite.drawRect((short) 0, (short) 0, width, height, true, 11, 144, 85, (short) 255);
		// The middle rectangle starts one pixel past the border on each side. With border 2 on a
		// 100-wide panel it sits at x 3 and is 100 - 4 - 2 = 94 wide.
		int innerX = border + 1;
		int innerY = border + 1;
		int innerWidth = width - border * 2 - 2;
		int innerHeight = height - border * 2 - 2;
		sprite.drawRect((short) innerX, (short) innerY, (short) innerWidth, (short) innerHeight, true, 148, 205, 179, (short) 255);
		// The innermost rectangle shrinks the middle one by inset on every side, so an inset of 2
		// turns a width of 94 into 90.
		sprite.drawRect((short) (innerX + inset), (short) (innerY + inset), (short) (innerWidth - inset * 2), (short) (innerHeight - inset * 2), true, 11, 144, 85, (short) 255);
		// bevelled outline: left, top, bottom and right edges
		sprite.drawLine((short) 0, (short) 0, (short) 0, (short) (height - 1), Engine.rgb(34, 169, 104), (short) 255);
		sprite.drawLine((short) 0, (short) 0, (short) (width - 1), (short) 0, Engine.rgb(60, 211, 139), (short) 255);
		sprite.drawLine((short) 0, (short) (height - 1), (short) (width - 1), (short) (height - 1), Engine.rgb(0, 37, 13), (short) 255);
		sprite.drawLine((short) (width - 1), (short) 0, (short) (width - 1), (short) (height - 1), Engine.rgb(8, 86, 44), (short) 255);
	}
}
