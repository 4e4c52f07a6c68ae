/*
 * Each constructor gives the resource a BigNumber object of its own; the radix tag is 0 unless one
 * is passed in.
 */
package unnamed;

/**
 * A named piece of data: a file (a save batch, read through Engine.pathOf) or a font kept in the
 * library (TileData).
 */
public class Resource {

    public BigNumber path;

    public Resource() {
        path = new BigNumber(0);
    }

    public Resource(BigNumber path) {
        this.path = new BigNumber(path, 0);
    }

    /**
     * Copies the name of src, tagged with radix, so the copy does not share the digits.
     */
    public Resource(Resource src, int radix) {
        this.path = new BigNumber(src.path, radix);
    }
}
