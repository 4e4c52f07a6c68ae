package unnamed;

public final class FrameRenderer extends Panel {
	
	public FrameRenderer(ViewGroup w) {
		super(w);
	}

	@Override
	public final void draw(Sprite t) {
		short[] o = Utils.getBounds(this);
		t.fillRect((short)0, (short)0, o[2], o[3], true, 222, 222, 220, (short) 255);
	}
}
