package unnamed;

/**
 * Plain holder for three tile settings.
 */
public final class TripleHolder
{

    public ViewSettings first;
    public ViewSettings second;
    public ViewSettings third;
    /** The map's settings view while the map screen is open. */
    public ViewSettings entry;

    public TripleHolder()
    {
        super();
    }
}
