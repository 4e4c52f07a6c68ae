package unnamed;

/**
 * The profile a GameConfig plays with; kind picks how MapScreen treats it.
 */
public final class Profile {
	public byte kind;
}
