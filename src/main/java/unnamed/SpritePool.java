package unnamed;

public final class SpritePool {
	public int size;
	public int limit;
	public ViewSettings[] freeSprites = null;
	public ViewSettings[] activeSprites = null;
	public SpritePool() {
		// Free holds 8 and active 4; size and limit start at 0.
		this.freeSprites = new ViewSettings[8];
		this.activeSprites = new ViewSettings[4];
	}
}
