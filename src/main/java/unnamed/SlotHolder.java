package unnamed;

/**
 * Holds one target widget, which is null until assigned.
 */
public final class SlotHolder {
	public ViewGroup target;
	/**
	 * The action code (0: none) and label the screen gave its command button, kept for a button
	 * placed later: BattleScreen.focus sets them before Controller.refresh places the buttons, and
	 * Engine.setActive hands them on.
	 */
	public int code;
	public BigNumber label;
}
