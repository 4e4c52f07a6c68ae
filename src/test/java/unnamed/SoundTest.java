package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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

    /** The state of the media player of sound device (Engine.SOUNDS' order). */
    private static State sound(int device) {
        return shadowOf(Engine.getAudioSystem().devices[device].player.player).getState();
    }

    @Test
    public void selectingACellPlaysItsSoundAndThePauseHoldsIt() throws Exception {
        Launcher.media();
        ActivityController<GameContext> app = Robolectric.buildActivity(GameContext.class).setup();
        GameContext game = app.get();
        idle(3000);
        GameMode state = ((GameScreen2) game.stage).state;
        // The play screen's cell selection (its key 11), taken directly: opening the play screen
        // from the lobby throws on main for now (Controller.handleInput's -127 casts a list
        // button's child to TiledSprite).
        PlayScreen screen = new PlayScreen(0, 1077630301, false);
        // No cell pending: the plain select sound (-49).
        screen.handleAux(11);
        assertEquals(State.STARTED, sound(1));
        // The pending cell selected again (-51), once the tone player can play.
        FlagBlock flags = state.player.pending;
        flags.entry = new Token(0, (byte) 0);
        flags.flags[0] = true;
        screen.handleAux(11);
        assertEquals(State.STARTED, sound(2));
        // A locked cell: the refusal tone.
        flags.locked[0] = true;
        screen.handleAux(11);
        assertEquals(State.STARTED, sound(0));
        app.pause();
        assertEquals(State.PAUSED, sound(0));
        app.resume();
        assertEquals(State.STARTED, sound(0));
    }
}
