/*
 * Reads its record from a layout: the base fields, image, frame, tile size, alignment and an
 * optional text. It draws either the text, through the Android canvas of a CanvasRenderer, or one
 * tile of its image, through Engine.drawImage. dirty is cleared on every draw and set by whoever
 * changes the content. phase 1 replaces the image with a filled block and still draws the text
 * over it.
 */
package unnamed;

/**
 * A widget that shows either a text (a BigNumber, drawn in the font's line height) or one frame of
 * an image cut into equal tiles. A text wins over the image when both are set. align places the
 * content in the box: 0 left, 1 centred, 2 right (horizontally; vertically it is always centred).
 */
public class TiledSprite extends Widget3 implements Component {
    /** The text shown, or null to show the image frame. */
    public BigNumber text;
    /** The font the text is measured and drawn with; null uses the box's extent as line height. */
    public AudioDevice font;
    /** The tiled image, null for a text-only sprite. */
    public Sprite image;
    /** The tile of image shown, counted left to right, then top to bottom. */
    public int frame;
    /** Tile width and height in image; 0 means the whole image is one tile. */
    public short tileWidth;
    public short tileHeight;
    /** A state phase that the owner sets: 1 highlights the sprite (a block of its own colour). */
    public int phase;
    public byte align;
    public short alpha = 255;
    /** Text colour as r, g, b. */
    public short[] color = new short[]{255, 255, 255};
    /** Set when the content changed and the sprite must be redrawn. */
    public boolean dirty;

    public TiledSprite() {
        super();
    }

    /**
     * A text sprite: placed at x, y in parent with the given box (w horizontal, h vertical) and
     * appended on top of parent's children.
     */
    public TiledSprite(ViewGroup parent, AudioDevice font, BigNumber text, short x, short y, short w, short h, byte align) {
        super();
        this.font = font;
        this.text = text;
        this.align = align;
        Engine.setFrame(x, y, w, h, this);
        // A null parent leaves the sprite unattached; it can join a group later through setParent.
        if (parent != null) {
            this.setParent(parent);
        }
    }

    /**
     * Reads the base widget fields, the image, the frame index, the alignment and an optional
     * text (a short byte count, then the bytes; a count of 0 means no text).
     */
    public void readFrom(FrameState frame) {
        Engine.load(frame, this);
        this.image = (Sprite) Utils.readObject((byte) -21, true, false, frame);
        this.frame = Utils.readShort(frame);
        this.tileWidth = Utils.readShort(frame);
        this.tileHeight = Utils.readShort(frame);
        this.align = Engine.readByte(frame.owner);
        int count = Utils.readShort(frame);
        // A count of 0 or a negative short leaves text as it was, which is null for a freshly
        // built sprite, so the image frame is drawn.
        if (count > 0) {
            byte[] bytes = new byte[count];
            for (int i = 0; i < count; i++) {
                bytes[i] = Engine.readByte(frame.owner);
            }
            this.text = new BigNumber(bytes, 0);
        }
    }

    /** The shown text as a Java string, or null. */
    public String textString() {
        BigNumber t = this.text;
        if (t == null || t.digits == null) {
            return null;
        }
        return new String(t.digits, 0, Utils.byteLength(t.digits), java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** The line height: the font's (flags[1] of its tile data), else the box's vertical extent. */
    public int lineHeight() {
        if (this.font != null && this.font.metrics instanceof TileData) {
            // Only TileData metrics carry a line height; a font with any other metrics falls back
            // to the box height.
            return ((TileData) this.font.metrics).flags[1];
        }
        return this.height;
    }

    /**
     * Draws the text onto a canvas renderer in the line height, aligned in the box and clipped
     * to the renderer's clip box. Other sprites hold no text output, so they draw nothing.
     */
    public void drawText(Sprite target) {
        String s = this.textString();
        // Only a CanvasRenderer has an Android canvas to write text to, and only once its canvas
        // exists; every other target draws no text.
        if (s == null || !(target instanceof CanvasRenderer)) {
            return;
        }
        CanvasRenderer r = (CanvasRenderer) target;
        if (r.canvas == null) {
            return;
        }
        android.graphics.Paint paint = r.paint;
        paint.setTextSize(Math.max(1, this.lineHeight()));
        // a button's word shows the button's state: amber while the button has the focus (a list
        // row's word sits in the row's clipping frame)
        Widget3 button = this.parent instanceof TimedWidget || this.parent == null ? this.parent : this.parent.parent;
        boolean focused = button instanceof TimedWidget && Engine.context.stage.focused == button;
        paint.setARGB(this.alpha & 0xFF, focused ? 255 : this.color[0], focused ? 176 : this.color[1], focused ? 48 : this.color[2]);
        paint.setStyle(android.graphics.Paint.Style.FILL);
        float textWidth = paint.measureText(s);
        float x = r.originX + this.posX;
        if (this.align == 1) {
            // Example: box 100 wide and text 40 wide. Centred text starts 30 in and right-aligned
            // text 60 in; a text wider than the box starts left of the box.
            x += (this.width - textWidth) / 2;
        } else if (this.align == 2) {
            x += this.width - textWidth;
        }
        android.graphics.Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so descent - ascent is the full text height, and the baseline is
        // placed so that this height sits centred in the box. Example: height 40, ascent -12 and
        // descent 4 leave a gap of (40 - 16) / 2 = 12, so the baseline is 24 below posY.
        float y = r.originY + this.posY + (this.height - (metrics.descent - metrics.ascent)) / 2 - metrics.ascent;
        // The renderer's own clip box is applied to its canvas again right before drawing.
        Engine.setClip(r.clipX, r.clipY, r.clipWidth, r.clipHeight, r);
        r.canvas.drawText(s, x, y, paint);
    }

    @Override
    public void draw(Sprite target) {
        this.dirty = false;
        if (this.phase == 1) {
            // the highlight is a placeholder block in amber, in place of the image, under any text
            target.drawRect(this.posX, this.posY, this.width, this.height, true, 224, 160, 48, this.alpha);
        }
        if (this.text != null) {
            this.drawText(target);
        } else if (this.phase != 1 && this.image != null && this.image.rect != null) {
            Sprite img = this.image;
            short tw = this.tileWidth > 0 ? this.tileWidth : img.rect[2];
            short th = this.tileHeight > 0 ? this.tileHeight : img.rect[3];
            // Tiles are numbered row by row. Example: an image 64 wide with tiles 16 by 16 has 4
            // columns, so frame 6 is read from srcX (6 % 4) * 16 = 32 and srcY (6 / 4) * 16 = 16.
            // A tile size of 0 makes the whole image one tile, frame 0.
            int columns = tw > 0 ? Math.max(1, img.rect[2] / tw) : 1;
            short srcX = (short) ((this.frame % columns) * tw);
            short srcY = (short) ((this.frame / columns) * th);
            short x = this.posX;
            if (this.align == 1) {
                x = (short) (x + (this.width - tw) / 2);
            } else if (this.align == 2) {
                x = (short) (x + this.width - tw);
            }
            // Vertically the tile is always centred, so a tile taller than the box starts above
            // the box.
            short y = (short) (this.posY + (this.height - th) / 2);
            Engine.drawImage(img, x, y, srcX, srcY, tw, th, this.alpha, target);
        }
    }
}
