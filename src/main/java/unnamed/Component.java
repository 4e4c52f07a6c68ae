package unnamed;

/**
 * A laid-out part of a panel that is placed by its edges (ScrollPanel stacks its rows, track and
 * scrollbar one below the other). Implemented by widgets: LabelView, TiledSprite.
 */
public interface Component {
}
