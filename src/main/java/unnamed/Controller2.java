package unnamed;

public final class Controller2 extends Widget {
    public Controller current;
    public Controller closingScreen;
    public Controller openingScreen;
    public Controller queued;
    public ListenerProxy proxy;
    public SpritePool skinPool;
    public PaletteSprite cover;
    public ViewGroup root;
    public short displayHeight;
    public short displayWidth;
    public boolean ready;

    /**
     * Builds the root group, then places a black full-display sprite in front of the stage that
     * covers the display until a menu fills root.
     */
    public Controller2() {
        
        proxy = new ListenerProxy();
        skinPool = new SpritePool();
        proxy.listener = this;
        GameScreen2 screen = (GameScreen2) Engine.context.stage;
        short[] bounds = Engine.context.bounds;
        root = new ViewGroup();
        Engine.applyBounds(bounds, root);
        root.setParent(screen);
        cover = new PaletteSprite();
        Engine.setColor(Engine.makeColor(0, 0, 0), cover);
        Engine.applyBounds(bounds, cover);
        cover.setParent(screen);
        Utils.bringToFront(cover, cover.parent);
        Utils.invalidate(cover);
    }

    /**
     * Each call advances the transitions one step. It first closes closingScreen, then opens
     * openingScreen only while nothing is closing.
     */
    @Override
    public final void onTick(int i, int j) {
        GameScreen2 screen = (GameScreen2) Engine.context.stage;
        StatusPanel panel = screen.state.statusPanel;
        if (closingScreen != null)
        {
            Controller closing = closingScreen;
            // A closing controller at phase 5 is suspended once and moves to phase 6.
            if (closing.phase == 5)
            {
                closing.suspend();
                closing.phase = 6;
            }
            closed:
            {
                if (closing.phase == 6)
                {
                    ViewSettings skin = panel.skin;
                    // Shows the status panel unless its skin is loaded and already shown on the
                    // current screen; either way closing goes on at phase 2
                    if (!(skin != null && Engine.isSkinReady(skin)
                            && ((RepeatImage) Engine.getElement(0, panel.skin.entry)).owner == (GameScreen2) Engine.context.stage))
                    {
                        Utils.showStatus(true, panel);
                        closing.phase = 2;
                        break closed;
                    }
                    closing.phase = 2;
                }
                // Closing finishes once the controller accepts 1. The menu is detached, the
                // controller is reset to phase 0 and closingScreen is cleared.
                if (closing.phase == 2 && closing.accepts(1))
                {
                    Controller previous = closingScreen;
                    if (previous.menu != null)
                    {
                        previous.menu.setParent((ViewGroup) null);
                    }
                    previous.end();
                    previous.phase = 0;
                    previous.menu = null;
                    closingScreen = null;
                    closing = null;
                }
            }
            // A queued controller becomes openingScreen only after the closing one is gone.
            if (closing == null && queued != null)
            {
                openingScreen = queued;
                queued = null;
            }
        }
        if (openingScreen != null && closingScreen == null)
        {
            Controller next = openingScreen;
            if (next.phase == 0)
            {
                Config config = screen.state.config;
                boolean wasEnabled = config.enabled;
                // config.enabled is forced true during setup and restored after init.
                config.enabled = true;
                // Any change in display size or limit clears the pool and drops every monitor skin
                // before the 8 base skins are reloaded.
                int changes = 0;
                short size = Utils.getDisplaySize();
                if (skinPool.size != size)
                {
                    changes = 1;
                    skinPool.size = size;
                }
                byte limit = Utils.getDisplayLimit();
                if (skinPool.limit != limit)
                {
                    changes++;
                    skinPool.limit = limit;
                }
                if (changes > 0)
                {
                    Engine.clearPool(skinPool);
                    SpritePool pool = skinPool;
                    DiagnosticsMonitor monitors[] = ((GameScreen2) Engine.context.stage).state.monitors;
                    for (int n = 0; n < 7; n++)
                    {
                        if (monitors[n] != null)
                        {
                            DiagnosticsMonitor monitor = monitors[n];
                            Utils.repaint(monitor.display);
                            if (monitor.skin != null)
                            {
                                if (Engine.isSkinReady(monitor.skin))
                                {
                                    Engine.getMonitorView(monitor).setParent((ViewGroup) null);
                                }
                                Engine.releaseSkin(monitor.skin);
                                monitor.skin = null;
                            }
                        }
                    }
                    Engine.reloadSkins(pool.baseSkins, 8, pool);
                }
                ViewSettings baseSkins[] = skinPool.baseSkins;
                // Base skins and missing monitor skins are created once, while slot 0 is empty.
                if (baseSkins[0] == null)
                {
                    baseSkins[0] = Utils.createSkin(-2142371769);
                    baseSkins[1] = Utils.createSkin(1080492113);
                    DiagnosticsMonitor monitors[] = ((GameScreen2) Engine.context.stage).state.monitors;
                    for (int n = 0; n < 7; n++)
                    {
                        if (monitors[n] != null)
                        {
                            DiagnosticsMonitor monitor = monitors[n];
                            if (monitor.skin == null)
                            {
                                monitor.skin = Utils.createSkin(monitor.skinId);
                            }
                        }
                    }
                }
                // The slotLimit value 4 clears the pool. Otherwise the four extra skins are
                // created once, two of them shared with the HUD skin set.
                if ((next.slotLimit & 4) != 0)
                {
                    Engine.clearPool(skinPool);
                } else
                {
                    ViewSettings extraSkins[] = skinPool.extraSkins;
                    if (extraSkins[0] == null)
                    {
                        extraSkins[0] = Utils.createSkin(1076559873);
                        extraSkins[1] = Utils.createSkin(-2142044087);
                        ViewSettings first = Utils.createSkin(163845);
                        ((GameScreen2) Engine.context.stage).state.assets.skinSet.primary = first;
                        extraSkins[2] = first;
                        ViewSettings second = Utils.createSkin(98307);
                        ((GameScreen2) Engine.context.stage).state.assets.skinSet.secondary = second;
                        extraSkins[3] = second;
                    }
                }
                next.open();
                ScreenMode mode = ((GameScreen2) Engine.context.stage).state.mode;
                // Value 4 selects mode 1. Otherwise value 1 selects mode 3, and anything else
                // selects mode 2.
                if ((next.slotLimit & 4) != 0)
                {
                    Engine.setMode(1, mode);
                } else
                if ((next.slotLimit & 1) != 0)
                {
                    Engine.setMode(3, mode);
                } else
                {
                    Engine.setMode(2, mode);
                }
                next.init();
                next.phase = 1;
                config.enabled = wasEnabled;
                short bounds[] = Engine.context.bounds;
                // The display size, compared against root's later.
                displayWidth = bounds[2];
                displayHeight = bounds[3];
            }
            // The opening phases are 0 setup, 1 loading, 2 waiting to accept, 3 building the menu,
            // 4 done and 5 current.
            if (next.phase == 1 && next.isReady())
            {
                next.phase = 2;
            }
            // Because of the else-if, phase 3 work starts on a later call, not on the one that
            // entered phase 3.
            if (next.phase == 2 && next.accepts(0))
            {
                next.phase = 3;
            } else
            if (next.phase == 3)
            {
                // The menu is built only once. Its listener is the controller, so input reaches
                // it.
                if (next.menu == null || next.menu.listener != next)
                {
                    Engine.applyBounds(Engine.context.bounds, screen);
                    next.createMenu();
                    ListenerProxy menu = next.menu;
                    menu.listener = next;
                    Engine.setFrame(screen.posX, screen.posY, screen.width, screen.height, menu);
                    next.begin();
                }
                if (next.menu != null)
                {
                    next.menu.setParent(root);
                }
                // Once root matches the display size, root is reattached to the stage and the
                // black cover is removed.
                if (root.width == displayWidth && root.height == displayHeight)
                {
                    root.setParent((GameScreen2) Engine.context.stage);
                    cover.setParent((ViewGroup) null);
                }
                next.focus();
                DiagnosticsMonitor monitors[] = ((GameScreen2) Engine.context.stage).state.monitors;
                for (int n = 0; n < 7; n++)
                {
                    if (monitors[n] != null)
                    {
                        DiagnosticsMonitor monitor = monitors[n];
                        Engine.getMonitorView(monitor).setParent((GameScreen2) Engine.context.stage);
                        Engine.restoreMonitor(monitor.savedMode, monitor);
                    }
                }
                Utils.showStatus(false, panel);
                next.phase = 4;
            } else
            if (next.phase == 4)
            {
                screen.counter = 0;
                current = next;
                openingScreen = null;
                next.phase = 5;
                // A queued controller chains straight from this one instead of finishing it.
                if (queued != null)
                {
                    Engine.chainTransition(queued, next, this);
                    queued = null;
                } else
                {
                    next.finish();
                }
            }
        }
        // The overlay is repainted on every call until this widget settles.
        if (!Engine.isSettled(this))
        {
            Utils.repaint(proxy);
        }
    }

    /** The layout of the first screen, the lobby. */
    public static final int LOBBY_LAYOUT = 1077673011;

    /** The first of the lobby buttons' codes: 101 to 112 open a screen, 113 to 119 a panel. */
    public static final int OPEN_FIRST = 101;

    /**
     * The dispatcher: the KeyRouter's listener, so every code that no screen takes ends here, as
     * do the lifecycle codes that GameScreen2 hands on through its slot. -34, the start, opens the
     * first screen, the lobby, while no screen is open yet; a lobby button's code opens its screen
     * over the current one, or its panel on it; -57 (and the back button's -45 and -46) goes back:
     * it closes the panel open on the current screen, else the screen, back to the one it was
     * opened from.
     */
    @Override
    public final boolean handleInput(Widget3 widget, int code, int arg) {
        if (code == -34 && current == null && openingScreen == null) {
            Engine.chainTransition(new AnimatedSprite(0, LOBBY_LAYOUT), null, this);
            return true;
        }
        // -56, the load steps are done: the shared state's root and entries take input of kind
        // 1 from now on, which the screens that read them wait for (GameSprite: root[0],
        // PlayScreen: entries[0]), as InventoryScreen's closing waits for its inputs.
        if (code == -56) {
            GameMode state = ((GameScreen2) Engine.context.stage).state;
            Engine.selectInput(1, state.root);
            Engine.selectInput(1, state.entries);
            return true;
        }
        // A sound code (Utils.playSound) plays its sound, whatever screen is open.
        AudioDevice sound = Engine.soundFor(code);
        if (sound != null) {
            Engine.playTone(code, false, sound);
            return true;
        }
        // Commands act on the current screen only once it is open and nothing else is opening.
        if (current == null || current.phase != 5 || openingScreen != null) {
            return false;
        }
        // -45 and -46 are the codes that Dialog and Stage give their command button B, the back
        // key's: where the screen does not take them, they go back as -57 does.
        if (code == -57 || code == -45 || code == -46) {
            Screen2 panel = Engine.panelOf(current);
            if (panel != null) {
                Widget3 back = panel.root;
                panel.dispose();
                if (back != null) {
                    back.focus();
                }
            } else if (current.parent != null) {
                Engine.chainTransition(current.parent, current, this);
            } else {
                return false;
            }
            return true;
        }
        if (code == -55) {
            // The world has loaded (Sequencer stage 2): the map that asked for it opens on it.
            Engine.chainTransition(new MapScreen(0, 1077640101), current, this);
            return true;
        }
        Controller next = null;
        Screen2 panel = null;
        switch (code - OPEN_FIRST) {
            // The map plays in the world: it opens once the world has loaded (-55).
            case 0: Engine.setStage((byte) 0, ((GameScreen2) Engine.context.stage).state.player); return true;
            case 1: next = new OptionsScreen(3, 1077632203); break;
            case 2: next = new OptionsMenu(3, 1077632204); break;
            case 3: next = new PlayScreen(0, 1077630301, false); break;
            case 4: next = new Dialog(13, 1077630307); break;
            case 5: next = new GameScreen(0, 1077630302); break;
            case 6: next = new GameSprite(0, 1077630303); break;
            case 7: next = new CheckBoxWidget(0, 1077630304); break;
            case 8: next = new ActionSprite(6, 1077630305, 200, 2, 6); break;
            case 9: next = new Stage(0, 1077630306, 1, 2, 6); break;
            case 10: next = new PathLoader(3, 1077632205); break;
            case 11: next = new InventoryScreen(3, InventoryScreen.LAYOUT); break;
            case 12: panel = new CombatScreen(); break;
            case 13: panel = new GameState(); break;
            case 14: panel = new MenuPanel2(); break;
            case 15: panel = new OptionPanel(true, true, false); break;
            case 16: panel = new ScrollPanel((byte) 0, false); break;
            case 17: panel = new GamePanel((byte) 0, false, 1078132796); break;
            case 18: panel = new MenuScreen2(1077805100, 1077805101, 0, -1); break;
            default: return false;
        }
        if (next != null) {
            Engine.chainTransition(next, current, this);
        } else if (Engine.panelOf(current) == null) {
            Engine.openPanel(panel, current);
        }
        return true;
    }
}
