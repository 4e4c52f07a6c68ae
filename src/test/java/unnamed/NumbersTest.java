/*
 * Checks Helpers' fixed-point square root and arc cosine with 16 fraction bits, and that
 * Utils.pack keeps two shorts intact when the low four bits of the packed int are replaced by a
 * player id.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Numbers: the fixed-point functions and the packed event point. */
@RunWith(RobolectricTestRunner.class)
public class NumbersTest {

    @Test
    public void fixedSqrtIsTheExactFloorRoot() {
        // 4.0 is 4 << 16, and its root 2.0 is 2 << 16. For 2.0 the root times 65536 is about
        // 92681.9, and the floor gives 92681. A negative input gives 0.
        assertEquals(2 << 16, Helpers.fixedSqrt(16, 4 << 16));
        assertEquals(92681, Helpers.fixedSqrt(16, 2 << 16));
        assertEquals(0, Helpers.fixedSqrt(16, -1));
    }

    @Test
    public void fixedAcosGivesRadiansAndClampsOutOfRange() {
        // 205887 is pi in 16.16, as DiagnosticsMonitor uses it.
        assertEquals(205887, Helpers.fixedAcos(16, -65536));
        // 0 gives 102944, half of 205887 rounded up. An input just over 1.0 clamps to the arc
        // cosine of 1.0, which is 0.
        assertEquals(102944, Helpers.fixedAcos(16, 0));
        assertEquals(0, Helpers.fixedAcos(16, 65536 + 40));
    }

    @Test
    public void packedPointSurvivesThePlayerIdBits() {
        // Controller takes the player from the low 4 bits and the point from the rest.
        int arg = Utils.pack((short) -5, (short) 300) | 3;
        assertEquals(3, arg & 15);
        assertArrayEquals(new short[]{-5, 300}, Utils.pack(arg));
        // 8191 and -8192 are the ends of a signed 14-bit field. Two such fields plus the four id
        // bits fill the 32-bit int, and both survive with every id bit set.
        assertArrayEquals(new short[]{8191, -8192}, Utils.pack(Utils.pack((short) 8191, (short) -8192) | 15));
    }
}
