package unnamed;

public final class GameConfig {
    public boolean enabledFlag;
    public int delay;
    public int lives;
    public SlotInfo profile;
    public int level;
    /**
     * Both volumes start at -1, and the timer starts at 25000.
     */
    public byte musicVolume = -1;
    public byte sfxVolume = -1;
    public EffectList effects = new EffectList();
    public ScoreTable scores = new ScoreTable();
    public int timer = 25000;
    public boolean ok = true;
    /** Set when the track press arrives (Engine.hasMoved). */
    public boolean trackPressed;
    /** The game runs: the map's code 6 stops it while it waits for the track press. */
    public boolean active = true;
    /** The config's setting value that cheat action 0 raises by 20000. */
    public int value;
    /** Twelve levels (cheat actions 2 and 3 lower or raise one; Engine.getValue/setValue). */
    public int[] levels = new int[12];
    /** The player's text size: 1 picks the other font pair (GameState.prepare). */
    public int textSize;
}
