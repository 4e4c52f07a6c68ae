package unnamed;

public final class Config {
	/**
	 * Every new Config starts with scale 2.
	 */
	public int scale = 2;
}
