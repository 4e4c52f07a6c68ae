/*
 * Prepares the unit, its grid and a screen state through a phase counter that moves forward on
 * onTick. Phase starts at 0, which no case handles, so nothing runs until phase is set to 1.
 * initialized chooses between allocating a new grid, stream and session under one id, or borrowing
 * them from the Sequencer. Phase 3 waits until five resources report loaded, then positions the
 * unit and configures the viewport. Phase 4 then posts rootChain on every tick, because nothing
 * moves it on.
 */
package unnamed;

public final class StepHandler extends Widget
{
	public  ScreenState			screenState	  = new ScreenState();
	public  Session				metrics	  = new Session();
	public  SessionState		header;
	public  byte				phase	  = 0;
	public  boolean				initialized = true;
	public  ObjectState			viewport  = new ObjectState(null, 1);
	public  ByteStream			sink;
	public  PackedStream		node;
	public  TileGrid			layer;
	public  ListenerProxy		rootChain = new ListenerProxy();
	/**
	 * These stay -1 unless phase 3 runs with initialized false. Sequencer stage 2 restores its
	 * renderers only while both are -1.
	 */
	public  int 				lastIndex = -1;
	public  int					lastAnchor = -1;
	public  int[]				buffer = null;
	public  boolean				dirty;
	public  byte				nextPhase = -1;
	public  int					cursorIndex;

	public StepHandler()
	{
		this.buffer = new int[6];
        this.sink = new ByteStream();
		this.rootChain.listener = this;
	}

	@Override
	public final void onTick(int time, int elapsed)
	{
		Sequencer sequencer= ((GameScreen2) Engine.context.stage).state.player;
		// The locals are read at the start of each tick, so case 2 sees the objects that case 1
		// set on an earlier tick.
		boolean initialized= this.initialized;
		TileGrid layer= this.layer;
		PackedStream node= this.node;
		SessionState header=this.header;
		Session metrics= this.metrics;
		// phases: 1 creates or shares the resources, 2 starts loading, 3 waits for the loads, 4 posts the event
		switch(this.phase)
		{
			case 1:
				if (initialized)
				{
					// One id is shared by the grid, the stream and the session.
					int sharedId =Engine.allocateId(0, 1);
				    this.layer = new TileGrid(sharedId);
				    this.node = new PackedStream(sharedId);
					this.header = new SessionState(sharedId, this.layer, this.node, false);
				}
				else
				{
					this.layer = Utils.sharedGrid();
                    this.node = sequencer.tailNode;
                    this.header = Utils.sessionOf(((GameScreen2) Engine.context.stage).state.player);
				}
				phase = 2;
				break;
			case 2:
				// Borrowed resources are not loaded again here; only the metrics binding, the
				// screen binding and the screen resource are done in both cases.
				if (initialized)
				{
					Utils.beginLoad(layer);
					header.stats = Utils.loadResource(786456);
					node.resource= Utils.loadResource(node.resourceId);
				}
				Utils.bindSession(header, metrics);
                Utils.bindScreen( this.header.grid, screenState);
                screenState.resource = Utils.loadResource(1212453);
				phase=3;
				break;
			case 3:
                if (Engine.isLoaded(node)
                &&  Utils.isLoaded(header)
                &&  Engine.isLoaded(screenState)
                &&  Utils.isLoaded(metrics)
                &&  Utils.isLoaded(layer))
				{
					if (initialized)
				    {
				        Engine.activate(layer);
				        Engine.applyResource( header.stats.handle, header.channels );
				        Utils.attach( this.header, node);
				    }
				    else
				    {
                        UnitConfig current = Utils.currentUnit();
                        this.lastIndex = Utils.unitIndex(current);
                        this.lastAnchor = Engine.unitAnchor(current);
				    }
					UnitConfig config		= node.unit;
                    // Width 30 gives halfWidth 15. With a track top of 100 and a height of 40,
                    // posY becomes 100 - 20 + 15 = 95.
                    int halfWidth  = Engine.unitWidth(config) >> 1;
                    PackedStream track= config.stream;
                    config.posX = Utils.streamOffset(track) + halfWidth;
                    config.posY = track.top - (track.height / 2) + halfWidth;
                    config.target = null;
                    config.state = 0;
					Engine.attachGrid(layer, metrics.bounds);
                    Engine.flushUpdates(metrics.updates);
                    Engine.commit(screenState);
					UnitConfig unit = node.unit;
					Utils.configureView(Utils.unitIndex(unit), Engine.unitAnchor(unit), 1, true, true, false, this.viewport);
					phase = 4;
				}
				break;
			case 4:
                // The phase is not changed here, so rootChain is posted on every later tick.
                Utils.post(this.rootChain);
				break;
			default:
				break;
		}
	}

}
