/*
 * Runs the map screen: it shows a board view and a menu panel held in the viewport entity's state,
 * and it layers action handlers (modal, slot, unit, direction, placement) over it. The overlays
 * table holds the active handlers. open tears down the previous host step state and builds the
 * settings panel. begin binds frame elements into the panel's arrays, refresh attaches the board
 * and creates the tab renderers, and finish sets ready so onTick starts working. Each input method
 * offers the event first to super, then to modalHandler, then to the overlays table, and only then
 * to screen logic. That logic is gated by config.musicVolume being -1 and by the special, ready
 * and locked states. end releases all of this before super.end.
 */
package unnamed;

final public class MapScreen extends Screen {

   /**
    * Checked first by isCodeSet and removed in end; onSelect 12 reads its stage without a null
    * check when the config is locked, so it must be set in that state.
    */
   public ActionHandler placementHandler;
   public ViewSettings settingsView;
   /**
    * While non-null, it gets first refusal on stick, toggle, key and aux input, makes isVisible
    * return false, and can consume a whole tick in onTick.
    */
   public ActionHandler modalHandler;
   public ActionHandler directionHandler;
   /**
    * Created in onTick from the profile kind while in the special state, added to overlays, and
    * removed by onSelect 6 or end.
    */
   public ActionHandler slotHandler;
   public ActionHandler unitHandler;
   /**
    * Element 50 of this screen's own frame, bound in begin and nulled in end; its visibility is
    * kept equal to Utils.isMenuOpen.
    */
   public ViewGroup buttons;
   /**
    * Set by finish and cleared by refresh, so ticks arriving between refresh and finish do
    * nothing.
    */
   public boolean ready;
   /** Set when code 7 enables the options, so the screen is drawn again. */
   public boolean redraw;
   /**
    * Read at construction, so Engine.context.stage must already be a GameScreen2 when this screen
    * is created, or the cast throws.
    */
   public Sequencer sequencer = ((GameScreen2)Engine.context.stage).state.player;
   public BoardView board = new BoardView(this);
   /**
    * Its state is the MenuPanel whose headers, cells, tabs and renderers are bound in begin,
    * filled in refresh and cleared in end.
    */
   public TimedEntity viewport = new TimedEntity(this);
   /**
    * Handlers added with Engine.addEffect; input reaches this table only after modalHandler
    * declines, and an empty table counts as visible in isVisible.
    */
   public EntryTable overlays = new EntryTable();
   /**
    * Passed to Engine.setMode on every tick that reaches the cursor step; refresh overwrites it
    * from the options unless the derived mode is 10.
    */
   public byte selectedMode = 0;
   /**
    * These four values are reset to 0 and -1 at the end of every refresh.
    */
   public int firstCounter = 0;
   public int firstIndex = -1;
   public int secondCounter = 0;
   public int secondIndex = -1;

   
   public MapScreen(int kind, int layoutId) {
      super(kind, layoutId);
      // Set after super so the base constructor cannot overwrite the limit of 4.
      this.slotLimit = 4;
   }

   
   public final void open() {
      GameScreen2 game = (GameScreen2)Engine.context.stage;
      StepHandler handler = ((GameScreen2)Engine.context.stage).state.player.host;
      // The screen state and metrics are released only when a node exists; the buffer, header and
      // node themselves are disposed only if the handler was also initialized.
      if(handler.node != null) {
         ScreenState screenState = handler.screenState;
         Utils.releaseState(screenState);
         screenState.screen = null;
         screenState.settings = null;
         screenState.stack = null;
         Session session = handler.metrics;
         Engine.release(session.stats);
         Utils.dispose(session.input);
         session.view = null;
         if(handler.initialized) {
            Engine.dispose(handler.buffer);
            handler.buffer = null;
            SessionState header = handler.header;
            Utils.dispose(header.grid);
            Engine.dispose(header.stats);
            header.stats = null;
            handler.header = null;
            Utils.disposeNode(handler.node);
            handler.node = null;
         }
      }

      // These resets run unconditionally, so the host starts the next step at phase 0 with no
      // buffer, header or node even when nothing was disposed above.
      Utils.drop(handler.rootChain);
      handler.buffer = null;
      handler.header = null;
      handler.node = null;
      handler.phase = 0;
      ViewSettings settings;
      // Variant 1 of the player's slot kind gets a different menu panel id from every other
      // variant.
      switch(Utils.slotKind(((GameScreen2)Engine.context.stage).state.player).variant) {
      case 1:
         settings = Utils.menuPanel(262152);
         break;
      default:
         settings = Utils.menuPanel(229383);
      }

      this.settingsView = settings;
      // The camera viewport entry points at the new settings view; end clears it again, but only
      // while settingsView is non-null.
      game.state.camera.viewport.entry = this.settingsView;
      Utils.resetBoard(this.board);
      BoardView view = this.board;
      Engine.attachBoard(Utils.asWidget(game), view);
      this.board.screen = this;
      this.viewport.state.anchor = Utils.menuPanel(1077739574);
      // super.open runs last, after the board and the viewport anchor exist.
      super.open();
   }

   
   public final void begin() {
      super.begin();
      // The board loads before the anchor frame is read, and element ids are fixed offsets:
      // headers 15-17, cells 18-26, font 27, title 28, body 29, scroll source 30, tabs 31-40 (for
      // example, tab 3 is element 34).
      Utils.loadBoard(this.board);
      MenuPanel panel = this.viewport.state;
      FrameState anchorFrame = panel.anchor.entry;

      int index;
      for(index = 0; index < 3; ++index) {
         panel.headers[index] = (ViewGroup)Engine.getElement(15 + index, anchorFrame);
      }

      for(index = 0; index < 9; ++index) {
         panel.cells[index] = (ViewGroup)Engine.getElement(18 + index, anchorFrame);
      }

      panel.scrollSource = (ScrollView)Engine.getElement(30, anchorFrame);
      panel.font = (TiledSprite)Engine.getElement(27, anchorFrame);
      panel.titleView = (BigNumber)Engine.getElement(28, anchorFrame);

      for(index = 0; index < 10; ++index) {
         panel.tabs[index] = (ViewGroup)Engine.getElement(31 + index, anchorFrame);
      }

      panel.body = (ViewGroup)Engine.getElement(29, anchorFrame);
      // Called only after every element is bound, since the panel arrays are complete only here.
      Utils.setBody(panel);
      this.buttons = (ViewGroup)Engine.getElement(50, this.frame);
   }

   
   public final boolean trackStick(byte playerId, short[] values) {
      boolean handled = super.trackStick(playerId, values);
      GameConfig config = Utils.currentConfig();
      // Handled means super, modalHandler or the overlays table took the values; the modal and
      // table tests are skipped once an earlier one succeeds.
      if(!handled && (this.modalHandler == null || !Engine.stickOnHandler(values, this.modalHandler)) && !Engine.stickOnTable(values, this.overlays)) {
         handled = false;
      } else {
         handled = true;
      }

      // The action is ended and true returned whenever the event was taken, music volume is not
      // -1, or the state is special; otherwise the screen sees it only when neither ready nor
      // locked, and may return false without ending the action.
      if(!handled && config.musicVolume == -1 && !Engine.isSpecialState(config)) {
         if(!Engine.isReady(config) && !Utils.isLocked(config)) {
            handled = Engine.stickOnScreen(values, this);
         }
      } else {
         Engine.endAction(this);
         handled = true;
      }

      return handled;
   }

   public final boolean handleAux(int key) {
      // The view scrolls to the sequencer's tail unit before any handler runs, and endAction
      // follows whichever handler answered.
      Engine.scrollTo(this.sequencer.tailNode.unit);
      boolean handled = (this.modalHandler != null && Utils.pressOnHandler(key, this.modalHandler)) || Utils.pressOnTable(key, this.overlays) || super.handleAux(key);
      Engine.endAction(this);
      return handled;
   }

   /**
    * Does nothing until finish has set ready. Elapsed is capped at 500 before any handler sees it.
    */
   public final void onTick(int width, int elapsed) {
      if(this.ready) {
         if(elapsed > 500) {
            elapsed = 500;
         }

         // If the modal handler or the overlay effects consume the tick, everything below,
         // including super.onTick, is skipped for that tick.
         if(this.modalHandler != null && Engine.handleAux(width, elapsed, this.modalHandler)) {
            Engine.setActive(true, this);
         } else if(Utils.handleEffects(width, elapsed, this.overlays)) {
            Engine.setActive(true, this);
            Engine.detach(this.viewport);
         } else {
            this.viewport.onTick(width, elapsed);
            GameConfig config = Utils.currentConfig();
            SlotInfo profile = Utils.currentConfig().profile;
            boolean busy;
            // A music volume other than -1 skips only the dispatch block; the cursor and sequence
            // steps below still run.
            if(config.musicVolume != -1) {
               busy = true;
            } else {
               busy = false;
            }

            if(!busy) {
               if(Engine.isReady(config)) {
                  Engine.activateEntity(true, this.viewport);
               }

               ActionHandler handler;
               // Priority is ready, then special state, then profile kinds 1 and 14; kind 1 pushes
               // step 3 and opens screen 1, and kind 14 pushes step 4 and opens screen 2.
               if(Engine.isReady(config)) {
                  Utils.moveOn(false, true, true, this);
               } else if(Engine.isSpecialState(config)) {
                  // Kinds 2, 13 and 15-19 get handler 7, kind 4 gets handler 3, and kinds 5-12 get
                  // handler 2. Any other kind assigns null.
                  switch(Engine.kindOf(Utils.currentConfig().profile)) {
                  case 2:
                  case 13:
                  case 15:
                  case 16:
                  case 17:
                  case 18:
                  case 19:
                     handler = new ActionHandler(this, 7);
                     break;
                  case 4:
                     handler = new ActionHandler(this, 3);
                     break;
                  case 5:
                  case 6:
                  case 7:
                  case 8:
                  case 9:
                  case 10:
                  case 11:
                  case 12:
                     handler = new ActionHandler(this, 2);
                     break;
                  default:
                     handler = null;
                     break;
                  }

                  this.slotHandler = handler;
                  Engine.addEffect(this.slotHandler, this.overlays);
               } else if(Engine.kindOf(profile) == 1) {
                  Utils.pushStep((byte)3, this.sequencer.host);
                  Utils.openScreen((byte)1, null, this);
               } else if(Engine.kindOf(profile) == 14) {
                  Utils.pushStep((byte)4, this.sequencer.host);
                  Utils.openScreen((byte)2, null, this);
               }

               Engine.endAction(this);
            }

            Sequencer cursor = this.sequencer;
            GameConfig current = Utils.currentConfig();
            if(Engine.isSpecialState(current)) {
               Engine.scrollTo(cursor.tailNode.unit);
            } else if((this.overlays.size <= 0 || current.trackPressed) && !Engine.setMode(this.selectedMode, this)) {
               if(current.trackPressed) {
                  Engine.reset(this.viewport);
                  cursor.scratch.trackPressed = false;
               }

               Engine.setActive(false, this);
               Utils.attachPending(this.viewport);
            }

            // The kind is sampled before hasMoved so that a profile change caused by the movement
            // step is detected and the button visibility refreshed.
            byte kind = Engine.kindOf(current.profile);
            if(Engine.hasMoved(elapsed, cursor.scratch)) {
               Engine.reset(this.viewport);
            }

            if(Engine.kindOf(current.profile) != kind) {
               boolean menuOpen = Utils.isMenuOpen(this);
               this.buttons.setVisible(menuOpen);
            }

            // A true return from stepSequence means the sequence advanced, so the board moves on
            // without forcing any of the three flags.
            if(Engine.stepSequence(elapsed, cursor)) {
               Utils.moveOn(false, false, false, this);
            }

            super.onTick(width, elapsed);
         }
      }
   }

   public final boolean handleInput(Widget3 source, int type, int value) {
      boolean reset = false;
      // Type 2 resets the screen and is reported handled without offering it to super.
      if(type == 2) {
         this.reset();
         reset = true;
      }

      boolean handled;
      if(!reset && !super.handleInput(source, type, value)) {
         handled = false;
      } else {
         handled = true;
      }

      return handled;
   }

   public final void reset() {
      super.reset();
      // The board is marked closed, and its handle leaves Engine.running only when a listener was
      // registered.
      if(this.board != null) {
         BoardView view = this.board;
         view.closed = true;
         if(view.listener != null) {
            Engine.running.remove(view.handle);
         }
      }
   }

   
   public final boolean toggleStick(byte playerId, short[] values) {
      boolean handled = super.toggleStick(playerId, values);
      GameConfig config = Utils.currentConfig();
      // Uses the same three-stage chain as trackStick, but the table variant also receives the
      // player id.
      if(!handled && (this.modalHandler == null || !Utils.toggleOnHandler(values, this.modalHandler)) && !Engine.toggleOnTable(playerId, values, this.overlays)) {
         handled = false;
      } else {
         handled = true;
      }

      MenuPanel panel;
      if(!handled) {
         panel = this.viewport.state;

         int index;
         for(index = 0; index < 3; ++index) {
            // Uses the same hit test as clearDirection, so a press and its release land on the same
            // three areas.
            if(Utils.hitTest(panel.headers[index], values, 25, 0, 0, 0)) {
               handled = true;
               break;
            }
         }
      }

      if(!handled && config.musicVolume == -1 && !Engine.isSpecialState(config)) {
         // A hit on the buttons while the menu is open sets the scratch music volume to 5 and
         // leaves handled false.
         if(Utils.isMenuOpen(this) && Utils.hitTest(this.buttons, values, 0, 0, 0, 0)) {
            this.sequencer.scratch.musicVolume = 5;
         } else if(!Engine.isReady(config) && !Utils.isLocked(config)) {
            handled = Engine.stickOnScreen(values, this);
         }
      } else {
         handled = true;
      }

      return handled;
   }

   
   public final boolean isVisible() {
      // A set modal handler always hides the screen; otherwise it is visible when the table is
      // empty or any entry is visible, e.g. entries hidden and shown give true.
      if(this.modalHandler == null) {
         EntryTable table = this.overlays;
         boolean visible = table.size <= 0;

         for(int index = 0; index < table.size; ++index) {
            visible |= table.entries[index].isVisible();
         }

         if(visible) {
            return true;
         }
      }

      return false;
   }

   
   public final boolean isCodeSet(int code) {
      boolean handled;
      // Placement, slot and direction handlers are asked in that order, and the switch below runs
      // only if all three decline.
      if((this.placementHandler == null || !Engine.isCodeSet(code, this.placementHandler)) && (this.slotHandler == null || !Engine.isCodeSet(code, this.slotHandler)) && (this.directionHandler == null || !Engine.isCodeSet(code, this.directionHandler))) {
         handled = false;
      } else {
         handled = true;
      }

      if(!handled) {
         switch(code) {
         case -60:
            // While pending is non-zero, codes -60 and -14 count as handled without being
            // forwarded.
            handled = handled || this.pending != 0 || this.handleOther(5);
            break;
         case -14:
            handled = handled || this.pending != 0 || this.handleOther(6);
            break;
         case 2:
            Utils.beginAction(this);
            // setMoving reports a style: 0 applies style 4, 1 or any value other than 2 applies
            // style 3, and 2 applies nothing.
            byte style = Engine.setMoving(false, this.sequencer);
            if(style != 2) {
               Utils.applyStyle(style == 0 ? 4 : 3);
            }

            Utils.moveOn(false, false, false, this);
            break;
         case 4:
            Utils.beginAction(this);
            this.onSelect((byte)0);
            break;
         case 5:
            Utils.beginAction(this);
            Sequencer cursor = this.sequencer;
            UnitConfig block = cursor.tailNode.unit;
            // Writing the owner back to itself and snapping column and row to its left and top
            // realigns the tail unit onto its owner before step 5 opens screen 0.
            SpriteEntry owner = block.owner;
            block.owner = owner;
            block.column = owner.left;
            block.row = owner.top;
            block.flags = 2;
            Utils.pushStep((byte)5, cursor.host);
            Utils.openScreen((byte)0, null, this);
            break;
         case 6:
            GameConfig scratch = this.sequencer.scratch;
            scratch.active = false;
            scratch.trackPressed = false;
            // block until the press arrives
            while(!scratch.trackPressed) {
               Engine.hasMoved(2000, scratch);
            }

            scratch.active = true;
            break;
         case 7:
            Utils.beginAction(this);
            // Kind 24 keeps its target event open; every other kind closes it before options are
            // enabled.
            if(24 != this.kind) {
               Utils.closeEvent(this.target);
            }

            this.pending = 6;
            Utils.enableOptions(true, ((GameScreen2)Engine.context.stage).state.options);
            this.redraw = true;
            break;
         default:
            handled = Engine.handleOther(this);
         }
      }

      Engine.endAction(this);
      // super.isCodeSet is consulted only when nothing here handled the code, and endAction runs
      // in both cases.
      return handled || super.isCodeSet(code);
   }

   
   public final void end() {
      if(this.board != null) {
         // The screen goes inactive only when the board is still active and the sequencer can
         // move, before the board is dropped and detached.
         if(Engine.isBoardActive(this.board) && Utils.canMove(this.sequencer)) {
            Engine.setActive(false, this);
         }

         Utils.drop(this.board);
         Utils.detachBoard(this.board);
         this.board.attach((ViewGroup)null);
      }

      Engine.beginAction(this);
      if(this.placementHandler != null) {
         Utils.removeEffect(this.placementHandler, this.overlays);
         Utils.disposeHandler(this.placementHandler);
         this.placementHandler = null;
      }

      // The overlays are cleared before the slot handler is removed from them, and the modal
      // handler is disposed without any table removal since it is never added to one.
      Utils.beginAction(this);
      Utils.clear(this.overlays);
      if(this.slotHandler != null) {
         Utils.removeEffect(this.slotHandler, this.overlays);
         this.slotHandler = null;
      }

      if(this.modalHandler != null) {
         Utils.disposeHandler(this.modalHandler);
         this.modalHandler = null;
      }

      MenuPanel panel = this.viewport.state;

      int index;
      for(index = 0; index < 10; ++index) {
         // Only tabs that received a renderer in refresh are nulled here.
         if(panel.scrollers[index] != null) {
            panel.scrollers[index].reset();
            panel.scrollers[index] = null;
            panel.tabs[index] = null;
         }
      }

      if(panel.scroll != null) {
         panel.scroll.reset();
         panel.scroll = null;
         panel.scroll = null;
      }

      for(index = 0; index < panel.cells.length; ++index) {
         panel.cells[index] = null;
      }

      // Panel references are dropped so the next begin rebinds them from a fresh anchor, which is
      // released here.
      panel.titleView = null;
      panel.scrollSource = null;
      panel.font = null;
      if(panel.anchor != null) {
         Engine.release(panel.anchor);
         panel.anchor = null;
      }

      panel.body = null;
      this.buttons = null;
      CameraState camera = ((GameScreen2)Engine.context.stage).state.camera;
      // The camera is released only when open created a settings view.
      if(this.settingsView != null) {
         Engine.releaseCamera(camera);
         Utils.resetCamera(camera);
         camera.viewport.entry = null;
         Engine.release(this.settingsView);
      }

      super.end();
   }

   public final boolean clearDirection(byte playerId, short[] values) {
      boolean handled = super.clearDirection(playerId, values);
      GameConfig config = Utils.currentConfig();
      if(!handled && (this.modalHandler == null || !Engine.releaseOn(this.modalHandler)) && !Utils.releaseOnTable(values, this.overlays)) {
         TimedEntity entity = this.viewport;
         // A release on header 0, 1 or 2 attaches effect 8, 9 or 10, the same codes handleOther
         // accepts while not ready.
         ViewGroup[] hitAreas = entity.state.headers;
         handled = false;

         for(int index = 0; index < 3; ++index) {
            if(Utils.hitTest(hitAreas[index], values, 25, 0, 0, 0)) {
               Utils.attachEffect(index + 8, entity);
               handled = true;
               break;
            }
         }
      } else {
         handled = true;
      }

      // The result is forced true while music volume is not -1 or the state is special, so those
      // releases never fall through to the caller.
      return handled || config.musicVolume != -1 || Engine.isSpecialState(config);
   }

   public final boolean handleOther(int code) {
      GameConfig config = Utils.currentConfig();
      boolean handled;
      // Any music volume other than -1 swallows every key before handlers see it.
      if(config.musicVolume != -1) {
         handled = true;
      } else {
         boolean consumed;
         if((this.modalHandler == null || !Engine.keyOnHandler(code, this.modalHandler)) && !Engine.keyOnTable(code, this.overlays)) {
            consumed = false;
         } else {
            consumed = true;
         }

         if(!consumed) {
            TimedEntity entity = this.viewport;
            // A visible panel consumes every key once ready; before that, it takes only codes
            // 8-10, turning them into effects.
            if(!entity.state.isVisible()) {
               consumed = false;
            } else if(!Engine.isReady(Utils.currentConfig())) {
               switch(code) {
               case 8:
               case 9:
               case 10:
                  Utils.attachEffect(code, entity);
                  consumed = true;
                  break;
               default:
                  consumed = false;
               }
            } else {
               consumed = true;
            }
         }

         if(!consumed && !Engine.isSpecialState(config)) {
            Sequencer cursor = this.sequencer;
            UnitConfig unit = Utils.currentUnit();
            boolean result;
            switch(code) {
            case -1:
               // Code -1 is always reported handled; it sets the scratch music volume to 5 only
               // when the menu is open.
               if(Utils.isMenuOpen(this)) {
                  cursor.scratch.musicVolume = 5;
                  result = true;
               } else {
                  result = true;
               }
               break;
            default:
               result = false;
               break;
            case 1:
            case 2:
            case 3:
            case 4:
               // While ready or locked, direction codes 1-4 are swallowed without moving the
               // selection.
               if(Engine.isReady(config) || Utils.isLocked(config)) {
                  result = true;
                  break;
               }

               Engine.moveSelection(Engine.direction(code), cursor);
               Utils.moveOn(false, false, false, this);
               result = true;
               break;
            case 5:
               if(Engine.isReady(config) || Utils.isLocked(config)) {
                  result = true;
                  break;
               }

               Utils.openMenu(this);
               ((GameScreen2)Engine.context.stage).mode = 0;
               result = true;
               break;
            case 6:
               // Flag value 1 is written by onSelect 12 when a unit has no owner; only then does
               // code 6 rewind locally instead of delegating.
               if(1 == unit.flags) {
                  Engine.rewind(cursor);
                  Utils.refreshWidget(this.board);
                  boolean menuOpen = Utils.isMenuOpen(this);
                  this.buttons.setVisible(menuOpen);
                  result = true;
               } else {
                  result = Engine.handleOther(this);
               }

               if(result) {
                  ((GameScreen2)Engine.context.stage).mode = 0;
               }
            }

            // super.handleOther is reached only when the switch returned false.
            handled = result || super.handleOther(code);
         } else {
            handled = true;
         }
      }

      return handled;
   }

   public final boolean isReady() {
      if(super.isReady()) {
         ViewSettings settings = this.settingsView;
         // Ready needs, in order, the base condition, a loaded settings view, an active board, a
         // loaded panel anchor and a sequencer that can move; any null fails it.
         if(settings != null && Engine.isLoaded(settings) && Engine.isBoardActive(this.board)) {
            TimedEntity entity = this.viewport;
            if(entity.state != null) {
               MenuPanel panel = entity.state;
               if(panel.anchor != null && Engine.isLoaded(panel.anchor) && Utils.canMove(this.sequencer)) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   public final boolean accepts(int code) {
      return super.accepts(code);
   }

   public final void refresh() {
      GameConfig config = Utils.currentConfig();
      Engine.detach(this.viewport);
      // Input resizes are ignored until finish sets ready again.
      this.ready = false;
      super.refresh();
      BoardView view = this.board;
      Utils.attachBoard(view);
      // The board is attached to the target and its cells wired before the widget refresh and
      // moveOn, which uses focus as its third flag.
      view.attach(this.target);
      Utils.attachCells(view, view.layer);
      Utils.refreshWidget(view);
      Utils.moveOn(true, true, Engine.hasFocus(config), this);
      Engine.setStage((byte)5, this.sequencer);
      TimedEntity entity = this.viewport;
      MenuPanel panel = entity.state;
      int selected = ((GameScreen2)Engine.context.stage).state.settings.index;
      // The menu is rebuilt only when the game's selected index differs from the panel's cached
      // one.
      if(selected != panel.selected) {
         panel.selected = selected;
         Utils.refreshMenu(panel);
      }

      Engine.showPanel(false, panel);
      Engine.showPanel(true, panel);

      int index;
      for(index = 0; index < 5; ++index) {
         Utils.clearCell(panel.cells, index, 0);
      }

      // Index i clears cell i-1, so after both loops cells 0-7 are cleared with zeros and cell 8
      // is left as is.
      for(index = 6; index < 9; ++index) {
         Utils.clearCell(panel.cells, index - 1, 0);
      }

      Utils.selectTab(0, panel);
      Utils.setLabel(Utils.slotAt(0), panel.font);
      Utils.refreshMenu(panel);

      // one renderer per tab, plus one for the scroll content
      for(index = 0; index < 10; ++index) {
         panel.scrollers[index] = new CellRenderer(panel.tabs[index], 1);
         panel.scrollers[index].setSize(0, 0);
      }

      panel.scrollContent = panel.scrollSource.content;
      panel.scroll = new CellRenderer(panel.scrollContent, 1);
      panel.scroll.setSize(0, 0);
      Engine.activateEntity(false, entity);
      // The countdown is set before refreshMenuState and reset so that they start from 3000.
      entity.countdown = 3000;
      Utils.refreshMenuState(entity);
      Engine.reset(entity);
      // With a tail node the screen becomes active; without one the viewport is queued as pending.
      if(((GameScreen2)Engine.context.stage).state.player.tailNode != null) {
         Engine.setActive(true, this);
      } else {
         Utils.attachPending(this.viewport);
      }

      Options options = Utils.options();
      byte mode;
      // Speed 2 forces mode 10, and mode 10 from either source leaves selectedMode unchanged; any
      // other volume value becomes the new mode.
      if(options.speed != 2) {
         mode = options.volume;
      } else {
         mode = 10;
      }

      if(mode != 10) {
         this.selectedMode = mode;
      }

      Utils.closeEvent(view);
      if(Engine.isReady(config)) {
         Engine.activateEntity(true, this.viewport);
      }

      this.firstCounter = 0;
      this.firstIndex = -1;
      this.secondCounter = 0;
      this.secondIndex = -1;
      Engine.endAction(this);
   }

   public final void onSelect(byte action) {
      // super.onSelect runs first, and endAction runs after every action, including unknown ones.
      super.onSelect(action);
      Sequencer cursor = this.sequencer;
      UnitConfig unit = Utils.currentUnit();
      switch(action) {
      case 0:
         this.unitHandler = new ActionHandler(this, Utils.hasOwner(unit), 6);
         Engine.addEffect(this.unitHandler, this.overlays);
         break;
      case 1:
         Engine.beginAction(this);
         break;
      case 2:
         Engine.beginAction(this);
         ItemContainer container = Engine.world().items;
         // Example: with 298 items and one counted slot, 2 - (3 - 1) = 0, so the first entry in
         // state 1 is moved to state 2; if none is found, a modal handler of kind 9 is shown
         // instead of screen 0.
         int remaining = 300 - container.size;
         Utils.prepare(container.bodySlot, container, container.stats);

         boolean noFreeSlot;
         if(remaining - (3 - Utils.countSlots(container.stats, container)) <= 0) {
            Utils.prepare(container.headSlot, container, container.stats);
            SlotEntry slots = container.stats;
            SpriteEntry entry;

            // take the first entry that is still in state 1
            do {
               if(!Engine.hasSlot(slots)) {
                  entry = null;
                  break;
               }

               entry = slots.container.items[slots.slotIndex];
               Utils.advance(slots);
            } while(entry.state != 1);

            if(entry == null) {
               noFreeSlot = true;
            } else {
               // The reclaimed entry restarts with counter 0 in state 2 and is handed to the
               // world.
               entry.counter = 0;
               entry.state = 2;
               Utils.setEntry(entry, Engine.world());
               noFreeSlot = false;
            }
         } else {
            noFreeSlot = false;
         }

         if(noFreeSlot) {
            this.modalHandler = new ActionHandler(this, (byte)9, false, 5);
         } else {
            Utils.openScreen((byte)0, null, this);
         }
         break;
      case 3:
         Utils.dismiss(this);
         break;
      case 4:
         SlotInfo profile = Utils.currentConfig().profile;
         switch(profile.type) {
         case 11:
            Utils.select(profile);
            break;
         case 22:
            Utils.select(profile);
         }
         break;
      case 5:
         Engine.beginAction(this);
         Utils.openScreen((byte)3, unit.owner, this);
         break;
      case 6:
         Utils.removeEffect(this.slotHandler, this.overlays);
         Utils.disposeHandler(this.slotHandler);
         this.slotHandler = null;
         break;
      case 7:
         Utils.flush();
      // Action 7 flushes and then falls through to share action 10's disposal of the modal
      // handler.
      case 10:
         if(this.modalHandler != null) {
            Utils.disposeHandler(this.modalHandler);
            this.modalHandler = null;
         }
         break;
      case 8:
         // The mode is the game's selected settings index plus 6, e.g. index 2 gives mode 8.
         Engine.setMode((byte)(((GameScreen2)Engine.context.stage).state.settings.index + 6), this);
         break;
      case 9:
         // Units with an owner use mode 2 and units without one use mode 1.
         Engine.setMode(Utils.hasOwner(Utils.currentUnit()) ? (byte)2 : (byte)1, this);
         break;
      case 11:
         // When locked, the sequence is rewound and finished; otherwise the screen is dismissed
         // and action 0 recreates the unit handler.
         if(Utils.isLocked(Utils.currentConfig())) {
            Engine.rewind(cursor);
            Utils.dismiss(this);
            Engine.finishSequence(cursor);
         } else {
            Utils.dismiss(this);
            this.onSelect((byte)0);
         }
         break;
      case 12:
         if(Utils.isLocked(Utils.currentConfig())) {
            // Stage 1 of the placement handler places the unit at its column and row with the
            // current style and rebinds the board's particle tiles before the rewind.
            if(1 == this.placementHandler.stage) {
               byte style = Utils.unitStyle(((GameScreen2)Engine.context.stage).state.settings);
               Engine.placeAt(style, Utils.unitColumn(unit), Engine.unitRow(unit), cursor);
               TileBundle tiles = this.board.particles.stats;
               Utils.bindTiles(style, tiles);
               Utils.setTiles(style, tiles);
            }

            Engine.rewind(cursor);
            Utils.select(cursor.scratch.profile);
         } else if(Utils.hasOwner(unit)) {
            byte style = Utils.unitStyle(((GameScreen2)Engine.context.stage).state.settings);
            SpriteEntry owner = unit.owner;
            short left = owner.left;
            short top = owner.top;
            Engine.setMoving(true, cursor);
            Engine.placeAt(style, left, top, cursor);
            Engine.rewind(cursor);
            // After placing at the owner's position, the tail unit adopts whichever entry is found
            // at that spot for the player's slot kind.
            SpriteEntry entry = Utils.entryAt(left, top, Utils.slotKind(((GameScreen2)Engine.context.stage).state.player));
            UnitConfig block = cursor.tailNode.unit;
            block.owner = entry;
            block.column = entry.left;
            block.row = entry.top;
         } else {
            UnitConfig block = cursor.tailNode.unit;
            block.owner = null;
            block.flags = 1;
            int size = Engine.unitSize(block);
            PackedStream template = block.template;
            int row = 0;
            int column;
            boolean fits;

            // search the first free position inside a size x size area
            do {
               // Rows are the outer loop and columns the inner one; for size 2 the offsets
               // (column,row) tried are (0,0), (1,0), (0,1), (1,1). If none fits, both end equal
               // to size.
               column = 0;
               do {
                  fits = Utils.fits(block.column + column, block.row + row, size, template);
               } while(!fits && ++column < size);
            } while(!fits && ++row < size);

            block.column += column;
            block.row = row + block.row;
            Utils.moveOn(false, false, false, this);
         }
         break;
      case 13:
      case 14:
      case 15:
         Engine.beginAction(this);
         int direction;
         // Action 13 maps to direction 2, 14 to 0 and 15 to 1.
         if(action == 13) {
            direction = 2;
         } else if(action == 14) {
            direction = 0;
         } else if(action == 15) {
            direction = 1;
         } else {
            direction = 3;
         }

         this.directionHandler = new ActionHandler(this, direction, 8);
         Engine.addEffect(this.directionHandler, this.overlays);
         break;
      default:
         break;
      }

      Engine.endAction(this);
   }

   public final void onSelectAll(int code) {
      // Only code 1 sends signal 4 to the game's transitions; every other code is ignored.
      if(code == 1) {
         Engine.signal(4, ((GameScreen2)Engine.context.stage).state.transitions);
      }

   }

   public final void finish() {
      super.finish();
      // Set after super.finish, so onTick starts doing work only once the base finish is complete.
      this.ready = true;
   }

   public final Element getOwner() {
      return this.board;
   }

   public final boolean confirm() {
      boolean claimed = super.confirm();
      GameConfig config = Utils.currentConfig();
      // The event is claimed when super took it, a modal handler exists, or any overlay is
      // present.
      if(!claimed && this.modalHandler == null) {
         claimed = false;
      } else {
         claimed = true;
      }

      boolean handled;
      if(!claimed && this.overlays.size <= 0) {
         handled = false;
      } else {
         handled = true;
      }

      if(handled) {
         handled = true;
      } else if(!Engine.isReady(config) && !Utils.isLocked(config)) {
         Utils.openMenu(this);
         handled = true;
      }

      return handled;
   }
}
