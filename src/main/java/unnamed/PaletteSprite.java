package unnamed;

/**
 * A colored rectangle widget whose alpha value (paletteIndex) and three color channels are read
 * and written through onAction. Property 6 carries paletteIndex and property 8 carries the colors,
 * each in the direction set by write, and any other property goes to the superclass. draw fills
 * the widget's rectangle with these colors, adding bit 256 to the alpha when flipped is set.
 */
public final class PaletteSprite extends Widget3
{

    /**
     * Channel values that property 8 exports when read.
     */
    public short colors[];
    public short paletteIndex;
    public boolean flipped;

    public PaletteSprite()
    {
        super();
        // 255 is used unchanged as the draw alpha until property 6 writes another value.
        paletteIndex = 255;
        colors = new short[3];
    }

    @Override
    public final void onAction(int property, boolean write, StateBase state)
    {
        switch(property)
        {
            default:
                super.onAction(property, write, state);
                break;

            // With write set, the value is read in. A change marks the sprite dirty and an equal
            // value is ignored. Without write, the index is written to params[4].
            case 6:
                if(write)
                {
                    short alpha = (short)Engine.readValue(state);
                    if(paletteIndex == alpha)
                        break;
                    paletteIndex = alpha;
                    Utils.markDirty(this);
                } else
                {
                    state.params[4] = paletteIndex;
                }
                break;

            case 8:
                if(write)
                {
                    int params[] = state.params;
                    short colors[] = new short[3];
                    // A nonzero state kind adds params[4] through params[6] to params[0] through
                    // params[2], while kind 0 takes params[0] through params[2] alone.
                    if(state.kind != 0)
                    {
                        // add the offsets and wrap each channel to a byte
                        int red = params[0] + params[4];
                        // Example: 200 + 100 = 300, (byte)300 is 44, and 44 & 0xff stays 44, so
                        // each channel wraps modulo 256; a sum of -1 becomes 255.
                        int redByte = (byte)red;
                        red = redByte & 0xff;
                        colors[0] = (short)red;
                        int green = params[1] + params[5];
                        green = (byte)green;
                        green &= 0xff;
                        colors[1] = (short)green;
                        int blue = params[2] + params[6];
                        blue = (byte)blue;
                        blue &= 0xff;
                        colors[2] = (short)blue;
                    } else
                    {
                        int value = params[0];
                        value = (byte)value;
                        value &= 0xff;
                        colors[0] = (short)value;
                        value = params[1];
                        value = (byte)value;
                        value &= 0xff;
                        colors[1] = (short)value;
                        value = params[2];
                        value = (byte)value;
                        value &= 0xff;
                        colors[2] = (short)value;
                    }
                    // A fresh array is handed over on each write, and this.colors is not assigned
                    // in this method.
                    Engine.setColors(colors, this);
                    break;
                }

                // Without write, the current colors are exported to params[4] through params[6].
                int params[] = state.params;
                short colors[] = this.colors;
                int value = colors[0];
                // These are the same slots that a kind-nonzero write reads as offsets, and
                // property 6 also uses params[4].
                params[4] = value;
                value = colors[1];
                params[5] = value;
                value = colors[2];
                params[6] = value;
                break;
        }
    }

    @Override
    public final void draw(Sprite g)
    {
        short x = posX;
        short y = posY;
        short h = height;
        short w = width;
        if(flipped)
        {
            // The OR keeps the low byte and sets bit 8, so 255 becomes 511.
            short alpha = (short)(paletteIndex | 256);
            g.drawRect(x, y, w, h, true, colors[0], colors[1], colors[2], alpha);
        } else
        {
            g.drawRect(x, y, w, h, true, colors[0], colors[1], colors[2], paletteIndex);
            return;
        }
    }
}
