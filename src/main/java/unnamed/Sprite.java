package unnamed;

import android.graphics.Bitmap;

/**
 * Subclasses supply cell, rect and polygon drawing and bitmap conversion. tick does nothing unless
 * overridden.
 */
public abstract class Sprite {
    public short originY;
    public short clipHeight;
    public short originX;
    public short clipX;
    public int frameIndex;
    public boolean loaded;
    public int lastFrame;
    public byte pixels[] = null;
    public int palette[] = null;
    public short clipWidth;
    public short clipY;
    public boolean flipped;
    public short xs[];
    public short ys[];
    public short ws[];
    public short hs[];
    public int offsets[];
    public short rect[];
    public int size;

    /**
     * This form leaves ws, hs, offsets, rect and palette unset.
     */
    public Sprite() {
        xs = new short[3];
        ys = new short[3];
    }

    /**
     * dimensions needs at least two entries. The first becomes both the rect width and size, and
     * the second the rect height. Both are cast to short.
     */
    public Sprite(int dimensions[]) {
        ys = new short[3];
        xs = new short[3];
        ws = new short[3];
        hs = new short[3];
        offsets = new int[3];
        lastFrame = -1;
        loaded = true;
        palette = Utils.newPixels(dimensions);
        rect = Utils.makeRect((short)0, (short)0, (short)dimensions[0], (short)dimensions[1]);
        size = dimensions[0];
    }

    public void tick()
    {
    }

    /**
     * Applies the clip box (clipX, clipY, clipWidth, clipHeight) to the output. A hook: only a sprite with
     * an output (CanvasRenderer) has one.
     */
    public void applyClip()
    {
    }

    /** Draws what is buffered. A hook: sprites that draw at once have nothing to flush. */
    public void flush()
    {
    }

    /** Same as drawRect. */
    public void fillRect(short x, short y, short w, short h, boolean filled, int red, int green, int blue, short alpha)
    {
        drawRect(x, y, w, h, filled, red, green, blue, alpha);
    }

    /** A line from (x1, y1) to (x2, y2) in colour (r, g, b shorts, see Engine.rgb). */
    public void drawLine(short x1, short y1, short x2, short y2, short[] color, short alpha)
    {
        drawPolygon(x1, y1, x2, y2, color, alpha);
    }

    public abstract void drawCell(Sprite source, int x, int y, int srcX, int srcY, int width, int height,
            byte mode, short alpha);

    public abstract void drawRect(short x, short y, short w, short h, boolean filled, int red, int green,
            int blue, short alpha);

    public abstract void drawPolygon(short x1, short y1, short x2, short y2, short color[], short alpha);

    public abstract Bitmap toBitmap();
}
