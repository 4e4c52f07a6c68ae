/*
 * Stores a rank kind. Kind 0 gets speed 4, kind 1 gets delay 3 and speed 3, and other kinds keep
 * zeros.
 */
package unnamed;

public final class Rank {
	public byte delay;
	public byte kind;
	public byte speed;

	public Rank(int rankType) {
		this.kind = (byte) rankType;
		switch (rankType) {
			case 0:
				this.speed = 4;
				return;
			case 1:
				this.delay = 3;
				this.speed = 3;
				return;
			default:
				return;
		}
	}
}
