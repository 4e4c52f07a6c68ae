/*
 * An image element whose sprite, flip flags and alpha are loaded from a frame and then drawn onto
 * a target sprite. It also answers property 6 (alpha) reads and writes through a StateBase.
 */
package unnamed;

public class ImageWidget extends Widget3 {
	public boolean flipY;
	public boolean flipX;
	public Sprite sprite;
	public short alpha = 255;

	@Override
	public void onAction(int property, boolean write, StateBase state) {
		if (property == 6) { // alpha
			if (write) {
				// A write repaints only when the alpha actually changes.
				short alpha = (short)Engine.readValue(state);
				if (this.alpha != alpha)
				{
					this.alpha = alpha;
					Utils.invalidate(this);
				}
			} else {
				// A read hands the alpha back through slot 4 of the state's params.
				state.params[4] = this.alpha;
			}
			return;
		}
		
		super.onAction(property, write, state);
	}
	
	public void readFrom(FrameState frame)
	{
		Engine.load(frame, this);
		sprite = (Sprite)Utils.readObject((byte)-21, true, 
				false, frame);
		// Bit 0 of this byte sets the horizontal flip and bit 1 the vertical flip.
		byte flipBits = Engine.readByte(frame.owner);
		flipX = (flipBits & 1) != 0;
		flipY = (flipBits & 2) != 0;
		// Masking with 0xFF keeps alpha in 0 to 255, so a stored -1 reads as 255.
		this.alpha = (short)(Engine.readByte(frame.owner) & 0xFF);
	}
	
	@Override
	public void draw(Sprite target)
	{
		Sprite sprite = this.sprite;
		// A missing sprite or an alpha of 0 draws nothing.
		if (sprite != null && alpha != 0) {
			if (!flipX && !flipY) {
				Engine.drawImage(sprite, posX, posY,
						(short)0, (short)0, width, height,
						alpha, target);
			} else {
				Engine.drawRegion(sprite, sprite.clipHeight, sprite.clipY,
						(short)0, (short)0,
						(short)0, (short)0,
						sprite.clipHeight, sprite.clipY,
						posX, posY, width, height, alpha,
						target);
			}
		}
	}
}
