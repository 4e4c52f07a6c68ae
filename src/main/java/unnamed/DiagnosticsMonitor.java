package unnamed;

public final class DiagnosticsMonitor extends Widget {

	public int sampleIndex;
	public boolean active;
	public int[] samples;
	/** The readout's layout (created from skinId); element 0 is its group, element 1 its text. */
	public ViewSettings skin;
	public int lastValue;
	public byte mode;
	/** The proxy that hands the frame ticks to this monitor; repainted when the skins reload. */
	public ListenerProxy display;
	/** The layout id of the readout's skin. */
	public int skinId;
	/** The mode to come back to when the readout's view is reattached (Engine.restoreMonitor). */
	public int savedMode;
	/**
	 * The type byte picks the readout mode and is stored before the switch. Mode 0 alone gets a
	 * five-slot buffer of frame times. Every mode calls Helpers.reset first.
	 */
	public DiagnosticsMonitor(int type) {
		this.mode = (byte)type;
		this.savedMode = type;
		this.display = new ListenerProxy();
		this.display.listener = this;
		switch (type) {
		case 0:
			Helpers.reset(this);
			this.samples = null;
			// A computed rate is never negative, so -1 matches no reading and the first update
			// always sets the text.
			this.lastValue = -1;
			this.skinId = 1078722629;
			samples = new int[5];
			break;
		case 1:
			Helpers.reset(this);
			this.skinId = 1078657092;
			break;
		case 2:
			Helpers.reset(this);
			this.lastValue = -2;
			this.skinId = 1078788166;
			break;
		case 3:
			Helpers.reset(this);
			this.skinId = 1078591555;
			break;
		default:
			Helpers.reset(this);
			break;
		}
	}
	@Override
	public final void onTick(int time, int fps)
	{
		switch (mode) {
		case 0:
			// Frame rate from the sum of the last five frame times
			BigNumber rateText = null;
			// The ring overwrites the oldest of the five samples; sampleIndex stays within 0..4.
			samples[sampleIndex++] = fps;
			if (sampleIndex == 5) sampleIndex = 0;
			int count = 0;
			for (int i = 0; i < 5; i++) {
				count += samples[i];
			}
			// This works out to 5000 / count. For example, five frame times of 20 sum to 100, so
			// 80000/100 = 800, and 800 >> 4 = 50. Sums of 16 or less, including the all-zero
			// start, take the fixed label instead.
			if (count > 16) {
				fps = (int)(((long)80000 << 4) / (long)(count << 4)) >> 4;
				if (fps != lastValue) {
					lastValue = fps;
					rateText = new BigNumber(fps, 0);
				}
			} else if (this.lastValue != 60) {
				this.lastValue = 60;
				BigNumber cappedText = Utils.fromString(">");
				BigNumber capText = new BigNumber(60, 0);
				Utils.append(capText, cappedText);
				rateText = cappedText;
			}
			// The HUD text is only touched when the reading changed.
			if (rateText != null) {
				Helpers.setText(rateText, (TiledSprite)Engine.getElement(1, skin.entry));
			}
			return;
		case 2:
			Runtime runtime = Runtime.getRuntime();
			// A collection is requested on every update before free memory is read. The text
			// changes only when the value differs from the last one.
			System.gc();
			count = (int)runtime.freeMemory();
			if (count != lastValue) {
				TiledSprite text = (TiledSprite)Engine.getElement(1, this.skin.entry);
				BigNumber memoryText = new BigNumber(count, 0);
				Helpers.setText(memoryText, text);
				this.lastValue = count;
			}
			return;
		case 3:
			SensorReader sensorReader = Engine.physicsBody().sensor;
			Vec3i accel;
			// The reader writes accel under this same lock, so the three axes copied here come
			// from one sensor event.
			synchronized (sensorReader) {
				// Acceleration in units of g as 16.16 fixed point
				int[] acceleration = new int[] { (int)(sensorReader.accel[0] / 9.80665f * 65536),
						(int)(sensorReader.accel[1] / 9.80665f * 65536), (int)(sensorReader.accel[2] / 9.80665f * 65536) };
				accel = new Vec3i(acceleration[0], acceleration[1], acceleration[2]);
			}
			PhysicsBody body = Engine.physicsBody();
			int heading;
			// The heading is computed once and kept in body.flags. While sleeping stays true,
			// later calls reuse it.
			if (body.sleeping) {
				heading = body.flags;
			} else {
				Vec3i point = body.position;
				Coordinate vector = new Coordinate(point.xCoord, point.yCoord);
				// If the squared length in 16.16 is 10 or less, the heading is 0 rather than
				// dividing by a near-zero root.
				if ((int)((long)vector.x*(long)vector.x>>16) + (int)((long)vector.y*(long)vector.y>>16) > 10) {
					int distance = (int)((long)vector.x*(long)vector.x>>16) + (int)((long)vector.y*(long)vector.y>>16);
					// Reciprocal of the length, used to normalise the vector
					int scale = (int)(4611686018427387904L / Helpers.fixedSqrt(16, distance) >> 30);
					vector.x = (int)((long)scale * vector.x >> 16);
					vector.y = (int)((long)scale * vector.y >> 16);
					// The reference is (0, 1) negated, so the dot product is -y and the angle is
					// measured from (0, -1).
					Coordinate direction = new Coordinate(0, 65536);
					Coordinate directionInverse;
					directionInverse = new Coordinate(-direction.x, -direction.y);
					Coordinate inverted = new Coordinate(directionInverse);
					// Dot product, then the angle between both vectors
					count = (int)((long)vector.x * (long)inverted.x >> 16) +
							(int)((long)vector.y * (long)inverted.y >> 16);
					count = Helpers.fixedAcos(16, count);
					// 205887 is pi in 16.16 fixed point
					count = vector.x > 0 ? (205887 << 1) - count : count;
				} else {
					count = 0;
				}
				body.flags = count;
				body.sleeping = true;
				heading = body.flags;
			}
			BigNumber readout = new BigNumber(0);
			BigNumber part = Utils.fromString("(");
			Utils.append(part, readout);
			count = accel.xCoord;
			BigNumber number = new BigNumber(count, 16, 2, 0);
			Utils.append(number, readout);
			part = Utils.fromString(", ");
			Utils.append(part, readout);
			count = accel.yCoord;
			number = new BigNumber(count, 16, 2, 0);
			Utils.append(number, readout);
			part = Utils.fromString(", ");
			Utils.append(part, readout);
			count = accel.zCoord;
			number = new BigNumber(count, 16, 2, 0);
			Utils.append(number, readout);
			part = Utils.fromString(")");
			Utils.append(part, readout);
			part = Utils.fromString(" [");
			Utils.append(part, readout);
			// Heading as a multiple of pi
			int angle = (int)(((long)heading << 16) / 205887);
			number = new BigNumber(angle, 16, 2, 0);
			Utils.append(number, readout);
			part = Utils.fromString("pi]");
			Utils.append(part, readout);
			TiledSprite hudEntry = (TiledSprite)Engine.getElement(1, skin.entry);
			Helpers.setText(readout, hudEntry);
			return;
		default:
			super.onTick(time, fps);
			return;
		}
	}
}
