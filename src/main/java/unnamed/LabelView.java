/*
 * Adds no fields or behaviour to ViewGroup. Only its type marks it as a Component, and
 * Utils.readObject builds it for code 18.
 */
package unnamed;

/**
 * A group from a panel's layout that holds a label (its children are the label's parts). Panels
 * place it by its edges, so it is a Component.
 */
public class LabelView extends ViewGroup implements Component {
	public LabelView() {
		super();
	}
}
