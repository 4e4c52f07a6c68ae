package unnamed;

/**
 * Holds one SlotTarget, which is null until assigned.
 */
public final class SlotHolder {
	public SlotTarget target;
}
