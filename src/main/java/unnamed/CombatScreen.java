/*
 * Builds and updates a combat panel whose widgets come from a layout asset. create picks and
 * creates the asset, and isReady waits until it is loaded. refresh then fetches numbered elements
 * into fixed arrays, and applyChanges fills in the message text, the slot rows and an optional
 * skill row from the current state. release undoes refresh and create: it clears the array entries
 * and unloads the asset. The constructor sizes the arrays to match the element ranges that refresh
 * reads, so loop bounds and array lengths must change together.
 */
package unnamed;

public final class CombatScreen extends AbstractPanel {

	public FrameSlot[] slotPanels = null, portraitPanels = null;
	public BigNumber[] messageTexts = null;
	public BigNumber statusView, titleView, headerView;
	public ViewGroup footerView;
	public ViewGroup cursorIcon;
	public ViewGroup[] slotLabels = null, slotIcons = null, portraitBadges = null;
	public TiledSprite[] portraitIcons = null, iconSlots = null;
	public CellRenderer[] slotCards = null;
	public ItemList itemList;
	public TitleScreen layoutAnchor;
	public ViewSettings layoutAsset;
	public InputHandler menuRoot;

	/**
	 * Drops the references to the UI elements.
	 */
	@Override
	public final void release() {
		// Detaches the anchor first, since applyChanges may have pointed it at a slot's group.
		Utils.setTarget((ViewGroup) null, layoutAnchor);
		int idx;

		for (idx = 0; idx < 24; idx++) {
			if (slotCards[idx] != null) {
				slotCards[idx].release();
				slotCards[idx] = null;
			}
		}

		for (idx = 0; idx < 7; idx++) {
			messageTexts[idx] = null;
		}

		for (idx = 0; idx < 4; idx++) {
			// Walks the 12 slots as 4 groups of 3, with 2 icons per slot. For example, idx 3 and a
			// 2 give cell 11 and icons 22 and 23, so every label, panel and icon index is reached.
			// Portraits take 2 per group, covering 0 to 7.
			int cellBase = idx * 3;
			for (int a = 0; a < 3; a++) {
				int cell = cellBase + a;
				slotLabels[cell] = null;
				slotPanels[cell] = null;

				int iconBase = cell * 2;
				for (int b = 0; b < 2; b++) {
					slotIcons[iconBase + b] = null;
					slotCards[iconBase + b] = null;
				}
			}

			for (int a = idx * 2; a < idx * 2 + 2; a++) {
				portraitPanels[a] = null;
			}

			for (int b = idx * 2; b < idx * 2 + 2; b++) {
				portraitIcons[b] = null;
				portraitBadges[b] = null;
			}
			iconSlots[idx] = null;
		}
		headerView = null;
		itemList = null;
		cursorIcon = null;
		titleView = null;
		statusView = null;
		footerView = null;
		// Unloading and nulling the asset makes isReady false until create runs again.
		Engine.unload(layoutAsset);
		layoutAsset = null;
		super.release();
	}

	/**
	 * Fetches the UI elements.
	 */
	@Override
	public final void refresh() {
		super.refresh();
		int idx = 0;
		// Element ids come in consecutive ranges: 2 to 6 are single views, 7 to 13 messages, 14
		// the header, 15 to 26 labels, 27 to 38 slot panels, 39 to 46 portrait panels, 47 to 54
		// portrait icons, 55 to 62 badges, 63 to 66 icon slots and 67 to 90 slot icons.
		FrameState entry = skin.entry;
		itemList = (ItemList) Engine.getElement(2, entry);
		cursorIcon = (ViewGroup) Engine.getElement(3, entry);
		footerView = (ViewGroup) Engine.getElement(4, entry);
		titleView = (BigNumber) Engine.getElement(5, entry);
		statusView = (BigNumber) Engine.getElement(6, entry);

		for (idx = 0; idx < 7; idx++) {
			messageTexts[idx] = (BigNumber) Engine.getElement(idx + 7, entry);
		}

		for (idx = 0; idx < 12; idx++) {
			slotLabels[idx] = (ViewGroup) Engine.getElement(idx + 15, entry);
			slotPanels[idx] = (FrameSlot) Engine.getElement(idx + 27, entry);
		}

		for (idx = 0; idx < 8; idx++) {
			portraitPanels[idx] = (FrameSlot) Engine.getElement(idx + 39, entry);
		}

		headerView = (BigNumber) Engine.getElement(14, entry);

		for (idx = 0; idx < 8; idx++) {
			portraitIcons[idx] = (TiledSprite) Engine.getElement(idx + 47, entry);
			portraitBadges[idx] = (ViewGroup) Engine.getElement(idx + 55, entry);
		}

		for (idx = 0; idx < 4; idx++) {
			iconSlots[idx] = (TiledSprite) Engine.getElement(idx + 63, entry);
		}

		for (idx = 0; idx < 24; idx++) {
			slotIcons[idx] = (ViewGroup) Engine.getElement(idx + 67, entry);
			slotCards[idx] = new CellRenderer(slotIcons[idx]);
			slotCards[idx].setPosition(0, 0);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean isReady() {
		// True only once create has made the layout asset and the engine reports it loaded.
		return super.isReady() && layoutAsset != null && Engine.isLoaded(layoutAsset);
	}

	/**
	 * Creates the layout asset for the current session.
	 */
	@Override
	public final void create() {
		super.create();
		int layoutResId;
		// Session variant 1 selects one layout resource; every other variant uses the default one.
		switch (Utils.sessionOf(((GameScreen2) Engine.context.stage).state.session).variant) {
			case 1:
				layoutResId = -2144305135;
				break;
	
			default:
				layoutResId = -2144468976;
		}
		layoutAsset = Utils.createLayout(layoutResId);
	}

	public CombatScreen() {
		super(1078460481);
		// These sizes match the loops in refresh and release: 24 icons and cards, 7 messages, 12
		// labels and panels, 8 portraits and 4 icon slots.
		slotCards = new CellRenderer[24];
		slotIcons = new ViewGroup[24];
		messageTexts = new BigNumber[7];
		slotLabels = new ViewGroup[12];
		slotPanels = new FrameSlot[12];
		portraitPanels = new FrameSlot[8];
		portraitIcons = new TiledSprite[8];
		portraitBadges = new ViewGroup[8];
		iconSlots = new TiledSprite[4];
		layoutAnchor = new TitleScreen(true);
		menuRoot = new InputHandler();
		Engine.register(menuRoot, this);
	}

	/**
	 * Rebuilds the panel text and the slots from the current state.
	 */
	@Override
	public final void applyChanges() {
		Token token = Utils.newToken();
		Token partyToken = Utils.newToken();
		int partyPos = Utils.indexOf(partyToken);
		BigNumber message = new BigNumber(0);
		boolean hasExtra = Engine.readFlag(Utils.newToken());
		int frameIdx;
	
		// The current mode picks which of the 7 message texts is shown. hasExtra changes the pick
		// for modes 5, 8 and 12 (3 instead of 2) and for mode 11 (4 instead of 6).
		switch (Engine.stateOf(Utils.current().mode)) {
			case 5:
			case 8:
			case 12:
				frameIdx = hasExtra ? 3 : 2;
				break;
		
			case 6:
				frameIdx = 0;
				break;
		
			case 7:
				frameIdx = 6;
				break;
		
			case 9:
				frameIdx = 5;
				break;
		
			case 10:
				frameIdx = 1;
				break;
		
			case 11:
				frameIdx = hasExtra ? 4 : 6;
				break;
		
			default:
				frameIdx = 2;
		}
	
		Utils.append(messageTexts[frameIdx], message);
	
		// Texts 2 and 6 take the counter plus one and then the party position, so a count of 4
		// yields 5 first. Texts 3, 4 and 5 get no fill.
		switch (frameIdx) {
			case 0:
				Engine.fillTag(message, (byte) 37, partyPos);
				break;
		
			case 1: 
				Engine.fillTag(message, (byte) 37, Engine.indexFor(8, partyToken));
				break;
		
			case 2:
			case 6:
				Engine.fillTag(message, (byte) 37, Utils.current().counter.count + 1);
				Engine.fillTag(message, (byte) 37, partyPos);
				break;
		}

		BigNumber text = new BigNumber(message, 0);
		loader.mode = 1;
		loader.prefix = text;
		Engine.start(loader);
	
		int idx;
	
		// All labels are hidden first, so only rows enabled below stay visible.
		for (idx = 0; idx < 12; idx++) {
			slotLabels[idx].setActive(false);
		}
	
		int offset = 0;
	
		// Kinds 5 to 9 come first, then 0, 1, 2 and 4, and kind 3 last. Each addSlot returns the
		// running offset, and the final return is the row the skill row takes.
		for (idx = 5; idx <= 9; idx++) {
			offset = Utils.addSlot((byte) idx, offset, this);
		}
	
		for (idx = 0; idx <= 4; idx++) {
			byte slotKind = (byte) idx;
			if (slotKind != 3) offset = Utils.addSlot(slotKind, offset, this);
		}
		int slot = Utils.addSlot((byte) 3, offset, this);
	
		// -127 means no skill row. Otherwise the row uses label slot + 8 and icon slot, so slot
		// must be below 4 here.
		if (Utils.readCode(token) != -127) {
			int code = Utils.readCode(token);
			int amount = Engine.readCount(token);
			byte skillId = (byte) code;
			Token optionToken = Utils.newToken();
			int label = slot + 8;
			slotLabels[label].setActive(true);
			boolean canAfford = Utils.hasOption((byte) 11, optionToken);
			int iconState;
			// Option kinds 0 and 1 give state 1 when affordable and 2 otherwise. Other kinds give
			// 1 when affordable; if not, channel 11 decides: a first stat below the second gives
			// 4, above gives 3, and equal gives 0.
			if (optionToken.kind != 1 && optionToken.kind != 0) {
				if (!canAfford) {
					SessionState session = Utils.sessionOf(((GameScreen2) Engine.context.stage).state.session);
					int[] stats = session.channels.table[11];
					if (stats[0] < stats[1]) {
						iconState = 4;
					} else {
						iconState = stats[0] > stats[1] ? 3 : 0;
					}
				} else {
					iconState = 1;
				}
			} else {
				iconState = canAfford ? 1 : 2;
			}
		
			Utils.setIcon(iconState, slotPanels[label]);
			BigNumber sigils = Utils.skillText(this.layoutAsset, skillId, 0);
			// The caption is built as title, amount, status and then the skill's sigils.
			BigNumber caption = new BigNumber(0);
			Utils.append(titleView, caption);
			Utils.append(new BigNumber(amount, 0), caption);
			Utils.append(statusView, caption);
			Utils.append(sigils, caption);
			TiledSprite icon = iconSlots[slot];
			Utils.applyText(caption, icon);
			ViewGroup slotViewGroup = icon.parent;
			Engine.layoutTile(icon);

			// center the icon when it fits, otherwise let the layout follow it
			if (icon.height <= slotViewGroup.height) {
				// For example, a group height of 40 and an icon height of 24 shift the icon down
				// by 8.
				Engine.offsetBy((short) 0, (short) ((slotViewGroup.height - icon.height) / 2), icon);
				Utils.setTarget((ViewGroup) null, layoutAnchor);
			} else Utils.setTarget(slotViewGroup, layoutAnchor);

			slot++;
		}
	
		// The kind 10 slot is added only when the token has a code and index 23 is not -127.
		if (Engine.hasCode(token) && Engine.indexFor(23, token) != -127) {
			Utils.addExtraSlot(slot, (byte) 10, this);
			slot++;
		}
	
		// Places the footer below the last row at line height times slot; a height of 20 with 5
		// rows puts it at 100.
		Engine.setPosition((short) ((GameScreen2) Engine.context.stage).host.getIndent(), (short) (((GameScreen2) Engine.context.stage).host.getLineHeight() * slot), footerView);
		Utils.fill(cursorIcon, itemList, menuRoot);
		Utils.layoutItems(itemList);
		boolean enabled = Utils.isEnabled(itemList);
		// Panel target 1 is active only when the laid-out list reports itself enabled.
		loader.manager.targets[1].setActive(enabled);
	}
	
	
	/**
	 * Returns the backdrop panel.
	 */
	@Override
	public final ItemList getBackdrop() {
		return itemList;
	}

	/**
	 * Returns the child that receives user input.
	 */
	@Override
	public final Widget3 getTarget() {
	    return itemList;
	}

}
