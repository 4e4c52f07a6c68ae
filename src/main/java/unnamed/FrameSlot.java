package unnamed;

public final class FrameSlot extends TiledLayer {

    public int slotIndex;
    public TileEntry frame;

    public int[] slotValues;

    public FrameSlot() {
        slotValues = new int[1];
    }

    @Override
    public final void onAction(int action, boolean down, StateBase state) {
        // Action 7 moves the single slot value between this and state.params. On press it reads
        // params[0], plus params[4] when kind is nonzero. On release it writes slotIndex back to
        // params[4].
        if (action == 7) {
            if (down) {
                int[] values = slotValues;
                int last = 0;
                while (last < 1) {
                    values[last] = state.params[last];

                    if (state.kind != 0) {
                        values[last] += state.params[last + 4];
                    }
                    last++;
                }
                Utils.bindSlot(values[0], this);
            } else {
                int[] values = new int[1];

                values[0] = slotIndex;
                int last = 0;
                while (last < 1) {
                    state.params[last + 4] = values[last];
                    last++;
                }
            }
        } else {
            super.onAction(action, down, state);
        }
    }

    @Override
    public final void load(FrameState state) {
        // Clears any previous image before the base class loads the new frame state.
        image = null;
        super.load(state);
        frame = (TileEntry) Utils.loadTile((byte) 37, true, false, state);
        slotIndex = Utils.ownerIndex(state.owner);
        Utils.bindSlot(slotIndex, this);
    }

    @Override
    public final void draw(Sprite sprite) {
        // A slot without a loaded tile draws nothing.
        if (frame != null) {
            Utils.drawTile(slotIndex, sprite, posX, posY, width, height, alpha, repeatY, repeatX, frame);
        }
    }
}
