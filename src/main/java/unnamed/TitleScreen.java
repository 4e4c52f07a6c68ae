package unnamed;

public final class TitleScreen extends TimedEffect {
	public BigNumber frame;
	public short width2;
	public short height2;

	public TitleScreen() {
		this(true);
	}

	public TitleScreen(boolean looping) {
		this.frame = new BigNumber(0);
		this.listener = new Widget();
		this.looping = looping;
	}

	/**
	 * Both branches schedule the same 25-period, 1000 time-left effect and differ only in
	 * offsetX. If neither holds, nothing is scheduled.
	 */
	@Override
	public final void onStart() {
		if (Engine.childAt(0, this.target).posX >= 0) {
			this.period = 25;
			this.offsetX = -1;
			this.offsetY = 0;
			this.phase = 1;
			this.timeLeft = 1000;
			GameLogic.schedule(this);
		} else if (Engine.isPending(this)) {
			this.period = 25;
			this.offsetX = 1;
			this.offsetY = 0;
			this.phase = 1;
			this.timeLeft = 1000;
			GameLogic.schedule(this);
		}
	}
}
