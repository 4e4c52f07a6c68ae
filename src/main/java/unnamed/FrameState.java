package unnamed;

public final class FrameState
{
	public ViewHolder       holder;
	public FrameState[] children;
	public ChunkReader           owner;
	public int           count;
	public Object[]       stack;
	public Object[]        locals;
	public int           sp;
	public int           pc;
	public byte            state;
	public int           kind;
	public int           hash;
	public int          top;
	public short         depth;
	/** The reader that the layout's parts are read from (the same reader as owner). */
	public ChunkReader   cursor;
	/** The group whose fields are being read: type code 5 names it or one of its children. */
	public ViewGroup     reading;

	/**
	 * Only state is set here. Arrays stay null and counters stay 0 until assigned.
	 */
	public FrameState()
	{
		this.state = 0;
	}

}
