package unnamed;

public final class TimedTrigger extends Widget2 {
	public ChildGroup counter;
	public int limit;
	public ListenerProxy proxy;

	public TimedTrigger(ChildGroup counter) {
		this(counter, -1);
	}

	/**
	 * A limit of -1 disables firing.
	 */
	private TimedTrigger(ChildGroup counter, int limit) {
		this.counter = counter;
		this.limit = limit;
		proxy = new ListenerProxy();
		proxy.listener = this;
	}

	/**
	 * Advances the counter and fires once it runs down to zero,
	 * or up to the limit.
	 */
	@Override
	public final void onTick(int time, int elapsed) {
		{
			counter.adjust(0, elapsed);
			// Counting down fires at zero or below; counting up fires at the limit or above. It
			// fires on every call while this holds.
			boolean fires = -1 != limit && (((Utils.signOf(counter)) < 0 && counter.elapsedTicks <= 0) || ((Utils.signOf(counter) < 0) == false && counter.elapsedTicks >= limit));
			if (fires) {
				Engine.fire(-1, this);
				if (host != null) {
					host.notify(null, 1, index);
				}
			}
		}
	}

}
