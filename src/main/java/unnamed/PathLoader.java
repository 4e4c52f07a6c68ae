package unnamed;

public final class PathLoader extends LayerWidget
{

    public PlaybackSession pathBundle;

    public PathLoader(final int i, final int j)
    {
        super(i, j);
        pathBundle = new PlaybackSession(true, true);
        Engine.register(pathBundle, this);
    }

    @Override
    public final void refresh()
    {
        super.refresh();
        // The buffer holds the path from element 6, then key5, then the version from element 7, in
        // that order.
        final BigNumber buffer = new BigNumber(0);
        BigNumber path = (BigNumber)Engine.getElement(6, frame);
        Utils.append(path, buffer);
        BigNumber dot = Utils.fromString(".");
        BigNumber key1 = new BigNumber(dot, 0);
        BigNumber key2 = new BigNumber((byte)1, 0);
        // key2 collects key1, key3, key1 again and key4 in this order, and key5 wraps the result.
        Utils.append(key1, key2);
        BigNumber key3 = new BigNumber((byte)40, 0);
        Utils.append(key3, key2);
        Utils.append(key1, key2);
        BigNumber key4 = new BigNumber((short)4, 0);
        Utils.append(key4, key2);
        BigNumber key5 = new BigNumber(key2, 0);
        Utils.append(key5, buffer);
        BigNumber version = (BigNumber)Engine.getElement(7, frame);
        Utils.append(version, buffer);

        Engine.load(overlay, buffer, true);
        PlaybackSession media = pathBundle;
        // Cell 1 is shown only when the overlay reports ready after the load.
        boolean ready = Utils.isReady(overlay);
        ViewGroup content = media.manager.targets[1];
        content.setVisible(ready);
    }

    @Override
    public final void begin()
    {
        super.begin();
        ViewGroup dialogRoot = (ViewGroup)Engine.getElement(5, frame);
        // The root view, counter and name must all be set before play starts the session.
        pathBundle.rootView = dialogRoot;
        BigNumber path = (BigNumber)Engine.getElement(8, frame);
        pathBundle.counter = 1;
        pathBundle.prefix = path;

        Engine.play(pathBundle);
    }
}
