/*
 * A panel drawn as a bordered box that shows either a single text or a list of rows. onSelect puts
 * the text in a clipped frame inside the box. onSelectAll fills the model with one row per item
 * and selects row 0. onClose then moves the selected row's text sprite onto this panel. Both
 * onSelect and onSelectAll reset the panel first, so only the content of the latest call is shown.
 * draw paints the box and then the children.
 */
package unnamed;

public final class PanelScreen extends Panel {

	public ItemSelector model;
	public TitleScreen cursorItem;
	public TiledSprite frameView;

	public PanelScreen(ViewGroup view) {
		super(view);
	}

	@Override
	public final void detach() {
		Helpers.reset(this);
		super.detach();
	}

	@Override
	public final void draw(Sprite sprite)
	{
		short width = Utils.getBounds(this)[2];
		short height = Utils.getBounds(this)[3];
		// The unit is split between the outer and inner borders. For example, 2 gives edge0 1 and
		// edge1 1, and 3 gives edge0 1 and edge1 2.
		int unit = ((GameScreen2)Engine.context.stage).host.getConstant2();
		int edge0 = unit / 2;
		int edge1 = unit - edge0;
		// Light frame with a white top line, a grey inset and a black interior
		sprite.drawRect((short)0, (short)0, width, height, true, 205, 205, 205, (short)255);
		// A one-pixel white line runs along the top edge, over the grey fill.
		sprite.drawPolygon((short)0, (short)0, (short)(width - 1), (short)0, Engine.rgb(255, 255, 255), (short)255);
		int innerHeight = height - (2 * edge0);
		int innerWidth = width - (2 * edge0);
		sprite.drawRect((short)edge0, (short)edge0, (short)innerWidth, (short)innerHeight, true, 145, 145, 145, (short)255);
		// The black interior is inset by both borders on every side, so each side loses edge0 +
		// edge1.
		sprite.drawRect((short)(edge0 + edge1), (short)(edge0 + edge1), (short)(innerWidth - (2 * edge1)), (short)(innerHeight - (2 * edge1)), true, 0, 0, 0, (short)255);
		// Then what it shows on the frame: the text of onSelect, the title that onClose keeps.
		Utils.drawChildren(sprite, this);
	}

	@Override
	public final void onSelect(BigNumber text, AudioDevice audio)
	{
		// The frame is built on contentRoot, not on this panel; only the text sprite is added
		// here.
		ViewGroup frame = new ViewGroup(contentRoot);
		// With constant8 at 8, the frame starts 4 in from the left and is 8 narrower, leaving 4 on
		// each side.
		short xCoord = (short)(((GameScreen2)Engine.context.stage).host.getConstant8() / 2 + Utils.getBounds(this)[0]);
		short yCoord = (short)(((GameScreen2)Engine.context.stage).host.getConstant5_3() + Utils.getBounds(this)[1]);
		short width = (short)(Utils.getBounds(this)[2] - ((GameScreen2)Engine.context.stage).host.getConstant8());
		short height = (short)(((GameScreen2)Engine.context.stage).host.getConstant27_3() - yCoord);
		Engine.setFrame(xCoord, yCoord, width, height, frame);
		frame.clipToBounds = true;
		// Existing children are cleared before the new text sprite is added.
		Helpers.reset(this);
		frameView = new TiledSprite(frame, audio, text, (short)0, (short)0, width, height, (byte)1);
		Helpers.addChild(frameView, this);
	}

	@Override
	public final void onSelectAll(BigNumber[] items, int count, AudioDevice audio, ItemSelector model, int rowCode) {
		Helpers.reset(this);
		this.model = model;
		ItemList list = this.model;
		// The items array is rebuilt with room for exactly count entries, keeping existing entries
		// that fit. For example, a capacity of 3 with 5 stored items keeps the first 3.
		list.itemCapacity = count;
		Widget3[] array = new Widget3[list.itemCapacity];
		int n = list.itemCapacity < list.itemCount ? list.itemCapacity : list.itemCount;
		for (int idx = 0; idx < n; idx++) array[idx] = list.items[idx];
		list.items = array;
		// itemCount is set to count before the loop, and the loop fills every slot through
		// setItem.
		this.model.itemCount = count;
		for (int index = 0; index < count; index++) {
			TimedWidget container = new TimedWidget();
			Engine.setActive(true, container);
			Engine.setSize((short)((GameScreen2)Engine.context.stage).host.getConstant247(), (short)((GameScreen2)Engine.context.stage).host.getConstant27_3(), container);
			// rowCode is narrowed to a byte first, so 200 becomes -56.
			container.code = (short)(byte)rowCode;
			container.zOrder = 1;
			container.enabled = true;
			ViewGroup frame = new ViewGroup(container);
			Engine.setFrame((short)0, (short)((GameScreen2)Engine.context.stage).host.getConstant5_3(), (short)((GameScreen2)Engine.context.stage).host.getConstant247(),
					(short)(((GameScreen2)Engine.context.stage).host.getConstant27_3() - ((GameScreen2)Engine.context.stage).host.getConstant5_3()), frame);
			frame.clipToBounds = true;
			short textWidth = (short)Engine.textWidth(items[index], audio);
			// Each text sprite is at least as wide as the row, so short labels still fill it and
			// long ones overflow into the clipped frame.
			textWidth = textWidth > ((GameScreen2)Engine.context.stage).host.getConstant247() ? textWidth : (short)((GameScreen2)Engine.context.stage).host.getConstant247();
			// The text height comes from slot 1 of the audio device's tile metrics.
			new TiledSprite(frame, audio, new BigNumber(items[index], 0), (short)0, (short)0, textWidth, (short)((TileData)audio.metrics).flags[1], (byte)1);
			Engine.setItem(index, container, this.model);
		}
		// Selecting index 0 assumes count is at least one.
		Helpers.select(this.model, 0);
	}

	@Override
	public final void onClose()
	{
		// Until onSelectAll has set model, onClose does nothing.
		if (model != null) {
			// A row's first child is its clipping frame, and the frame's first child is the text
			// sprite, which gets added to this panel.
			ViewGroup slot = (ViewGroup)Engine.childAt(0, Helpers.itemAt(model.selectedIndex, this.model));
			TiledSprite titleSprite = (TiledSprite)Engine.childAt(0, slot);
			Helpers.addChild(titleSprite, this);
		}
	}

}
