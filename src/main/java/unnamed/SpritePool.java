package unnamed;

public final class SpritePool {
	public int size;
	public int limit;
	public ViewSettings[] freeSprites = null;
	public ViewSettings[] activeSprites = null;
	/** Skins created once and kept while the pool lives (the same array as freeSprites). */
	public ViewSettings[] baseSkins;
	/** The four extra skins (the same array as activeSprites). */
	public ViewSettings[] extraSkins;
	public SpritePool() {
		// Free holds 8 and active 4; size and limit start at 0.
		this.freeSprites = new ViewSettings[8];
		this.activeSprites = new ViewSettings[4];
		this.baseSkins = this.freeSprites;
		this.extraSkins = this.activeSprites;
	}
}
