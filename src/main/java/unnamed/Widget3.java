/*
 * A base widget in a tree of ViewGroups, linked to a parent and to the next sibling, with a
 * position, a size, and flags for enabled and visible. setParent moves the widget between groups
 * and wraps the removal and the addition in onHide calls while it is displayed; onHide moves the
 * stage focus away from a widget that is being hidden. onAction reads or writes the geometry and
 * the visibility through a state's params for commands 1 to 5 and passes other commands to
 * EventHandler. focus moves the stage focus and gives Utils.moveFocus the difference in tree
 * depth. Subclasses supply draw.
 */
package unnamed;

public abstract class Widget3 extends EventHandler
{
    public short posX;
    public short posY;
    public short width;
    public short height;
    public boolean enabled;
    public boolean visible;
    public ViewGroup parent;
    /**
     * The next sibling in the parent's child chain; it is null for the last child.
     */
    public Widget3 next;
    /** Layout flags that bind the widget to a caption (GameState, Engine.bindWidget). */
    public int flags;
    
    public Widget3()
    {
        super();
        this.visible = true;
        this.enabled = true;
    }
    
    public Widget3 hitTest(final short x, final short y) {
        // Matches only when the widget is enabled and visible and the point lies inside it: a
        // disabled button (setEnabled(false), e.g. a list's arrow at the end) takes no touch.
        return (this.enabled && this.isVisible() && Engine.contains(x, y, this)) ? this : null;
    }
    
    /**
     * Hiding from the old parent happens before removal, and showing happens after the addition,
     * so onHide always sees the widget still or already attached; a null group only detaches it.
     */
    public void setParent(final ViewGroup group) {
        final ViewGroup previous = this.parent;
        if (previous != null) {
            if (Engine.isDisplayed(this)) {
                Utils.invalidate(this);
                this.onHide(false);
            }
            Engine.removeChild(this, previous);
        }
        this.parent = group;
        if (group != null) {
            Engine.addChild(this, group);
            if (Engine.isDisplayed(this)) {
                Utils.invalidate(this);
                this.onHide(true);
            }
        }
    }
    
    /**
     * Hiding the focused widget hands the focus back to the stage.
     */
    public void onHide(final boolean shown) {
        if (!shown) {
            final GameWorld stage = Engine.context.stage;
            if (stage.focused == this) {
                stage.focus();
            }
        }
    }

    
    /**
     * Write applies params to the widget; read stores its current values in params[4] and up. When
     * the state's kind is not 0, params[4] and params[5] act as a base: with params[0]=10 and
     * params[4]=100, x becomes 110.
     */
    @Override
    public void onAction(int cmd, boolean write, StateBase state) {
        if (write) {
            short valueX;
            short valueY;
            // Commands 4 and 5 do not use these values, so they are zeroed.
            if (cmd != 1 && cmd != 2 && cmd != 3) {
                valueY = 0;
                valueX = 0;
            }
            else {
                final int[] params = state.params;
                if (state.kind != 0) {
                    valueX = (short)(params[4] + params[0]);
                }
                else {
                    valueX = (short)params[0];
                }
                if (state.kind != 0) {
                    valueY = (short)(params[5] + params[1]);
                }
                else {
                    valueY = (short)params[1];
                }
            }
            switch (cmd) {
                case 1:
                    Engine.setPosition(valueX, valueY, this);
                    return;
                case 2:
                    Engine.setSize(valueX, valueY, this);
                    return;
                case 3:
                    // Command 3 resizes about the centre: with posX 0, width 100 and a new width
                    // 50, x becomes 0+50-25=25.
                    Engine.setFrame((short)(this.posX + (this.width >> 1) - (valueX >> 1)),
                            (short)(this.posY + (this.height >> 1) - (valueY >> 1)), valueX, valueY, this);
                    return;
                case 4: {
                    final int[] params = state.params;
                    short[] rect;
                    // With a nonzero kind, params[4] to params[7] are added to params[0] to
                    // params[3] as offsets.
                    if (state.kind != 0) {
                        final short x = (short)(params[0] + params[4]);
                        final short y = (short)(params[1] + params[5]);
                        final short w = (short)(params[2] + params[6]);
                        rect = Utils.makeRect(x, y, w, (short)(params[3] + params[7]));
                    }
                    else {
                        rect = Utils.makeRect((short)params[0], (short)params[1], (short)params[2], (short)params[3]);
                    }
                    Engine.setFrame(rect[0], rect[1], rect[2], rect[3], this);
                    return;
                }
                case 5:
                    // Bit 0 of the state's flags sets the visibility.
                    this.setVisible((Engine.getFlags(state) & 0x1) != 0x0);
                    return;
                default:
                    break;
            }
        }
        else {
            switch (cmd) {
                case 1:
                    state.params[4] = this.posX;
                    state.params[5] = this.posY;
                    return;
                case 2:
                // Commands 2 and 3 both report the current size.
                case 3:
                    state.params[4] = this.width;
                    state.params[5] = this.height;
                    return;
                case 4: {
                    final int[] params = state.params;
                    params[4] = this.posX;
                    params[5] = this.posY;
                    params[6] = this.width;
                    params[7] = this.height;
                    return;
                }
                case 5: {
                    final boolean shown = this.isVisible();
                    state.params[4] = shown ? 1 : 0;
                    return;
                }
                default:
                    break;
            }
        }
        // Commands outside 1 to 5, read or write, go on to EventHandler.
        super.onAction(cmd, write, state);
    }

    public boolean onChildKey(final Widget3 source, final int id, final int arg) {
        return false;
    }
    
    public boolean onChildEvent(final Widget3 source, final int id, final int arg) {
        return false;
    }
    
    /**
     * Changes act only when the flag really changes: refresh runs first, then the widget is
     * invalidated.
     */
    public void setVisible(final boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            this.refresh();
            Utils.invalidate(this);
        }
    }
    
    /**
     * Both depth counts include the widget itself. A target at depth 3 with the previous focus at
     * depth 2 passes 1. The stage's previous focus must not be null, since the loop reads its
     * parent.
     */
    public void focus() {
        final GameWorld stage = Engine.context.stage;
        final Widget3 focusTarget = this.getFocusTarget();
        final Widget3 previous = stage.focused;
        stage.focused = focusTarget;
        int newDepth = 0;
        Widget3 ancestor = focusTarget;
        do {
            ++newDepth;
            ancestor = ancestor.parent;
        } while (ancestor != null);
        int oldDepth = 0;
        Widget3 oldAncestor = previous;
        do {
            ++oldDepth;
            oldAncestor = oldAncestor.parent;
        } while (oldAncestor != null);
        Utils.moveFocus(previous, focusTarget, newDepth - oldDepth);
    }
    
    /**
     * Subclasses may return another widget to receive the focus instead of this one.
     */
    public Widget3 getFocusTarget() {
        return this;
    }
    
    /**
     * hitTest uses this check, so a subclass can override it to hide the widget from touches.
     */
    public boolean isVisible() {
        return this.visible;
    }
    
    public void refresh() {
    }
    
    public void onShow() {
    }

    /**
     * Focus entered (true) or left (false) the branch this widget heads. A hook: ViewGroup passes
     * it to its children.
     */
    public void onFocusChange(final boolean hasFocus) {
    }
    
    /**
     * Draws the widget onto the given sprite.
     */
    public abstract void draw(final Sprite sprite);
}
