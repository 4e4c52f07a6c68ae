/*
 * A fixed five-slot ActionHandler array with a separate int size.
 */
package unnamed;

public final class EntryTable {
	public int size;
	public ActionHandler[] entries = new ActionHandler[5];
}
