/*
 * Opens the gamelib library and wraps its loaded data in a ViewHolder. It then allocates 83 layout
 * slots and hands itself to GameLogic.init last.
 */
package unnamed;

public final class GameBootstrap {
	public ViewHolder loader;
	public boolean ready;
	public ViewSettings[] layouts = null;
	public int version = 1146915;

	public GameBootstrap() {
		BigNumber nameBuffer = new BigNumber(0);
		this.loader = new ViewHolder(GameLogic.loadData(GameLogic.openLibrary("gamelib"), nameBuffer));
		this.layouts = new ViewSettings[83];
		GameLogic.init(this);
	}
}
