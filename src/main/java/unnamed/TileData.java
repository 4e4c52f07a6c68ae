/*
 * A Resource of tile arrays, all null after construction, plus a width.
 */
package unnamed;

public final class TileData extends Resource {
	public short[] offsets;
	public byte[] flags;
	public int[][] tiles;
	public short[] heights;
	public short width;

	public TileData() {
		this.offsets = null;
		this.flags = null;
		this.heights = null;
		this.tiles = null;
	}
}
