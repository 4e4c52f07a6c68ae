/*
 * Wraps a Vector that starts with capacity 0 and grows 32 slots at a time.
 */
package unnamed;

import java.util.Vector;

public final class VectorList
{

    public Vector items;

    public VectorList()
    {
        this(0, 32);
    }

    private VectorList(int initialCapacity, int capacityIncrement)
    {
        items = new Vector(initialCapacity, capacityIncrement);
    }
}
