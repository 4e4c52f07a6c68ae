package unnamed;

/** The profile a GameConfig plays with (GameConfig.profile): its type picks how MapScreen treats it. */
public final class SlotInfo {
	public byte code;
	public int count;
	public GameConfig fgObj;
	public byte type;

	public SlotInfo(int type) {
		this.type = (byte) type;
		// Only type 20 looks up code. Other types keep the default 0.
		if (type != 16 && type != 8 && type == 20) {
			this.code = -1;
			PackedStream stream = Engine.currentStream();
			this.code = Engine.tierOf(GameLogic.entryAt(stream.offset, stream.start, GameLogic.tableOf(((GameScreen2) Engine.context.stage).state)));
		}
	}
}
