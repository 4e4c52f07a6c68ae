package unnamed;

/**
 * Shared game state, read through GameScreen2.state, for example timer, rules, keys and options.
 */
public final class GameMode {
	public GameBootstrap library;
	public Assets assets;
	/** The one Sequencer (callers also read it as cursor and primaryLayer). */
	public Sequencer player;
	public Counter counter;
	public Options options;
	public Transition transition;
	/**
	 * The option keys: keyA the default, keyB the one chosen in the Dialog (2: none, the device's),
	 * values the five that cheat codes 0 to 4 choose.
	 */
	public ToneTable tones;
	public StepHandler steps;
	public Config config;
	public DiagnosticsMonitor[] monitors;
	public TypeSpec[] rules;
	public KeyRouter keys;
	public Layout layout;
	public CameraState camera;
	public TimerTask timer;

	/** Holds the tile that load step 2 waits for. */
	public SingleHolder status;
	/** The two save batches; after load step 4 only slot 0 is left, the one to load and save. */
	public ItemBatch[] slots;
	/** The load steps still to run; null once they are done. */
	public LoopState loadSteps;
	/** Runs the screens' transitions. */
	public Controller2 transitions;
	/** The slot that screen ids (sendCode) and sounds (playSound) go through. */
	public Slot slot;
	/** The panel shown while a screen closes. */
	public StatusPanel statusPanel;
	public ScreenMode mode;
	public SessionManager session;
	public StatTable settings;
	/** The audio device tones play on: the camera's first device, the refusal tone's. */
	public AudioDevice tonePlayer;
	public Token[] root;
	public Token[] entries;
	public Token[] inputs;
	/** Eleven panel switches; OptionsMenu reads panel 10. */
	public Config[] panels;
}
