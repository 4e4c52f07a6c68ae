/*
 * Reads its image and alpha from the layout after the base widget fields. draw repeats the image
 * from the box's top-left corner in rows and columns.
 */
package unnamed;

/**
 * A widget that fills its box with an image repeated in both directions (backgrounds, borders).
 * owner is the stage that was current when it was made: a layout loaded for another stage is not
 * ready for this one (Controller2 waits for it).
 */
public class RepeatImage extends Widget3 {
    public GameWorld owner;
    public Sprite image;
    public short alpha = 255;

    public RepeatImage() {
        super();
        this.owner = Engine.context.stage;
    }

    public void readFrom(FrameState frame) {
        Engine.load(frame, this);
        this.image = (Sprite) Utils.readObject((byte) -21, true, false, frame);
        // readByte returns a signed byte, so the mask keeps alpha in 0 to 255.
        this.alpha = (short) (Engine.readByte(frame.owner) & 0xFF);
    }

    @Override
    public void draw(Sprite target) {
        Sprite img = this.image;
        // an image's rect holds its x, y, width and height
        if (img == null || img.rect == null || this.alpha == 0 || img.rect[2] <= 0 || img.rect[3] <= 0) {
            return;
        }
        for (int y = 0; y < this.height; y += img.rect[3]) {
            // The last row and column are cut to what remains of the box: a box 30 high with tiles
            // 12 high draws rows of 12, 12 and 6.
            short h = (short) Math.min(img.rect[3], this.height - y);
            for (int x = 0; x < this.width; x += img.rect[2]) {
                short w = (short) Math.min(img.rect[2], this.width - x);
                Engine.drawImage(img, (short) (this.posX + x), (short) (this.posY + y), (short) 0, (short) 0, w, h, this.alpha, target);
            }
        }
    }
}
