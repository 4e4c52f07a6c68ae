package unnamed;

/**
 * Holds one target widget, which is null until assigned.
 */
public final class SlotHolder {
	public ViewGroup target;
}
