package unnamed;

/** The profile a GameConfig plays with (GameConfig.profile): its type picks how MapScreen treats it. */
public final class SlotInfo {
	public byte code;
	public int count;
	public GameConfig fgObj;
	public byte type;

	public SlotInfo(int type2) {
		this.type = (byte) type2;
		// Only type 20 looks up code. Other types keep the default 0.
		if (type2 != 16 && type2 != 8 && type2 == 20) {
			this.code = -1;
			PackedStream epack = Engine.currentStream();
			this.code = Engine.tierOf((SpriteEntry) GameLogic.entryAt(epack.offset, epack.start, GameLogic.tableOf(((GameScreen2) Engine.context.stage).state)));
		}
	}
}
