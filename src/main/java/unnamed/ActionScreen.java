package unnamed;

public class ActionScreen extends Controller {
	public ActionScreen(int kind, int layoutId)
	{
		super(kind, layoutId);
		this.cursor = 2;
	}
	@Override
	public boolean trackStick(byte playerId, short[] coords)
	{
		super.trackStick(playerId, coords);
		return Helpers.updateStick(createPanel(), createOverlay(), isVertical, isHorizontal, lastHorizontalDir, lastVerticalDir, kind);
	}
	@Override
	public boolean isCodeSet(int action)
	{
		// Action 22 is true via aux 5 or the focused TimedWidget's code, and action 21 via
		// aux 6. Any action still falls back to the superclass.
		boolean handled = (action == 22 ? handleAux(5) || isCodeSet(((TimedWidget)((GameScreen2)Engine.context.stage).focused).code) :
			action == 21 ? handleAux(6) : false) || super.isCodeSet(action);
		return handled;
	}
	@Override
	public void end() {
		super.end();
	}
}
