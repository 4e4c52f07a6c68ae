/*
 * Holds the Layout whose primary and secondary skins Engine.updateHud shows or hides.
 */
package unnamed;

/**
 * The HUD's shared assets: the skin set that Controller2 fills while a screen opens.
 */
public final class Assets {
	public Layout skinSet = new Layout();
}
