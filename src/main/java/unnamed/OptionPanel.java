/*
 * Panel that binds eight frame slots from its skin's entry state and shows or hides them by three
 * flags fixed at construction. refresh must fill slots before attach reads them, since the entries
 * start null and release nulls them again.
 */
package unnamed;

public final class OptionPanel extends Screen2
{
    public FrameSlot[] slots = null;
    public int slotCount;
    public boolean locked;
    public boolean allowEdit;
    public boolean allowExport;

    public OptionPanel(boolean locked, boolean allowEdit, boolean allowExport)
    {
        super(1077739574);
        slots = new FrameSlot[8];
        slotCount = 9;
        this.locked = locked;
        this.allowEdit = allowEdit;
        this.allowExport = allowExport;
    }

    @Override
    public final void release()
    {
        for (int i = 0; i < slots.length; ++i)
        {
            slots[i] = null;
        }
        super.release();
    }

    @Override
    public final void refresh()
    {
        super.refresh();
        FrameState state = skin.entry;
        // child 6 is the owning group, children 7 to 14 are the slots
        owner = (ViewGroup) Engine.getElement(6, state);
        int i = 0;
        while (i < 8)
        {
            slots[i] = (FrameSlot) Engine.getElement(i + 7, state);
            i++;
        }
    }

    @Override
    public final void attach(ViewGroup group)
    {
        super.attach(group);
        int i = 0;
        // Slots 0 to 2 show only when unlocked; slot 5 shows when locked, slots 6 and 7 also need
        // allowEdit or allowExport; slots 3 and 4 keep their visibility.
        while (i <= 2)
        {
            slots[i].setVisible(!locked);
            i++;
        }
        slots[5].setVisible(locked);
        slots[6].setVisible(locked && allowEdit);
        slots[7].setVisible(locked && allowExport);
    }
}
