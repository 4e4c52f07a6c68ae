/*
 * A dialog screen with its own PlaybackSession, registered at construction. Kind 13 sets enabled,
 * which hides the palette at element 19 and makes refresh send -46 to cursorB instead of -45. A
 * code from -91 to -65 that the base does not take becomes an option key: the stage is refreshed,
 * the key stored as the option and as tones.keyB, and the base is then asked for -57. refresh
 * selects the frame for the source key and enables the manager's second target only when that
 * frame is set.
 */
package unnamed;

public final class Dialog extends AnimatedSprite {
	public PlaybackSession dialogBundle = new PlaybackSession(false, true);
	@Override
	public final boolean isCodeSet(int id) {
		boolean result = super.isCodeSet(id);
		if (!result && id <= -65 && id >= -91) {
			GameScreen2 stage = (GameScreen2) Engine.context.stage;
			Options options = stage.state.options;
			stage.refresh();
			short key = (short) Utils.toKey(id);
			Utils.setOption(key, options);
			((GameScreen2) Engine.context.stage).state.tones.keyB = key;
			result = super.isCodeSet(-57);
		}
		return result;
	}
	public Dialog(int kind, int layoutId) {
		super(kind, layoutId);
		Engine.register(this.dialogBundle, this);
		this.enabled = (this.kind == 13);
	}
	@Override
	public final boolean handleInput(Widget3 ev, int id, int arg) {
		boolean result = super.handleInput(ev, id, arg);
		// Only when the base declined: -128 with arg 1 on a TimedWidget attaches the key derived
		// from its code.
		if (!result && (id == -128) && (ev instanceof TimedWidget) && (arg == 1)) {
			Utils.attachTo(Utils.toKey(((TimedWidget) ev).code), this);
			result = true;
		}
		return result;
	}
	@Override
	public final void begin() {
		super.begin();
		ViewGroup root = (ViewGroup) Engine.getElement(20, this.frame);
		this.dialogBundle.rootView = root;
		PaletteSprite palette = (PaletteSprite) Engine.getElement(19, this.frame);
		palette.setVisible(!this.enabled);
	}
	@Override
	public final void refresh() {
		super.refresh();
		this.frameIndex = Engine.indexOf(Utils.sourceKey(), this);
		Engine.selectAt(this.selector, 0, this.frameIndex);
		boolean isSet = Engine.isFrameSet(this.selector, 0);
		this.dialogBundle.manager.targets[1].setEnabled(isSet);
		if ((this.kind == 13)) {
			Utils.sendKey(-46, this.cursorB);
		} else {
			Utils.sendKey(-45, this.cursorB);
		}
		Utils.attachTo(Utils.toKey(Utils.settingsFor(this.selector.selectedIndex, this.selector).code), this);
	}
}
