/*
 * Holds one GuidEntry reference, holderTile, which starts null.
 */
package unnamed;

public final class SingleHolder
{

    public GuidEntry holderTile;

    public SingleHolder()
    {
        super();
    }
}
