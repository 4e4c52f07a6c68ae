package unnamed;

/**
 * Each getter returns the fixed value in its name, and Neg marks a negative value.
 */
public class Dimensions
{

    public int getConstant74() {
        return 74;
    }

    public int getConstant22() {
        return 22;
    }

    public int getConstant383() {
        return 383;
    }

    public int getConstant456() {
        return 456;
    }

    public int getConstant435() {
        return 435;
    }

    public int getConstant360() {
        return 360;
    }

    public int getConstant23() {
        return 23;
    }

    public int getConstant19() {
        return 19;
    }

    public int getConstant5() {
        return 5;
    }

    public int getConstant14() {
        return 14;
    }

    public int getConstant4() {
        return 4;
    }

    public int getConstant27() {
        return 27;
    }

    public int getConstant227() {
        return 227;
    }

    public int getConstant337() {
        return 337;
    }

    public int getConstant67() {
        return 67;
    }

    public int getConstant3() {
        return 3;
    }

    public int getConstant87() {
        return 87;
    }

    public int getConstant269() {
        return 269;
    }

    /**
     * Suffixed getters such as this one return the same value as the unsuffixed one. They are
     * separate methods, so overriding one leaves the others unchanged.
     */
    public int getConstant14_2() {
        return 14;
    }

    public int getConstant480() {
        return 480;
    }

    public int getConstant320() {
        return 320;
    }

    public int getConstant19_2() {
        return 19;
    }

    public int getConstant100() {
        return 100;
    }

    public int getConstant320_2() {
        return 320;
    }

    public int getConstant19_3() {
        return 19;
    }

    public int getConstant5_2() {
        return 5;
    }

    public int getConstant324() {
        return 324;
    }

    public int getConstant14_3() {
        return 14;
    }

    public int getConstant376() {
        return 376;
    }

    public int getConstant360_2() {
        return 360;
    }

    public int getConstant412() {
        return 412;
    }

    public int getConstant19_4() {
        return 19;
    }

    public int getConstant285() {
        return 285;
    }

    public int getConstant323() {
        return 323;
    }

    /**
     * The only getters here that return negative values are this one and getConstantNeg108.
     */
    public int getConstantNeg5() {
        return -5;
    }

    public int getConstant15() {
        return 15;
    }

    public int getConstant211() {
        return 211;
    }

    public int getConstantNeg108() {
        return -108;
    }

    public int getConstant316() {
        return 316;
    }

    public int getConstant216() {
        return 216;
    }

    public int getConstant16() {
        return 16;
    }

    public int getConstant22_2() {
        return 22;
    }

    public int getConstant2() {
        return 2;
    }

    public int getConstant27_2() {
        return 27;
    }

    public int getConstant8() {
        return 8;
    }

    public int getConstant5_3() {
        return 5;
    }

    public int getConstant5_4() {
        return 5;
    }

    public int getConstant2_2() {
        return 2;
    }

    public int getConstant12() {
        return 12;
    }

    public int getConstant12_2() {
        return 12;
    }

    public int getConstant22_3() {
        return 22;
    }

    public int getConstant49() {
        return 49;
    }

    public int getConstant1() {
        return 1;
    }
}
