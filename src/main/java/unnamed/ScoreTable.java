package unnamed;

/**
 * The scores a GameConfig holds; nothing is added to it yet.
 */
public final class ScoreTable {
}
