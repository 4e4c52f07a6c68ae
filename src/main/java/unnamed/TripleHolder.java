package unnamed;

/**
 * Plain holder for three tile settings.
 */
public final class TripleHolder
{

    public ViewSettings first;
    public ViewSettings second;
    public ViewSettings third;

    public TripleHolder()
    {
        super();
    }
}
