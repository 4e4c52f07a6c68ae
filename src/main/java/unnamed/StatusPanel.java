package unnamed;

/**
 * The busy indicator that Controller2 shows while one screen closes and the next one loads
 * (Utils.showStatus). Its picture is element 0 of skin, a RepeatImage that is placed on the
 * current stage.
 */
public final class StatusPanel {
	/** The skin, created on the first show. Null until then. */
	public ViewSettings skin;
	/** The layout id of skin; the base skin that Controller2 loads first. */
	public int skinId = -2142371769;
	/** True while the indicator is shown. */
	public boolean shown;
}
