/*
 * A screen on ActionSprite with enabled set false and an OverlayRenderer as its menu. refresh
 * binds the BigNumber at frame element 15 to cursorB and sends it key -45. After the base call,
 * codes -36 and -37 are asked again as -57.
 */
package unnamed;

public final class Stage extends ActionSprite {
	public Stage(int kind, int layoutId, int firstCode, int secondCode, int pathElement) {
		super(kind, layoutId, firstCode, secondCode, pathElement);
		this.enabled = false;
	}
	@Override
	public final boolean isCodeSet(int code) {
		boolean result = super.isCodeSet(code);
		boolean isSpecialMatch = false;
		if ((code == -36) || (code == -37)) {
			isSpecialMatch = true;
		} else {
			isSpecialMatch = false;
		}
		if (isSpecialMatch) {
			return super.isCodeSet(-57);
		}
		return result;
	}
	@Override
	public final void init() {
		this.menu = new OverlayRenderer();
	}
	@Override
	public final void refresh() {
		super.refresh();
		BigNumber number = (BigNumber) Engine.getElement(15, this.frame);
		Engine.bind(number, this.cursorB);
		Utils.sendKey(-45, this.cursorB);
	}
}
