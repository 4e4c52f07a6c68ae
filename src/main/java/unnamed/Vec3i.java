/*
 * Mutable holder of three integer coordinates; the copy constructor takes the values from another
 * instance, so later changes to either leave the other unchanged.
 */
package unnamed;

public final class Vec3i
{
    public int xCoord;
    public int yCoord;
    public int zCoord;

    public Vec3i()
    {
        xCoord = 0;
        yCoord = 0;
        zCoord = 0;
    }

    public Vec3i(int x, int y, int z)
    {
        xCoord = x;
        yCoord = y;
        zCoord = z;
    }

    public Vec3i(Vec3i other)
    {
        xCoord = other.xCoord;
        yCoord = other.yCoord;
        zCoord = other.zCoord;
    }
}
