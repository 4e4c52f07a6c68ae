/*
 * Feeds keys and touches into a fresh GameContext and checks where they land. Tested targets are
 * the focused widget's onChildEvent, the code entry that Controller.handleInput drives through
 * GameScreen2's TimerTask, an ItemSelector's arrow handling, and the lobby's list. Key events
 * reach widgets as child events: a first press arrives as -120 then -119, a repeat as -119 alone,
 * and a release as -121, each with the engine key index as its argument. The code tests hand -120
 * events to a bare Controller; the unlock state, the seed and the chosen option all live on the
 * stage that the activity built.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Input: keys reach the focused widget; cheat codes through Controller and TimerTask. */
@RunWith(RobolectricTestRunner.class)
public class InputTest {

    private GameContext game;
    private GameScreen2 stage;

    @Before
    public void start() {
        game = Robolectric.buildActivity(GameContext.class).setup().get();
        // Each test has its own activity and stage, so code entry and the seed start fresh.
        stage = (GameScreen2) game.stage;
    }

    @Test
    public void aKeyPressReachesTheFocusedWidgetAsItsKeyIndex() {
        final List<String> got = new ArrayList<>();
        // Records every event it receives as "id:arg" and returns true, so it takes every event.
        ViewGroup focused = new ViewGroup(stage) {
            @Override
            public boolean onChildEvent(Widget3 source, int id, int arg) {
                got.add(id + ":" + arg);
                return true;
            }
        };
        // Focusing may itself send events, so the list is emptied before the key.
        focused.focus();
        got.clear();
        long now = SystemClock.uptimeMillis();
        // The centre key is the engine's 129, which ConfigLoader maps to key 5.
        KeyEvent press = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        game.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, press);
        assertEquals(List.of("-120:5", "-119:5"), got);
        got.clear();
        // changeTimeRepeat with a repeat count of 1 turns the press into its first repeat.
        game.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.changeTimeRepeat(press, now, 1));
        game.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(List.of("-119:5", "-121:5"), got);
        got.clear();
        // The arrows are keys 1 to 4, back is key 6; the digits keep their codes: 0 is key 7.
        for (int code : new int[] {KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_0}) {
            game.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        }
        assertEquals(List.of("-120:3", "-119:3", "-120:6", "-119:6", "-120:7", "-119:7"), got);
        // A key the game does not take is left to Android.
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    /**
     * Sends each key the way a focused widget receives a press, as id -120 with no source.
     */
    private static void keys(Controller screen, int... keys) {
        for (int key : keys) {
            screen.handleInput(null, -120, key);
        }
    }

    @Test
    public void theUnlockKeysThenARuleAndItsDigitsRunTheRule() {
        // A bare Controller is enough; its handleInput reaches the stage's code entry, whose state
        // is the stage's timer.
        Controller screen = new Controller(0, 0);
        TimerTask timer = stage.state.timer;
        // The unlock keys are GameScreen2's 7, 8, 9, 10 (digits 0 to 3).
        keys(screen, 7, 8, 9);
        assertFalse(timer.active);
        keys(screen, 10);
        assertTrue(timer.active);
        // Rule 1 (kind 1): keys 8, 9, 10, 9 and one digit; key 9 is 2, so the seed is 2 * 65536.
        keys(screen, 8, 9, 10, 9);
        assertTrue(timer.active);
        keys(screen, 9);
        // 2 << 16 is 131072.
        assertEquals(2 << 16, stage.seed);
        assertFalse(timer.active);
    }

    @Test
    public void aKeyThatStartsNoRuleEndsCodeEntryWithNothingRun() {
        Controller screen = new Controller(0, 0);
        // After the unlock, key 9 starts no rule, so entry ends without changing the seed.
        keys(screen, 7, 8, 9, 10, 9);
        assertFalse(stage.state.timer.active);
        assertEquals(0, stage.seed);
        // A wrong unlock key starts the unlock sequence again.
        keys(screen, 7, 9, 7, 8, 9, 10);
        assertTrue(stage.state.timer.active);
    }

    @Test
    public void ruleKindFiveChoosesOneOfTheToneTablesFiveOptionKeys() {
        // Rule 1 (kind 5): keys 15, 14, 15, 16 and two digits, here 0 and 3: values[3] is key 14.
        keys(new Controller(0, 0), 7, 8, 9, 10, 15, 14, 15, 16, 7, 10);
        assertEquals(14, stage.state.options.key);
    }

    @Test
    public void codeEntryEndsThreeSecondsAfterItsLastKeyAsTheFramesRun() {
        Controller screen = new Controller(0, 0);
        // The last key comes at 2500 ms and restarts the three-second window, so entry is still
        // on; by 3100 ms later it is 600 ms past its end.
        keys(screen, 7, 8, 9, 10, 8, 9, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        keys(screen, 9);
        assertTrue(stage.state.timer.active);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertFalse(stage.state.timer.active);
        // The digit that would have ended rule 1 now runs nothing.
        keys(screen, 9);
        assertEquals(0, stage.seed);
    }

    @Test
    public void aSelectorWithNothingSelectedTakesItsArrowKeys() throws InterruptedException {
        // Two items, neither of them linked.
        ItemSelector list = new ItemSelector();
        list.items = new Widget3[] {new TimedWidget(), new TimedWidget()};
        list.itemCount = 2;
        // Default flags (skip unlinked, no wrap): left from no selection leaves none selected.
        assertTrue(list.onChildEvent(null, -119, 3));
        assertEquals(-1, list.selectedIndex);
        // Wrapping, with no linked item: one pass over the items, and still none (the key is
        // given on a thread of its own, so a search that never ends fails the test).
        list.flags = 3;
        Thread key = new Thread(() -> list.onChildEvent(null, -119, 4));
        // A daemon thread cannot keep the test JVM alive if the search never returns, and join
        // waits at most five seconds.
        key.setDaemon(true);
        key.start();
        key.join(5000);
        assertFalse(key.isAlive());
        assertEquals(-1, list.selectedIndex);
        // A linked item is found from no selection either way.
        ((TimedWidget) list.items[1]).linked = true;
        // Item 1 is now linked, so the same key selects it from no selection.
        list.onChildEvent(null, -119, 4);
        assertEquals(1, list.selectedIndex);
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A touch as the launcher gives it: down, moves 10 pixels a frame, held, up. */
    private void touch(int x, int y, int toY, int held) {
        // Every event shares one down and event time; the touch is held before any move, and when
        // y equals toY it only goes down and up.
        long now = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(held);
        for (int at = y + 10; at <= toY; at += 10) {
            game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, at, 0));
            idle(GameContext.FRAME_MILLIS);
        }
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, toY, 0));
        idle(GameContext.FRAME_MILLIS);
    }

    private void key(int code) {
        game.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        idle(GameContext.FRAME_MILLIS);
        game.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(GameContext.FRAME_MILLIS);
    }

    @Test
    public void keysTouchesAndDragsWorkTheFirstScreen() {
        // Lets the load steps finish and the lobby become current before its list is read.
        idle(3000);
        Controller2 screens = stage.state.transitions;
        AnimatedSprite lobby = (AnimatedSprite) screens.current;
        ItemSelector list = lobby.selector;
        assertSame(list.items[0], stage.focused);
        // Down moves the selection and the focus.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertSame(list.items[1], stage.focused);
        // A touch held on the list's next-arrow (bottom right) moves once, then every 150 ms.
        touch(300, 425, 425, 700);
        assertEquals(6, list.selectedIndex);
        // A drag beside the rows is the screen's stick: once per 20 pixels after the first turn.
        touch(300, 150, 210, GameContext.FRAME_MILLIS);
        assertEquals(8, list.selectedIndex);
        // Two taps within 300 ms: the first starts the double-press window, the second ends it.
        touch(300, 200, 200, GameContext.FRAME_MILLIS);
        assertTrue(lobby.counting);
        touch(300, 200, 200, GameContext.FRAME_MILLIS);
        assertFalse(lobby.counting);
        // A touch on a row selects and clicks that row, not the focused one: its code opens its
        // screen.
        touch(100, 168, 168, GameContext.FRAME_MILLIS);
        idle(1000);
        assertTrue(screens.current instanceof GameScreen);
        // Back (command button B, -57) returns to the lobby, on the row it left.
        key(KeyEvent.KEYCODE_BACK);
        idle(1000);
        assertSame(lobby, screens.current);
        // The lobby keeps the row that was clicked, 5, selected when it comes back.
        assertEquals(5, list.selectedIndex);
        // The centre key clicks the focused row.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        idle(1000);
        assertTrue(screens.current instanceof GameSprite);
    }
}
