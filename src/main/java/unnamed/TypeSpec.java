package unnamed;

public final class TypeSpec
{
	public  byte    kind;
	public  int[] values;
	public  boolean         wrap;
	public  int          flags;
	public  int            rows;
	public  int       columns;
	public  int          size		 ;
	/** For kind 3: what the digits do to the Sequencer's settings (0 index, 2 lower, 3 raise). */
	public  int          action;

	public TypeSpec(int type)
	{
		this.kind = (byte)type;
		// Both branches set values to null and rows to 13, so only kind depends on type.
		if (type != 4)
		{
			this.values = null;
			this.rows = 13;
		}
		else
		{
			this.values = null;
			this.rows = 13;
		}
	}

}
