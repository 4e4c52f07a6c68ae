/*
 * One mutable int, starting at zero; GameMode holds an instance.
 */
package unnamed;

public final class Counter {
    public int count = 0;
}
