/*
 * Sets up the game's shared GameMode, then loads saved data step by step. The constructor creates
 * the subsystems, two save batches, thirteen rule slots and the timer sequence, then subscribes
 * this screen. advance runs the step code at the top of state.loadSteps and moves on with
 * Engine.nextStep once that step is done. Step 2 waits for an entry to open. Step 4 reads options
 * and flag data from the newer save batch, 5 applies a stored key, 7 sends a code and 8
 * unsubscribes. start, pause, reset and resume forward lifecycle codes to state.slot.
 */
package unnamed;

/**
 * Builds the shared GameMode and then runs its load steps one at a time through advance.
 */
public final class GameScreen2 extends GameWorld {

    public Dimensions host;
    public GameMode state;

    public GameScreen2() {
        state = new GameMode();
        // The layout table for the display: the portrait one or the landscape one.
        host = Engine.context.bounds[2] < Engine.context.bounds[3] ? new ScreenMetrics() : new Dimensions();

        GameMode ctx = state;

        ctx.tones = new ToneTable();
        ctx.camera = new CameraState();
        ctx.assets = new Assets();
        ctx.options = new Options();
        ctx.library = new GameBootstrap();

        ctx.status = new SingleHolder();

        // Engine.createBuffers receives this array while both entries are still null.
        ItemBatch[] batches = new ItemBatch[2];

        // Both batch paths start from the app's files directory and the name "a", with index 1 or
        // 2 joined on.
        BigNumber filesDir = Utils.fromString(Engine.context.getFilesDir().getAbsolutePath());
        BigNumber fileName = Utils.fromString("a");
        BigNumber joined = Utils.join(fileName, filesDir);

        BigNumber basePath = new BigNumber(joined, 0);
        BigNumber firstIndex = new BigNumber(1, 0);
        BigNumber firstPath = Utils.join(firstIndex, basePath);

        ChunkBuffer[] firstBuffers = Engine.createBuffers(batches);
        batches[0] = new ItemBatch(firstPath, firstBuffers, 5);

        BigNumber secondIndex = new BigNumber(2, 0);
        BigNumber secondPath = Utils.join(secondIndex, basePath);

        ChunkBuffer[] secondBuffers = Engine.createBuffers(batches);
        batches[1] = new ItemBatch(secondPath, secondBuffers, 5);

        ctx.slots = batches;

        ctx.loadSteps = new LoopState();
        ctx.steps = new StepHandler();

        ctx.player = new Sequencer(ctx.steps);

        ctx.config = new Config();
        ctx.transitions = new Controller2();
        ctx.transition = new Transition();

        // The slot links the transition controller and the current transition; lifecycle codes
        // reach it through Utils.sendCode.
        Slot slot = new Slot(1);
        ctx.slot = slot;
        slot.ref = ctx.transitions;
        slot.holder = ctx.transition;

        // The state's other parts. Readers reach the same StepHandler, Sequencer, Slot and
        // Controller2 under several names, so those names are set to the one object.
        ctx.counter = new Counter();
        ctx.keys = new KeyRouter();
        ctx.keys.listener = ctx.transitions;
        ctx.statusPanel = new StatusPanel();
        ctx.mode = new ScreenMode();
        ctx.session = new SessionManager();
        ctx.session.handler = ctx.steps;
        ctx.settings = new StatTable();
        ctx.tonePlayer = ctx.camera.tonePlayer;
        // root, entries and inputs each start as a one-element array holding a fresh token.
        ctx.root = new Token[]{new Token(0, (byte) 0)};
        ctx.entries = new Token[]{new Token(0, (byte) 0)};
        ctx.inputs = new Token[]{new Token(0, (byte) 0)};
        ctx.panels = new Config[11];
        for (int i = 0; i < ctx.panels.length; i++) {
            ctx.panels[i] = new Config();
        }

        // Only indices 0, 2, 3 and 4 get a monitor; 1, 5 and 6 stay null.
        DiagnosticsMonitor[] monitors = new DiagnosticsMonitor[7];
        monitors[0] = new DiagnosticsMonitor(3);
        monitors[2] = new DiagnosticsMonitor(1);
        monitors[3] = new DiagnosticsMonitor(0);
        monitors[4] = new DiagnosticsMonitor(2);
        ctx.monitors = monitors;

        // Each spec below is stored at the index in its size field after Engine.configureSpec has
        // run, not in order of creation. A later spec with the same size replaces an earlier one.
        ctx.rules = new TypeSpec[13];
        ctx.timer = new TimerTask();

        // The timer gets its own copy of 7, 8, 9, 10, with count 4.
        int[] seq = new int[]{7, 8, 9, 10};
        TimerTask sequence = ctx.timer;
        sequence.values = null;
        sequence.values = new int[seq.length];
        int n = seq.length;
        sequence.count = n;
        for (int i = 0; i < n; i++) {
            sequence.values[i] = seq[i];
        }

        int[] v0 = new int[]{8, 9, 8, 9};
        TypeSpec s0 = new TypeSpec(3);
        Engine.configureSpec(0, v0, v0.length, 0, s0);
        ctx.rules[s0.size] = s0;

        int[] v1 = new int[]{15, 14, 15, 16};
        TypeSpec s1 = new TypeSpec(5);
        Engine.configureSpec(1, v1, v1.length, 2, s1);
        ctx.rules[s1.size] = s1;

        int[] v2 = new int[]{13, 13, 12, 11};
        TypeSpec s2 = new TypeSpec(3);
        Engine.configureSpec(2, v2, v2.length, 3, s2);
        ctx.rules[s2.size] = s2;

        int[] v3 = new int[]{11, 11, 12, 13};
        TypeSpec s3 = new TypeSpec(3);
        Engine.configureSpec(3, v3, v3.length, 3, s3);
        ctx.rules[s3.size] = s3;

        int[] v4 = new int[]{15, 14, 16, 10};
        TypeSpec s4 = new TypeSpec(2);
        Engine.configureSpec(4, v4, v4.length, 0, s4);
        ctx.rules[s4.size] = s4;

        int[] v5 = new int[]{16, 16, 16, 16};
        TypeSpec s5 = new TypeSpec(2);
        Engine.configureSpec(5, v5, v5.length, 0, s5);
        ctx.rules[s5.size] = s5;

        int[] v6 = new int[]{15, 14, 15, 8};
        TypeSpec s6 = new TypeSpec(2);
        Engine.configureSpec(7, v6, v6.length, 0, s6);
        ctx.rules[s6.size] = s6;

        int[] v7 = new int[]{15, 14, 15, 9};
        TypeSpec s7 = new TypeSpec(2);
        Engine.configureSpec(6, v7, v7.length, 0, s7);
        ctx.rules[s7.size] = s7;

        int[] v8 = new int[]{14, 14, 14, 14};
        TypeSpec s8 = new TypeSpec(4);
        Engine.configureSpec(8, v8, v8.length, 0, s8);
        ctx.rules[s8.size] = s8;

        int[] v9 = new int[]{14, 15, 16, 13};
        TypeSpec s9 = new TypeSpec(0);
        Engine.configureSpec(9, v9, v9.length, 1, s9);
        ctx.rules[s9.size] = s9;

        int[] v10 = new int[]{15, 12, 9, 7};
        TypeSpec s10 = new TypeSpec(4);
        Engine.configureSpec(10, v10, v10.length, 0, s10);
        ctx.rules[s10.size] = s10;

        int[] v11 = new int[]{8, 9, 10, 9};
        TypeSpec s11 = new TypeSpec(1);
        Engine.configureSpec(11, v11, v11.length, 1, s11);
        ctx.rules[s11.size] = s11;

        int[] v12 = new int[]{12, 12, 12, 12};
        TypeSpec s12 = new TypeSpec(4);
        Engine.configureSpec(12, v12, v12.length, 0, s12);
        ctx.rules[s12.size] = s12;

        // Paired with Utils.unsubscribe in step 8 of advance.
        Utils.subscribe(this);
    }

    @Override
    public final void advance(int elapsed, int code) {
        // Only the top step is looked at on entry. Steps 4, 5 and 7 take the code returned by
        // Engine.nextStep and fall into the checks below, so several can finish in one call. Step
        // 2 leaves op at 2, so step 4 waits for a later call.
        LoopState steps = state.loadSteps;
        // Step data come from the stage's GameMode, while the step list is this screen's own.
        GameMode stageState = ((GameScreen2) Engine.context.stage).state;

        int[] history = steps.history;
        int op = history[steps.top];

        if (op == 2) {
            SingleHolder holder = stageState.status;
            // The entry is requested once; later calls only poll it until Engine.isReady reports
            // it, then the holder is activated.
            if (!steps.requested) {
                holder.holderTile = Utils.openEntry(1076494336);
                steps.requested = true;
            }
            GuidEntry holderTile = holder.holderTile;
            if (holderTile != null && Engine.isReady(holderTile)) {
                Utils.activate(true, holder);
                Engine.nextStep(steps);
            }
        } else {
            if (op == 4) {
                ItemBatch[] batches = stageState.slots;
                // Both batches are set up first. The one with the higher index is kept in slot 0
                // and slot 1 is cleared. Utils.assign gets the kept batch's text first and the
                // dropped one's second. With indices 3 and 5, the second batch moves to slot 0;
                // equal indices keep the first.
                Utils.setBatch(0, batches[0]);
                Utils.setBatch(0, batches[1]);
                ItemBatch first = batches[0];
                ItemBatch second = batches[1];
                if (second.index > first.index) {
                    Utils.assign(first.text, second.text);
                    batches[0] = second;
                    batches[1] = null;
                } else {
                    Utils.assign(second.text, first.text);
                    batches[1] = null;
                }

                // Cases 3 and 4 run in that order on the kept batch; a chunk that is not complete
                // is skipped, and the current settings stay.
                for (int step = 3; step < 5; step++) {
                    ItemBatch batch = batches[0];
                    GameMode current = ((GameScreen2) Engine.context.stage).state;

                    switch (step) {
                        case 3: {
                            Options opt = current.options;
                            ChunkBuffer optionsChunk = Engine.openChunk(3, batch);
                            if (optionsChunk.complete) {
                                // The read order must match how the chunk was written: a save-kind
                                // byte, then flag sets and bytes that are read and dropped, two
                                // ints, nine option flags and the volume.
                                boolean isNewSave = Utils.readByte(optionsChunk) == 1;
                                Engine.readFlags(optionsChunk);
                                Utils.readByte(optionsChunk);
                                Utils.readByte(optionsChunk);
                                Engine.readFlags(optionsChunk);
                                Engine.readFlags(optionsChunk);
                                Utils.readByte(optionsChunk);
                                // target becomes the options key after the flags and volume are
                                // set; keyB is kept on the tone table for step 5.
                                int target = Engine.readInt(optionsChunk);
                                int keyB = Engine.readInt(optionsChunk);

                                for (int flag = 0; flag < 9; flag++) {
                                    opt.flags[flag] = Utils.readByte(optionsChunk) == 1;
                                }

                                opt.volume = Utils.readByte(optionsChunk);
                                Utils.setFlag(isNewSave, ((GameScreen2) Engine.context.stage).state.camera);
                                Utils.applyOptions((short) target, opt);
                                ((GameScreen2) Engine.context.stage).state.tones.keyB = (short) keyB;
                            }
                            break;
                        }

                        case 4: {
                            Sequencer player = current.player;
                            ChunkBuffer scratchChunk = Engine.openChunk(4, batch);
                            // Chunk 2 comes from slots[0], which after the swap above is the same
                            // batch.
                            ChunkBuffer flagChunk = Engine.openChunk(2, ((GameScreen2) Engine.context.stage).state.slots[0]);
                            if (flagChunk.complete) {
                                FlagBlock pending = player.pending;
                                boolean enabled = Utils.readByte(flagChunk) == 1;
                                byte high = Utils.readByte(flagChunk);
                                byte low = Utils.readByte(flagChunk);
                                // When enabled, the pair becomes the pending entry and its flags
                                // are read; otherwise two bytes are read and dropped.
                                if (enabled) {
                                    Utils.setPair(high, low, pending);

                                    pending.link.flags = Engine.readFlags(flagChunk);
                                } else {
                                    // skip the unused pair
                                    for (int skip = 0; skip < 2; skip++) {
                                        Utils.readByte(flagChunk);
                                    }
                                }

                                // Six cells follow, each an active byte then a locked byte; only a
                                // byte of 1 counts as true.
                                for (int slot = 0; slot < 6; slot++) {
                                    pending.activeSlots[slot] = Utils.readByte(flagChunk) == 1;
                                    pending.lockedSlots[slot] = Utils.readByte(flagChunk) == 1;
                                }

                                pending.dirty = Utils.readByte(flagChunk) == 1;

                                // Commit runs only after all six cells and the dirty byte are
                                // read, and only for an enabled entry.
                                if (enabled) {
                                    Utils.commit(pending);
                                }
                            }

                            // The scratch chunk is read whether or not the flag chunk was
                            // complete.
                            if (scratchChunk.complete) {
                                Engine.readConfig(scratchChunk, player.scratch);
                            }

                            break;
                        }
                        default:
                            break;
                    }
                }

                op = Engine.nextStep(steps);
            }
        }

        if (op == 5) {
            // A stored key of 2 is replaced by Engine.peekKey. Keys 1, 2 and the default key are
            // not applied, so a stored 5 that differs from the default is applied to the options.
            short target = stageState.tones.keyB;

            if (target == 2) {
                target = Engine.peekKey();
            }

            Options options = stageState.options;

            if (target != 2 && target != 1 && target != Utils.getDefaultKey()) {
                Utils.applyOptions(target, options);
            }

            op = Engine.nextStep(steps);
        }

        if (op == 7) {
            // Sends code -56 to the stage's slot after the stored key step.
            Utils.sendCode(-56, stageState.slot);
            op = Engine.nextStep(steps);
        }

        if (op == 8) {
            // This is the last step. With state.sprites cleared, advance must not run again, because
            // it reads state.sprites first.
            Utils.unsubscribe(this);
            state.loadSteps = null;
        }
    }

    /** The play screen's cursor changed (PlayScreen.handleAux): its page shows it again, and the stage redraws. */
    public final void invalidate() {
        if (state.transitions.current instanceof PlayScreen) {
            Engine.layoutPage((PlayScreen) state.transitions.current);
        }
        Utils.invalidate(this);
    }

    /** The whole stage is drawn again (OptionsMenu and Dialog ask for it when a choice changed). */
    @Override
    public final void refresh() {
        Utils.invalidate(this);
    }

    @Override
    public final void start() {
        Slot vault = state.slot;
        // Menus are applied before the slot gets code -34.
        Utils.applyMenu(state.library);
        Utils.sendCode(-34, vault);
    }

    @Override
    public final void pause() {
        // The slot is told first, then sounds on the stage's camera are paused.
        Utils.sendCode(-48, state.slot);
        Engine.pauseSounds(((GameScreen2) Engine.context.stage).state.camera);
    }

    @Override
    public final void reset() {
        Utils.sendCode(-47, state.slot);
        // After -47, batch 0 of the stage is set up with a first argument of 1, where loading
        // passed 0.
        Utils.setBatch(1, ((GameScreen2) Engine.context.stage).state.slots[0]);
    }

    @Override
    public final void resume() {
        Engine.resumeSounds(state.camera);
        Widget3 focus = ((GameScreen2) Engine.context.stage).focused;
        // Only a focused widget gets event 2 on resume.
        if (focus != null) {
            Engine.dispatchToWidget(this, 2, 0, focus);
        }
    }

    @Override
    public final boolean handleInput(Widget3 widget, int code, int data) {
        boolean result = false;
        // Code -104 calls Engine.launch and counts as handled; any other code returns false.
        if (code == -104) {
            Engine.launch(this);
            result = true;
        }

        return result;
    }
}
