package unnamed;

public abstract class Widget2 extends Widget {
	public GameMenu host;
	/**
	 * index is -1 until assigned.
	 */
	public int index = -1;
}
