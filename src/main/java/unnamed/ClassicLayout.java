/*
 * Supplies one fixed integer per getter for the Dimensions base type, so code holding a Dimensions
 * reads these numbers through these overrides. Every value here equals the one CompactLayout
 * returns from the getter of the same name, so choosing either layout yields the same numbers.
 */
package unnamed;

public final class ClassicLayout extends Dimensions {

    /**
     * Each getter returns the number its name carries; changing a value without renaming the
     * getter leaves the name wrong for every caller that reads it.
     */
    @Override public final int getConstant74() { return 74; }
    @Override public final int getConstant22() { return 22; }
    @Override public final int getConstant383() { return 383; }
    @Override public final int getConstant456() { return 456; }
    @Override public final int getConstant435() { return 435; }
    @Override public final int getConstant360() { return 360; }
    @Override public final int getConstant23() { return 23; }
    @Override public final int getConstant19() { return 19; }
    @Override public final int getConstant5() { return 5; }
    @Override public final int getConstant14() { return 14; }
    @Override public final int getConstant4() { return 4; }
    @Override public final int getConstant27() { return 27; }
    @Override public final int getConstant227() { return 227; }
    @Override public final int getConstant337() { return 337; }
    @Override public final int getConstant67() { return 67; }
    @Override public final int getConstant3() { return 3; }
    @Override public final int getConstant87() { return 87; }
    @Override public final int getConstant269() { return 269; }
    /**
     * A suffix such as _2 or _3 only tells apart getters that return a number already returned by
     * another; 14 is returned three times.
     */
    @Override public final int getConstant14_2() { return 14; }
    @Override public final int getConstant480() { return 480; }
    @Override public final int getConstant320() { return 320; }
    /**
     * 19 is returned by four getters, getConstant19 through getConstant19_4, and 5 by four,
     * getConstant5 through getConstant5_4.
     */
    @Override public final int getConstant19_2() { return 19; }
    @Override public final int getConstant100() { return 100; }
    @Override public final int getConstant320_2() { return 320; }
    @Override public final int getConstant19_3() { return 19; }
    @Override public final int getConstant5_2() { return 5; }
    @Override public final int getConstant324() { return 324; }
    @Override public final int getConstant14_3() { return 14; }
    @Override public final int getConstant376() { return 376; }
    @Override public final int getConstant360_2() { return 360; }
    @Override public final int getConstant412() { return 412; }
    @Override public final int getConstant19_4() { return 19; }
    @Override public final int getConstant285() { return 285; }
    @Override public final int getConstant323() { return 323; }
    /**
     * Neg in a name marks a negative value: this one returns -5, and getConstantNeg108 returns
     * -108.
     */
    @Override public final int getConstantNeg5() { return -5; }
    @Override public final int getConstant15() { return 15; }
    @Override public final int getConstant211() { return 211; }
    @Override public final int getConstantNeg108() { return -108; }
    @Override public final int getConstant316() { return 316; }
    @Override public final int getConstant216() { return 216; }
    @Override public final int getConstant16() { return 16; }
    @Override public final int getConstant22_2() { return 22; }
    @Override public final int getConstant2() { return 2; }
    @Override public final int getConstant27_2() { return 27; }
    @Override public final int getConstant8() { return 8; }
    @Override public final int getConstant5_3() { return 5; }
    @Override public final int getConstant5_4() { return 5; }
    @Override public final int getConstant2_2() { return 2; }
    @Override public final int getConstant12() { return 12; }
    @Override public final int getConstant12_2() { return 12; }
    @Override public final int getConstant22_3() { return 22; }
    @Override public final int getConstant49() { return 49; }
    /**
     * Each getter is marked as an override, so every one of them must be declared in Dimensions.
     */
    @Override public final int getConstant1() { return 1; }
}
