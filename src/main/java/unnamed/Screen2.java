package unnamed;

public class Screen2 extends ListenerProxy {
    public int index;
    public ViewGroup owner;
    public Handler children2[];
    public int count;
    public Widget3 root;
    public ViewSettings skin;

    /**
     * Holds at most 16 handlers. count says how many leading slots are in use.
     */
    public Screen2(int i)
    {
        children2 = null;
        index = i;
        children2 = new Handler[16];
        enabled = false;
    }

    /**
     * After release, skin and root are null, so create must run again before isReady can return
     * true.
     */
    public void release()
    {
        Utils.stopAll(Engine.getBackdropSource());
        enabled = true;
        
        for (int i = 0; i < count; i++)
            children2[i].release();

        if (owner != null)
        {
            owner.setParent((ViewGroup)null);
            owner = null;
        }
        
        setParent((ViewGroup)null);
        Engine.releaseSkin(skin);
        skin = null;
        root = null;
    }

    @Override
    public final void onMove(int i, int j)
    {
    }

    @Override
    public boolean onChildKey(Widget3 widget3, int i, int j)
    {
        boolean flag = false;
        // Every handler sees the input in order. flag keeps only the last handler's answer before
        // falling back to the superclass.
        for (int k = 0; k < count; k++)
            flag = children2[k].handleInput(widget3, i, j);

        return flag || super.onChildKey(widget3, i, j);
    }

    public void refreshHandlers()
    {
        
        for (int i = 0; i < count; i++)
            children2[i].refresh();
    }

    /**
     * owner must be set before attach, because its size is read first.
     */
    public void attach(ViewGroup viewgroup)
    {
        setVisible(false);
        Engine.setSize(
                owner.width, owner.height, (Widget3)this);
        Utils.setBounds((short)0, (short)0, viewgroup.width, viewgroup.height, this);
        owner.setParent((ViewGroup)this);
        setParent(viewgroup);
        
        for (int i = 0; i < count; i++)
            children2[i].begin();
    }

    public boolean isReady()
    {
        for (int i = 0; i < count; i++)
        {
            if (!children2[i].isReady())
                return false;
        }

        // Ready only when every handler is ready and the skin exists and has loaded.
        return skin != null && Engine.isSkinReady(skin);
    }

    public void create()
    {
        skin = Utils.createSkin(index);
        for (int i = 0; i < count; i++)
            children2[i].create();
    }

    @Override
    public final void focus()
    {
        if (root == null)
            root = ((GameScreen2)Engine.context.stage).focused;
        
        getContent().focus();
    }

    public ItemList getBackdrop()
    {
        return null;
    }

    public Widget3 getContent()
    {
        return owner;
    }

    public ItemList getForeground()
    {
        return null;
    }
}
