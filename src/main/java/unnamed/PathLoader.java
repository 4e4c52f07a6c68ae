/*
 * A layered screen that, on begin, roots its playback session at frame element 5, gives it element
 * 8 as prefix with counter 1 and starts playback. On each refresh it builds a name from element 6,
 * a dotted number part and element 7, loads that name into overlay, and shows cell 1 of the
 * session only when the overlay is ready.
 */
package unnamed;

public final class PathLoader extends LayerWidget
{

    public PlaybackSession pathBundle;

    public PathLoader(final int kind, final int layoutId)
    {
        super(kind, layoutId);
        pathBundle = new PlaybackSession(true, true);
        Engine.register(pathBundle, this);
    }

    @Override
    public final void refresh()
    {
        super.refresh();
        // The buffer holds the path from element 6, then numberCopy, then the version from element
        // 7, in that order.
        final BigNumber buffer = new BigNumber(0);
        BigNumber path = (BigNumber)Engine.getElement(6, frame);
        Utils.append(path, buffer);
        BigNumber dot = Utils.fromString(".");
        BigNumber separator = new BigNumber(dot, 0);
        BigNumber dottedNumber = new BigNumber((byte)1, 0);
        // dottedNumber collects separator, secondPart, separator again and thirdPart in this order,
        // and numberCopy wraps the result.
        Utils.append(separator, dottedNumber);
        BigNumber secondPart = new BigNumber((byte)40, 0);
        Utils.append(secondPart, dottedNumber);
        Utils.append(separator, dottedNumber);
        BigNumber thirdPart = new BigNumber((short)4, 0);
        Utils.append(thirdPart, dottedNumber);
        BigNumber numberCopy = new BigNumber(dottedNumber, 0);
        Utils.append(numberCopy, buffer);
        BigNumber version = (BigNumber)Engine.getElement(7, frame);
        Utils.append(version, buffer);

        // Passes true as the last argument, where ActionSprite passes false for its list.
        Engine.load(overlay, buffer, true);
        boolean ready = Utils.isReady(overlay);
        ViewGroup cell = pathBundle.manager.targets[1];
        // The check runs right after the load, so the cell follows the result of this refresh.
        cell.setVisible(ready);
    }

    @Override
    public final void begin()
    {
        super.begin();
        ViewGroup dialogRoot = (ViewGroup)Engine.getElement(5, frame);
        pathBundle.rootView = dialogRoot;
        BigNumber path = (BigNumber)Engine.getElement(8, frame);
        // counter and prefix are set before play so the session starts with them.
        pathBundle.counter = 1;
        pathBundle.prefix = path;

        Engine.play(pathBundle);
    }
}
