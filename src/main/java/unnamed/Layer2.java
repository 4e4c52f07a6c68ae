package unnamed;

/**
 * What is drawn over the board (Utils.getScene): the item entry of the selected unit's owner.
 */
public final class Layer2 {
	/** The entry drawn over the board, or null. */
	public SpriteEntry overlay;
}
