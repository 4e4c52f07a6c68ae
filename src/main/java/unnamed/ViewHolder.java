/*
 * Keeps a copy of a view path and has the engine load it on construction.
 */
package unnamed;

public final class ViewHolder {

	public ChunkReader reader;

	public int indices[] = null;

	public BigNumber path;

	public ViewHolder(BigNumber view) {
		this.path = new BigNumber(view, 0);
		Engine.load(this);
	}

}
