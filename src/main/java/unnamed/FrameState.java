package unnamed;

public final class FrameState
{
	public ViewHolder       handler;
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

	/**
	 * Only state is set here. Arrays stay null and counters stay 0 until assigned.
	 */
	public FrameState()
	{
		this.state = 0;
	}

}
