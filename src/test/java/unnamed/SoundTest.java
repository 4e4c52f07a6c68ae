/*
 * Checks that selections on the play screen start the matching sound device's media player, and
 * that pausing the activity pauses a playing sound and resuming starts it again. Launcher.media is
 * called before the activity is built. The lobby's code 104 then opens the play screen, and the
 * test selects three times under different pending flags. Each time it reads the state of the
 * Robolectric shadow behind the device's player.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** Sound: the play screen's selections play their sounds; the app's pause holds a playing sound. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Presses and releases the digit 4, the game's key 11: the play screen selects its cell. */
    private static void select(GameContext game) {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4));
        // Down and up go out without a frame between them, and then one frame runs.
        idle(GameContext.FRAME_MILLIS);
    }

    /** The state of the media player of sound device (Engine.SOUNDS' order). */
    private static State sound(int device) {
        // Devices are indexed in Engine.SOUNDS' order. Here device 1 is the plain select, 2 the
        // pending cell and 0 the refusal.
        return shadowOf(Engine.getAudioSystem().devices[device].player.player).getState();
    }

    @Test
    public void selectingACellPlaysItsSoundAndThePauseHoldsIt() throws Exception {
        Launcher.media();
        ActivityController<GameContext> app = Robolectric.buildActivity(GameContext.class).setup();
        GameContext game = app.get();
        idle(3000);
        GameMode state = ((GameScreen2) game.stage).state;
        // The lobby's Play code opens the play screen.
        state.transitions.handleInput(null, 104, 0);
        // One second lets the play screen become current before the first select.
        idle(1000);
        // No cell pending: the plain select sound (-49).
        select(game);
        assertEquals(State.STARTED, sound(1));
        // The pending cell selected again (-51), once the tone player can play.
        FlagBlock flags = state.player.pending;
        // The pending block gets a link and its first flag set, so the next select finds a pending
        // cell.
        flags.link = new Token(0, (byte) 0);
        flags.flags[0] = true;
        select(game);
        assertEquals(State.STARTED, sound(2));
        // A locked cell: the refusal tone.
        flags.locked[0] = true;
        select(game);
        assertEquals(State.STARTED, sound(0));
        app.pause();
        // Pausing the activity moves device 0's player to PAUSED, and resuming moves it back to
        // STARTED.
        assertEquals(State.PAUSED, sound(0));
        app.resume();
        assertEquals(State.STARTED, sound(0));
    }
}
