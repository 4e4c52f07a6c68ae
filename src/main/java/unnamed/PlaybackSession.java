package unnamed;

/**
 * Owns a Composite of three view and effect pairs plus a handle. release() frees all of them.
 */
public final class PlaybackSession extends Handler {

    public Composite manager;
    public int mode;
    public boolean cacheEnabled;
    public boolean strictMode;
    public BigNumber prefix;
    public ItemSelector selector;
    public BigNumber[] items;
    public ViewGroup rootView;
    public AudioDevice view;
    public GuidEntry handle;

    public int counter;

    public PlaybackSession(boolean cacheEnabled, boolean strictMode) {
        this.items = null;
        this.cacheEnabled = cacheEnabled;
        this.strictMode = strictMode;
        mode = 0;
    }

    @Override
    public final void release() {
        Composite manager = this.manager;

        if (manager != null) {
            Composite comp = manager;
            int i = 0;
            // Three entries, matching the three pairs built in setup.
            while (i < 3) {
                Panel effect = comp.effects[i];
                if (effect != null) {
                    effect.detach();
                    comp.effects[i] = null;
                }
                Widget3 target = comp.targets[i];
                if (target != null) {
                    // Each target is detached from its parent before it is dropped.
                    target.setParent((ViewGroup) null);
                    comp.targets[i] = null;
                }
                i++;
            }

            this.manager = null;
        }

        this.view = null;
        this.rootView = null;
        this.selector = null;
        this.prefix = null;
        this.items = null;

        // The handle is closed once and then cleared, so a second release does nothing more.
        if (this.handle != null) {
            Engine.closeHandle(this.handle);
            this.handle = null;
        }
    }

    /** Closing keeps the chosen row's title on the frame (PanelScreen.onClose), then hides. */
    @Override
    public final void close() {
        if (manager != null) {
            manager.effects[0].onClose();
        }
        super.close();
    }

    @Override
    public final boolean isReady() {
        boolean result = false;
        // Stays false until init has created the handle and the engine reports it ready.
        if (handle != null && Engine.isReady(handle)) {
            result = true;
        }

        return result;
    }

    @Override
    public final void setup() {
        // Builds only while manager is null. release() clears it, which allows a rebuild.
        if (manager == null) {
            manager = new Composite(rootView, cacheEnabled, strictMode);
            Composite manager = this.manager;
            ViewGroup[] targets = manager.targets;
            Panel[] effects = manager.effects;
            ViewGroup parent = manager.head;

            ViewGroup device = new ViewGroup();
            // Only the first two views take visibility from the manager. The third keeps its
            // default.
            device.setVisible(manager.active);
            targets[0] = device;

            ViewGroup panel = new ViewGroup();
            panel.setVisible(manager.locked);
            targets[1] = panel;

            ViewGroup sprite = new ViewGroup();
            targets[2] = sprite;

            Engine.setupComposite(manager);
            effects[0] = new PanelScreen(device);
            effects[1] = new FrameRenderer(panel);
            effects[2] = new FramePanel(sprite);

            int i = 0;
            while (i < 3) {
                // Every effect gets zero bounds, and its view is attached under the manager's
                // head.
                effects[i].setBounds(0, 0);
                ViewGroup view = targets[i];
                view.setParent(parent);
                Utils.attachChild(view, view.parent);
                Utils.layoutWidget(view);
                i++;
            }

            Engine.start(this);
        }
    }

    @Override
    public final void init() {
        handle = Utils.fromBits(1080492113);
    }

    @Override
    public final void bind() {
        // init must run first, because this reads handle.entry.
        view = (AudioDevice) Engine.getElement(11, handle.entry);
    }
}
