/*
 * Builds a TimedTrigger over a ChildGroup clock and checks when it fires. The sign of the clock's
 * speed decides whether elapsedTicks counts down to zero or up to the limit, and onTick's second
 * argument advances it. A firing reaches the host menu's listener, which records the argument it
 * gets.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Timers: the TimedTrigger of a menu (the code-entry TimerTask: InputTest). */
@RunWith(RobolectricTestRunner.class)
public class TimersTest {

    /** A trigger on a clock of this speed whose firing its menu's screen records in got. */
    private static TimedTrigger trigger(int speed, int start, int limit, final List<Integer> got) {
        ChildGroup clock = new ChildGroup();
        clock.speed = speed;
        clock.elapsedTicks = start;
        TimedTrigger trigger = new TimedTrigger(clock);
        trigger.limit = limit;
        trigger.index = 4;
        trigger.host = new GameMenu();
        trigger.host.listener = new Widget() {
            @Override
            public boolean handleInput(Widget3 source, int id, int arg) {
                // The trigger passes its index as arg, so each firing shows up as 4.
                got.add(arg);
                return true;
            }
        };
        return trigger;
    }

    @Test
    public void timedTriggerFiresAtZeroCountingDownAndAtTheLimitCountingUp() {
        List<Integer> got = new ArrayList<>();
        TimedTrigger down = trigger(-65536, 100, 0, got);
        // 100 less 60 leaves 40, so nothing fires yet; the next 40 reaches zero.
        down.onTick(0, 60);
        assertTrue(got.isEmpty());
        down.onTick(0, 40);
        assertEquals(List.of(4), got);

        got.clear();
        TimedTrigger up = trigger(65536, 0, 100, got);
        // 99 is one short of the limit of 100; the next tick of 1 reaches it.
        up.onTick(0, 99);
        assertTrue(got.isEmpty());
        up.onTick(0, 1);
        assertEquals(List.of(4), got);

        // A limit of -1 never fires.
        got.clear();
        trigger(65536, 0, -1, got).onTick(0, 1000);
        assertTrue(got.isEmpty());
    }
}
