/*
 * Game object state whose constructors store the type and call GameLogic.initObject. The
 * screen-owned variant then sets owner and zeroes lifetime and power. It calls
 * GameLogic.attachObject last.
 */
package unnamed;

public final class ObjectState {
	public byte facing;
	public byte type;
	public int cooldown;
	public int lifetime;
	public int posX;
	public int posY;
	public int power;
	public ViewGroup target;
	public int velocity;
	public Screen owner;

	public ObjectState(int type) {
		this.type = (byte) type;
		if (type != 0) {
			GameLogic.initObject(this);
		} else {
			GameLogic.initObject(this);
		}
	}

	public ObjectState(Screen screen, int type) {
		this.type = (byte) type;
		GameLogic.initObject(this);
		this.owner = screen;
		this.lifetime = 0;
		this.power = 0;
		GameLogic.attachObject(this);
	}
}
