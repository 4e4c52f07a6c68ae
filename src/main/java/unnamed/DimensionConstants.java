/*
 * Fixed layout numbers, each returned by its own override of a Dimensions getter, with no state
 * and no order of calls. Other screens read getters of these names through the stage's host:
 * GamePanel picks its heights and banner row by orientation, MenuScreen2 fits its level list, and
 * PanelScreen sizes its border, text frames and rows. Several getters return the same value, such
 * as 19 four times and 27 three times. Each is separate, so changing one leaves the others as they
 * are.
 */
package unnamed;

public final class DimensionConstants extends Dimensions {
	@Override
	public final int getConstant74() {
		return 74;
	}

	@Override
	public final int getConstant22() {
		return 22;
	}

	@Override
	public final int getConstant219() {
		return 219;
	}

	@Override
	public final int getConstant292() {
		return 292;
	}

	@Override
	public final int getConstant271() {
		return 271;
	}

	@Override
	public final int getConstant192() {
		return 192;
	}

	@Override
	public final int getConstant27() {
		return 27;
	}

	@Override
	public final int getConstant19() {
		return 19;
	}

	@Override
	public final int getConstant6() {
		return 6;
	}

	@Override
	public final int getConstant17() {
		return 17;
	}

	/**
	 * MenuScreen2 leaves this gap between the bottom of its list sprite and the top of the level
	 * list.
	 */
	@Override
	public final int getConstant4() {
		return 4;
	}

	/**
	 * PanelScreen uses this as the row height in onSelectAll. A row's clipped text frame starts 5
	 * down and is 27 - 5 = 22 tall.
	 */
	@Override
	public final int getConstant27_3() {
		return 27;
	}

	/**
	 * PanelScreen uses this as the row width, and as the least width a row's text sprite gets.
	 */
	@Override
	public final int getConstant247() {
		return 247;
	}

	@Override
	public final int getConstant169() {
		return 169;
	}

	@Override
	public final int getConstant71() {
		return 71;
	}

	@Override
	public final int getConstant3() {
		return 3;
	}

	@Override
	public final int getConstant50() {
		return 50;
	}

	@Override
	public final int getConstant289() {
		return 289;
	}

	@Override
	public final int getConstant10() {
		return 10;
	}

	@Override
	public final int getConstant320() {
		return 320;
	}

	@Override
	public final int getConstant480() {
		return 480;
	}

	@Override
	public final int getConstant19_2() {
		return 19;
	}

	@Override
	public final int getConstant180() {
		return 180;
	}

	@Override
	public final int getConstant320_2() {
		return 320;
	}

	@Override
	public final int getConstant19_3() {
		return 19;
	}

	@Override
	public final int getConstant6_2() {
		return 6;
	}

	/**
	 * GamePanel puts the banner's top here in portrait; 212 is the landscape value.
	 */
	@Override
	public final int getConstant160() {
		return 160;
	}

	@Override
	public final int getConstant17_2() {
		return 17;
	}

	@Override
	public final int getConstant212() {
		return 212;
	}

	/**
	 * GamePanel uses this as the portrait height of both title and content; 244 is the landscape
	 * value.
	 */
	@Override
	public final int getConstant192_2() {
		return 192;
	}

	@Override
	public final int getConstant244() {
		return 244;
	}

	@Override
	public final int getConstant19_4() {
		return 19;
	}

	/**
	 * GamePanel uses this as the portrait height of the list and the logo; 171 is the landscape
	 * value.
	 */
	@Override
	public final int getConstant114() {
		return 114;
	}

	@Override
	public final int getConstant171() {
		return 171;
	}

	@Override
	public final int getConstantNeg5() {
		return -5;
	}

	@Override
	public final int getConstant15() {
		return 15;
	}

	@Override
	public final int getConstant115() {
		return 115;
	}

	@Override
	public final int getConstantNeg66() {
		return -66;
	}

	@Override
	public final int getConstant476() {
		return 476;
	}

	/**
	 * MenuScreen2 fits the level list into this height, measured from the list sprite's top, in
	 * whole rows.
	 */
	@Override
	public final int getConstant158() {
		return 158;
	}

	@Override
	public final int getConstant16() {
		return 16;
	}

	@Override
	public final int getConstant22_2() {
		return 22;
	}

	/**
	 * PanelScreen splits this into two border widths: 2 gives an outer band of 1 and an inner band
	 * of 1.
	 */
	@Override
	public final int getConstant2() {
		return 2;
	}

	@Override
	public final int getConstant27_2() {
		return 27;
	}

	/**
	 * PanelScreen narrows its text frame by this much and shifts it right by half of it, so 4 is
	 * left on each side.
	 */
	@Override
	public final int getConstant8() {
		return 8;
	}

	/**
	 * PanelScreen uses this as the top inset of the text frame in onSelect and of each row's frame
	 * in onSelectAll.
	 */
	@Override
	public final int getConstant5_3() {
		return 5;
	}

	@Override
	public final int getConstant5_4() {
		return 5;
	}

	@Override
	public final int getConstant2_2() {
		return 2;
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
	public final int getConstant22_3() {
		return 22;
	}

	@Override
	public final int getConstant49() {
		return 49;
	}

	@Override
	public final int getConstant1() {
		return 1;
	}
}
