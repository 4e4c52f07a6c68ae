package unnamed;

public final class ViewHolder {

	public ChunkReader owner;

	public int indices[] = null;

	public BigNumber view;

	public ViewHolder(BigNumber view) {
		this.view = new BigNumber(view, 0);
		// Loading runs last, so it sees the view field already set.
		Engine.load(this);
	}

}
