package unnamed;

/**
 * Plain holder for one tile setting.
 */
public final class SingleHolder
{

    public ViewSettings holderTile;

    public SingleHolder()
    {
        super();
    }
}
