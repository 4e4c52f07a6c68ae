package unnamed;

/**
 * data starts null, position 0 and capacity 32.
 */
public final class ByteStream {
	public byte[] data = null;
	public int position;
	public int capacity = 32;
	/** One index byte per menu entry: the step each entry records. */
	public byte[] indices = new byte[32];
}
