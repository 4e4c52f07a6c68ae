package unnamed;

/**
 * The player's option choices: the last option key chosen and the five option keys that cheat
 * codes 0 to 4 select.
 */
public final class PlayerDef {
	public short choice;
	public short[] actions = new short[5];
}
