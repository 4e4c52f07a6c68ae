package unnamed;

public final class CheckBoxWidget extends GameSprite
{

    public PlaybackSession checkBundle;

    public CheckBoxWidget(int kind, int layoutId)
    {
        super(kind, layoutId);
        checkBundle = new PlaybackSession(false, true);
        Engine.register(checkBundle, this);
    }

    @Override
    public final void end()
    {
        super.end();
    }

    @Override
    public final void refresh()
    {
        // Cell 1 is shown only while selector is checked at 0.
        super.refresh();
        boolean checked = Engine.isChecked(selector, 0);
        ViewGroup cell = checkBundle.manager.targets[1];
        cell.setVisible(checked);
        // The check box is updated after both refresh and finish.
        Utils.updateCheckBox(this);
    }

    /**
     * The check box is the selector's selected button: its code (a click on it, or command A while it
     * has the focus) toggles its check, and the mark follows.
     */
    @Override
    public final boolean isCodeSet(int code)
    {
        TimedWidget box = selector != null && selector.selectedIndex >= 0 && selector.selectedIndex < selector.itemCount
                ? Utils.buttonAt(selector.selectedIndex, selector) : null;
        if (box != null && code == box.code)
        {
            box.checked = !box.checked;
            Utils.updateCheckBox(this);
            return true;
        }
        return super.isCodeSet(code);
    }

    @Override
    public final void begin()
    {
        super.begin();
        // The session's root view comes from element 4 of the frame.
        final ViewGroup root = (ViewGroup)Engine.getElement(4, frame);
        checkBundle.rootView = root;
    }

    @Override
    public final void finish()
    {
        super.finish();
        Utils.updateCheckBox(this);
    }

    @Override
    public final void init()
    {
        super.init();
    }
}
