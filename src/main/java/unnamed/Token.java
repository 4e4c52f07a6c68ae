/*
 * Pairs an index and a kind set by the constructor with flags, owner and sprite, which the
 * constructor leaves at their defaults.
 */
package unnamed;

public final class Token {
	public int flags;
	public FrameState owner;
	public ViewSettings sprite;
	public byte kind;
	public int index;
	public Token(int index, byte kind) {
		this.kind = kind;
		this.index = index;
	}
}
