/*
 * A tiled layer that draws one tile of a TileEntry frame, chosen by slotIndex. load clears the
 * image, reads the frame (tile kind 37) and the index from the state, then binds that slot. Action
 * 7 moves the slot value through state.params. draw paints only once a frame has been loaded.
 */
package unnamed;

public final class FrameSlot extends TiledLayer {

    public int slotIndex;
    public TileEntry frame;

    public int[] slotValues;

    public FrameSlot() {
        slotValues = new int[1];
    }

    @Override
    public final void onAction(int action, boolean write, StateBase state) {
        // Action 7 moves the single slot value between this and state.params. On write it reads
        // params[0], plus params[4] when kind is nonzero. Otherwise it writes slotIndex back to
        // params[4].
        if (action == 7) {
            if (write) {
                int[] values = slotValues;
                int i = 0;
                while (i < 1) {
                    values[i] = state.params[i];

                    if (state.kind != 0) {
                        // For example, params[0] = 3 and params[4] = 2 with a nonzero kind bind
                        // slot 5.
                        values[i] += state.params[i + 4];
                    }
                    i++;
                }
                Utils.bindSlot(values[0], this);
            } else {
                int[] values = new int[1];

                values[0] = slotIndex;
                int i = 0;
                while (i < 1) {
                    state.params[i + 4] = values[i];
                    i++;
                }
            }
        } else {
            super.onAction(action, write, state);
        }
    }

    @Override
    public final void load(FrameState state) {
        // Cleared before super.load, so no image from a previous load carries over.
        image = null;
        super.load(state);
        frame = (TileEntry) Utils.loadTile((byte) 37, true, false, state);
        slotIndex = Utils.readIndex(state.owner);
        Utils.bindSlot(slotIndex, this);
    }

    @Override
    public final void draw(Sprite sprite) {
        if (frame != null) {
            Utils.drawTile(slotIndex, sprite, posX, posY, width, height, alpha, repeatY, repeatX, frame);
        }
    }
}
