/*
 * Plain data for one unit. Both constructors set mode, and the stream constructor also points
 * template at that same stream, so free cells are tested against the unit's own board until
 * template is set elsewhere. size starts at 1, a one-cell footprint, and every other field starts
 * at zero or null.
 */
package unnamed;

/**
 * One unit placed on a board: its grid cell (column, row), the sprite entry
 * that owns it, its flags and its mode (mode 1 is the blinking placement outline BoardView draws).
 * posX/posY are the pixel anchor StepHandler derives from the stream it belongs to.
 */
public final class UnitConfig {
	/** The stream (board) this unit belongs to. */
	public PackedStream stream;
	/** The map the unit is placed on; free cells are tested against it. */
	public PackedStream template;
	/** 0 plain, 1 placement outline (blinks), 2 alternate outline. */
	public int mode;
	/** 1 while the unit is being placed, 2 when it was copied from its owner's position. */
	public int flags;
	/** The sprite entry that owns the unit, or null. */
	public SpriteEntry owner;
	/** Grid column. */
	public int column;
	/** Grid row. */
	public int row;
	/** Pixel anchor, set by StepHandler from the stream. */
	public int posX;
	public int posY;
	public Object target;
	public int state;
	/** Side length of the unit's square footprint in cells (1 to 8). */
	public int size = 1;
	/** Style (tile set) the unit is drawn and placed with. */
	public byte style;

	public UnitConfig(int mode) {
		this.mode = mode;
	}

	public UnitConfig(PackedStream stream, int mode) {
		this(mode);
		this.stream = stream;
		this.template = stream;
	}
}
