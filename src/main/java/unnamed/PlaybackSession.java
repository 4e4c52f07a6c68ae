/*
 * Owns a Composite of three child views, each driven by its own panel, plus an opened entry and
 * the audio device read from it. init opens the entry, isReady polls it, and bind reads the device
 * from it, so init must come first. setup builds the composite once, from the rootView that
 * AbstractPanel.refresh sets. release undoes the composite, drops the references and closes the
 * entry.
 */
package unnamed;

public final class PlaybackSession extends Handler {

    public Composite manager;
    public int mode;
    public boolean cacheEnabled;
    public boolean strictMode;
    public BigNumber prefix;
    public ItemSelector selector;
    public BigNumber[] items;
    public ViewGroup rootView;
    public AudioDevice device;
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
            int i = 0;
            // For each of the three slots, the panel is detached and the view is unparented before
            // both references are cleared.
            while (i < 3) {
                Panel effect = manager.effects[i];
                if (effect != null) {
                    effect.detach();
                    manager.effects[i] = null;
                }
                Widget3 target = manager.targets[i];
                if (target != null) {
                    target.setParent((ViewGroup) null);
                    manager.targets[i] = null;
                }
                i++;
            }

            this.manager = null;
        }

        this.device = null;
        this.rootView = null;
        this.selector = null;
        this.prefix = null;
        this.items = null;

        // The entry is closed once and nulled, so a second release skips it.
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
        // False until init has opened the entry and Engine.isReady reports it.
        if (handle != null && Engine.isReady(handle)) {
            result = true;
        }

        return result;
    }

    @Override
    public final void setup() {
        // A composite that already exists is kept, so repeated setup calls build nothing new.
        if (manager == null) {
            manager = new Composite(rootView, cacheEnabled, strictMode);
            Composite manager = this.manager;
            ViewGroup[] targets = manager.targets;
            Panel[] effects = manager.effects;
            ViewGroup parent = manager.head;

            ViewGroup screenView = new ViewGroup();
            // The screen view follows manager.active, the renderer view manager.locked; the frame
            // panel view keeps its default visibility.
            screenView.setVisible(manager.active);
            targets[0] = screenView;

            ViewGroup rendererView = new ViewGroup();
            rendererView.setVisible(manager.locked);
            targets[1] = rendererView;

            ViewGroup framePanelView = new ViewGroup();
            targets[2] = framePanelView;

            Engine.setupComposite(manager);
            effects[0] = new PanelScreen(screenView);
            effects[1] = new FrameRenderer(rendererView);
            effects[2] = new FramePanel(framePanelView);

            // Each panel gets bounds (0, 0), and its view is parented to manager.head, attached
            // and laid out before Engine.start runs.
            int i = 0;
            while (i < 3) {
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
        handle = Utils.openEntry(1080492113);
    }

    @Override
    public final void bind() {
        device = (AudioDevice) Engine.getElement(11, handle.entry);
    }
}
