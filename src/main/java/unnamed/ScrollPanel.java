/*
 * Lays out a scrollable panel: a track, then a vertical stack of rows (each a label with a value
 * sprite under it), then a scrollbar, with a button just below. refresh fetches every element by
 * id from the skin's frame and must run before attach, which positions them top to bottom using
 * the host's gaps. layoutButtons reads the scrollbar's bottom, so attach calls it only after
 * placing the scrollbar.
 */
package unnamed;

public final class ScrollPanel extends GamePanel {
    public CellRenderer[] rows = null;
    public LabelView[] rowLabels = null;
    public TiledSprite[] rowValues = null;
    public int rowCount;
    public TiledSprite track;
    public LabelView footer;
    public TiledSprite scrollbar;

    public ScrollPanel(byte style, boolean landscape) {
        super(style, landscape, 1078132796);
        // Ten slots are allocated, but only the first rowCount (five) are fetched, laid out and
        // released.
        this.rows = new CellRenderer[10];
        this.rowLabels = new LabelView[10];
        this.rowValues = new TiledSprite[10];
        this.rowCount = 5;
    }

    @Override
    public final void release() {
        // Disposes the row renderers that attach creates.
        for (int i = 0; i < this.rowCount; i++) {
            if (this.rows[i] != null) {
                this.rows[i].dispose();
                this.rows[i] = null;
                this.rowLabels[i] = null;
            }
        }
        this.track = null;
        this.scrollbar = null;
        super.release();
    }

    @Override
    public final void refresh() {
        super.refresh();
        FrameState frame = this.skin.entry;
        this.title = (LabelView) Engine.getElement(0, frame);
        this.container = (ItemList) Engine.getElement(2, frame);
        this.footer = (LabelView) Engine.getElement(4, frame);
        this.track = (TiledSprite) Engine.getElement(9, frame);
        // style 7 uses the row elements shifted by five ids
        int offset = 0;
        // Example: with style 7, row 0 takes label id 26 and value id 16; with any other style,
        // ids 21 and 11.
        BigNumber trackText = (this.style == 7) ? (BigNumber) Engine.getElement(8, frame) : (BigNumber) Engine.getElement(7, frame);
        if (this.style == 7) {
            offset = 5;
        }
        Utils.bindText(trackText, this.track);
        this.scrollbar = (TiledSprite) Engine.getElement(10, frame);
        for (int i = 0; i < this.rowCount; i++) {
            this.rowLabels[i] = (LabelView) Engine.getElement(i + offset + 21, frame);
            this.rowValues[i] = (TiledSprite) Engine.getElement(i + offset + 11, frame);
        }
        BigNumber prefix = (BigNumber) Engine.getElement(6, frame);
        this.panelBundle.mode = 1;
        this.panelBundle.prefix = prefix;
        Engine.update(this.panelBundle);
        LabelView root = (LabelView) Engine.getElement(1, frame);
        this.panelBundle.rootView = root;
        this.owner = root;
    }

    @Override
    public final void attach(ViewGroup view) {
        // The cast through byte keeps only the padding's low eight bits, as a signed value.
        this.container.scrollStep = (short) (byte) ((GameScreen2) Engine.context.stage).host.getPadding();
        // Reads rowLabels[1], so this needs rowCount of at least two.
        int rowX = (this.container.posX - this.rowLabels[1].posX) / 2;
        this.track.setVisible(true);
        // The first row starts one row gap below the track's bottom edge.
        int trackBottom = Engine.getBottom(this.track) + 1;
        int y = ((GameScreen2) Engine.context.stage).host.getRowGap() + trackBottom;
        for (int i = 0; i < this.rowCount; i++) {
            this.rows[i] = new CellRenderer(this.rowLabels[i]);
            Engine.setPosition((short) rowX, (short) y, this.rowLabels[i]);
            this.rowLabels[i].setVisible(true);
            this.rows[i].setOffset(0, 0);
            int labelBottom = Engine.getBottom(this.rowLabels[i]) + 1;
            // The value sits at x 0, one label gap under its label.
            Engine.setPosition((short) 0, (short) (((GameScreen2) Engine.context.stage).host.getLabelGap() + labelBottom), this.rowValues[i]);
            this.rowValues[i].setVisible(true);
            int valueBottom = Engine.getBottom(this.rowValues[i]) + 1;
            // Each following row starts one row gap under the previous value.
            y = ((GameScreen2) Engine.context.stage).host.getRowGap() + valueBottom;
        }
        // Removes the last row gap so that the scrollbar sits one padding under the last value: a
        // value bottom of 120 puts the scrollbar at 120 plus padding.
        int lastBottom = y - ((GameScreen2) Engine.context.stage).host.getRowGap();
        Engine.setPosition((short) 0, (short) (((GameScreen2) Engine.context.stage).host.getPadding() + lastBottom), this.scrollbar);
        this.scrollbar.setVisible(true);
        this.layoutButtons();
        Utils.alignTo(this.footer, this.container, this.layout);
        super.attach(view);
    }

    @Override
    public final void layoutButtons() {
        FrameState frame = this.skin.entry;
        super.layoutButtons();
        LabelView button = (LabelView) Engine.getElement(5, frame);
        // The button keeps its x but moves to one pixel under the scrollbar.
        Engine.placeAt(Utils.getPosition(button)[0], (short) (Engine.getBottom(this.scrollbar) + 1), button);
    }

}
