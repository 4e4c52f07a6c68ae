/*
 * A fixed 27-slot int table with separate count and index fields.
 */
package unnamed;

public final class StatTable {
	public int count;
	public int index;
	public int[] values = null;

	public StatTable() {
		this.values = new int[27];
	}
}
