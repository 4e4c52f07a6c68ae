package unnamed;

/**
 * A widget that shows one tile of a tiled image, stretched to nothing: the tile is drawn at the
 * widget's position in its own size.
 */
public class TiledImage extends Widget3 {
    public Sprite image;
    public int frame;
    public short tileWidth;
    public short tileHeight;
    public short alpha = 255;

    public void readFrom(FrameState frame) {
        Engine.load(frame, this);
        this.image = (Sprite) Utils.readObject((byte) -21, true, false, frame);
        this.frame = Utils.readShort(frame);
        this.tileWidth = Utils.readShort(frame);
        this.tileHeight = Utils.readShort(frame);
    }

    @Override
    public void draw(Sprite target) {
        Sprite img = this.image;
        if (img == null || img.rect == null || this.alpha == 0) {
            return;
        }
        short tw = this.tileWidth > 0 ? this.tileWidth : img.rect[2];
        short th = this.tileHeight > 0 ? this.tileHeight : img.rect[3];
        int columns = tw > 0 ? Math.max(1, img.rect[2] / tw) : 1;
        Engine.drawImage(img, this.posX, this.posY, (short) ((this.frame % columns) * tw),
                (short) ((this.frame / columns) * th), tw, th, this.alpha, target);
    }
}
