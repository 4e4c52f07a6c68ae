/*
 * Supplies one fixed set of integer values for the getters declared by Dimensions. Each override
 * is final and returns a literal, so code holding a Dimensions reference to this object always
 * gets these numbers, with no state and no call order involved. The number in a getter's name does
 * not always equal its result, and callers receive the returned literal, not the name's number.
 */
package unnamed;

/**
 * Final, so no subclass can change these values; it declares no fields of its own, so every
 * instance answers alike.
 */
public final class ConstantTable extends Dimensions
{
    @Override
    public final int getConstant74()
    {
        return 74;
    }
    
    @Override
    public final int getConstant22()
    {
        return 22;
    }
    
    /**
     * Returns 219, not the 383 in its name; several getters below differ in the same way, such as
     * getConstant456 giving 292 and getConstant435 giving 271.
     */
    @Override
    public final int getConstant383()
    {
        return 219;
    }
    
    @Override
    public final int getConstant456()
    {
        return 292;
    }
    
    @Override
    public final int getConstant435()
    {
        return 271;
    }
    
    @Override
    public final int getConstant360()
    {
        return 192;
    }
    
    @Override
    public final int getConstant23()
    {
        return 27;
    }
    
    @Override
    public final int getConstant19()
    {
        return 19;
    }
    
    @Override
    public final int getConstant5()
    {
        return 6;
    }
    
    @Override
    public final int getConstant14()
    {
        return 17;
    }
    
    @Override
    public final int getConstant4()
    {
        return 4;
    }
    
    @Override
    public final int getConstant27()
    {
        return 27;
    }
    
    @Override
    public final int getConstant227()
    {
        return 247;
    }
    
    @Override
    public final int getConstant337()
    {
        return 169;
    }
    
    @Override
    public final int getConstant67()
    {
        return 71;
    }
    
    @Override
    public final int getConstant3()
    {
        return 3;
    }
    
    @Override
    public final int getConstant87()
    {
        return 50;
    }
    
    @Override
    public final int getConstant289()
    {
        return 289;
    }
    
    /**
     * Suffixes such as _2 keep apart getters whose names share a number; this one returns 10 while
     * getConstant14 and getConstant14_3 return 17.
     */
    @Override
    public final int getConstant14_2()
    {
        return 10;
    }
    
    /**
     * getConstant480 and getConstant320 return each other's name numbers: 320 here and 480 in the
     * next getter, while getConstant320_2 returns 320.
     */
    @Override
    public final int getConstant480()
    {
        return 320;
    }
    
    @Override
    public final int getConstant320()
    {
        return 480;
    }
    
    @Override
    public final int getConstant19_2()
    {
        return 19;
    }
    
    @Override
    public final int getConstant100()
    {
        return 180;
    }
    
    @Override
    public final int getConstant320_2()
    {
        return 320;
    }
    
    @Override
    public final int getConstant19_3()
    {
        return 19;
    }
    
    @Override
    public final int getConstant5_2()
    {
        return 6;
    }
    
    @Override
    public final int getConstant324()
    {
        return 160;
    }
    
    @Override
    public final int getConstant14_3()
    {
        return 17;
    }
    
    @Override
    public final int getConstant376()
    {
        return 212;
    }
    
    @Override
    public final int getConstant360_2()
    {
        return 192;
    }
    
    @Override
    public final int getConstant412()
    {
        return 244;
    }
    
    @Override
    public final int getConstant19_4()
    {
        return 19;
    }
    
    @Override
    public final int getConstant285()
    {
        return 114;
    }
    
    @Override
    public final int getConstant323()
    {
        return 171;
    }
    
    /**
     * One of only two getters here with a negative result; the other, getConstantNeg108, returns
     * -66 rather than -108.
     */
    @Override
    public final int getConstantNeg5()
    {
        return -5;
    }
    
    @Override
    public final int getConstant15()
    {
        return 15;
    }
    
    @Override
    public final int getConstant211()
    {
        return 115;
    }
    
    @Override
    public final int getConstantNeg108()
    {
        return -66;
    }
    
    /**
     * Returns 476, larger than the number in its name, as getConstant100 does with 180.
     */
    @Override
    public final int getConstant316()
    {
        return 476;
    }
    
    @Override
    public final int getConstant216()
    {
        return 158;
    }
    
    @Override
    public final int getConstant16()
    {
        return 16;
    }
    
    @Override
    public final int getConstant22_2()
    {
        return 22;
    }
    
    @Override
    public final int getConstant2()
    {
        return 2;
    }
    
    @Override
    public final int getConstant27_2()
    {
        return 27;
    }
    
    @Override
    public final int getConstant8()
    {
        return 8;
    }
    
    /**
     * getConstant5_3 and getConstant5_4 return 5, whereas getConstant5 and getConstant5_2 return
     * 6.
     */
    @Override
    public final int getConstant5_3()
    {
        return 5;
    }
    
    @Override
    public final int getConstant5_4()
    {
        return 5;
    }
    
    @Override
    public final int getConstant2_2()
    {
        return 2;
    }
    
    @Override
    public final int getConstant12()
    {
        return 12;
    }
    
    @Override
    public final int getConstant12_2()
    {
        return 12;
    }
    
    @Override
    public final int getConstant22_3()
    {
        return 22;
    }
    
    @Override
    public final int getConstant49()
    {
        return 49;
    }
    
    @Override
    public final int getConstant1()
    {
        return 1;
    }
}
