/*
 * Checks that ScreenMetrics and ConstantTable return the portrait values, keep the base table's
 * getConstant74, and agree on every no-argument int getter that Dimensions declares.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import org.junit.Test;

/** The Dimensions tables: ScreenMetrics and ConstantTable are the portrait variant. */
public class DimensionsTest {

    @Test
    public void screenMetricsAndConstantTableGiveThePortraitValues() throws Exception {
        Dimensions base = new Dimensions();
        Dimensions[] tables = {new ScreenMetrics(), new ConstantTable()};
        for (Dimensions table : tables) {
            assertEquals(320, table.getWidth());
            assertEquals(480, table.getHeight());
            assertEquals(219, table.getConstant383());
            assertEquals(-66, table.getConstantNeg108());
            assertEquals(base.getConstant74(), table.getConstant74());
        }
        // The two agree on every value.
        for (Method m : Dimensions.class.getDeclaredMethods()) {
            if (m.getParameterCount() == 0 && m.getReturnType() == int.class) {
                // The getter's name is the assertion message, so a failure names the value that
                // differs.
                assertEquals(m.getName(), m.invoke(tables[0]), m.invoke(tables[1]));
            }
        }
    }
}
