/*
 * A body with a position, flags, an angle and a sensor reader that registers itself with Utils
 * once every field is set.
 */
package unnamed;

public final class PhysicsBody
{

    public Vec3i position;
    public int flags;
    public int angle;
    public SensorReader sensor;
    public boolean awake;
    public boolean sleeping;

    public PhysicsBody()
    {
        super();
        Vec3i vec;
        // reuse a pooled vector when one is free
        if(Engine.poolTop >= 0)
        {
            int top = Engine.poolTop;
            Engine.poolTop = top - 1;
            vec = Engine.pool[top];
            vec.xCoord = 0;
            vec.yCoord = 0;
            vec.zCoord = 0;
        } else
        {
            vec = new Vec3i(0, 0, 0);
        }
        position = new Vec3i(vec);
        flags = 0;
        // -1.0 in 16.16 fixed point, that is -65536.
        angle = (int)(-1F * 65536);
        sensor = new SensorReader();
        Vec3i start = new Vec3i(0, angle, 0);
        vec = position;
        // The position ends as (0, angle, 0), replacing the zeros it started with.
        vec.xCoord = start.xCoord;
        vec.yCoord = start.yCoord;
        vec.zCoord = start.zCoord;
        sleeping = false;
        // Registration comes last, so the body is complete when registered.
        Utils.registerBody(this);
    }
}
