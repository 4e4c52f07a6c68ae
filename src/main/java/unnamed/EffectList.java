package unnamed;

/**
 * The effects a GameConfig holds; nothing is added to it yet.
 */
public final class EffectList {
}
