/*
 * Overrides Dimensions' accessors, each returning a fixed integer equal to the number in its name.
 * Nothing reads state, so every call gives the same value. Some names repeat with a suffix (_2,
 * _3, _4) and return the same number as the base name. They are separate methods, so changing one
 * does not change its twin. getConstantNeg5 and getConstantNeg66 are the only negative results.
 */
package unnamed;

public final class Metrics extends Dimensions {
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
		// 14 + 3 is 17, matching the name, as does getConstant17_2.
		return 14 + 3;
	}
	@Override
	public final int getConstant4() {
		return 2 + 2;
	}
	@Override
	public final int getConstant27_2() {
		return 27;
	}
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
		return 2 + 1;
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
		// 5 + 1 is 6, the same as getConstant6.
		return 5 + 1;
	}
	@Override
	public final int getConstant160() {
		return 160;
	}
	@Override
	public final int getConstant17_2() {
		return 14 + 3;
	}
	@Override
	public final int getConstant212() {
		return 212;
	}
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
		// 0 - 5 gives -5, as the Neg in the name shows.
		return 0 - 5;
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
		return 0 - 66;
	}
	@Override
	public final int getConstant476() {
		return 476;
	}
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
	@Override
	public final int getConstant2() {
		return 1 + 1;
	}
	@Override
	public final int getConstant27_3() {
		return 27;
	}
	@Override
	public final int getConstant8() {
		return 6 + 2;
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
		// 24 + 25 is 49, matching the name.
		return 24 + 25;
	}
	@Override
	public final int getConstant1() {
		return 1;
	}

}
