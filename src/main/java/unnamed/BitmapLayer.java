/*
 * A Sprite backed by an Android Bitmap. toBitmap hands the bitmap out as a draw source. Each draw
 * method paints onto it through a fresh Canvas on every call, and does nothing when the bitmap is
 * null or immutable.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapLayer extends Sprite {
    public Bitmap bitmap;
    public byte type;

    public BitmapLayer(int type) {
        this.type = (byte) type;

        // Both branches set the low 16 bits of frameIndex to 35072 and keep the high half, so type
        // does not change the result.
        if (type != 1) {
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

    /**
     * A canvas over the bitmap when it is mutable (null otherwise), so an image can be composed
     * from others. The draw calls below take CanvasRenderer's arguments, without clip box or
     * origin.
     */
    public final android.graphics.Canvas canvas() {
        return bitmap != null && bitmap.isMutable() ? new android.graphics.Canvas(bitmap) : null;
    }

    @Override
    public final void drawCell(Sprite source, int x, int y, int srcX, int srcY, int width, int height, byte mode, short alpha) {
        android.graphics.Canvas canvas = canvas();
        if (canvas == null || source.toBitmap() == null) {
            return;
        }
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setAlpha(alpha);
        canvas.save();
        // Mode bit 2 mirrors horizontally and bit 1 vertically, both about the centre of the
        // destination rectangle; the source is copied unscaled, width by height pixels.
        canvas.scale((mode & 2) != 0 ? -1.0f : 1.0f, (mode & 1) != 0 ? -1.0f : 1.0f, x + width / 2.0f, y + height / 2.0f);
        canvas.drawBitmap(source.toBitmap(), new android.graphics.Rect(srcX, srcY, srcX + width, srcY + height),
                new android.graphics.Rect(x, y, x + width, y + height), paint);
        canvas.restore();
    }

    @Override
    public final void drawRect(short x, short y, short w, short h, boolean filled, int red, int green, int blue, short alpha) {
        android.graphics.Canvas canvas = canvas();
        if (canvas == null) {
            return;
        }
        android.graphics.Paint paint = new android.graphics.Paint();
        // Only the low byte of alpha is used, so 256 draws fully transparent.
        paint.setARGB(alpha & 0xFF, red, green, blue);
        paint.setStyle(filled ? android.graphics.Paint.Style.FILL : android.graphics.Paint.Style.STROKE);
        canvas.drawRect(x, y, x + w, y + h, paint);
    }

    @Override
    public final void drawPolygon(short x1, short y1, short x2, short y2, short[] color, short alpha) {
        android.graphics.Canvas canvas = canvas();
        if (canvas == null) {
            return;
        }
        android.graphics.Paint paint = new android.graphics.Paint();
        // A single line from (x1, y1) to (x2, y2) in the colour color[0], color[1], color[2]; the
        // array needs at least three entries.
        paint.setARGB(alpha & 0xFF, color[0], color[1], color[2]);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }
}
