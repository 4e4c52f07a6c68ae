/*
 * Records a switch from one Controller to another, along with a direction, and has no behaviour of
 * its own.
 */
package unnamed;

public final class Transition {
	public Controller from;
	public int direction;
	public Controller to;
}
