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
     * The only getters here that return negative values are this one, getConstantNeg108 and
     * getConstantNeg66.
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

    public int getConstant10() {
        return 10;
    }

    public int getConstant114() {
        return 114;
    }

    public int getConstant115() {
        return 115;
    }

    /**
     * MenuScreen2 fits whole list rows into this height.
     */
    public int getConstant158() {
        return 158;
    }

    public int getConstant160() {
        return 160;
    }

    public int getConstant169() {
        return 169;
    }

    public int getConstant17() {
        return 17;
    }

    public int getConstant171() {
        return 171;
    }

    public int getConstant17_2() {
        return 17;
    }

    public int getConstant180() {
        return 180;
    }

    public int getConstant192() {
        return 192;
    }

    public int getConstant192_2() {
        return 192;
    }

    public int getConstant212() {
        return 212;
    }

    public int getConstant219() {
        return 219;
    }

    /**
     * GamePanel uses 244, 171 and 212 in landscape, and 192_2, 114 and 160 in portrait.
     */
    public int getConstant244() {
        return 244;
    }

    public int getConstant247() {
        return 247;
    }

    public int getConstant271() {
        return 271;
    }

    /**
     * PanelScreen uses this as the bottom line its frames reach and as its row height.
     */
    public int getConstant27_3() {
        return 27;
    }

    public int getConstant289() {
        return 289;
    }

    public int getConstant292() {
        return 292;
    }

    public int getConstant476() {
        return 476;
    }

    public int getConstant50() {
        return 50;
    }

    public int getConstant6() {
        return 6;
    }

    public int getConstant6_2() {
        return 6;
    }

    public int getConstant71() {
        return 71;
    }

    /**
     * The third negative getter; the small-screen tables use it where the others use
     * getConstantNeg108.
     */
    public int getConstantNeg66() {
        return -66;
    }

    /**
     * Width of the visible area; TerrainView skips cells whose x is at or beyond it. It follows
     * getConstant480, so the tables that swap 480 and 320 give a portrait area.
     */
    public int getWidth() {
        return getConstant480();
    }

    /**
     * Height of the visible area, the counterpart of getWidth; it follows getConstant320.
     */
    public int getHeight() {
        return getConstant320();
    }

    /**
     * Left offset of CombatScreen's footer; the same side margin as getConstant5.
     */
    public int getIndent() {
        return getConstant5();
    }

    /**
     * Height of one slot row in CombatScreen; the footer moves down by this per used row. It is
     * the row height of the tables (getConstant22).
     */
    public int getLineHeight() {
        return getConstant22();
    }

    /**
     * ScrollPanel's scroll step and the gap between its last value and the scrollbar. Values
     * outside -128..127 wrap there, so keep it small (getConstant8).
     */
    public int getPadding() {
        return getConstant8();
    }

    /**
     * ScrollPanel's gap after each row's value, before the next row's label (getConstant4).
     */
    public int getRowGap() {
        return getConstant4();
    }

    /**
     * ScrollPanel's gap between a row's label and its value (getConstant2).
     */
    public int getLabelGap() {
        return getConstant2();
    }
}
