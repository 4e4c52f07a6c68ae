/*
 * A non-vertical item list with one selected index, whose flags byte shapes movement. Bit 1 limits
 * moves and key lookup to linked items, and bit 2 wraps moves around the ends. Bit 4 is passed to
 * selectItem when a child is picked. moveSelectionBy finds the next index and either hands it to
 * Utils.selectItem or stores it directly. updateArrows enables the arrows from the selection and
 * the outermost linked items.
 */
package unnamed;

public final class ItemSelector extends ItemList {

    public int pendingIndex;
    public int selectedIndex;
    public byte flags;

    public ItemSelector() {
        pendingIndex = -1;
        selectedIndex = -1;
        flags = 1;
        vertical = false;
    }

    @Override
    public final void updateArrows() {
        if (upArrow != null) {
            // Up is enabled while the selection is below the last linked item, and down while it
            // is above the first. With no linked item both ends stay -1, so up is off and down is
            // on for any selection from 0.
            boolean wrapAround = (flags & 2) != 0;
            if (!wrapAround) {
                int sel = selectedIndex;
                int last = itemCount - 1;

                int firstLinked = -1;
                int lastLinked = -1;

                // Each pass checks one item from each end; -1 | 4 is -1, so the loop goes on until
                // both ends are found.
                for (int i = 0; i < itemCount; i++) {
                    if (firstLinked == -1) {
                        TimedWidget tw = (TimedWidget) items[i];
                        if (tw.linked) firstLinked = i;
                    }
                    if (lastLinked == -1) {
                        TimedWidget tw = (TimedWidget) items[last - i];
                        if (tw.linked) lastLinked = last - i;
                    }
                    // stop once both ends have been found
                    if ((firstLinked | lastLinked) != -1) break;
                }

                Engine.setEnabled(sel < lastLinked, upArrow);
                Engine.setEnabled(sel > firstLinked, downArrow);
            } else {
                Engine.setEnabled(true, upArrow);
                Engine.setEnabled(true, downArrow);
            }
        }
    }

    @Override
    public final void moveSelection(int delta) {
        moveSelectionBy(delta, true);
    }

    @Override
    public final void moveSelectionBy(int delta, boolean notify) {
        int current = selectedIndex;
        int newIndex = current;
        boolean wrap = (flags & 2) != 0;

        boolean enableCheck = false;
        boolean checkLinked = false;
        int steps = 0;

        if ((flags & 1) != 0) {
            checkLinked = true;
            enableCheck = true;
        }

        // Example with five items and no wrap: from 4 with delta +1, the candidate 5 becomes 0,
        // which differs from the candidate, so the step is undone back to 4. With wrap the same
        // move gives 0, and from no selection delta -1 gives 4.
        do {
            int candidate = newIndex + delta;

            if (candidate < 0) {
                newIndex = itemCount - 1;
            } else {
                newIndex = candidate;
            }

            if (newIndex >= itemCount) {
                newIndex = 0;
            }

            if (wrap) {
                // A full circle back to the start (from no selection, one pass over the items)
                // ends the search, so a list with no linked item cannot loop forever.
                if (newIndex == current || ++steps > itemCount) {
                    newIndex = current;
                    break;
                }
            } else {
                // Without wrap, leaving the range undoes the step and keeps the last in-range
                // index (none, from no selection). If that item is unlinked, the old selection is
                // kept.
                if (newIndex != candidate) {
                    newIndex = candidate - delta;
                    if (enableCheck && newIndex >= 0) {
                        TimedWidget tw = (TimedWidget) items[newIndex];
                        if (!tw.linked) newIndex = selectedIndex;
                    }
                    break;
                }
            }

        } while (checkLinked && !((TimedWidget) items[newIndex]).linked);

        if (notify) {
            // With notify, a differing pendingIndex is first copied into selectedIndex, then
            // Utils.selectItem gets the new index. Without notify, the index is stored with no
            // call.
            if (pendingIndex != selectedIndex) {
                selectedIndex = pendingIndex;
            }
            Utils.selectItem(newIndex, true, true, false, this);
        } else {
            selectedIndex = newIndex;
        }
    }

    @Override
    public final void readFrom(FrameState state) {
        super.readFrom(state);
        int idx = Utils.readIndex(state.owner);
        flags = Engine.loadFlags(state.owner);
        // A negative stored index leaves the selection as it is.
        if (idx >= 0) {
            Utils.selectItem(idx, false, false, true, this);
        }
    }

    @Override
    public final boolean handleCustomKey(int code, int key) {
        boolean result = false;
        boolean checkLinked = (this.flags & 1) != 0;

        // The first item whose lastKey equals key wins; with bit 1, unlinked items are passed
        // over. Code -121 arms the item with false, any other code with true.
        for (int i = 0; i < itemCount; i++) {
            TimedWidget item = (TimedWidget) items[i];

            if (item.linked || !checkLinked) {
                if (key == item.lastKey) {
                    Utils.selectItem(i, true, true, true, this);
                    Utils.armTimed(code != -121, item);
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public final boolean onChildEvent(Widget3 widget, int event, int data) {
        if (-124 == event) {
            for (int i = 0; i < itemCount; i++) {
                Widget3 target = (Widget3) Utils.getItem(i, this);
                if (Engine.matches(widget, target)) {
                    Utils.selectItem(i, (flags & 4) != 0, false, true, this);
                    Engine.dispatchEvent(this, -106, data, this);
                    // Setting i to itemCount stops at the first matching child; super.onChildEvent
                    // runs whether or not a child matched.
                    i = itemCount;
                }
            }
        }

        return super.onChildEvent(widget, event, data);
    }

    @Override
    public final Widget3 getFocusTarget() {
        // With no selection the list itself takes focus; otherwise the selected item supplies the
        // target.
        return selectedIndex == -1 ? this : Engine.itemAt(selectedIndex, this).getFocusTarget();
    }
}
