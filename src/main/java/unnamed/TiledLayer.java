/*
 * load reads the layout record and remembers the FrameState it came from. draw loops the image
 * over the box, stepping by the image's own size on a repeating axis and by the whole box on the
 * other.
 */
package unnamed;

/**
 * A widget that shows one image, drawn once or repeated across its width and height.
 */
public class TiledLayer extends Widget3 {

    public Sprite image;
    public short alpha;
    public boolean repeatX;
    public boolean repeatY;
    /** The layout this layer was loaded from; cleared when the layer is released. */
    public FrameState owner;

    /**
     * Reads the base widget fields, the image (-21), then alpha (unsigned byte) and a repeat byte
     * (bit 0 horizontal, bit 1 vertical).
     */
    public void load(FrameState state) {
        Engine.readBase(state, this);
        image = (Sprite) Utils.readObject((byte) -21, true, false, state);
        alpha = (short) (Engine.readByte(state.owner) & 0xFF);
        byte repeat = Engine.readByte(state.owner);
        repeatX = (repeat & 1) != 0;
        repeatY = (repeat & 2) != 0;
        owner = state;
    }

    @Override
    public void draw(Sprite target) {
        Sprite sprite = image;
        // Zero alpha or no image draws nothing.
        if (sprite == null || alpha == 0) {
            return;
        }
        // A sprite built with dimensions knows its size (rect: x, y, width, height).
        short[] rect = sprite.rect;
        // A sprite without a usable rect takes the layer's own size, so it is drawn once over the
        // box even when repeat is set.
        short w = rect != null && rect.length > 3 && rect[2] > 0 ? rect[2] : width;
        short h = rect != null && rect.length > 3 && rect[3] > 0 ? rect[3] : height;
        // Without repeat the image is drawn once, stretched to the layer's size.
        short stepX = repeatX ? w : width;
        short stepY = repeatY ? h : height;
        // A zero or negative step would never advance the loops, so an empty layer draws nothing.
        if (stepX <= 0 || stepY <= 0) {
            return;
        }
        for (int y = 0; y < height; y += stepY) {
            for (int x = 0; x < width; x += stepX) {
                Engine.drawImage(sprite, (short) (posX + x), (short) (posY + y), (short) 0, (short) 0,
                        (short) Math.min(stepX, width - x), (short) Math.min(stepY, height - y), alpha, target);
            }
        }
    }
}
