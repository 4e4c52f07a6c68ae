/*
 * Holds keyboard state: a 512-bit pressed-key set, the built-in keyboard's character map, a
 * two-slot pending-character buffer, and the last key code with its press flag.
 */
package unnamed;

import android.view.KeyCharacterMap;

public final class KeyState
{
	/**
	 * Eight longs of 64 bits each give 512 key bits.
	 */
	public long[] pressedBits = new long[8];
	public KeyCharacterMap charMap;
	public short[] pendingChars;
	public int keyCode;
	public boolean pressed;

	public KeyState()
	{
		for (int i = 0; i < 8;i++)
		{
			this.pressedBits[i] = 0;
		}

        charMap = KeyCharacterMap.load(KeyCharacterMap.BUILT_IN_KEYBOARD);
		pendingChars = new short[2];
	}

}
