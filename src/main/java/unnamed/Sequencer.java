/*
 * Drives a three-stage load through onTick, and each stage runs only once all its loads are ready.
 * Stage 0 creates a tile grid and a packed stream from ids that resolveId gives for the current
 * token. Stage 1 activates the grid, builds a RendererSet on the stream, fills it from the state
 * slot streams, scales three items, and copies the player's session entries. Stage 2 applies the
 * stats, places the unit, enters a state and returns to idle. It reads the shared StepHandler from
 * the GameScreen2 state, and it sets host.initialized when its old grid or stream is the one that
 * handler shares.
 */
package unnamed;

/**
 * Loads one set of resources across successive onTick calls, one stage per call. Stage starts at
 * 3, which no branch handles, so nothing happens until stage is set to 0.
 */
public final class Sequencer extends Widget
{
	public  StepHandler              host;
	public  FlagBlock                pending;
	public  ListenerProxy            nodeChain;
	public  byte                     stage;		// the current stage
	public  boolean                  needsRelayout;
	public  int                      mode;
	public  RendererSet              secondaryLayer;
	public  TileGrid                 primaryLayer;
	public  PackedStream             tailNode;
	public  GameConfig               scratch;
	/** The cell picked on the board (PlayScreen). */
	public  int                      cursor;

	public Sequencer(StepHandler stepHost)
	{
		// Stage 3 is idle; mode starts at 6.
		this.stage		= 3;
		this.host		= stepHost;
		this.pending	= new FlagBlock();
		this.mode		= 6;
		this.scratch	= new GameConfig();
		this.nodeChain	= new ListenerProxy();
		// nodeChain points back at this sequencer; stage 2 posts it when the load finishes.
		this.nodeChain.listener = this;
	}

	@Override
	public final void onTick(int time, int elapsed)
	{
		// advances one stage per call, and only once every pending load is ready
		if ((secondaryLayer == null || Utils.isLoaded(secondaryLayer.primary))&&
			(primaryLayer	== null || Utils.isLoaded(primaryLayer)		)&&
			 pending != null && Engine.isLoaded(pending		)&&
			(tailNode == null || Engine.isLoaded(tailNode		)) )
		{
			if (0 == stage)
			{
				Token token = Utils.currentToken();

				{
					// An old grid is released only when the step handler does not share it. When
					// it is shared, the grid is just dropped here and host.initialized is set.
					if (primaryLayer != null)
					{
						StepHandler handler = ((GameScreen2) Engine.context.stage).state.steps;
						if(handler.layer==null || handler.layer != Utils.sharedGrid()) {
							Engine.release(primaryLayer);
							primaryLayer = null;
						}else
						{
							this.host.initialized= true;
							this.primaryLayer = null;
						}
					}
					int primaryId = Engine.resolveId(3, token);
					// The grid id comes from resolveId(3, token), and the stream id below from
					// resolveId(1, token).
					primaryLayer= new TileGrid(primaryId);
				}
				{
					if (tailNode != null)
					{
						StepHandler handler = ((GameScreen2) Engine.context.stage).state.steps;
						if(handler.node==null || handler.node != Engine.sharedStream()) {
							Utils.release(tailNode);
							tailNode = null;
						}else
						{
							this.host.initialized= true;
							this.tailNode = null;
						}
					}
					int secondaryId = Engine.resolveId(1, token);
					tailNode = new PackedStream(secondaryId);
				}
				// Sets stage 1; the next tick runs it only once the new grid and stream report
				// loaded.
				Engine.requestUpdate(this);
				stage = 1;
			}
			else if (1 == stage)
			{
				Engine.activate(primaryLayer);
				if (null != secondaryLayer)
				{
					RendererSet renderers = secondaryLayer;
					StepHandler handler = ((GameScreen2) Engine.context.stage).state.steps;
					boolean wasLoaded = handler.header != null && handler.header == Utils.sessionOf(((GameScreen2) Engine.context.stage).state.player);
					if (!wasLoaded) // the step handler still uses this session otherwise
					{
						SessionState session = renderers.primary;
						Utils.releaseMeter(session.channels);
						Engine.releaseResource(session.stats);
						session.stats= null;
					}
				}
				this.secondaryLayer	= null;
				// The new renderer set is built on the stream that stage 0 created.
				this.secondaryLayer	= new RendererSet(tailNode);
				this.scratch = null;
				this.scratch = new GameConfig();
				Stream configStream = Engine.streamFor(4, ((GameScreen2) Engine.context.stage).state.slots[0]);
				if(configStream.active){
					// The config stream reaches scratch only on relayout or pending status 3. Stage
					// 2 applies the pending entry in exactly the opposite case.
					if(this.needsRelayout || pending.status==3){
						Engine.applyStream(configStream, scratch);
					}
				}
				RendererSet renderers		= this.secondaryLayer;
				Stream rendererStream = Engine.streamFor(1, ((GameScreen2) Engine.context.stage).state.slots[0]);
				// The renderer stream goes into sessions 0 and 1, without the flag that the
				// session stream below passes.
				if(rendererStream.active)
					for(int mask = 0; mask < 2; mask++)
					{
						Utils.applyStream(rendererStream, false, renderers.sessions[mask]);
					}
				// On relayout, the primary session is read back from stream 0. Otherwise the host
				// is disabled and the primary session is rebuilt from the session that
				// resolveId(3, token) picks, then prepared.
				if(this.needsRelayout){
					Stream sessionStream = Engine.streamFor(0, ((GameScreen2) Engine.context.stage).state.slots[0]);
					Utils.applyStream(sessionStream, true, secondaryLayer.primary);
				}
				else {
					Utils.setEnabled(false, this.host);
					secondaryLayer.primary=null;
					Token token	= Utils.currentToken();
					secondaryLayer.primary = new SessionState(secondaryLayer.sessions[Engine.resolveId(3, token)]);
					Engine.prepare(secondaryLayer);
				}
				// the three items are scaled from the channel values, each step taking percentages of the previous base
				SessionState session		= secondaryLayer.primary;
				int base					= Engine.readValue((byte) 5, session.channels);
				ItemContainer motion		= session.items;
				// A reading is halved into a percentage: a reading of 20 gives 10, and with a base
				// of 40 item 0 gets 10 * 40 / 100 = 4. Integer division truncates.
				int item0Percent			= Engine.readValue((byte) 7, session.channels) * 100 / 200;
				Engine.storeItem(item0Percent * base / 100, Utils.itemAt((byte) 0, motion), (byte) 0, motion);
				motion						= session.items;
				int item2Percent			= Engine.readValue((byte) 8, session.channels) * 100 / 200;
				// The value storeItem returns for item 2 becomes the input for item 1.
				int item2Value				= Engine.storeItem(base * (item2Percent) / 100, Utils.itemAt((byte) 2, motion), (byte) 2, motion);
				motion						= session.items;
				int item1Percent			= Engine.readValue((byte) 4, session.channels) * 100 / 200;
				// Item 1 grows the result returned for item 2 by item1Percent percent. A base
				// of 40 and a reading of 20 give (10 + 100) * 40 / 100 = 44.
				Engine.storeItem((item1Percent + 100) * item2Value / 100, Utils.itemAt((byte) 1, motion), (byte) 1, motion);
				Utils.attach(null, this.tailNode);

				RendererSet sessions = secondaryLayer;
				ItemContainer sourceItems = Utils.sessionOf(((GameScreen2) Engine.context.stage).state.player).items;
				short itemCount = sourceItems.size;
				// Each of the player's session items is copied into both the primary and the
				// alternate session. Its value is then stored in the primary session.
				for (int i = 0; i < itemCount; i++) {
					SpriteEntry entry = sourceItems.entries[i];
					SessionState target = sessions.primary;
					Engine.copyEntry(entry, target);
					Engine.copyEntry(entry, sessions.alternate);
					Utils.storeEntry(entry.kind, entry.style, Engine.entryValue(entry), target);
				}
				Engine.requestUpdate(this);

				stage=2;
			}
			else if (2 == stage)
			{
				SessionState session = secondaryLayer.primary;
				Engine.applyResource(session.stats.handle, session.channels);

				UnitConfig unit = tailNode.unit;
				PackedStream unitStream = unit.stream;
				// Puts the unit at the origin of its own stream.
				Utils.placeUnit(unitStream.originX, unitStream.originY, unit);

				FlagBlock pending  = this.pending;
				boolean applyEntry = !needsRelayout && pending.status != 3;
				if (null != pending.link && applyEntry)
				{
					// Clears the pending flag at the current index before it applies entry 6 of
					// the link to the player sequencer's scratch config.
					pending.flags[Engine.currentIndex(pending)] = false;
					Sequencer player		= ((GameScreen2) Engine.context.stage).state.player;
					Utils.applyConfig(Engine.entryFor(6, pending.link), player.scratch);
				}

				// Restoring happens only on relayout while the host still holds its initial -1
				// index and anchor.
				if(this.needsRelayout
					&& this.host.lastIndex == -1 && this.host.lastAnchor == -1) {
					Utils.restore(this.secondaryLayer);
				}
				needsRelayout = false;
				GameConfig config = this.scratch;
				// In play mode (token kind 6) any timer is dropped, and state 0 is entered.
				// Outside play mode, a set timer is entered and then reset; with no timer, state
				// 17 is entered.
				boolean playMode = Utils.currentToken().kind == 6;
				if (playMode) {
					config.timer = -1;
				}
				if (config.timer != -1) {
					Engine.enterState( config.timer, config);
					config.timer = -1;
				}else if (!playMode) {
					Engine.enterState( (byte) 17, config);
				}else {
					Engine.enterState( (byte) 0, config);
				}
				// Returns to idle, then posts nodeChain, disables the step handler and sends
				// signal -55 to the state slot.
				stage = (byte) 3;
				Utils.post( this.nodeChain);
				GameScreen2 screen = (GameScreen2) Engine.context.stage;
				Utils.setEnabled( false, screen.state.steps);
				Utils.signal( -55, screen.state.slot);
			}
		}
	}

}
