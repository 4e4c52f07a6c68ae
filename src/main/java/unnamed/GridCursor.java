/*
 * Holds the terrain cursor's column and row, the grid bounds it stays within, and the direction of
 * its last step; it holds no logic, and BattleScreen and Engine read and update these fields
 * directly.
 */
package unnamed;

/**
 * The cell cursor of the battle terrain (TerrainView.cursor): a column and row on the 75 by 65
 * cell grid that TerrainView draws. BattleScreen moves it with codes 1 to 4 and reads the cell
 * under it to label it.
 */
public final class GridCursor {
	/** Column, 0 to columns - 1. */
	public int column;
	/** Row, 0 to rows - 1. */
	public int row;
	/** Size of the grid the cursor stays on, as in TerrainView (75 cells a row, 65 rows). */
	public int columns = PackedStream.COLUMNS;
	public int rows = PackedStream.ROWS;
	/**
	 * Direction of the last step (Engine.toDirection: 0 up, 1 down, 2 left, 3 right), -1 after
	 * Engine.resetCursor, so a key that is not a move ends the step.
	 */
	public int direction = -1;
}
