package unnamed;

public final class Config {
	/**
	 * Every new Config starts with scale 2.
	 */
	public int scale = 2;
	/** Starts true; Controller2 forces it true while a screen sets up and restores it after. */
	public boolean enabled = true;
}
