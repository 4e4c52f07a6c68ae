package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws onto the assigned Android canvas with one shared Paint. Every draw call overwrites the
 * Paint's colour or alpha.
 */
public final class CanvasRenderer extends Sprite {

    public Canvas canvas;
    public Paint paint;
    public Rect clipRect;
    public CanvasRenderer(int[] dimensions)
    {
        super(dimensions);
        paint = new Paint();
        paint.setAntiAlias(true);
        clipRect = new Rect();
        // the clip box starts as the whole display (dimensions holds its width and height)
        this.clipWidth = (short) dimensions[0];
        this.clipHeight = (short) dimensions[1];
    }
    /**
     * Intersects the rectangle with the clip box (clipX, clipY) of size clipWidth by clipHeight. For example,
     * a clip x of 10 with width 100 and a rect x of 0 with width 50 gives x 10, width 40.
     */
    private void fillClippedRect(short xCoord, short yCoord, short width, short height) {
        int clipRight = this.clipX + this.clipWidth;
        int clipBottom = this.clipY + this.clipHeight;
        int drawRight = xCoord + width;
        int drawBottom = yCoord + height;
        if (this.clipX > xCoord) { xCoord = this.clipX; }
        if (this.clipY > yCoord) { yCoord = this.clipY; }
        if (clipRight < drawRight) { drawRight = clipRight; }
        if (clipBottom < drawBottom) { drawBottom = clipBottom; }
        width = (short)(drawRight - xCoord);
        height = (short)(drawBottom - yCoord);
        // An empty or inverted intersection draws nothing.
        if (width > 0 && height > 0) {
            Engine.setClip(xCoord, yCoord, width, height, this);
            this.paint.setStyle(Paint.Style.FILL);
            clipRect.set(xCoord, yCoord, xCoord + width, yCoord + height);
            this.canvas.drawRect(clipRect, this.paint);
        }
    }
    @Override
    public final void drawCell(Sprite source, int xCoord, int yCoord, int srcX, int srcY, int width, int height, byte mode, short opacity)
    {
        this.paint.setAlpha(opacity);
        Engine.setClip(xCoord, yCoord, width, height, this);
        if (mode == 0) {
            // The bitmap is offset so that (srcX, srcY) lands on (xCoord, yCoord), and setClip
            // limits drawing to the cell.
            this.canvas.drawBitmap(source.toBitmap(), xCoord - srcX, yCoord - srcY, this.paint);
        } else {
            this.clipRect.set(srcX, srcY, srcX + width, srcY + height);
            Rect dst = new Rect(xCoord, yCoord, xCoord + width, yCoord + height);
            // save/restore keeps the mirroring scale from leaking into later draws.
            this.canvas.save();
            // Bit 1 mirrors horizontally, bit 0 vertically, around the cell's centre
            this.canvas.scale((mode & 2) != 0 ? -1.0f : 1.0f, (mode & 1) != 0 ? -1.0f : 1.0f,
                    (width / 2) + xCoord, (height / 2) + yCoord);
            this.canvas.drawBitmap(source.toBitmap(), this.clipRect, dst, this.paint);
            this.canvas.restore();
        }
    }
    @Override
    public final void drawRect(short x, short y, short width, short height, boolean filled, int red, int green, int blue, short opacity) {
        paint.setARGB(opacity, red, green, blue);
        // originX and originY are the translation of the drawing origin.
        short xCoord = (short)(this.originX + x);
        short yCoord = (short)(this.originY + y);
        // An outline is four 1-pixel strips. Each strip is drawn only when its side lies within
        // the clip box.
        if (!filled) {
            if (this.clipY <= yCoord) fillClippedRect(xCoord, yCoord, width, (short)1);
            if (this.clipX <= xCoord) fillClippedRect(xCoord, yCoord, (short)1, height);
            if (this.clipY + this.clipHeight >= yCoord + height) fillClippedRect(xCoord, (short)(yCoord + height - 1), width, (short)1);
            if (this.clipX + this.clipWidth >= xCoord + width) fillClippedRect((short)(xCoord + width - 1), yCoord, (short)1, height);
        }
        else {
            fillClippedRect(xCoord, yCoord, width, height);
        }
    }
    @Override
    public final void drawPolygon(short x1, short y1, short x2, short y2, short[] color, short opacity)
    {
        int pX1 = x1 + this.originX;
        int pY1 = y1 + this.originY;
        int pX2 = x2 + this.originX;
        int pY2 = y2 + this.originY;
        // Lines are clipped to the whole clip box, not to their own bounds.
        Engine.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight, this);
        this.paint.setARGB(opacity, color[0], color[1], color[2]);
        this.canvas.drawLine(pX1, pY1, pX2, pY2, this.paint);
    }
    /** A display has no bitmap of its own to copy from: it is only drawn to. */
    @Override
    public final android.graphics.Bitmap toBitmap() {
        return null;
    }
    @Override
    public final void applyClip() {
        Engine.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight, this);
    }
}
