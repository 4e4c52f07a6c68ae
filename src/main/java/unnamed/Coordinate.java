/*
 * The copy constructor takes both fields from another instance; the no-argument one starts at (0,
 * 0).
 */
package unnamed;

/**
 * Just stores a couple of integers.
 * */
public final class Coordinate {
    public int x;
    public int y;

    public Coordinate() {
        x = 0;
        y = 0;
    }

    public Coordinate(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Coordinate(Coordinate other) {
        x = other.x;
        y = other.y;
    }
}
