/*
 * Evaluates a keyframed envelope at a time position and pushes the result to its target. update
 * wraps the position into the loop length and reads the key at or before it. When coeffs[4] is 1
 * it interpolates toward the next key. It then copies valueCount values into params and notifies
 * the target. That notice goes out once with false while phase is 0, and with true whenever params
 * 0 to 3 differ from the copy kept at 8 to 11.
 */
package unnamed;

public final class SoundEnvelope extends StateBase {
	public short[] coefficients;

	/**
	 * A clock tick (see ChildGroup): the clock's time is the position in the envelope.
	 */
	@Override
	public final void onMove(int ms, int dt) {
		update(ms, dt);
	}

	@Override
	public final void update(int pos, int alpha) {
		if (this.target != null) {
			short[] coeffs = this.coefficients;
			short valueCount = coeffs[1];
			int i;
			short length = coeffs[5];
			int[] outVec = Engine.scratch;
			if (length != 0) {
				// With length 100, a position of 250 becomes 50 and -30 becomes 70. A length of 0
				// leaves the position unwrapped.
				pos %= length;
				if (pos < 0) {
					pos += length;
				}
			}
			int start = Engine.findKey(pos, coeffs);
			Engine.readKey(start, outVec, 0, coeffs);
			if (coeffs[4] == 1) {
				Engine.readKey(start + 1, outVec, 4, coeffs);
				int startIndex = Engine.keyIndex(start, coeffs);
				int endIndex = Engine.keyIndex(start + 1, coeffs);
				short startOffset = coeffs[startIndex + 7];
				short endOffset = coeffs[endIndex + 7];
				int endTime = endOffset;
				if (startIndex > endIndex) {
					// the segment wraps past the end of the loop
					endTime = endOffset + length;
					if (pos < endOffset) {
						pos += length;
					}
				}
				int diff = endTime - startOffset;
				if (diff != 0) {
					// offset is half the segment span and is added before dividing, so the result
					// rounds to the nearest value. For keys at 0 and 10 with values 0 and 7,
					// position 5 gives (35 + 5) / 10 = 4.
					int offset = diff >> 1;
					if (offset < 0) {
						offset = -offset;
					}
					for (i = 0; i < valueCount; i++) {
						int weighted = ((endTime - pos) * outVec[i]) + ((pos - startOffset) * outVec[i + 4]);
						// rounded linear interpolation between the two keys
						outVec[i] = (weighted + (weighted < 0 ? -offset + 1 : offset)) / diff;
					}
				}
			}
			for (i = 0; i < valueCount; i++) {
				params[i] = outVec[i];
			}
			if (this.target != null) {
				if (this.phase == 0) {
					this.target.onAction(this.timer, false, this);
					this.phase = 1;
				}
				int changed;
				// A level of 0 forces a notice on the first update, and later updates notify only
				// when a value changed.
				if (this.level != 0) {
					changed = 0;
					i = 0;
					while (i < 4) {
						if (this.params[i + 8] != this.params[i]) {
							changed = 1;
							break;
						}
						i++;
					}
				} else {
					changed = 1;
				}
				if (changed != 0) {
					this.target.onAction(this.timer, true, this);
					for (i = 0; i < 4; i++) {
						this.params[i + 8] = this.params[i + 0];
					}
					this.level = 1;
				}
			}
		}
	}
}
