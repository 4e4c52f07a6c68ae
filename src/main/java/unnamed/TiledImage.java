/*
 * Reads a TiledSprite record without the alignment byte and the text count, so align stays 0
 * (left), text stays null, and draw always shows an image tile.
 */
package unnamed;

/**
 * A widget that shows one tile of a tiled image: a TiledSprite without text, whose layout record
 * holds no alignment or text.
 */
public class TiledImage extends TiledSprite {

    @Override
    public void readFrom(FrameState frame) {
        Engine.load(frame, this);
        this.image = (Sprite) Utils.readObject((byte) -21, true, false, frame);
        this.frame = Utils.readShort(frame);
        this.tileWidth = Utils.readShort(frame);
        this.tileHeight = Utils.readShort(frame);
    }
}
