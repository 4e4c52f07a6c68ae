/*
 * A grid battle screen that shows a terrain view with a cursor and labels the cell under it. Input
 * goes first to the touchState entries, and only what they leave acts on the terrain, the cursor,
 * the panel or a pending item. The lifecycle runs in order: init asks for the skin, isReady waits
 * for skin and terrain, begin takes the three label templates, focus places the terrain and binds
 * the command keys, and end releases all of this. onTick rebuilds the labels only after a cursor
 * move, a terrain change or a focus.
 */
package unnamed;

public final class BattleScreen extends Screen {
    /**
     * Three text templates, one per cell class chosen in onTick (0 primary, 1 secondary, 2 other);
     * begin fills them and end clears them.
     */
    public BigNumber labelTemplates[] = null;
    /**
     * The stage's session, taken once at construction; onTick passes it to Engine.checkSession to
     * decide whether the terrain needs a refresh.
     */
    public SessionManager worldRef = ((GameScreen2)Engine.context.stage).state.session;
    public TerrainView terrain = new TerrainView();
    public EntryTable touchState = new EntryTable();
    /**
     * The cell whose labels are now shown, compared by reference so the labels are rebuilt only
     * when the cursor reaches a different cell.
     */
    public SlotPair lastTarget;
    /**
     * An item waiting for a command: code -46 runs its action 6, and it may take other codes
     * before super does.
     */
    public ActionHandler pendingItem;
    public ViewSettings skin;
    public boolean labelsDirty;

    /** The battle's layout (Utils.openScreen): content group 0 with the anchor 12, texts 18 to 32. */
    public static final int LAYOUT = 1077632201;

    public BattleScreen(int kind, int layoutId) {
        super(kind, layoutId);
        labelTemplates = new BigNumber[3];
        // slotLimit is set after super, so it replaces any value the base constructor gave.
        slotLimit = 4;
    }

    @Override
    public final void onSelect(byte type)
    {
        super.onSelect(type);
        // Types 3 and 11 drop a pending item: it leaves touchState, is disposed and cleared, and
        // command 32 is shown again; other types only reach super.
        switch (type)
        {
        case 3:
        case 11:
            if (pendingItem != null)
            {
                Utils.releaseItem(pendingItem, touchState);
                Utils.disposeItem(pendingItem);
                pendingItem = null;
                Utils.showCommand(32, this);
            }
            return;
        }
    }

    @Override
    public final void onTick(int i, int j)
    {
        // When the touch entries consume the tick, the label work and super.onTick are both
        // skipped.
        if (Utils.updateEntries(i, j, touchState))
            return;
        
        if (Engine.checkSession(j, worldRef))
            Utils.refreshTerrain(false, terrain);
        
        // Labels refresh only after a cursor move or a terrain change. labelsDirty is then cleared so
        // the work is not repeated on every resize.
        if (labelsDirty || terrain.changed)
        {
            GridCursor cursor = terrain.cursor;
            int column = Utils.getColumn(cursor);
            int row = Engine.getRow(cursor);
            // The session is looked up again from the stage here rather than taken from worldRef.
            SessionState session = Utils.getSession(((GameScreen2)Engine.context.stage).state.session);
            SlotPair slotpair;
            // With no cell at the cursor, slotpair stays null and the labels are cleared below.
            if (Engine.hasCell(column, row, session))
                slotpair = (SlotPair)Utils.getCell(column, row, session);
            else
                slotpair = null;
            
            if (slotpair != lastTarget)
            {
                if (slotpair != null)
                {
                    BigNumber label = Utils.getLabel(skin, slotpair.kind, 0);
                    // The cell's kind and code choose the template: primary gives 0, otherwise
                    // secondary gives 1, anything else 2.
                    int template = Utils.isPrimary(slotpair.kind, slotpair.code) ? 0 : (Utils.isSecondary(slotpair.kind, slotpair.code) ? 1 : 2);
                    // A new text is built from the template each time, so the templates stay
                    // unchanged for later cells.
                    BigNumber text = new BigNumber(labelTemplates[template], 0);
                    short tint = slotpair.tint;
                    int value = Engine.getSlotValue(slotpair);
                    Engine.addShort(text, (byte)37, tint);
                    Engine.addInt(text, (byte)37, value);
                    Utils.setLabels(label, text, terrain);
                } else
                {
                    Utils.setLabels(null, null, terrain);
                }
                // The target is recorded even when it is null, so moving off a cell clears the
                // labels only once.
                lastTarget = slotpair;
            }
            // The command shown depends on whether the cursor's cell is occupied: 32 if it is, 23
            // if not.
            if (Utils.isOccupied(cursor))
                Utils.showCommand(32, this);
            else
                Utils.showCommand(23, this);
            
            labelsDirty = false;
        }
        super.onTick(i, j);
    }

    @Override
    public final boolean toggleStick(byte type, short points[])
    {
        super.toggleStick(type, points);
        // A press that the touch entries do not take is dispatched to the screen; either way the
        // press counts as handled.
        if (!Engine.handlePress(points, touchState))
            Engine.dispatchTouch(points, this);
        
        return true;
    }

    @Override
    public final boolean handleAux(int key)
    {
        if (Utils.handleKey(key, touchState))
            return true;
        
        // A key that the touch entries refuse first resets the terrain cursor, and then super sees
        // it.
        Engine.resetCursor(terrain.cursor);
        
        return super.handleAux(key);
    }

    @Override
    public final boolean clearDirection(byte type, short points[])
    {
        super.clearDirection(type, points);
        if (Engine.handleRelease(type, points, touchState))
            return true;
        
        // The close button is tested before the open button, so a point inside both closes the
        // panel.
        if (Utils.isInside(terrain.closeButton, points, 0, 0, 0, 0))
            Utils.closePanel(terrain);
        else if (Utils.isInside(terrain.openButton, points, 0, 0, 0, 0))
            Engine.openPanel(terrain);
        else
            Engine.dispatchTouch(points, this);
        
        return true;
    }

    @Override
    public final boolean isCodeSet(int code)
    {
        boolean handled;
        // -60 always closes the screen; -46 acts only while an item is pending, and its answer is
        // that item action's result.
        if (code == -60)
        {
            Utils.closeScreen(this);
            handled = true;
        } else
        if (code == -46 && pendingItem != null)
            handled = Engine.runItemAction(6, pendingItem);
        else
            handled = false;
        
        // With code -46 and no pending item, handled is false and pendingItem is null, so the code
        // goes to super.
        if (handled || pendingItem != null && Engine.itemHandlesKey(code, pendingItem))
            return true;
        else
            return super.isCodeSet(code);
    }

    @Override
    public final void end()
    {
        // The terrain is detached and unparented before the entries and templates are dropped, and
        // the skin is released before super.end runs.
        Engine.detachTerrain(terrain);
        terrain.setParent((ViewGroup)null);
        Utils.clearEntries(touchState);
        for (int i = 0; i < labelTemplates.length; i++)
            labelTemplates[i] = null;

        Engine.releaseSkin(skin);
        skin = null;
        lastTarget = null;
        super.end();
    }

    @Override
    public final boolean trackStick(byte type, short points[])
    {
        super.trackStick(type, points);
        // Drags go to the touch entries and are always reported as handled.
        if (Utils.handleDrag(points, touchState));
        return true;
    }

    @Override
    public final boolean handleOther(int code)
    {
        if (Engine.handleTouchKey(code, touchState))
            return true;
        
        boolean handled;
        GridCursor cursor = terrain.cursor;
        
        switch (code)
        {

        case -1: 
            // -1 toggles the side panel according to terrain.opened.
            if (terrain.opened)
            {
                Utils.closePanel(terrain);
                handled = true;
            } else
            {
                Engine.openPanel(terrain);
                handled = true;
            }
        break;

        // Codes 1 to 4 move the cursor. labelsDirty forces the labels to refresh on the next resize.
        case 1:
        case 2:
        case 3:
        case 4:
            Engine.moveCursor(Engine.toDirection(code), cursor);
            Utils.refreshTerrain(false, terrain);
            labelsDirty = true;
            handled = true;
        break;

        // Code 5 closes the screen; every other unlisted code falls through to super.
        case 5:
            Utils.closeScreen(this);
            handled = true;
        break;

        default:
            handled = false;
        break;
        }
        
        if (handled)
            return true;
        else
            return super.handleOther(code);
    }

    @Override
    public final boolean isReady()
    {
        // Short-circuit order matters: before init, skin is null, so isReady is false without
        // calling isSkinReady.
        return super.isReady() && skin != null && Engine.isSkinReady(skin) && Utils.isTerrainReady(terrain);
    }

    @Override
    public final void focus()
    {
        super.focus();
        Engine.prepareTerrain(terrain);
        terrain.setParent(target);
        Widget3 anchor = (Widget3)Engine.getElement(12, frame);
        Widget3 widget = terrain;
        ViewGroup parent = widget.parent;
        
        // Moves selection to sit right after anchor, element 12. overlay is updated when anchor
        // was last. Skipped when first and last child are the same, or when selection is the
        // anchor.
        if (parent.overlay != parent.children && widget != anchor)
        {
            
            Engine.removeChild(widget, parent);
            Widget3 next = anchor.next;
            if (next == null)
                parent.overlay = widget;
            
            widget.next = next;
            anchor.next = widget;
        }
        // labelsDirty makes the next onTick rebuild the labels for the cursor's current cell.
        Utils.invalidate(widget);
        labelsDirty = true;
        // Keys -60 and -46 match the codes that isCodeSet acts on.
        Engine.setCommandLabel((BigNumber)Engine.getElement(32, frame), cursorA);
        Utils.setCommandKey(-60, cursorA);
        Engine.setCommandLabel((BigNumber)Engine.getElement(29, frame), cursorB);
        Utils.setCommandKey(-46, cursorB);
    }

    @Override
    public final void init()
    {
        super.init();
        Utils.invalidate(terrain);
        // The terrain reports to this screen.
        terrain.listener = this;
        int skinId;
        // Session index 1 gets its own skin id; any other index gets the default one.
        switch (Utils.getSession(((GameScreen2)Engine.context.stage).state.session).index)
        {
        case 1:
            skinId = -2144305135;
            break;

        default:
            skinId = -2144468976;
            break;
        }
        skin = Utils.createSkin(skinId);
    }

    @Override
    public final void begin()
    {
        super.begin();
        Utils.attachTerrain(terrain);
        
        // Templates 0 to 2 are elements 18 to 20 of the frame, in the order onTick indexes them.
        for (int i = 0; i < 3; i++)
            labelTemplates[i] = (BigNumber)Engine.getElement(i + 18, frame);
        
    }

    @Override
    public final boolean confirm()
    {
        super.confirm();
        // Confirm closes the screen only when no touch entries are left; otherwise it is absorbed
        // without effect.
        if (touchState.size <= 0)
            Utils.closeScreen(this);
        
        return true;
    }

    @Override
    public final BaseWidget getOwner()
    {
        return terrain;
    }
}
