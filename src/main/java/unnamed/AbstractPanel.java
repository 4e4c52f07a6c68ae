package unnamed;

public abstract class AbstractPanel extends Screen2 {

    public int retryCount;
    public boolean ready;
    public int position;
    public GuidEntry pendingView;
    public GuidEntry oldView;
    public FrameState newRoot;
    public FrameState oldRoot;
    public PlaybackSession loader;
    public int baseLevel;
    public int currentLevel;
    public int slotId;
    public int fillColor;

    /**
     * Starts with no slot (-1) and all three levels at 83. It registers a loader created with
     * caching and strict mode both on.
     */
    public AbstractPanel(int id) {
        super(id);
        slotId = -1;
        fillColor = 83;
        baseLevel = 83;
        currentLevel = 83;
        loader = new PlaybackSession(true, true);
        Engine.register(loader, this);
    }

    public abstract void applyChanges();

    public void onPayload(BigNumber bigNumber) {
    }

    public void onResult(BigNumber bigNumber) {
    }

    @Override
    public void refresh() {
        super.refresh();

        FrameState state = skin.entry;
        // The frame stack pointer is reset before each lookup.
        state.sp = 0;

        ViewGroup root = (ViewGroup) Engine.getElement(-1, state);
        owner = root;

        // Looked up a second time: owner and loader.rootView each get the result of their own
        // call.
        root = (ViewGroup) Engine.getElement(-1, state);
        loader.rootView = root;
    }

    @Override
    public void attach(ViewGroup view) {
        super.attach(view);
        // Changes are applied only after the base class has attached the view.
        applyChanges();
    }

    @Override
    public void release() {
        super.release();

        // Each handle is closed together with its matching root: pendingView with newRoot,
        // oldView with oldRoot.
        if (pendingView != null) {
            newRoot = null;
            Engine.closeHandle(pendingView);
            pendingView = null;
        }

        if (oldView != null) {
            oldRoot = null;
            Engine.closeHandle(oldView);
            oldView = null;
        }
    }

    public void setPosition(int pos) {
        // Each new position restarts currentLevel from baseLevel.
        this.currentLevel = this.baseLevel;
        this.position = pos;
    }

    /**
     * Panels report no slots unless a subclass overrides this.
     */
    public int getSlotCount(boolean flag) {
        return 0;
    }

    /**
     * Whether the stage is marked to be redrawn whole (Engine.invalidate): what lies under the
     * panels, such as the lobby's background, must then be painted again too.
     */
    public static boolean needsRedraw() {
        return Engine.context.stage.redraw;
    }

}
