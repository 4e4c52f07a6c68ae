/*
 * Redraws the owner SlotTable's two views and its index on each tick once the table's anchor has
 * settled, touching each part only when its source value has changed since the last redraw. The
 * constructor links both ways, so owner.clock points back here.
 */
package unnamed;

public final class ClockHands extends Widget {
	public int lastHand = -1;
	public SlotTable owner;
	public int lastTimer = -1;
	public int lastBucket = -1;
	@Override
	public final void onTick(int time, int elapsed) {
		SlotTable table = this.owner;
		if ((table.anchor != null) && (Engine.isSettled(table.anchor))) {
			int bucket = Utils.levelOf(Utils.config());
			if (bucket != this.lastBucket) {
				TiledSprite sprite = this.owner.primaryView;
				Utils.showText(Engine.frameFor(bucket), sprite);
				this.lastBucket = bucket;
			}
			GameConfig config = Utils.config();
			// lives modulo 12 picks the slot, so 27 lives shows slots[3]. The -1 start values make
			// the first settled tick redraw all three parts.
			int hand = config.lives % 12;
			int timer = config.timer;
			if (hand != this.lastHand) {
				SlotTable current = this.owner;
				TiledSprite sprite = current.secondaryView;
				Utils.showText(current.slots[hand], sprite);
				this.lastHand = hand;
			}
			if (timer != this.lastTimer) {
				Utils.setIndex(timer, this.owner);
				this.lastTimer = timer;
			}
		}
	}
	public ClockHands(SlotTable owner) {
		this.owner = owner;
		owner.clock = this;
	}
}
