package unnamed;

/**
 * Shared game state, read through GameScreen2.state, for example timer, rules, keys and options.
 */
public final class GameMode {
	public GameBootstrap[] menu;
	public Assets assets;
	public Sequencer player;
	public PlayerDef profile;
	public Counter counter;
	public Options options;
	public Transition score;
	public ToneTable tones;
	public StepHandler steps;
	public Config config;
	public DiagnosticsMonitor[] monitors;
	public TypeSpec[] rules;
	public KeyRouter keys;
	public Layout layout;
	public CameraState camera;
	public TimerTask timer;
}
