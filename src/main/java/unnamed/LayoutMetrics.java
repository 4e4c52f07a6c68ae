/*
 * A Dimensions implementation whose getters return the constant named in each getter, with Neg
 * marking a sign and suffixes repeating a value. It matches AltLayoutMetrics value for value. The
 * stage host hands these numbers to drawing and layout code such as FramePanel and
 * InventoryHandler.
 */
package unnamed;

public final class LayoutMetrics extends Dimensions {
	@Override
	public final int getConstant1() {
		return 1;
	}

	@Override
	public final int getConstant12() {
		return 12;
	}

	@Override
	public final int getConstant12_2() {
		return 12;
	}

	@Override
	public final int getConstant14() {
		return 14;
	}

	@Override
	public final int getConstant14_2() {
		return 14;
	}

	@Override
	public final int getConstant14_3() {
		return 14;
	}

	@Override
	public final int getConstant15() {
		return 15;
	}

	@Override
	public final int getConstant16() {
		return 16;
	}

	@Override
	public final int getConstant19() {
		return 19;
	}

	/**
	 * If this class is the host, InventoryHandler subtracts a button's width from this 19 and
	 * takes the absolute gap. A 15-wide button gives 4, so the binding is placed 2 above the
	 * button's posY.
	 */
	@Override
	public final int getConstant19_2() {
		return 19;
	}

	@Override
	public final int getConstant19_3() {
		return 19;
	}

	@Override
	public final int getConstant19_4() {
		return 19;
	}

	@Override
	public final int getConstant211() {
		return 211;
	}

	@Override
	public final int getConstant216() {
		return 216;
	}

	@Override
	public final int getConstant22() {
		return 22;
	}

	@Override
	public final int getConstant22_2() {
		return 22;
	}

	@Override
	public final int getConstant22_3() {
		return 22;
	}

	@Override
	public final int getConstant227() {
		return 227;
	}

	@Override
	public final int getConstant23() {
		return 23;
	}

	@Override
	public final int getConstant27() {
		return 27;
	}

	@Override
	public final int getConstant27_2() {
		return 27;
	}

	@Override
	public final int getConstant285() {
		return 285;
	}

	@Override
	public final int getConstant316() {
		return 316;
	}

	@Override
	public final int getConstant320() {
		return 320;
	}

	@Override
	public final int getConstant320_2() {
		return 320;
	}

	@Override
	public final int getConstant323() {
		return 323;
	}

	@Override
	public final int getConstant324() {
		return 324;
	}

	@Override
	public final int getConstant337() {
		return 337;
	}

	@Override
	public final int getConstant360() {
		return 360;
	}

	@Override
	public final int getConstant360_2() {
		return 360;
	}

	@Override
	public final int getConstant376() {
		return 376;
	}

	@Override
	public final int getConstant383() {
		return 383;
	}

	@Override
	public final int getConstant4() {
		return 4;
	}

	@Override
	public final int getConstant412() {
		return 412;
	}

	@Override
	public final int getConstant435() {
		return 435;
	}

	@Override
	public final int getConstant456() {
		return 456;
	}

	@Override
	public final int getConstant480() {
		return 480;
	}

	@Override
	public final int getConstant49() {
		return 49;
	}

	@Override
	public final int getConstant5() {
		return 5;
	}

	@Override
	public final int getConstant5_2() {
		return 5;
	}

	@Override
	public final int getConstant5_3() {
		return 5;
	}

	@Override
	public final int getConstant5_4() {
		return 5;
	}

	@Override
	public final int getConstant67() {
		return 67;
	}

	@Override
	public final int getConstant74() {
		return 74;
	}

	@Override
	public final int getConstant8() {
		return 8;
	}

	@Override
	public final int getConstant87() {
		return 87;
	}

	/**
	 * This and getConstantNeg5 are the only getters here with negative results.
	 */
	@Override
	public final int getConstantNeg108() {
		return -108;
	}

	@Override
	public final int getConstantNeg5() {
		return -5;
	}

	@Override
	public final int getConstant100() {
		return 100;
	}

	@Override
	public final int getConstant269() {
		return 269;
	}

	/**
	 * If this class is the host, FramePanel takes 2 as its border, with getConstant2_2 as its
	 * inset. A 60 by 30 panel gets its middle rectangle at (3,3), sized 54 by 24, and its
	 * innermost one at (5,5), sized 50 by 20.
	 */
	@Override
	public final int getConstant2() {
		return 2;
	}

	@Override
	public final int getConstant2_2() {
		return 2;
	}

	@Override
	public final int getConstant3() {
		return 3;
	}
}
