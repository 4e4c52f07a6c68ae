/*
 * Base screen controller. open takes a layout lease and its frame, begin reads the target view
 * from that frame, and refresh sets the cursors and hangs the target under the menu; end undoes
 * these and disposes the child handlers. handleInput passes selection events to the children and
 * restyles TimedWidget slots. Key events go through a typed-code matcher, then to handleOther,
 * handleAux and the two cursors. Stick events feed toggleStick, trackStick and clearDirection,
 * which share an anchor and per-axis direction codes. onTick runs the double-press window and
 * sends a queued code once.
 */
package unnamed;

public class Controller extends Widget {
	public int kind;
	public GameMenu menu;
	public ViewGroup target;
	public short[] stick;
	/**
	 * When set, the next onTick does nothing except clear this flag.
	 */
	public boolean skipNext;
	public SlotHolder cursorA;
	/**
	 * True while a double-press window is open. toggleStick flips it on each press while active,
	 * and onTick closes it after 300 units.
	 */
	public boolean counting;
	public boolean active;
	/**
	 * A code queued for onTick; zero means none. While it is nonzero, key events -121 to -119 are
	 * refused.
	 */
	public int pending;
	public int layoutId;
	/**
	 * Taken by open. isReady needs it settled, and end releases it only when frame is also set.
	 */
	public ViewSettings lease;
	public int childCount;
	/**
	 * Sixteen slots, but every loop here visits only the first childCount.
	 */
	public Handler[] children = new Handler[16];
	public int elapsed;
	/**
	 * Recorded on the first press of a window: whether the menu matched the focused element. When
	 * it is set, closing the window skips notifying the menu.
	 */
	public boolean done;
	public int phase;
	public int cursor;
	public boolean isHorizontal;
	/**
	 * Direction codes from trackStick. The constructor and clearDirection reset both axes to 2,
	 * the "equal" code.
	 */
	public int lastHorizontalDir;
	public FrameState frame;
	public SlotHolder cursorB;
	public int lastVerticalDir;
	public boolean isVertical;
	public Controller owner;
	@Override
	public void onTick(int width, int delta) {
		if (this.skipNext) {
			this.skipNext = false;
		} else {
			if (this.counting) {
				this.elapsed = this.elapsed + delta;
				// The double-press window lasts 300 units of delta. On expiry counting stops, and
				// menu is notified unless done.
				if (this.elapsed >= 300) {
					this.elapsed = 0;
					this.counting = false;
					if (!this.done) {
						Utils.notifyHandler(this.menu);
					}
				}
			}
			// The queued code is read and zeroed before it is sent, so it runs once. The stage
			// counter flag is cleared and the menu notified first.
			if (this.pending != 0) {
				Utils.setFlag(false, ((GameScreen2) Engine.context.stage).state.counter);
				int n = this.pending;
				this.pending = 0;
				Utils.notifyHandler(this.menu);
				this.isCodeSet(n);
			}
		}
	}
	public void init() {
		this.menu = new GameMenu();
		this.menu.active = false;
	}
	public boolean clearDirection(byte playerId, short[] coords) {
		this.lastVerticalDir = 2;
		this.lastHorizontalDir = 2;
		return false;
	}
	public boolean handleOther(int param) {
		return false;
	}
	public boolean isReady() {
		boolean result;
		// Ready needs a settled lease and every child ready; the loop stops at the first child
		// that is not.
		if ((this.lease != null) && (Engine.isSettled(this.lease))) {
			result = true;
		} else {
			result = false;
		}
		int i = 0;
		while (((i < this.childCount) && (result))) {
			Handler child = this.children[i];
			boolean ready = child.isReady();
			if (!ready) {
				result = false;
			}
			i = (i + 1);
		}
		return result;
	}
	public ItemList createPanel() {
		return this.verticalList();
	}
	public boolean accepts(int param) {
		return true;
	}
	public void end() {
		if (this.menu != null) {
			Utils.notifyHandler(this.menu);
		}
		this.cursorA.target = null;
		this.cursorB.target = null;
		// The target is detached before it is dropped, reversing refresh, which hung it under the
		// menu.
		if (this.target != null) {
			this.target.setParent((ViewGroup) null);
			this.target = null;
		}
		int i = 0;
		while ((i < this.childCount)) {
			Handler child = this.children[i];
			child.dispose();
			i = (i + 1);
		}
		// lease and frame are taken together by open, so frame being set shows there is a lease to
		// release.
		if (this.frame != null) {
			Engine.release(this.lease);
			this.lease = null;
			this.frame = null;
		}
	}
	public boolean handleAux(int key) {
		return false;
	}
	public boolean trackStick(byte playerId, short[] coords) {
		// Per axis, 0 means the coordinate fell below the anchor, 1 above, 2 equal. verticalDir and
		// isVertical use index 1; horizontalDir and isHorizontal use index 0.
		int verticalDir = 0;
		if (this.stick[1] > coords[1]) {
			verticalDir = 0;
		} else if (this.stick[1] < coords[1]) {
			verticalDir = 1;
		} else {
			verticalDir = 2;
		}
		int horizontalDir = 0;
		if (this.stick[0] > coords[0]) {
			horizontalDir = 0;
		} else if (this.stick[0] < coords[0]) {
			horizontalDir = 1;
		} else {
			horizontalDir = 2;
		}
		// The anchor jumps to the reading whenever an axis turns, so distance counts from the
		// turning point. Example: anchor y 100, last direction 1, reading 130 gives direction 1
		// again, distance 30 of at least 20, so isVertical is set. Reading 90 instead gives
		// direction 0, moves the anchor to 90, and the distance is 0.
		if (verticalDir != this.lastVerticalDir) {
			this.stick[1] = coords[1];
		}
		if (horizontalDir != this.lastHorizontalDir) {
			this.stick[0] = coords[0];
		}
		this.lastVerticalDir = verticalDir;
		this.lastHorizontalDir = horizontalDir;
		int distY = coords[1] - this.stick[1];
		boolean negativeY = distY < 0;
		if (negativeY) {
			distY = -distY;
		}
		this.isVertical = (distY >= 20) && (this.lastVerticalDir != 2);
		int distX = coords[0] - this.stick[0];
		boolean negativeX = distX < 0;
		if (negativeX) {
			distX = -distX;
		}
		this.isHorizontal = (distX >= 20) && (this.lastHorizontalDir != 2);
		// After a step the anchor is reset, so each further 20 units flags one more step.
		if (this.isVertical) {
			this.stick[1] = coords[1];
		}
		if (this.isHorizontal) {
			this.stick[0] = coords[0];
		}
		return false;
	}
	public void begin() {
		FrameState frameState = this.frame;
		// Requires open to have set frame.
		this.target = (ViewGroup) Engine.getElement(0, frameState);
		frameState.sp = 3;
		int i = 0;
		while ((i < this.childCount)) {
			Handler child = this.children[i];
			child.refresh();
			i = (i + 1);
		}
	}
	public Controller(int kind, int layoutId) {
		this.kind = kind;
		this.layoutId = layoutId;
		this.cursor = 0;
		this.cursorA = new SlotHolder();
		this.cursorB = new SlotHolder();
		this.phase = 0;
		this.pending = 0;
		this.lastVerticalDir = 2;
		this.lastHorizontalDir = 2;
		// The anchor starts at (0, 0), and both direction codes start at 2.
		this.stick = Engine.copyOf(Utils.pack((short) 0, (short) 0));
	}
	public void open() {
		ViewSettings settings = Utils.viewOf(this.layoutId);
		this.lease = settings;
		this.frame = settings.entry;
		// The frame is also published in the shared Counter.count. open must run before begin,
		// which reads frame.
		Counter.count = settings.entry;
		int i = 0;
		while ((i < this.childCount)) {
			Handler child = this.children[i];
			child.init();
			i = (i + 1);
		}
	}
	public boolean toggleStick(byte playerId, short[] coords) {
		// Every press copies the coordinates into the anchor, active or not. While active, the
		// first press opens the window: it records done, releases the menu and returns false. A
		// second press within the window notifies the menu unless done, resets elapsed and returns
		// confirm.
		Engine.copyInto(coords, this.stick);
		boolean result = false;
		if (this.active) {
			if (this.counting) {
				if (!this.done) {
					Utils.notifyHandler(this.menu);
				}
				this.elapsed = 0;
				result = this.confirm();
			} else {
				this.done = Engine.matches(this.menu, Engine.context.stage.focused);
				Utils.releaseHandler(this.menu);
				result = false;
			}
			this.counting = !this.counting;
		} else {
			result = false;
		}
		return result;
	}
	public boolean handleItem(TimedWidget target, int key) {
		return false;
	}
	@Override
	public boolean handleInput(Widget3 source, int id, int arg) {
		// Selection events first go to every child. Then a TimedWidget is restyled: the source, or
		// for -128 the selected item.
		if (((id == -127) || (id == -126)) || (id == -128) || (id == -125) || (id == -122)) {
			int i = 0;
			while ((i < this.childCount)) {
				Handler child = this.children[i];
				child.handle(source);
				i = (i + 1);
			}
			// For -128 with a non-empty selector, the selected child is inspected instead of source.
			boolean isTimedWidget = (source instanceof TimedWidget) && (id == -127);
			boolean isItemSelector = false;
			if ((source instanceof ItemSelector) && (id == -128) && (((ItemSelector) source).itemCount > 0)) {
				isItemSelector = true;
			}
			Widget3 widget = null;
			if (isItemSelector) {
				ItemSelector selector = (ItemSelector) source;
				widget = Utils.childAt(selector.selectedIndex, selector);
			} else {
				widget = source;
			}
			if (widget instanceof TimedWidget) {
				TimedWidget timed = (TimedWidget) widget;
				byte zOrder = timed.zOrder;
				// A zOrder of -1 or -2 takes the sprite branch below only for a -127 TimedWidget
				// or a -128 selector pick. Any other zOrder, or those two from other events, goes
				// to slot-mode styling, which acts only on -5 to -8.
				if ((zOrder != -1 && zOrder != -2) || (!isTimedWidget && !isItemSelector)) {
					if (zOrder == -6 || zOrder == -5 || zOrder == -7 || zOrder == -8) {
						FrameSlot slot = (FrameSlot) Engine.childAt(0, timed);
						byte code = timed.zOrder;
						// Slot mode: armed gives 1. Otherwise a triggered -7 or -8 gives 0, -5 and
						// -6 give 0, and the rest give 2. An unlinked widget always gets 2.
						if (timed.linked) {
							if (timed.armed) {
								Utils.setSlotMode(1, slot);
							} else if (!(code == -6 || code == -5) && timed.triggered) {
								Utils.setSlotMode(0, slot);
							} else {
								Utils.setSlotMode(code != -6 && code != -5 ? 2 : 0, slot);
							}
						} else {
							Utils.setSlotMode(2, slot);
						}
					}
				} else {
					ViewSettings settings = Utils.viewOf(1080492113);
					FrameState entry = settings.entry;
					boolean grouped = timed.zOrder == -2;
					AudioDevice primary = (AudioDevice) Engine.getElement(6, entry);
					AudioDevice secondary = (AudioDevice) Engine.getElement(7, entry);
					TiledSprite pic = (TiledSprite) Engine.childAt(0, timed);
					ItemSelector selector;
					int count;
					if (grouped) {
						selector = (ItemSelector) Engine.childAt(1, timed);
						count = selector.itemCount;
					} else {
						selector = null;
						count = -1;
					}
					Widget3 parent = timed.parent;
					// Walks up to the nearest ItemSelector ancestor. The loop has no null stop, so
					// the widget must have one.
					while (!(parent instanceof ItemSelector)) {
						parent = parent.parent;
					}
					// A linked widget that is triggered under a locked selector attaches the
					// secondary device (element 7) to its picture; any other linked widget
					// attaches the primary device (element 6). A grouped widget does the same for
					// the first child of each selector item.
					if (timed.linked) {
						if (timed.triggered && Utils.isLocked(parent)) {
							Utils.attachSprite(secondary, pic);
							if (grouped) {
								int j = 0;
								while ((j < count)) {
									Utils.attachSprite(secondary, (TiledSprite) Engine.childAt(0, (ViewGroup) Utils.childAt(j, selector)));
									j = (j + 1);
								}
							}
						} else {
							Utils.attachSprite(primary, pic);
							if (grouped) {
								int slotIndex = 0;
								while ((slotIndex < count)) {
									Utils.attachSprite(primary, (TiledSprite) Engine.childAt(0, (ViewGroup) Utils.childAt(slotIndex, selector)));
									slotIndex = (slotIndex + 1);
								}
							}
						}
					}
					Engine.release(settings);
				}
			}
		}
		boolean result = false;
		switch (id) {
			case -127: {
				result = this.handleItem((TimedWidget) source, arg);
				break;
			}
			case -125: {
				TimedWidget timed = (TimedWidget) source;
				result = false;
				// Only arg 0 forwards the widget's code as a key code.
				if ((arg == 0)) {
					result = this.isCodeSet(timed.code);
				}
				break;
			}
			case -121:
			case -120:
			case -119: {
				// Refused while a code waits for onTick.
				if ((this.pending != 0)) {
					result = false;
					break;
				}
				boolean repeat = (id == -121);
				result = false;
				if (id != -119) {
					TimerTask sequence = ((GameScreen2) Engine.context.stage).state.timer;
					if (!repeat) {
						// An active sequence collects a code. Each digit key from 7 to 16 is
						// appended and tested against all 13 rule slots. A complete match applies
						// the rule and ends the sequence, and so does a key that no rule accepts
						// even as a prefix. A non-digit key also ends it.
						if (sequence.active) {
							sequence.elapsed = 0;
							boolean unmatched = true;
							entry: {
								if (arg >= 7 && arg <= 16) {
									sequence.tiles[sequence.frameCount++] = arg;
									TypeSpec[] specs = ((GameScreen2) Engine.context.stage).state.rules;
									for (int i = 0; i < 13; i++) {
										TypeSpec sp = specs[i];
										if (sp != null) {
											int[] tiles = sequence.tiles;
											int frameCount = sequence.frameCount;
											int[] seq = sp.values;
											int seqLen = sp.columns;
											int spSize = sp.size;
											// Only the first min(frameCount, columns) keys are
											// compared. With 4 columns and size 2, six keys whose
											// first four equal the rule's values give 2, and five
											// such keys give 1.
											int matchCount = frameCount < seqLen ? frameCount : seqLen;
											// 0: mismatch, 1: prefix entered so far, 2: complete code with its digits
											int match;
											int k = 0;
											while (true) {
												if (k >= matchCount) {
													if (frameCount == seqLen + spSize) {
														match = 2;
													} else {
														match = 1;
													}
													break;
												}
												if (tiles[k] != seq[k]) {
													match = 0;
													break;
												}
												k = k + 1;
											}
											if (match == 2) {
												// A rule already wrapped runs directly instead of
												// reading digits.
												if (sp.wrap) {
													Engine.runSpec(sp);
												} else {
													// The last size keys are read as decimal digits,
													// with key 7 meaning 0. For size 2, keys 8 then 12
													// give 1 * 10 + 5 = 15.
													int[] digitSource = sequence.tiles;
													int len = sequence.frameCount;
													int n = sp.size - 1;
													int value = 0;
													while (n >= 0) {
														int key = digitSource[len - 1 - n];
														value = value * 10 + (key >= 7 && key <= 16 ? key - 7 : -1);
														n = n - 1;
													}
													// kind picks the effect. 0 stores value in rows, 1
													// puts value in the seed's upper 16 bits, and 2 and
													// 4 mark the rule wrapped, 2 also running it. 3
													// adjusts the player, and any other kind picks
													// tones.values[value] when value is under 5.
													switch (sp.kind) {
														case 0: {
															sp.wrap = true;
															sp.rows = value;
															break;
														}
														case 1: {
															Engine.context.stage.seed = value << 16 >> 0;
															break;
														}
														case 2: {
															sp.wrap = true;
															Engine.runSpec(true, sp);
															break;
														}
														case 3: {
															if (Utils.hasSequencer(((GameScreen2) Engine.context.stage).state.player)) {
																Sequencer player = ((GameScreen2) Engine.context.stage).state.player;
																int action = sp.action;
																GameConfig settings = player.scratch;
																switch (action) {
																	case 0: {
																		Utils.setTimer(settings.value + 20000, settings);
																		break;
																	}
																	case 2:
																	case 3: {
																		// The value packs an index and a step: 37 gives
																		// index 3 and step 7 * 5 = 35, subtracted for action
																		// 2 and added for action 3. An index of 12 or more
																		// is ignored.
																		int idx = value / 10;
																		int step = value % 10 * 5;
																		int delta = action == 2 ? -step : step;
																		if (idx < 12) {
																			Engine.setValue((byte) idx,
																					Engine.getValue((byte) idx,
																					Utils.stateOf(((GameScreen2) Engine.context.stage).state.player).levels) + delta, Engine.now());
																		}
																		break;
																	}
																	default: {
																		break;
																	}
																}
															}
															break;
														}
														case 4: {
															sp.wrap = true;
															break;
														}
														default: {
															GameScreen2 screen = (GameScreen2) Engine.context.stage;
															if (value < 5) {
																Utils.setOption(screen.state.tones.values[value], screen.state.options);
																Utils.dispatchKey(-53, screen.state.keys);
															}
															break;
														}
													}
												}
												Engine.finishTimer(sequence);
												break entry;
											}
											if (match == 1) {
												unmatched = false;
											}
										}
									}
								}
								if (unmatched) {
									Engine.finishTimer(sequence);
								}
							}
							result = true;
						} else if (sequence.values != null && arg == sequence.values[sequence.frameCount++]) {
							sequence.elapsed = 0;
							Utils.releaseHandler(sequence.marker);
							if (sequence.frameCount == sequence.count) {
								sequence.view = Engine.lookup(0, ((GameScreen2) Engine.context.stage).state.config);
								sequence.active = true;
								sequence.frameCount = 0;
								sequence.elapsed = 0;
								sequence.frameCount = 0;
								result = false;
							} else {
								result = false;
							}
						} else {
							sequence.frameCount = 0;
							Utils.notifyHandler(sequence.marker);
							result = false;
						}
					} else {
						result = false;
					}
				}
				// Unhandled keys fall back: -121 to handleOther, -120 to handleAux, and -119 to
				// nothing.
				if (!result) {
					if (repeat) {
						result = this.handleOther(arg);
					} else if (id == -119) {
						result = false;
					} else {
						result = this.handleAux(arg);
					}
				}
				if (!result) {
					int i = 0;
					while (i < this.childCount && !result) {
						if (repeat) {
							result = false;
						} else {
							result = false;
						}
						i = i + 1;
					}
					// Key 6 drives cursorB and key 5 cursorA. The flag is true for -120 and -119
					// and false for -121.
					if (arg == 6) {
						Utils.setFlag(!repeat, this.cursorB);
						result = true;
						break;
					}
					if (arg == 5) {
						Utils.setFlag(!repeat, this.cursorA);
						result = true;
					}
				}
				break;
			}
			case -118:
			case -115: {
				// The player id is the low 4 bits of arg, and the coordinates come from
				// Utils.pack(arg). Results are dropped, so stick events always report unhandled.
				byte playerId = (byte) (arg & 15);
				short[] coords = Utils.pack(arg);
				this.clearDirection(playerId, coords);
				result = false;
				break;
			}
			case -117: {
				byte playerId = (byte) (arg & 15);
				short[] coords = Utils.pack(arg);
				this.toggleStick(playerId, coords);
				result = false;
				break;
			}
			case -116: {
				byte playerId = (byte) (arg & 15);
				short[] coords = Utils.pack(arg);
				this.trackStick(playerId, coords);
				result = false;
				break;
			}
			default: {
				result = false;
				break;
			}
		}
		return result;
	}
	public boolean isCodeSet(int code) {
		return Utils.dispatchKey(code, ((GameScreen2) Engine.context.stage).state.keys);
	}
	/**
	 * Cursor targets (frame elements 1 and 2) are set, and the target hung under the menu, only
	 * when begin found a target. Children activate in either case.
	 */
	public void refresh() {
		if (this.target != null) {
			this.cursorA.target = (TimedWidget) Engine.getElement(1, this.frame);
			this.cursorB.target = (TimedWidget) Engine.getElement(2, this.frame);
			this.target.setParent(this.menu);
		}
		int i = 0;
		while ((i < this.childCount)) {
			Handler child = this.children[i];
			child.activate();
			i = (i + 1);
		}
	}
	public void handleCode(int code) {
	}
	public ItemList createPopup() {
		return null;
	}
	public void showMenu() {
		this.menu.focus();
		Engine.saveState().dirty = true;
	}
	public boolean confirm() {
		return false;
	}
	public void prepare() {
	}
	/**
	 * Screen flags that Controller2 reads when this screen opens: 4 opens it bare (the skin pool
	 * is cleared and ScreenMode 1 is set), 1 selects ScreenMode 3, anything else ScreenMode 2.
	 */
	public int slotLimit;
	/** Set by subclasses for their own use (Dialog: kind 13; Stage: false). */
	public boolean enabled;
	/** The screen this one was opened from (Utils.openScreen), or null. */
	public Controller parent;

	/**
	 * Controller2 builds the menu here when init left it null: the root group that holds this
	 * screen's views. Its listener is set to this screen by Controller2.
	 */
	public void createMenu() {
		if (this.menu == null) {
			this.menu = new GameMenu();
			this.menu.active = false;
		}
	}

	/** Focuses the menu, so key input goes to this screen. */
	public void focus() {
		if (this.menu != null) {
			this.showMenu();
		}
	}

	/**
	 * The last opening step (Controller2 phase 4): the parts are loaded, the children and cursors
	 * are placed, and the screen becomes current.
	 */
	public void finish() {
		this.load();
		this.refresh();
		Engine.setActive(true, this);
	}

	/** The first closing step (Controller2 phase 5): the screen stops taking input. */
	public void suspend() {
		Engine.setActive(false, this);
		this.onTransition(1);
		this.counting = false;
		this.pending = 0;
		this.elapsed = 0;
		if (this.menu != null) {
			this.menu.setVisible(false);
		}
	}

	/** Takes the parts that subclasses keep from the opened frame; called by finish before refresh. */
	public void load() {
	}

	/**
	 * The list that horizontal stick motion moves (see Helpers.updateStick): the horizontal list.
	 * createPanel, verticalList and getActiveList are one question, as are createOverlay,
	 * horizontalList and getFallbackList: each asks the next, so every screen's override answers.
	 */
	public ItemList createOverlay() {
		return this.horizontalList();
	}

	/** Whether this screen can be opened now. */
	public boolean isAvailable() {
		return true;
	}

	/** The list that takes the stick first; none here. */
	public ItemList getActiveList() {
		return null;
	}

	/** The list that takes the stick when the active list does not; none here. */
	public ItemList getFallbackList() {
		return null;
	}

	/** The list moved by vertical stick motion. */
	public ItemList verticalList() {
		return this.getActiveList();
	}

	/** The list moved by horizontal stick motion. */
	public ItemList horizontalList() {
		return this.getFallbackList();
	}


	/**
	 * A transition step for subclasses: 1 when the screen starts closing (suspend). InventoryScreen
	 * hands input back to slot 3 there.
	 */
	public void onTransition(int step) {
	}

	/**
	 * The layout state of the screen that opened last (set by open), which a screen may read
	 * while it builds (ActionSprite.begin). Inside screens Counter names this holder; the
	 * top-level Counter is a tally.
	 */
	public static final class Counter {
		public static FrameState count;
	}
}
