package unnamed;

import android.graphics.Bitmap;

public final class BitmapLayer extends Sprite {
    public Bitmap bitmap;
    public byte type;

    public BitmapLayer(int i) {
        type = (byte) i;

        // Both branches give the same result: the low 16 bits of frameIndex become 35072 (0x8900)
        // and the high half is kept. So type does not affect frameIndex.
        if (i != 1) {
            frameIndex &= 0xFFFF0000;
            frameIndex |= 35072;
        } else {
            frameIndex &= 0xFFFF0000;
            frameIndex |= 35072;
        }
    }

    @Override
    public final Bitmap toBitmap() {
        return bitmap;
    }
}
